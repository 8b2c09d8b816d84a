// Stand-in for com.android.billingclient.api.BillingClient (Play Billing). The client connects and
// answers OK, but it holds no product and no purchase, and a purchase flow fails with
// BILLING_UNAVAILABLE. Only a test's own call to setAnswersForTest (not in the library) makes it
// answer with the products and purchases it is given, and then a purchase flow reports those
// purchases to the PurchasesUpdatedListener.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private static List<ProductDetails> testProducts = new ArrayList<>();
    private static List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Not in the library, and for tests only: the products and purchases the client answers with. */
    public static void setAnswersForTest(List<ProductDetails> products, List<Purchase> purchases) {
        testProducts = products == null ? new ArrayList<>() : new ArrayList<>(products);
        testPurchases = purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once on the calling thread, whereas the library binds to the Play service and
     * calls back later.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : testProducts) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (product.productId.equals(details.getProductId())) {
                    found.add(details);
                    break;
                }
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /**
     * The params are not read: every test purchase comes back, whereas the library returns only
     * purchases of the asked product type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            return;
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>(testPurchases));
    }

    /**
     * No purchase screen is shown, and before this returns the listener hears of all test
     * purchases, whereas the library reports only after the user finishes the flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (testPurchases.isEmpty()) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device.");
        }
        BillingResult ok = result(BillingResponseCode.OK, "");
        purchasesUpdatedListener.onPurchasesUpdated(ok, new ArrayList<>(testPurchases));
        return ok;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Keeps nothing, so build() never asks for this call, unlike the library, which throws
         * when pending purchases are not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
