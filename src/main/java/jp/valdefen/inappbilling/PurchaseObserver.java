/*
 * Base for the screen that receives billing results. Subclasses implement the four callbacks, and
 * ResponseHandler calls post so that each callback runs on the thread whose looper owns the
 * handler, not on the caller's thread.
 */
package jp.valdefen.inappbilling;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers that ResponseHandler hands on, on the thread of the given handler.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState,
            String itemId, int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    /**
     * Package-private so only code in this package can queue callbacks. The runnable runs later on
     * the handler's thread, not during this call.
     */
    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
