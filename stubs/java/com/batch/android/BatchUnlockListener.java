// Stand-in for the Batch SDK: the listener that receives a redeemed offer.
package com.batch.android;

public interface BatchUnlockListener {
    void onRedeemAutomaticOffer(Offer offer);
}
