package com.calrozo.ui.dialogs;

public interface OnInputProvidedListener {
    /**
     * Returns false to keep the dialog open.
     */
    boolean onInputIsReadyToValidate(String input);
}
