/*
 * Connects a bound billing service to a listener. On connect, the listener first gets the service,
 * even when it is null. Then, only if the service exists, a new thread reads the owned in-app
 * items, and onAdsRemoved is called on the UI thread if they include the remove-ads item.
 * Otherwise the listener hears nothing more. The activity supplies the package name, the item's
 * string and the UI thread.
 */
package com.calrozo.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.calrozo.ui.R;

import java.util.ArrayList;

/**
 * Connection to the billing service. Hands the bound service to the listener, then checks the
 * owned items off the UI thread and reports an owned remove-ads item back on the UI thread.
 */
public class InAppServiceConnection implements ServiceConnection {

    public interface InAppServiceListener {
        void onAdsRemoved();
        void onServiceConnected(IInAppBillingService service);
        void onServiceDisconnected();
    }

    private Activity mActivity;
    private InAppServiceListener mListener;

    public InAppServiceConnection(Activity activity, InAppServiceListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        final IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
        // The listener is called before the null check, so it is told about a null service too.
        mListener.onServiceConnected(billingService);
        // asInterface gives null for a null binder.
        if (billingService == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Billing API version 3, item type "inapp", with a null continuation token,
                    // which asks for the first page of owned items.
                    Bundle ownedItems = billingService.getPurchases(3, mActivity.getPackageName(), "inapp", null);
                    // A response code of 0 is success; any other code ends the check without a
                    // callback.
                    if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        if (ownedSkus != null && ownedSkus.contains(mActivity.getString(R.string.pref_item_remove_ads))) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onAdsRemoved();
                                }
                            });
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException, such as one from a dead service, is only logged, and the
                    // listener gets no callback.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mListener.onServiceDisconnected();
    }
}
