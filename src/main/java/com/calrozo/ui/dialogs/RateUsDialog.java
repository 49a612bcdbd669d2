/*
 * Asks whether the user likes the app, naming it in the title, and offers three choices: rate it,
 * remind later, or don't ask again. Each choice only calls the listener supplied for it. This
 * class neither dismisses itself nor stores the answer, so those listeners must do that. The
 * listeners are attached in onCreate, so their setters must be called before the dialog is first
 * shown.
 */
package com.calrozo.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrozo.ui.R;

public class RateUsDialog extends Dialog {

    //------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------

    View.OnClickListener onRateItListener;
    View.OnClickListener onRemindLaterListener;
    View.OnClickListener onDontAskListener;


    //------------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------------

    public RateUsDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rateus);

        TextView tvTitle = (TextView) findViewById(android.R.id.title);
        // The app name comes from a string resource and is formatted into the localized question.
        tvTitle.setText(getContext().getString(R.string.ratuUsPopup_title_doYouLike, getContext().getString(R.string.pref_app_name)));

        findViewById(R.id.tvRateIt).setOnClickListener(onRateItListener);
        findViewById(R.id.tvRemindLater).setOnClickListener(onRemindLaterListener);
        findViewById(R.id.tvDontAsk).setOnClickListener(onDontAskListener);
    }

    // Listeners setting

    public void setOnRateItClickListener(View.OnClickListener onClickListener) {
        onRateItListener = onClickListener;
    }

    public void setOnRemindLaterClickListener(View.OnClickListener onClickListener) {
        onRemindLaterListener = onClickListener;
    }

    public void setOnDontAskClickListener(View.OnClickListener onClickListener) {
        onDontAskListener = onClickListener;
    }
}
