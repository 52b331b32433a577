/*
 * Runs a full-screen pager that shows a media list handed over through a static field and opens at
 * a given position. The list must be set through setGalleryList before the activity is created,
 * because onCreate passes it straight to the adapter; leaving through back or closeGallery clears
 * it. An ExoPlayer SimpleCache is created on first launch and kept static, so pages can reach it
 * through getCache. The current page is saved under "position" and read back on recreation.
 */
package com.ns.whasappstatus.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import adapters.MediaPagerAdapter;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.Logger;
import com.whazappstatus.whasappstatus.R;

import java.util.ArrayList;

public final class DailyStatusGalleryActivity extends BaseStatusActivity {

    /**
     * Shared by every instance and by Companion, and null after closeGallery.
     */
    private static ArrayList galleryList;
    /**
     * Created once per process and then reused. SimpleCache permits only one instance per
     * directory, so it is not rebuilt while set.
     */
    private static SimpleCache cache;
    private static StandaloneDatabaseProvider databaseProvider;
    public static final Companion Companion = new Companion();
    private androidx.viewpager.widget.ViewPager viewPager;
    private MediaPagerAdapter galleryAdapter;
    private Integer startPosition;
    private boolean resumed;

    /**
     * Immersive sticky hides the status and navigation bars; a swipe shows them briefly before
     * they hide again. The layout flags keep the content laid out as if the bars were absent.
     */
    private final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private final void setupAdapter() {
        galleryAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        galleryAdapter.setMediaList(galleryList);
        if (viewPager != null) {
            viewPager.setAdapter(galleryAdapter);
        }

        if (viewPager != null) {
            // The jump to the start position is posted so it runs after onCreate returns, and it
            // happens without animation.
            viewPager.post(() -> restorePosition(this));
        }
    }

    private static final void restorePosition(DailyStatusGalleryActivity activity) {
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(activity.startPosition, false);
        }
    }

    public static SimpleCache getCache() {
        return cache;
    }

    public static void setGalleryList(ArrayList list) {
        galleryList = list;
    }

    public final boolean isActivityResumed() {
        return this.resumed;
    }

    public final void closeGallery() {
        galleryList = null;
        finish();
    }

    /**
     * Moves one page forward with animation and stops at the last page. With 3 pages and page 2
     * showing, next is 3, which is not below 3, so nothing happens.
     */
    public final void showNextPage() {
        if (viewPager != null) {
            if (galleryAdapter != null) {
                if (galleryAdapter.getCount() > 0) {
                    int next = viewPager.getCurrentItem() + 1;
                    if (next < galleryAdapter.getCount()) {
                        viewPager.setCurrentItem(next, true);
                    }
                }
            }
        }
    }

    /**
     * Back always clears the shared list and finishes instead of running the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        closeGallery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CommonUtils.Companion.handleSavedState(this);
        }

        setTheme(CommonUtils.Companion.getFullscreenThemeResId(this));
        super.onCreate(savedInstanceState);
        // The database provider is created first because SimpleCache needs it.
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(this);
        }

        if (cache == null) {
            // The evictor removes least recently used entries once the cache passes 150,000,000
            // bytes.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(150000000L);
            cache = new SimpleCache(getCacheDir(), evictor, databaseProvider);
        }

        hideSystemUi();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Let the content extend into the display cutout
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_gallery);
        // A fresh launch reads the start page from the intent extra, defaulting to 0. A recreation
        // reads the page saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            startPosition = getIntent().getIntExtra("position", 0);
        }
        else {
            startPosition = savedInstanceState.getInt("position", 0);
        }

        viewPager = (androidx.viewpager.widget.ViewPager) findViewById(R.id.vpViewPager);
        setupAdapter();
    }

    @Override
    protected void onPause() {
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved only when both the adapter and the pager exist.
        if (galleryAdapter != null) {
            if (viewPager != null) {
                outState.putInt("position", viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Exposes the same static fields as the class's static methods, for callers that go through
     * Companion.
     */
    public static final class Companion {

        private Companion() {}

        public final SimpleCache getCache() {
            return cache;
        }

        public final void setGalleryList(ArrayList list) {
            galleryList = list;
        }
    }

}
