package com.calrozo.ui;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.calrozo.activity.PadsActivity;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.util.PreferenceUtil;

/**
 * Settings screen: the light show switch, the remove-ads purchase and the way to the contact form.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        ((PadsActivity) getActivity()).setTitle(getString(R.string.menu_label_settings));

        // Track the fact that we opened this page
        GoogleAnalyticsUtil.trackOpenPage(getActivity(), GoogleAnalyticsUtil.kLDPSettingsScreenName);

        CompoundButton lightShowSwitch = (CompoundButton) view.findViewById(R.id.settings_light_show_switch);
        lightShowSwitch.setChecked(PreferenceUtil.isLightShowEnabled(getActivity()));
        lightShowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.setLightShowEnabled(getActivity(), isChecked);
                // The pads read the activity's field, which is loaded from the preference only
                // in onCreate, so it is set too for the change to apply at once.
                ((PadsActivity) getActivity()).isLightShowEnabled = isChecked;
            }
        });

        view.findViewById(R.id.settings_remove_ads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyRemoveAds();
            }
        });

        view.findViewById(R.id.settings_contact_us_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
                        .add(R.id.container, new ContactUsFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    /**
     * Asks the billing service bound by the pads fragment for the remove-ads buy intent. It is
     * started from the activity, so PadsActivity.onActivityResult gets the request code unchanged
     * and stores the purchase.
     */
    private void buyRemoveAds() {
        PadsFragment padsFragment = (PadsFragment) getFragmentManager().findFragmentByTag(PadsFragment.TAG);
        IInAppBillingService service = padsFragment.mService;
        if (service == null) {
            Toast.makeText(getActivity(), R.string.settings_toast_billingUnavailable, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, getActivity().getPackageName(),
                    getString(R.string.pref_item_remove_ads), "inapp", "");
            // Any other response code (e.g. the item is already owned) comes without a buy intent.
            if (buyIntentBundle.getInt("RESPONSE_CODE") != 0) {
                Toast.makeText(getActivity(), R.string.settings_toast_billingUnavailable, Toast.LENGTH_LONG).show();
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                    getResources().getInteger(R.integer.const_buy_remove_ads_request_code),
                    new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.settings_toast_billingUnavailable, Toast.LENGTH_LONG).show();
        }
    }
}
