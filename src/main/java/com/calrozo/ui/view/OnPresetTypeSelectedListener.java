package com.calrozo.ui.view;

public interface OnPresetTypeSelectedListener {
    /**
     * type: 0 all, 1 downloaded, 2 favourites.
     */
    void OnPresetTypeSelected(int type);
}
