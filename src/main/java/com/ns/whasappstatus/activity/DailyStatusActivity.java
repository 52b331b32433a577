/*
 * Hosts two tabbed status lists, all statuses and videos, in a pager and routes save and share
 * taps from the list fragments to whichever page is showing. A save tap adds to that page's
 * selection while its action mode is on. Otherwise it builds a list of typed media URLs from that
 * page and opens the status dialog at the tapped item. Every route first checks that the adapter
 * has more than one page and that the current fragment is added and not detached. A resumed flag
 * tracks pause and resume for isActivityResumed.
 */
package com.ns.whasappstatus.activity;

import android.os.Bundle;
import android.view.MenuItem;

import adapters.StatusPagerAdapter;
import app.analytics.AnalyticsEvents;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ns.whasappstatus.fragment.DailyStatusFragment;
import com.ns.whasappstatus.fragment.DailyStatusVideoFragment;
import com.ns.whasappstatus.uimodel.DailyStatusModel;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.WebViewPager;
import com.ns.whasappstatus.utils.Logger;
import com.whazappstatus.whasappstatus.R;

import java.util.ArrayList;

public final class DailyStatusActivity extends BaseStatusActivity implements DailyStatusFragment.OnDailyStatusFragmentInteractionListener,
    DailyStatusVideoFragment.DailyStatusVideosListener {

    private Toolbar toolbar;
    private WebViewPager viewPager;
    private TabLayout tabLayout;
    private StatusPagerAdapter viewPagerAdapter;
    private boolean resumed;

    /**
     * Builds entries of the form prefix plus URL, using "image`" for media type 1 and "video`" for
     * any other nonzero type. Items of type 0 or with an empty URL are left out, so the clicked
     * index is shifted down by the number left out before it. Example: items [image, type 0,
     * video] with a click at 2 give two entries and droppedBefore 1, so the dialog opens at index
     * 1.
     */
    private final ArrayList collectStatusUrls(int clickedPosition) {
        ArrayList media = new ArrayList();
        // While the adapter has one page or none, nothing is collected and an empty list is
        // returned.
        if (viewPagerAdapter.getCount() > 1) {
            Fragment fragment = viewPagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment.isAdded()) {
                if (!fragment.isDetached()) {
                    // Statuses before the clicked one that are left out of the list
                    int droppedBefore = 0;
                    if (fragment instanceof DailyStatusFragment) {
                        ArrayList statuses = ((DailyStatusFragment) fragment).getSelectedStatuses();
                        if (statuses != null) {
                            int length = statuses.size();
                            for (int i = 0; i < length; i++) {
                                DailyStatusModel dailyStatusModel = (DailyStatusModel) statuses.get(i);
                                if (dailyStatusModel.getMediaType() != 0) {
                                    CharSequence statusUrl = dailyStatusModel.getStatusUrl();
                                    if (statusUrl != null && statusUrl.length() != 0) {
                                        int mediaType = dailyStatusModel.getMediaType();

                                        String prefix;
                                        if (mediaType == 1) {
                                            prefix = "image`";
                                        }
                                        else {
                                            prefix = "video`";
                                        }

                                        media.add(prefix + dailyStatusModel.getStatusUrl());
                                        continue;
                                    }
                                }

                                // Only items dropped strictly before the click shift the index. A
                                // dropped clicked item is not counted.
                                if (i < clickedPosition) {
                                    droppedBefore++;
                                }
                            }
                        }
                    }
                    else if (fragment instanceof DailyStatusVideoFragment) {
                        // The video page also logs an analytics event each time its list is
                        // collected.
                        AnalyticsEvents.INSTANCE.logDailyStatusVideos(this);
                        // Drops ahead of the click are counted as in the branch above.
                        ArrayList videos = ((DailyStatusVideoFragment) fragment).getSelectedItems();
                        if (videos != null) {
                            int i = 0;
                            for (int length = videos.size(); i < length; ++i) {
                                DailyStatusModel dailyStatusModel = (DailyStatusModel) videos.get(i);
                                if (dailyStatusModel.getMediaType() != 0) {
                                    CharSequence statusUrl = dailyStatusModel.getStatusUrl();
                                    if (statusUrl != null && statusUrl.length() != 0) {
                                        int mediaType = dailyStatusModel.getMediaType();
                                        String mediaTypeStr;
                                        if (mediaType == 1) {
                                            mediaTypeStr = "image`";
                                        }
                                        else {
                                            mediaTypeStr = "video`";
                                        }
                                        media.add(mediaTypeStr + dailyStatusModel.getStatusUrl());
                                        continue;
                                    }
                                }

                                if (i < clickedPosition) {
                                    droppedBefore++;
                                }
                            }
                        }
                    }
                    // The dialog opens only when at least one entry was collected, but the list is
                    // returned either way.
                    if (!media.isEmpty()) {
                        CommonUtils.Companion.showStatusDialog(this, clickedPosition - droppedBefore, media);
                    }
                }
            }
        }
        return media;
    }

    /**
     * Builds a fresh adapter and adds the two pages only if it starts empty. The offscreen limit
     * of 3 keeps both pages alive while switching tabs instead of destroying them.
     */
    private final void setupViewPager() {
        viewPagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        if (viewPagerAdapter.getCount() == 0) {
            if (viewPager != null) {
                viewPager.setOffscreenPageLimit(3);
            }

            // Page order matters: index 0 is the all-statuses list and index 1 the videos list,
            // and the tabs follow that order.
            viewPagerAdapter.addFragment(DailyStatusFragment.Companion.newInstance(), getString(R.string.all));
            viewPagerAdapter.addFragment(DailyStatusVideoFragment.Companion.newInstance(), getString(R.string.action_videos));
        }

        if (viewPager != null) {
            viewPager.setAdapter(viewPagerAdapter);
        }

        if (tabLayout != null) {
            // Called after the adapter is attached so the tabs are built from its pages.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * With the current page in action mode, the tap toggles selection of that item. Otherwise it
     * opens the status dialog through collectStatusUrls.
     */
    @Override
    public void onSaveRequested(DailyStatusModel dailyStatusModel, int position) {
        if (viewPagerAdapter.getCount() > 1) {
            Fragment fragment = viewPagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment.isAdded()) {
                if (!fragment.isDetached()) {
                    if (fragment instanceof DailyStatusFragment) {
                        DailyStatusFragment statusFrag = (DailyStatusFragment) fragment;
                        if (statusFrag.isActionModeActive()) {
                            statusFrag.onStatusSelected(dailyStatusModel, position);
                        }
                        else {
                            collectStatusUrls(position);
                        }
                    }
                    else if (fragment instanceof DailyStatusVideoFragment) {
                        DailyStatusVideoFragment videoFrag = (DailyStatusVideoFragment) fragment;
                        if (videoFrag.isActionModeActive()) {
                            videoFrag.onStatusSelected(dailyStatusModel, position);
                        }
                        else {
                            collectStatusUrls(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike save, a share tap always goes to the page's selection handler, whatever the action
     * mode state.
     */
    @Override
    public void onShareRequested(DailyStatusModel dailyStatusModel, int position) {
        if (viewPagerAdapter.getCount() > 1) {
            Fragment fragment = viewPagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment.isAdded()) {
                if (!fragment.isDetached()) {
                    if (fragment instanceof DailyStatusFragment) {
                        ((DailyStatusFragment) fragment).onStatusSelected(dailyStatusModel, position);
                    }
                    else if (fragment instanceof DailyStatusVideoFragment) {
                        ((DailyStatusVideoFragment) fragment).onStatusSelected(dailyStatusModel, position);
                    }
                }
            }
        }
    }

    /**
     * True between onResume and onPause.
     */
    public final boolean isActivityResumed() {
        return this.resumed;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // Saved-state handling runs first, ahead of the theme and super.onCreate, and only when
        // the activity is being recreated.
        if (savedState != null) {
            CommonUtils.Companion.handleSavedState(this);
        }

        setTheme(CommonUtils.Companion.getThemeResId(this));
        super.onCreate(savedState);
        setContentView(R.layout.activity_daily_status);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (WebViewPager) findViewById(R.id.vpDailyStatusViewPager);
        tabLayout = (TabLayout) findViewById(R.id.dailyStatusTabs);
        setTitle(getString(R.string.daily_statuses));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so it already reads false while the base class
        // pauses.
        this.resumed = false;
        Logger.log("LifeCycle", "=========onPause======" + this.resumed);
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.resumed = true;
        Logger.log("LifeCycle", "=========onResume======" + this.resumed);
        super.onResume();
    }

}
