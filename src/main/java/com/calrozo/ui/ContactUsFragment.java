/*
 * Shows a contact form whose text, with app and device diagnostics appended, goes to an email app
 * through a send intent. onCreateView wires a toggle row that shows or hides a check image and
 * keeps mIsSubscribeChecked in step with it, plus a preview button that runs contactUsTask.
 * contactUsTask reads that flag to choose the recipient address and the subscribe line in the
 * body. It also reads mEditText, so it relies on onCreateView having run first. getVersionName
 * supplies the app version for the diagnostics.
 */
package com.calrozo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrozo.activity.PadsActivity;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.util.Constants;

/**
 * ContactUsFragment.java
 * Fragment with "Contact Us" screen
 *
 */

public class ContactUsFragment extends Fragment {

    private EditText mEditText;
    /**
     * Read by contactUsTask to pick both the recipient and the subscribe line of the body; starts
     * true and is changed only by the toggle row's click handler.
     */
    private boolean mIsSubscribeChecked = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_contact_us, null);
        ((PadsActivity)getActivity()).setTitle(getString(R.string.contactUs_title_contactUs));
        GoogleAnalyticsUtil.trackOpenPage(getActivity(), "Contact Us");

        // Check button, user can select if he wants to get emails from DP24
        LinearLayout keepInformedCheckButton = (LinearLayout) root.findViewById(R.id.contact_us_check_button);
        keepInformedCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView checkButtonImage = (ImageView) root.findViewById(R.id.contact_us_check_button_image);
                // The check image's visibility is the toggle's on-screen state; each tap flips it
                // and sets the flag to match, so both stay in step while only this handler changes
                // them.
                if (checkButtonImage.getVisibility() == View.VISIBLE) {
                    checkButtonImage.setVisibility(View.INVISIBLE);
                    mIsSubscribeChecked = false;
                }
                else {
                    checkButtonImage.setVisibility(View.VISIBLE);
                    mIsSubscribeChecked = true;
                }
            }
        });

        // Preview button
        TextView previewButton = (TextView)root.findViewById(R.id.contact_us_preview_button);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUsTask();
            }
        });

        // EditText
        mEditText = (EditText)root.findViewById(R.id.contact_us_edit_text);

        return root;
    }

    /**
     * "Contact us" method
     */
    private void contactUsTask() {
        // ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email
        // messages.
        Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
        sendMailIntent.setType("message/rfc822");
        String emailTo = getResources().getString(R.string.pref_contact_email);
        // When the box is ticked, the subscribe address replaces the plain contact address, e.g.
        // ticked gives pref_contact_email_subscribe and unticked gives pref_contact_email.
        if (mIsSubscribeChecked)
            emailTo = getResources().getString(R.string.pref_contact_email_subscribe);
        sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        String emailSubject = getResources().getString(R.string.pref_contact_theme);
        // Relies on onCreateView having already assigned mEditText.
        String emailBody = mEditText.getText().toString();

        String subscribeStateString = getResources().getString(R.string.contactUs_button_keepInformedStateYes);
        if (!mIsSubscribeChecked)
            subscribeStateString = getResources().getString(R.string.contactUs_button_keepInformedStateNo);

        // Diagnostics go after the user's own text: app version ("error" if the lookup failed),
        // device, model and product, OS release with API level in brackets, subscribe state and
        // the default sample rate.
        emailBody += "\n\n" + getResources().getString(R.string.contactUs_text_appVersion) + getVersionName() + " "
                +  getResources().getString(R.string.contactUs_text_androidVersion) + "\n"
                +  getResources().getString(R.string.contactUs_text_device) + " " + Build.DEVICE + " " + Build.MODEL + " " + Build.PRODUCT + "\n"
                +  getString(R.string.contactUs_text_osVersion) + " " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n"
                +  subscribeStateString + "\n"
                +  getResources().getString(R.string.contactUs_text_feedbackMessageBody) + " "  + PadsActivity.PROP_DEFAULT_SAMPLE_RATE;

        sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        sendMailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        try {
            // A chooser lets the user pick a mail app each time; if no activity can take the
            // intent, the catch shows a long toast instead of letting the exception escape.
            getActivity().startActivity(Intent.createChooser(sendMailIntent,
                    getString(R.string.contactUs_systemIntentChooserTitle_preview)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(),
                    getString(R.string.contactUs_toast_noClients),
                    Toast.LENGTH_LONG).show();
        }
    }

    private String getVersionName() {
        // Starts as "error" so the diagnostics still carry a version value when the package lookup
        // throws NameNotFoundException.
        String versionName = "error";
        try {
            // Flags 0 asks for the basic PackageInfo only, which already holds versionName.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constants.LDP_TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return versionName;
    }
}
