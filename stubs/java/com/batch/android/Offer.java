// Stand-in for the Batch SDK: a redeemed offer, its features and its additional parameters.
// Only a caller that builds one (a test) has an offer; the stand-in never makes any.
package com.batch.android;

import java.util.List;
import java.util.Map;

public class Offer {

    private final List<Feature> mFeatures;
    private final Map<String, String> mAdditionalParameters;

    public Offer(List<Feature> features, Map<String, String> additionalParameters) {
        mFeatures = features;
        mAdditionalParameters = additionalParameters;
    }

    public List<Feature> getFeatures() {
        return mFeatures;
    }

    public Map<String, String> getOfferAdditionalParameters() {
        return mAdditionalParameters;
    }
}
