package com.calrozo.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrozo.activity.PadsActivity;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.ui.R;
import com.yelp.android.webimageview.WebImageView;

/**
 * Full-screen layer over a preset whose required app is missing: the app's cover, icon, name and
 * description, an Install button that opens its store page, and a close control.
 */
public class PresetForInstallView extends FrameLayout {

    private Activity mActivity;

    public PresetForInstallView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void showSelf(final Activity activity, FrameLayout root, String name, String description,
                         final String androidAppId, String coverUrl, String iconUrl) {
        LayoutInflater.from(activity).inflate(R.layout.view_preset_for_install, this, true);

        ((WebImageView) findViewById(R.id.preset_for_install_cover)).setImageUrl(coverUrl);
        ((WebImageView) findViewById(R.id.preset_for_install_icon)).setImageUrl(iconUrl);
        ((TextView) findViewById(R.id.preset_for_install_name)).setText(name);
        ((TextView) findViewById(R.id.preset_for_install_description)).setText(description);

        findViewById(R.id.preset_for_install_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.navigateToGooglePlay(activity, androidAppId);
            }
        });
        findViewById(R.id.preset_for_install_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        root.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the layer. Also drops the Back handler the menu registered for it, so after the
     * close control the next Back works as usual.
     */
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
        ((PadsActivity) mActivity).registerOnBackClickListener(null);
    }
}
