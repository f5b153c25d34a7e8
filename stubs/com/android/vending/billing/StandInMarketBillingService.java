// Stand-in for the store's billing service (the store app is not rebuilt here): billing is supported and every
// purchase is answered unpaid, unless a test's own call to answerPaid() says otherwise.
package com.android.vending.billing;

import android.os.Bundle;

public class StandInMarketBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int PURCHASED = 0;
    private static final int CANCELED = 1;

    private boolean paid;

    /** For a test's own call only: the purchases that follow are answered paid. */
    public void answerPaid() {
        paid = true;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        String kind = request.getString("BILLING_REQUEST");
        if ("CHECK_BILLING_SUPPORTED".equals(kind)) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
        } else if ("REQUEST_PURCHASE".equals(kind) && request.getString("ITEM_ID") != null) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
            response.putInt("PURCHASE_STATE", paid ? PURCHASED : CANCELED);
        } else {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return response;
    }
}
