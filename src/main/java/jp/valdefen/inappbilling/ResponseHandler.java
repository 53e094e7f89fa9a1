/*
 * Routes billing results from BillingService to the one registered PurchaseObserver, queuing each
 * call on that observer's handler so callers on any thread are served on the observer's thread.
 * When no observer is registered the result is dropped, though purchaseResponse still stores the
 * order first.
 */
package jp.valdefen.inappbilling;

import java.util.function.Consumer;

/**
 * Hands each billing answer to the registered observer, on the observer's handler thread.
 */
public class ResponseHandler {
    private static PurchaseObserver sObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sObserver = observer;
    }

    private static synchronized void post(final Consumer<PurchaseObserver> call) {
        // The observer is read once under the lock, so the queued call goes to the observer
        // registered at this moment even if register replaces it before the call runs.
        final PurchaseObserver observer = sObserver;
        if (observer != null) {
            observer.post(() -> call.accept(observer));
        }
    }

    static void checkBillingSupportedResponse(boolean supported) {
        post(o -> o.onBillingSupported(supported));
    }

    /** The purchase is stored before the observer hears of it. */
    static void purchaseResponse(PurchaseDatabase db, Consts.PurchaseState purchaseState, String orderId,
            String productId, long purchaseTime, String developerPayload) {
        db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
        // The quantity is always 1: each order counts as one item.
        post(o -> o.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload));
    }

    static void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        post(o -> o.onRequestPurchaseResponse(request, responseCode));
    }

    static void responseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        post(o -> o.onRestoreTransactionsResponse(request, responseCode));
    }
}
