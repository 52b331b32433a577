// Stand-in for the Google Play Billing Library in this project.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProductDetails {
    // Base plan id and offer id of each subscription, as the app's purchase screen looks them up. No prices are known here.
    private static final Map<String, String[]> PLANS = Map.of(
            "monthly_subscription", new String[]{"bp-monthly", "monthly-free-trial"},
            "6_months_subscription", new String[]{"six-monthly-subscriptions", "six-monthly-free-trial"},
            "12_months_subscription", new String[]{"bp-12-months-subscription", "12-months-offer-free-trial"});
    private static final String PRICE = "0.00";
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        boolean inApp = BillingClient.ProductType.INAPP.equals(productType);
        oneTimePurchaseOfferDetails = inApp ? new OneTimePurchaseOfferDetails() : null;
        subscriptionOfferDetails = inApp ? null : new ArrayList<>();
        String[] plan = PLANS.get(productId);
        if (!inApp && plan != null) {
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(productId, plan[0], plan[1]));
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(productId, plan[0], null));
        }
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return PRICE;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;

        SubscriptionOfferDetails(String productId, String basePlanId, String offerId) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            // Tokens here are readable; the base plan alone gives, for example,
            // monthly_subscription:bp-monthly. Library tokens are opaque strings from Play.
            this.offerToken = productId + ":" + basePlanId + (offerId == null ? "" : ":" + offerId);
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        /**
         * Always a single phase, while the library lists each phase, such as a free trial before
         * the regular price.
         */
        public List<PricingPhase> getPricingPhaseList() {
            return List.of(new PricingPhase());
        }
    }

    public static final class PricingPhase {
        /**
         * Always 0.00, whereas the library gives a formatted price from Play.
         */
        public String getFormattedPrice() {
            return PRICE;
        }
    }
}
