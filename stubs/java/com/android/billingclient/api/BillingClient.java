// Stand-in for the Google Play Billing Library in this project.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Owned purchases by product type; empty unless a test calls setTestPurchases.
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private boolean ready;

    public static synchronized void setTestPurchases(String productType, List<Purchase> purchases) {
        OWNED.put(productType, new ArrayList<>(purchases));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The listener is dropped, so purchase updates never reach it, unlike in the library.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects and reports OK, and never calls onBillingServiceDisconnected. The library
     * binds to the Play service and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(result()));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Makes up details for every requested id, known or not. The library returns only products
     * configured in Play.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult r = result();
        List<ProductDetails> list = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product p : params.productList) {
                list.add(new ProductDetails(p.productId, p.productType));
            }
        }
        post(() -> listener.onProductDetailsResponse(r, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult r = result();
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ready) {
                list.addAll(OWNED.getOrDefault(params.productType, List.of()));
            }
        }
        post(() -> listener.onQueryPurchasesResponse(r, list));
    }

    // There is no purchase UI here: the flow opens nowhere and nothing is ever bought.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return result();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (BillingClient.class) {
                for (List<Purchase> owned : OWNED.values()) {
                    for (Purchase p : owned) {
                        if (p.getPurchaseToken().equals(params.purchaseToken)) {
                            p.acknowledged = true;
                            code = BillingResponseCode.OK;
                        }
                    }
                }
            }
        }
        BillingResult r = new BillingResult(code, "");
        post(() -> listener.onAcknowledgePurchaseResponse(r));
    }
}
