/*
 * Shows a message fixed at construction with a single OK button, whose listener is attached in
 * onCreate. The listener must be set before the dialog is first shown, and the dialog closes only
 * if that listener dismisses it.
 */
package com.calrozo.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrozo.ui.R;

public class SuccessDialog extends Dialog {

    //------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------

    View.OnClickListener onOkListener;
    /**
     * Body text shown as given; it cannot be changed after construction.
     */
    String reward_message;

    //------------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------------

    public SuccessDialog(Context context, String reward_message) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.reward_message = reward_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);

        findViewById(R.id.tvOk).setOnClickListener(onOkListener);
        TextView tvMessage = (TextView) this.findViewById(R.id.tvMessage);
        tvMessage.setText(reward_message);
    }

    public void setOnOkClickListener(View.OnClickListener onClickListener) {
        onOkListener = onClickListener;
    }
}
