// Stand-in for the Play billing service: a local binder that answers unpaid. Nothing is owned, and
// the buy intent starts a purchase request that no app answers, so the purchase ends cancelled.
// Only a test marks an item owned, through setOwnedForTest.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    static final int RESULT_OK = 0;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> sOwnedSkus = new CopyOnWriteArraySet<>();

    private final Context mContext;

    public BillingServiceStandIn(Context context) {
        mContext = context.getApplicationContext();
    }

    /** For tests only: the item counts as bought from now on. */
    public static void setOwnedForTest(String sku) {
        sOwnedSkus.add(sku);
    }

    /** For tests only: nothing is owned any more. */
    public static void reset() {
        sOwnedSkus.clear();
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> purchases = new ArrayList<>();
        // Every item here is a one-time ("inapp") item; there are no subscriptions.
        if ("inapp".equals(type)) {
            for (String sku : sOwnedSkus) {
                skus.add(sku);
                purchases.add("{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseState\":0}");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (sOwnedSkus.contains(sku)) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return result;
        }
        Intent purchase = new Intent(ACTION_PURCHASE);
        purchase.putExtra(EXTRA_SKU, sku);
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
