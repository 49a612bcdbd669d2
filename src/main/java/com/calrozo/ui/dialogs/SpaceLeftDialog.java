/*
 * Warns that free storage is low, showing a number of remaining minutes given at construction,
 * with an OK button and a do-not-show button. Both buttons only call their listeners, which
 * onCreate attaches, so the setters must be called before the dialog is first shown.
 */
package com.calrozo.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrozo.ui.R;

public class SpaceLeftDialog extends Dialog {

    //------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------

    long minutesLeft = 0;

    View.OnClickListener onSaveListener;
    View.OnClickListener onCancelListener;


    //------------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------------

    public SpaceLeftDialog(Context context, long minutes) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        minutesLeft = minutes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_spaceleft);

        // The cancel listener goes to the do-not-show button and the save listener to OK.
        findViewById(R.id.tvDoNotShow).setOnClickListener(onCancelListener);
        findViewById(R.id.tvOk).setOnClickListener(onSaveListener);
        TextView tvMessage = ((TextView) findViewById(R.id.tvWarning));
        // The minutes value is turned into a string by concatenation, for example 12 becomes "12",
        // before being formatted into the warning.
        tvMessage.setText(getContext().getString(R.string.warningDialog_text_freeStorageIsLow, "" + minutesLeft));
    }

    // Listeners setting

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        onCancelListener = onClickListener;
    }

    public void setOnSaveClickListener(View.OnClickListener onClickListener) {
        onSaveListener = onClickListener;
    }
}
