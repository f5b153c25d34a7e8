/*
 * Gives the app static access to the store's billing service. BillingService publishes its context
 * into mContext and the bound service into mService, and these methods read both fields. Each
 * request is a Bundle built by request() and passed through send(). send() answers null while no
 * service is bound or when the remote call fails, so callers treat null like a non-zero
 * RESPONSE_CODE. When the store answers a purchase with code 0, the purchase is stored in
 * latestPurchase and then the completed handler gets message 0.
 */
package com.jaltevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * Asks the store's billing service that BillingService binds, and tells the completed handler
 * when the store has answered a purchase.
 */
public class BillingHelper {
    /** The store's purchase states, in the store's numbering. */
    public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

    /**
     * Record that requestPurchase fills with the requested product and the state the store
     * answered.
     */
    public static class Purchase {
        public String productId;
        public PurchaseState purchaseState;
    }

    /**
     * Null until the store answers a purchase with code 0; each later answered purchase replaces
     * it whole.
     */
    public static Purchase latestPurchase;

    /**
     * Set by BillingService.onCreate; while it is null, request() leaves PACKAGE_NAME out and
     * stopService has nothing to stop.
     */
    static Context mContext;
    /**
     * Set while BillingService is connected and cleared on disconnect or by stopService; send()
     * answers null whenever it is null.
     */
    static IMarketBillingService mService;
    private static Handler mCompletedHandler;

    public static void setCompletedHandler(Handler handler) {
        mCompletedHandler = handler;
    }

    public static boolean isBillingSupported() {
        Bundle response = send(request("CHECK_BILLING_SUPPORTED", mContext));
        // A missing code reads as -1, so both a null response and one without RESPONSE_CODE count
        // as unsupported.
        return response != null && response.getInt("RESPONSE_CODE", -1) == 0;
    }

    public static void requestPurchase(Activity activity, String productId) {
        Bundle request = request("REQUEST_PURCHASE", activity);
        request.putString("ITEM_ID", productId);
        Bundle response = send(request);
        // No answer, a non-zero code or an absent code leaves latestPurchase unchanged and sends
        // no message.
        if (response == null || response.getInt("RESPONSE_CODE", -1) != 0)
            return;
        Purchase purchase = new Purchase();
        purchase.productId = productId;
        // The state number indexes the enum directly: 0 is PURCHASED, 1 CANCELED, 2 REFUNDED. A
        // response without PURCHASE_STATE falls back to CANCELED.ordinal(), which is 1, so it
        // reads as CANCELED.
        purchase.purchaseState = PurchaseState.values()[
                response.getInt("PURCHASE_STATE", PurchaseState.CANCELED.ordinal())];
        // Stored before the message is sent, so the handler finds this purchase in latestPurchase.
        latestPurchase = purchase;
        mCompletedHandler.sendEmptyMessage(0);
    }

    /** Stops BillingService and drops the store; nothing to stop when the service never started. */
    public static void stopService() {
        if (mContext != null)
            mContext.stopService(new Intent(mContext, BillingService.class));
        // Cleared here as well, so isBillingSupported returns false at once instead of waiting for
        // a disconnect callback.
        mService = null;
    }

    private static Bundle request(String kind, Context context) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", kind);
        if (context != null)
            request.putString("PACKAGE_NAME", context.getPackageName());
        return request;
    }

    private static Bundle send(Bundle request) {
        if (mService == null)
            return null;
        try {
            return mService.sendBillingRequest(request);
        } catch (RemoteException e) {
            // A failed remote call is logged and becomes null, the same as having no service
            // bound.
            Log.e("BillingHelper", "The store did not answer", e);
            return null;
        }
    }
}
