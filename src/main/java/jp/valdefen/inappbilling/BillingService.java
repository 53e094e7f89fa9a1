/*
 * Sends billing requests to the store and passes each result to ResponseHandler: first a response
 * code and, for each order the store returns, a purchase record. setContext must run before any
 * purchase or restore, because purchased hands mDb to ResponseHandler, which writes the order into
 * it. A purchase reports its response code first and then its order. A restore reports every order
 * first and the RESULT_OK code last.
 */
package jp.valdefen.inappbilling;

import android.content.Context;

import com.android.vending.billing.StoreBillingService;

/**
 * Sends billing requests to the store and hands its answers to ResponseHandler.
 */
public class BillingService {
    /**
     * Set only by setContext; it stays null until that call.
     */
    private PurchaseDatabase mDb;

    public static class RequestPurchase {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }
    }

    public static class RestoreTransactions {
    }

    public void setContext(Context context) {
        mDb = new PurchaseDatabase(context);
    }

    public void checkBillingSupported() {
        ResponseHandler.checkBillingSupportedResponse(StoreBillingService.isBillingSupported());
    }

    public void requestPurchase(String productId, String developerPayload) {
        // The request object travels with the answer so the observer can tell which item and
        // payload it belongs to.
        RequestPurchase request = new RequestPurchase(productId, developerPayload);
        StoreBillingService.Order order = StoreBillingService.purchase(productId, developerPayload);
        // A null order means the store made no order; this is reported as the user cancelling, and
        // nothing is stored.
        if (order == null) {
            ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_USER_CANCELED);
            return;
        }
        ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
        purchased(order);
    }

    public void restoreTransactions() {
        // The store may return no orders; the RESULT_OK answer below is still sent.
        for (StoreBillingService.Order order : StoreBillingService.restore()) {
            purchased(order);
        }
        ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
    }

    /**
     * Every order reaching here is reported as PURCHASED.
     */
    private void purchased(StoreBillingService.Order order) {
        ResponseHandler.purchaseResponse(mDb, Consts.PurchaseState.PURCHASED, order.orderId,
                order.productId, order.purchaseTime, order.developerPayload);
    }
}
