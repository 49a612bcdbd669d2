/*
 * Argument-less callback; RecordsFragment reloads its records through it after a rename.
 */
package com.calrozo.ui.dialogs;

public interface OnAnyEventListener {
    void onEvent();
}
