/*
 * Android service that holds the binding to the store's billing service for BillingHelper.
 * onCreate publishes this service's context and binds to the store. The connection callbacks set
 * and clear BillingHelper.mService, and onDestroy unbinds.
 */
package com.jaltevel;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

/** Binds to the store's billing service and hands it to BillingHelper while it is connected. */
public class BillingService extends Service implements ServiceConnection {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before binding, so BillingHelper.stopService can stop this service even if the store
        // never connects.
        BillingHelper.mContext = this;
        bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
                .setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses any client that tries to bind to this service.
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns null for a null binder, so mService can still be null after a
        // connection.
        BillingHelper.mService = IMarketBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingHelper.mService = null;
    }

    @Override
    public void onDestroy() {
        // unbindService does not trigger onServiceDisconnected, so mService stays set until
        // BillingHelper.stopService clears it.
        unbindService(this);
        super.onDestroy();
    }
}
