/*
 * Runs the preset menu: a pull-to-refresh list fed by a PresetsAdapter, a type selector that
 * switches the adapter between preset lists, a per-row popup for preview, favourites and file
 * deletion, and an ad banner. Tapping a row marks the preset as used. The preset then either opens
 * on the pads screen, first passes through a required-app prompt or a sponsored ad, or goes to the
 * preview screen when its files are not on the device. Opening clears the back stack and puts a
 * PadsFragment in the main container. If the activity has already saved its state, the open is
 * deferred through the static mOpenPresetPending flag and retried in onResume. As a back-stack
 * listener, the fragment also resets the activity title as screens are pushed and popped.
 */
package com.calrozo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;

import com.calrozo.activity.PadsActivity;
import com.calrozo.adapter.PresetsAdapter;
import com.calrozo.data.DataProvider;
import com.calrozo.data.dto.Preset;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.systemUtils.FileSystemUtils;
import com.calrozo.network.PresetsGetTask;
import com.calrozo.sound.RawSampleData;
import com.calrozo.ui.view.OnPresetTypeSelectedListener;
import com.calrozo.ui.view.PresetForInstallView;
import com.calrozo.ui.view.PresetTypeSelectorView;
import com.calrozo.ui.view.PullToRefreshListView;
import com.calrozo.util.AdBannerUtil;
import com.calrozo.util.Constants;
import com.calrozo.util.FavouritePresetsWorker;
import com.calrozo.util.GoogleMediationAdsUtils;
import com.calrozo.util.PreferenceUtil;
import com.calrozo.util.PresetChecker;
import com.calrozo.util.Util;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class NewMenuFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    AdBannerUtil mAdUtils;
    /**
     * Assigned in onCreateView; the layout listeners, the click handlers and onDetach all
     * dereference it, so they assume the view was created.
     */
    PresetsAdapter mAdapter;

    /**
     * Static, so a pending open survives the fragment being recreated; openPreset sets it while
     * PadsActivity reports its state saved, and onCreateView clears it only on a fresh start.
     */
    private static boolean mOpenPresetPending = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so onBackStackChanged runs for the fragment's
        // whole lifetime.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the adapter the fragment no longer has an activity.
        mAdapter.isDetached = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.new_fragment_menu, null);

        mAdUtils = new AdBannerUtil((FrameLayout)root.findViewById(R.id.ad_parent_presets_fragment));
        mAdUtils.initBannerInContainer(AdBannerUtil.USE_NATIVE_ADS, getActivity(), AdBannerUtil.ADMOB_PRESETS_UNIT_ID);

        // A null bundle means a fresh creation, so a leftover pending open from an earlier
        // instance is dropped; on recreation the activity's top menu state is fixed instead and
        // the flag is kept for onResume.
        if (savedInstanceState == null) {
            mOpenPresetPending = false;
        } else {
            ((PadsActivity)getActivity()).fixTopMenuStateAfterReCreate();
        }

        ((PadsActivity)getActivity()).setTitle(getString(R.string.menu_title_menu));
        GoogleAnalyticsUtil.trackOpenPage(getActivity(), "Menu");

        final PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.menu_presets_view);
        // Stays registered, so the adapter gets the list height after every layout pass; layout
        // only happens after this method returns, by which time mAdapter has been assigned.
        lv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAdapter.setContainerHeight(lv.getHeight());
            }
        });

        // Only the root width from the first layout is needed, so this listener removes itself
        // after passing the width on.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAdapter.setMainContainerWidth(root.getWidth());
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        List<Preset> presets = DataProvider.getPresets();

        mAdapter = new PresetsAdapter(getActivity(), PresetsAdapter.insertStubForNonPresetViews(presets));
        mAdapter.setOnShowMoreClickListener(new ParameterClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's parameter is cast to a Preset: the row whose more button was
                // tapped.
                final Preset preset = (Preset) getParam();
                final String presetId = "" + preset.id;
                String[] values = new String[2];

                // Deletion is offered only when the preset's files exist, it is not the default
                // preset and it is not the activity's current preset.
                boolean presetFilesDeletable = PresetChecker.checkPresetExistNoDownload(getActivity(), preset);
                if (preset.id == Constants.LDP_DEFAULT_PRESET_ID) {
                    presetFilesDeletable = false;
                }
                if (((PadsActivity)getActivity()).getCurrentPreset().id.equals(preset.id)) {
                    presetFilesDeletable = false;
                }

                // The menu has two rows, or three when deletion is allowed, so positions 0, 1 and
                // 2 in the item handler map to preview, favourites and delete.
                if (presetFilesDeletable) {
                    values = new String[]{"", "", ""};
                }

                values[0] = getString(R.string.presetPopup_item_showPreview);
                boolean isInFavourites = false;

                // Row 1's label and isInFavourites capture the favourite state at the moment the
                // popup opens, not when the row is tapped.
                if (!FavouritePresetsWorker.isPresetFavourite(presetId)) {
                    values[1] = getString(R.string.presetPopup_item_addToFavourites);
                    isInFavourites = false;
                } else {
                    values[1] = getString(R.string.presetPopup_item_removeFromFavourites);
                    isInFavourites = true;
                }

                if (presetFilesDeletable) {
                    values[2] = getString(R.string.presetPopup_item_deletePresetFiles);
                }

                final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.popup_list_item, values);
                listPopupWindow.setAdapter(arrayAdapter);
                listPopupWindow.setContentWidth(getResources().getDimensionPixelSize(R.dimen.ldp_popup_menu_iem_width));

                // Copied to a final local so the anonymous item listener can read it.
                final boolean isPresetInFavourites = isInFavourites;
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The position checks are separate ifs, but any single tap matches at most
                        // one of them.
                        if (position == 0) {
                            navigateToPreviewScreen(preset);
                            GoogleAnalyticsUtil.trackOpenPresetPageMoreButtonClickedForPreset(getActivity(), preset.name);
                        }

                        if (position == 1 && !isPresetInFavourites) {
                            FavouritePresetsWorker.addPresetToFavourites(getActivity(), presetId);
                            GoogleAnalyticsUtil.trackAddToFavouriteMoreButtonClickedForPreset(getActivity(), preset.name);
                        } else if (position == 1 && isPresetInFavourites) {
                            FavouritePresetsWorker.removePresetFromFavourites(getActivity(), presetId);
                            GoogleAnalyticsUtil.trackRemoveFromFavouriteMoreButtonClickedForPreset(getActivity(), preset.name);
                            // After a removal the favourites list is reloaded if it is on screen,
                            // so the removed row goes away; adding does not reload the list here.
                            refreshFavouritesList();
                        }

                        if (position == 2) {
                            GoogleAnalyticsUtil.trackDeletePresetMoreButtonClickedForPreset(getActivity(), preset.name);
                            // A preset's files live in a directory named after its id under the
                            // app's internal files dir, e.g. id 12 maps to filesDir/12.
                            final File presetDir = new File(getActivity().getFilesDir(), String.valueOf(preset.id));

                            long size = FileSystemUtils.getDirectoryFilesSizeBytes(presetDir);
                            // Bytes become megabytes through two divisions by 1024, then are
                            // printed with two decimals under Locale.US so the separator is a dot,
                            // e.g. 5242880 bytes shows as 5.00.
                            float sizeMb = (float)size/1024/1024;

                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.presetPopup_item_deletePresetFiles))
                                    .setMessage(getString(
                                            R.string.presetDeleteDialog_title_delete,
                                            String.format(Locale.US, "%.2f", sizeMb)))
                                    .setPositiveButton(getString(R.string.presetDeleteDialog_button_yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The deletion result only chooses which analytics
                                                    // event is sent; the downloaded list is refreshed
                                                    // whether or not every file was deleted.
                                                    boolean allDeleted = RawSampleData.deleteDirectory(presetDir);
                                                    refreshDownloadedList();

                                                    if (allDeleted) {
                                                        GoogleAnalyticsUtil.trackDeletePresetFiles(getActivity(), preset.name);
                                                    } else {
                                                        GoogleAnalyticsUtil.trackDeletePresetFilesFailed(getActivity(), preset.name);
                                                    }
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.presetDeleteDialog_button_no),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Do nothing
                                                }
                                            })
                                    .setIcon(android.R.drawable.ic_delete)
                                    .show();
                        }


                        // Every row closes the popup after its action; for row 2 the confirmation
                        // dialog is already showing by then.
                        listPopupWindow.dismiss();
                    }
                });

                listPopupWindow.setAnchorView(v);
                listPopupWindow.show();
            }
        });

        lv.setAdapter(mAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions and the header rows below TOP_OF_THE_LIST_VIEWS_COUNT are
                // ignored; the rest are shifted down by that count to index the adapter, e.g. with
                // a count of 2, position 5 reads item 3.
                if (position < 0) {
                    return;
                }

                if (position - PresetsAdapter.TOP_OF_THE_LIST_VIEWS_COUNT < 0) {
                    return;
                }

                Preset preset = mAdapter.getItem(position - PresetsAdapter.TOP_OF_THE_LIST_VIEWS_COUNT);
                // The empty favourites list's "no items" row holds a blank Preset without an id.
                if (preset.id == null) {
                    return;
                }
                // The preset is recorded as used and the rows are redrawn before any branch below,
                // so this happens even when only the preview opens.
                PreferenceUtil.setPresetUsed(getActivity(), preset.id);
                mAdapter.notifyDataSetChanged();

                // A preset whose files are not present goes to the preview screen instead of being
                // opened.
                boolean presetExist = PresetChecker.checkPresetExistNoDownload(getActivity(), preset);

                if (presetExist) {

                    // Skips the open if the fragment has lost its activity or fragment manager by
                    // the time the click arrives.
                    if (getActivity() != null && getFragmentManager() != null) {
                        // A required app that is not installed shows the install prompt and stops
                        // here, leaving the current preset unchanged.
                        boolean isShowingRequiredWindow = checkAndShowRequiredApp(preset);
                        if (!isShowingRequiredWindow) {
                            // The id is saved first because openPreset reads it back from
                            // preferences to build the PadsFragment.
                            PreferenceUtil.setCurrentPresetId(getActivity(), preset.id);

                            // When the sponsored screen is due, its showing is recorded and the
                            // preset opens from the ad's callback; otherwise a sponsored preset
                            // only bumps its counter and opens at once.
                            if (PresetChecker.shouldShowSponsoredScreen(getActivity(), preset)) {
                                Log.d(Constants.LDP_TAG, "Showing admob from main menu");
                                PresetChecker.saveShownSponsoredScreen(getActivity(), preset.id);
                                GoogleMediationAdsUtils.getInstance().showAlertAndAd(getActivity(),
                                        preset, new ParameterClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                doPresetAction((Preset) getParam());
                                            }
                                        });
                            } else {
                                if (preset.isSponsored()) {
                                    PresetChecker.incSponsoredPresetCounter(getActivity(), preset.id);
                                }

                                openPreset();
                            }
                        }
                    }
                } else {
                    navigateToPreviewScreen(preset);
                }
            }
        });

        lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The task's result handler stops the refresh indicator before checking success,
                // so it also ends after a failed fetch.
                new PresetsGetTask(getActivity()) {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        lv.onRefreshComplete();
                        if (success) {
                            // Returns if the fragment left its activity while the task ran, since
                            // the parsing and getString below need one.
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                // After a successful fetch the presets file is parsed again and
                                // the adapter reloads the type already selected, so the user stays
                                // on the same list; any error is only printed.
                                DataProvider.parsePresetsFile(getActivity(), getString(R.string.pref_presets_file_name), true);
                                mAdapter.changePresetType(getActivity(), mAdapter.getCurrentPresetType(), DataProvider.getPresets());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }.execute();
            }
        });

        bindPresetTypeSelectorView(mAdapter);

        return root;
    }

    /**
     * Makes each pick on the adapter's type selector reload the adapter with that type from the
     * full preset list in DataProvider.
     */
    private void bindPresetTypeSelectorView(final PresetsAdapter adapter) {
        PresetTypeSelectorView presetTypeSelectorView = adapter.getPresetTypeSelectorView();
        presetTypeSelectorView.setOnPresetTypeSelectedListener(new OnPresetTypeSelectedListener() {
            @Override
            public void OnPresetTypeSelected(int type) {
                adapter.changePresetType(getActivity(), type, DataProvider.getPresets());
            }
        });
    }

    // Preset type 2 is the favourites list
    private void refreshFavouritesList() {
        // Reloads only while favourites are on screen, so a favourite change never switches the
        // user to another list.
        if (mAdapter.getCurrentPresetType() == PresetTypeSelectorView.PRESET_TYPE_FAVOURITES) {
            mAdapter.changePresetType(getActivity(), PresetTypeSelectorView.PRESET_TYPE_FAVOURITES, DataProvider.getPresets());
        }
    }

    // Preset type 1 is the downloaded list
    private void refreshDownloadedList() {
        // Reloads only while the downloaded list is on screen, after preset files have been
        // deleted.
        if (mAdapter.getCurrentPresetType() == PresetTypeSelectorView.PRESET_TYPE_DOWNLOADED) {
            mAdapter.changePresetType(getActivity(), PresetTypeSelectorView.PRESET_TYPE_DOWNLOADED, DataProvider.getPresets());
        }
    }

    /**
     * Returns true only when the preset names a required app that is not installed, after showing
     * the install view; false lets the caller go on opening the preset.
     */
    boolean checkAndShowRequiredApp(final Preset preset) {
        if (preset.requiredApp == null) {
            MiscUtils.log("requiredapp for preset: " + preset.name + " = null", false);
            return false;
        } else {
            MiscUtils.log("requiredapp for preset: " + preset.name + " is: " + preset.requiredApp.androidAppId, false);
            if (MiscUtils.isPackageInstalled(getActivity(), preset.requiredApp.androidAppId)) {
                return false;
            } else {
                final PresetForInstallView presetForInstallView = new PresetForInstallView(getActivity());
                // The first two letters of the locale's language code pick the localized name and
                // description, e.g. an English locale gives "en".
                String systemLocaleString = getActivity().getResources().getConfiguration().locale.getLanguage().substring(0, 2);
                String name = preset.requiredApp.getNameStringForLocale(systemLocaleString);
                String description = preset.requiredApp.getDescriptionStringForLocale(systemLocaleString);
                // While the install view is shown, the activity's back handler is pointed at
                // closing it.
                Runnable onBackClickListener = new Runnable() {
                    @Override
                    public void run() {
                        presetForInstallView.close();
                    }
                };
                ((PadsActivity)getActivity()).registerOnBackClickListener(onBackClickListener);

                presetForInstallView.showSelf(
                        getActivity(),
                        ((PadsActivity)getActivity()).getMyRootView(),
                        name,
                        description,
                        preset.requiredApp.androidAppId,
                        preset.requiredApp.appCover,
                        preset.requiredApp.appIcon);

                return true;
            }
        }
    }

    private void doPresetAction(Preset preset) {
        openPreset();
    }

    private void openPreset() {
        // Committing a transaction after the state is saved is not allowed, so while PadsActivity
        // reports it saved the open is only recorded, and onResume retries it.
        if (PadsActivity.instanceStateSaved) {
            mOpenPresetPending = true;
        } else {
            mOpenPresetPending = false;

            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                PadsActivity activity = (PadsActivity) getActivity();

                // Every back-stack entry is popped first so no earlier screen stays above the new
                // pads screen.
                while (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                }

                // Zero animations make the swap instant; the PadsFragment is built from the
                // current preset id stored in preferences.
                manager.beginTransaction()
                        .setCustomAnimations(0, 0)
                        .replace(R.id.container,
                                PadsFragment.getInstance(PreferenceUtil.getCurrentPresetId(activity)),
                                PadsFragment.TAG)
                        .commit();

                activity.showMenuAndAnimate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries an open that openPreset deferred; openPreset clears the flag once the state is
        // no longer saved.
        if (mOpenPresetPending) {
            openPreset();
        }
    }

    private void navigateToPreviewScreen(Preset preset) {
        // The tag lookup keeps a second preview from being stacked while one is already shown.
        if (getFragmentManager().findFragmentByTag(Constants.LDP_FRAGMENT_PREVIEW_TAG) == null) {
            PresetPreviewFragment presetPreviewFragment = new PresetPreviewFragment();
            // The callback handed to the preview reloads the favourites list when that list is on
            // screen.
            presetPreviewFragment.setPresetParams(preset, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshFavouritesList();
                }
            });

            // The preview is added over the fullscreen container and to the back stack, so back
            // removes it with the to_top animation.
            getFragmentManager()
                    .beginTransaction().setCustomAnimations(R.animator.from_top, 0, 0, R.animator.to_top)
                    .add(R.id.fullscreen_container, presetPreviewFragment, Constants.LDP_FRAGMENT_PREVIEW_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opens the pads screen for a preset id passed in by the caller, like openPreset but without
     * deferral: if the state is already saved, the IllegalStateException from the transaction is
     * caught and logged, and that open is dropped.
     */
    public void onPresetDownloaded(int presetId) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        try {
            FragmentManager manager = getFragmentManager();
            Activity activity = getActivity();

            if (manager != null) {
                PreferenceUtil.setCurrentPresetId(getActivity(), presetId);

                while (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                }

                manager.beginTransaction()
                        .setCustomAnimations(0, 0)
                        .replace(R.id.container,
                                PadsFragment.getInstance(PreferenceUtil.getCurrentPresetId(activity)),
                                PadsFragment.TAG)
                        .commit();
                ((PadsActivity)getActivity()).showMenuAndAnimate();
            }
        } catch (IllegalStateException e) {
            MiscUtils.log("Prevented crash because of working with fragment after onSaveInstanceState (onPresetDownloaded)", false);
        }
    }

    @Override
    public void onBackStackChanged() {
        PadsActivity padsActivity = (PadsActivity)getActivity();
        // A back-stack depth of 1 restores the menu title and the side-menu button; a depth of 2
        // with the settings fragment present shows the settings title instead.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 1) {
            padsActivity.setTitle(getString(R.string.menu_title_menu));
            padsActivity.animAppearSideMenuButton();
        }

        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 2
                && getFragmentManager().findFragmentByTag(Constants.LDP_FRAGMENT_SETTINGS_TAG) != null) {
            ((PadsActivity)getActivity()).setTitle(getString(R.string.menu_label_settings));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
