/*
 * Fragment that shows a how-to screen for the navigation item selected in the hosting
 * MainActivity, read once when attached. Instagram post and TikTok items get a layout with three
 * bundled step images loaded through Glide. The Instagram story item gets a layout with a custom
 * ad chosen at random and filtered by country. Any other item produces no view.
 */
package com.ns.whasappstatus.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.uimodel.CustomAdsVo;
import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.GlideViews;
import com.whazappstatus.whasappstatus.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public final class TutorialFragment extends Fragment {
    public static final Companion Companion = new Companion();
    /**
     * Captured in onAttach, before onCreateView reads it; later navigation changes do not update
     * it.
     */
    private int navItemId;

    public TutorialFragment() {
    }

    /**
     * Starts a view intent for the ad's redirect link when it is non-null and non-empty; a start
     * failure is only logged.
     */
    private static void openAdRedirect(CustomAdsVo customAdsVo, TutorialFragment fragment, View view) {
        if (customAdsVo.getClickToRedirect() != null) {
            CharSequence charSequence = customAdsVo.getClickToRedirect();
            if (charSequence.length() > 0) {
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customAdsVo.getClickToRedirect())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null for an item without a tutorial, and returning null gives the fragment no
        // view.
        View view = null;
        int selectedNavItemId = this.navItemId;
        if (selectedNavItemId == R.id.nav_insta_post) {
            view = inflater.inflate(R.layout.fragment_insta_post_how_to_use, container, false);
            View foundView = view.findViewById(R.id.i1);
            ImageView imageView = (ImageView) foundView;
            // Glide.with(this) ties each load to the fragment's lifecycle, so loads stop when the
            // fragment does.
            Glide.with(this).load(R.drawable.i1).into(imageView);
            foundView = view.findViewById(R.id.i2);
            imageView = (ImageView) foundView;
            Glide.with(this).load(R.drawable.i2).into(imageView);
            foundView = view.findViewById(R.id.i3);
            imageView = (ImageView) foundView;
            Glide.with(this).load(R.drawable.i3).into(imageView);
        } else if (selectedNavItemId == R.id.nav_tiktok_video_dowload) {
            view = inflater.inflate(R.layout.fragment_tiktok_post_how_to_use, container, false);
            View foundView = view.findViewById(R.id.t1);
            ImageView imageView = (ImageView) foundView;
            Glide.with(this).load(R.drawable.t1).into(imageView);
            foundView = view.findViewById(R.id.t2);
            imageView = (ImageView) foundView;
            Glide.with(this).load(R.drawable.t2).into(imageView);
            foundView = view.findViewById(R.id.t3);
            imageView = (ImageView) foundView;
            Glide.with(this).load(R.drawable.t3).into(imageView);
        } else if (selectedNavItemId == R.id.nav_insta_story) {
            view = inflater.inflate(R.layout.fragment_insta_story_how_to_use, container, false);
            // Only the story layout has an ad slot.
            ImageView ivCustomAd = (ImageView) view.findViewById(R.id.ivCustomAd);
            RelativeLayout rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);

            // Any exception, including nextInt on an empty ad list, hides the ad container.
            try {
                CommonUtils.Companion utils = CommonUtils.companion;
                if (utils.isCustomAdsEnabled()) {
                    ArrayList customAdsVos = utils.getCustomAds();
                    if (customAdsVos != null) {
                        int totalData = customAdsVos.size();
                        // Index in [0, size); e.g. 4 ads give 0 to 3.
                        int random = (new Random()).nextInt(totalData);
                        CustomAdsVo customAdsVo = (CustomAdsVo) customAdsVos.get(random);
                        Logger.log("WAHFrag", "=====Size:Random====" + totalData + ":" + random);
                        String userCountryCode = utils.getUserCountryCode(this.requireContext());
                        CharSequence countryCode = customAdsVo.getCountryCode();
                        boolean countryCondition;
                        // True only for a non-empty country code; a blank code means the ad suits
                        // every country.
                        if (countryCode != null && countryCode.length() > 0) {
                            countryCondition = true;
                        } else {
                            countryCondition = false;
                        }
                        // A targeted ad needs an exact, case-sensitive match with the user's code.
                        if (countryCondition && !Objects.equals(userCountryCode, countryCode)) {
                            rlAdContainer.setVisibility(View.GONE);
                        } else {
                            ArrayList<String> imageUrls = customAdsVo.getImagesArray();
                            // No images, or an empty chosen URL, leave the container as the layout
                            // set it.
                            if (imageUrls != null && imageUrls.size() > 0) {
                                // Second random pick: one image of the chosen ad.
                                int imageUrlRandomNo = (new Random()).nextInt(imageUrls.size());
                                String imageUrl = imageUrls.get(imageUrlRandomNo);
                                if (imageUrl.length() > 0) {
                                    rlAdContainer.setVisibility(View.VISIBLE);
                                    GlideViews.getRequestManager(ivCustomAd).load(imageUrl).into(ivCustomAd);
                                    // The click uses the same ad as the image shown.
                                    ivCustomAd.setOnClickListener(clickedView -> openAdRedirect(customAdsVo,
                                            this, clickedView));
                                }
                            }
                        }
                    }
                } else {
                    rlAdContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                rlAdContainer.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivity; the selection is taken at
        // attach time.
        this.navItemId = ((MainActivity) context).getSelectedNavItemId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * New instances carry no arguments; the item comes from the host at attach.
         */
        public final TutorialFragment newInstance() {
            return new TutorialFragment();
        }
    }
}
