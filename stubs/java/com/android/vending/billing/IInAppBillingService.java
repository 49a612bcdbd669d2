// Stand-in for the Play billing service interface (the AIDL IInAppBillingService): the two calls
// the app makes, and the Stub that a local billing service binder extends.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * Items owned by the user: "RESPONSE_CODE" (0 = OK), "INAPP_PURCHASE_ITEM_LIST" (skus) and
     * "INAPP_PURCHASE_DATA_LIST" (purchase JSON, same order).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** "RESPONSE_CODE" (0 = OK) and, when OK, "BUY_INTENT": the PendingIntent that runs the purchase. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The billing service behind a binder, if it lives in this process. A service in another
         * process cannot be called through this stand-in, so that gives null, as a null binder does.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService)
                return (IInAppBillingService) local;
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
