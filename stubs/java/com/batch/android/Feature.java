// Stand-in for the Batch SDK: one feature an offer unlocks, named by its reference.
package com.batch.android;

public class Feature {

    private final String mReference;

    public Feature(String reference) {
        mReference = reference;
    }

    public String getReference() {
        return mReference;
    }
}
