/*
 * Drives an inline text-entry panel that is already part of the activity's layout: show and
 * dismiss toggle the root view's visibility and the soft keyboard rather than opening a window.
 * The caller wires it up with setDialogParams before any button is pressed. Saving first passes
 * the text to the input listener for validation, then to the save listener, and the panel closes
 * only when both return true. Cancel closes it only when the don't-save listener returns true.
 * After onDestroy the view references are cleared, so no other method may be called.
 */
package com.calrozo.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calrozo.ui.R;

public class EnterTextDialog {

    //=====================================================
    // Members
    //=====================================================


    private OnBooleanClickListener mOnSaveClickListener;
    /**
     * Callbacks whose onClick returns a boolean telling whether the panel should close.
     */
    private OnBooleanClickListener mOnDontSaveClickListener;
    private OnInputProvidedListener mOnInputProvidedListener;

    private EditText mFileName;
    private TextView mTitleText;
    private TextView mSmallTitleMessage;
    private TextView mButtonCancel;
    private TextView mButtonSave;

    View mRootView;
    Activity mActivity;

    //=====================================================
    // Construction
    //=====================================================

    public EnterTextDialog(View dialogView, Activity activity, String title, String smallTitle) {
        mRootView =  dialogView;
        mActivity =  activity;

        mButtonCancel = (TextView) dialogView.findViewById(R.id.dialog_enter_text_cancel_button);
        mButtonSave = (TextView) dialogView.findViewById(R.id.dialog_enter_text_save_button);
        mFileName = (EditText) mRootView.findViewById(R.id.dialog_enter_text_edit_text);
        mTitleText = (TextView) mRootView.findViewById(R.id.dialog_enter_text_title);
        mSmallTitleMessage = (TextView) mRootView.findViewById(R.id.dialog_enter_text_message_small_title);

        mTitleText.setText(title);
        mSmallTitleMessage.setText(smallTitle);
    }


    public boolean isVisible() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden.
        return (mRootView.getVisibility() == (View.VISIBLE))? true: false;
    }

    //=====================================================
    // Interface
    //=====================================================


    public void setEditorText(String text) {
        mFileName.setText(text);
    }

    /**
     * Must be called before the user can press a button or the keyboard's Done key, because the
     * click handlers call these listeners without null checks. The title passed here replaces the
     * one given to the constructor.
     */
    public void setDialogParams(OnBooleanClickListener onSaveClickListener,
                                OnBooleanClickListener onDontSaveClickListener,
                                OnInputProvidedListener onInputProvidedListener,
                                String title) {
        // Set callback params
        mOnSaveClickListener = onSaveClickListener;
        mOnDontSaveClickListener = onDontSaveClickListener;
        mOnInputProvidedListener = onInputProvidedListener;

        // Set listener for Done button on keyboard
        mFileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Evaluated as (a non-null Enter key event) or the Done action, so both a hardware
                // Enter and the IME Done button trigger a save attempt.
                if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Reuses the save button handler so keyboard submission follows the same
                    // validate-then-save path.
                    onSaveButtonClick.onClick(null);
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });

        // Set click listeners for yes and no buttons
        mButtonCancel.setOnClickListener(onCancelButtonClick);
        mButtonSave.setOnClickListener(onSaveButtonClick);

        mTitleText.setText(title);
    }

    /**
     * Drops view references; afterwards show, dismiss and the click handlers would reach null
     * fields.
     */
    public void onDestroy() {
        mFileName = null;
        mTitleText = null;
        mSmallTitleMessage = null;
        mButtonCancel = null;
        mButtonSave = null;
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        // Focus is requested first so the keyboard attaches to the text field.
        showKeyboard(mFileName);
    }

    public void dismiss() {
        mRootView.setVisibility(View.GONE);
        hideKeyboard(mFileName);
    }

    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state rather than only opening it, so calling show
        // while the keyboard is already up may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    //=====================================================
    // Utilities
    //=====================================================

    View.OnClickListener onCancelButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnDontSaveClickListener.onClick()) {
                dismiss();
            }
        }
    };


    View.OnClickListener onSaveButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String fileName = mFileName.getText().toString();
            // The validator receives the raw text, including an empty string, and decides on its
            // own whether it is acceptable.
            if (mOnInputProvidedListener.onInputIsReadyToValidate(fileName)) {
                if (mOnSaveClickListener.onClick(fileName)) {
                    dismiss();
                }
            }
        }
    };

}
