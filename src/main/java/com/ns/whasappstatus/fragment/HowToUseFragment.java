/*
 * Fragment showing a how-to screen with an optional tip and an optional custom ad. onCreateView
 * inflates the layout, picks one ad at random, shows it only for a matching or unset country, then
 * calls refreshContent. That sets the tip HTML for the navigation item selected in the hosting
 * MainActivity. The tip needs both the feature flag and a WhatsApp or WhatsApp Business item;
 * otherwise it is hidden.
 */
package com.ns.whasappstatus.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.uimodel.CustomAdsVo;
import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.GlideViews;
import com.whazappstatus.whasappstatus.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public final class HowToUseFragment extends Fragment {
    public static final Companion Companion = new Companion();
    /**
     * Set only when the host is a MainActivity; updateTipText reads the selected navigation item
     * from it.
     */
    private MainActivity mainActivity;
    /**
     * Assigned in onCreateView; until then updateTipText returns without doing anything.
     */
    private TextView tipTextView;

    public HowToUseFragment() {
    }

    /**
     * Opens the ad's redirect link in a viewer app when it is non-null and non-empty; a failure to
     * start the activity, such as no matching app, is only logged.
     */
    private static final void openAdRedirect(CustomAdsVo customAdsVo, HowToUseFragment fragment, View view) {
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

    // Shows the HTML tip that matches the selected navigation item
    private final void updateTipText() {
        if (this.tipTextView == null) {
            return;
        }
        CommonUtils.Companion commonUtils = CommonUtils.companion;
        // With the flag off, the tip is hidden whatever item is selected.
        if (commonUtils.isAndroid11TipEnabled()) {
            MainActivity activity = this.mainActivity;
            int selectedNavItemId = activity.getSelectedNavItemId();
            TextView textView = this.tipTextView;
            if (textView != null) {
                // The tip is shown first and then hidden again in the default branch when the
                // selected item has no tip.
                textView.setVisibility(View.VISIBLE);
            }

            switch (selectedNavItemId) {
                case R.id.nav_wa_business_statuses:
                    textView = this.tipTextView;
                    if (textView != null) {
                        // From API 24 the two-argument fromHtml with compact mode is used; older
                        // versions fall back to the one-argument form.
                        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(commonUtils.getWaBusinessTipHtml(), Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(commonUtils.getWaBusinessTipHtml()));
                    }

                    textView = this.tipTextView;
                    if (textView == null) {
                        return;
                    }

                    // LinkMovementMethod makes links in the HTML tappable.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                case R.id.nav_wa_statuses:
                    textView = this.tipTextView;
                    if (textView != null) {
                        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(commonUtils.getWaTipHtml(), Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(commonUtils.getWaTipHtml()));
                    }

                    textView = this.tipTextView;
                    if (textView == null) {
                        return;
                    }

                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                default:
                    textView = this.tipTextView;
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }

                    return;
            }
        } else {
            TextView textView = this.tipTextView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_how_to_use, container, false);
        this.tipTextView = (TextView) view.findViewById(R.id.tvAndroid11);
        ImageView ivCustomAd = (ImageView) view.findViewById(R.id.ivCustomAd);
        CardView cvAdContainer = (CardView) view.findViewById(R.id.cvAdContainer);

        // Any exception while reading or choosing an ad hides the ad card.
        try {
            CommonUtils.Companion commonUtils = CommonUtils.companion;
            if (commonUtils.isCustomAdsEnabled()) {
                ArrayList adsList = commonUtils.getCustomAds();
                if (adsList != null) {
                    int totalData = adsList.size();
                    // nextInt throws for an empty list, which lands in the catch and hides the
                    // card; for 3 ads the index is 0, 1 or 2.
                    int random = new Random().nextInt(totalData);
                    CustomAdsVo customAdsVo = (CustomAdsVo) adsList.get(random);
                    Logger.log("WAHFrag", "=====Size:Random====" + totalData + ":" + random);
                    Context context = this.requireContext();
                    String userCountryCode = commonUtils.getUserCountryCode(context);
                    CharSequence countryCode = customAdsVo.getCountryCode();
                    // An ad with a country code is shown only when it equals the user's code
                    // exactly, case-sensitive unlike the push filter; no code means every country.
                    if (countryCode != null && countryCode.length() > 0 && !Objects.equals(userCountryCode, countryCode)) {
                        cvAdContainer.setVisibility(View.GONE);
                    } else {
                        ArrayList<String> imageUrls = customAdsVo.getImagesArray();
                        // With no images, or an empty chosen URL, the card keeps the visibility
                        // set in the layout.
                        if (imageUrls != null && imageUrls.size() > 0) {
                            // A second random pick chooses one image URL from the ad.
                            String imageUrl = imageUrls.get(new Random().nextInt(imageUrls.size()));
                            if (imageUrl.length() > 0) {
                                cvAdContainer.setVisibility(View.VISIBLE);
                                GlideViews.getRequestManager(ivCustomAd).load(imageUrl).into(ivCustomAd);
                                // The click reuses the same chosen ad, so the link matches the
                                // image shown.
                                ivCustomAd.setOnClickListener(clickedView -> openAdRedirect(customAdsVo, this, clickedView));
                            }
                        }
                    }
                }
            } else {
                cvAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cvAdContainer.setVisibility(View.GONE);
        }

        // Runs after tipTextView is assigned, so the tip is set on first display.
        this.refreshContent(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Recomputes the tip from the current navigation selection; the ad card is not touched.
     */
    public final void refreshContent(boolean isLoadFullRefresh) {
        this.updateTipText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts leave mainActivity null.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the factory, reached through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public final HowToUseFragment newInstance() {
            return new HowToUseFragment();
        }
    }
}
