package com.calrozo.ui.dialogs;

public interface OnBooleanClickListener {
    /**
     * Returns true when the dialog may close.
     */
    boolean onClick(Object... params);
}
