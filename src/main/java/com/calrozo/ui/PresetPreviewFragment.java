package com.calrozo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrozo.activity.PadsActivity;
import com.calrozo.data.dto.Preset;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.util.Constants;
import com.calrozo.util.FavouritePresetsWorker;
import com.calrozo.util.PresetChecker;
import com.yelp.android.webimageview.WebImageView;

/**
 * One preset's image, name, author and description, with a favourites toggle and, for a preset
 * not on disk, a button that downloads it and then opens it on the pads through the menu fragment.
 */
public class PresetPreviewFragment extends Fragment {

    private Preset mPreset;
    private View.OnClickListener mOnFavouritesChanged;

    /**
     * Must be called before the fragment is added; the listener is called after every favourites
     * change.
     */
    public void setPresetParams(Preset preset, View.OnClickListener onFavouritesChanged) {
        mPreset = preset;
        mOnFavouritesChanged = onFavouritesChanged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_preset_preview, container, false);

        ((PadsActivity) getActivity()).setTitle(mPreset.name);
        GoogleAnalyticsUtil.trackOpenPage(getActivity(), GoogleAnalyticsUtil.kLDPPresetPreviewScreenName);

        ((WebImageView) root.findViewById(R.id.preset_preview_image)).setImageUrl(mPreset.image);
        ((TextView) root.findViewById(R.id.preset_preview_name)).setText(mPreset.name);
        ((TextView) root.findViewById(R.id.preset_preview_created_by)).setText(mPreset.createdBy);
        ((TextView) root.findViewById(R.id.preset_preview_description)).setText(mPreset.getDescription());

        final TextView favouritesButton = (TextView) root.findViewById(R.id.preset_preview_favourites);
        updateFavouritesButton(favouritesButton);
        favouritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String presetId = "" + mPreset.id;
                if (FavouritePresetsWorker.isPresetFavourite(presetId)) {
                    FavouritePresetsWorker.removePresetFromFavourites(getActivity(), presetId);
                    GoogleAnalyticsUtil.trackRemoveFromFavouritePreset(getActivity(), mPreset.name);
                } else {
                    FavouritePresetsWorker.addPresetToFavourites(getActivity(), presetId);
                    GoogleAnalyticsUtil.trackAddToFavouritePreset(getActivity(), mPreset.name);
                }
                updateFavouritesButton(favouritesButton);
                mOnFavouritesChanged.onClick(v);
            }
        });

        // A preset already on disk opens from the menu's list; the preview only downloads.
        View downloadButton = root.findViewById(R.id.preset_preview_download);
        if (PresetChecker.checkPresetExistNoDownload(getActivity(), mPreset)) {
            downloadButton.setVisibility(View.GONE);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndOpenPreset();
            }
        });

        return root;
    }

    private void updateFavouritesButton(TextView favouritesButton) {
        favouritesButton.setText(FavouritePresetsWorker.isPresetFavourite("" + mPreset.id)
                ? R.string.presetPopup_item_removeFromFavourites : R.string.presetPopup_item_addToFavourites);
    }

    /**
     * A preset already on disk opens at once. Otherwise PresetChecker starts the download (its
     * progress dialog is modal) and calls back on the main thread once every pad file is there.
     */
    private void downloadAndOpenPreset() {
        final Activity activity = getActivity();
        boolean presetExist = PresetChecker.checkPresetExist(activity, mPreset, new PresetChecker.OnPresetDownloaded() {
            @Override
            public void onDownloaded() {
                openPreset(activity);
            }
        }, false);

        if (presetExist) {
            openPreset(activity);
        }
    }

    /**
     * The menu fragment pops the whole back stack, this preview included, and shows the pads
     * with the preset.
     */
    private void openPreset(Activity activity) {
        NewMenuFragment menuFragment = (NewMenuFragment) activity.getFragmentManager()
                .findFragmentByTag(Constants.LDP_FRAGMENT_NEW_MENU_TAG);
        menuFragment.onPresetDownloaded(mPreset.id);
    }
}
