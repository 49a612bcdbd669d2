/*
 * Ad entry parsed from JSON, with separate small and large images and an orderBy used for sorting.
 */
package com.calrozo.data.dto;

import android.content.Context;

import com.calrozo.ui.R;

public class AdItem {
    public Integer id;
    public String name;
    public String link;
    public String imageSmall;
    public String imageLarge;
    public Integer orderBy;

    /**
     * Chooses imageLarge when the isTablet resource is true, otherwise imageSmall.
     */
    public String getImage(Context context) {
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            return imageLarge;
        } else {
            return imageSmall;
        }
    }
}
