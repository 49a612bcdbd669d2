/*
 * Checks whether a preset's sound files are on disk, downloads and unzips them when they are not,
 * and keeps per-preset counters for shown sponsored screens. Files live in a folder named after
 * the preset id under the app's files directory. A preset counts as ready only when the stored
 * version equals the preset's version and every pad's file exists. When the check fails,
 * checkPresetExist starts a download whose callback stores the version and re-runs the check with
 * secondCheck true. The counters are kept in one preference string of "id:count;" entries.
 */
package com.calrozo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calrozo.activity.PadsActivity;
import com.calrozo.data.dto.Pad;
import com.calrozo.data.dto.Preset;
import com.calrozo.network.DownloadAndUnzipTask;
import com.calrozo.ui.R;

import java.io.File;
import java.util.List;

import static com.calrozo.util.Constants.LDP_SHOWN_SPONSORED_PRESETS;

public class PresetChecker {

    private static final int SHOW_SPONSORED_DIALOG_EVERY_N_TIMES = 2;

    /**
     * Called once the downloaded files pass the second check.
     */
    public interface OnPresetDownloaded {
        public void onDownloaded();
    }

    public static boolean checkPresetExist(final Activity activity, final Preset preset,
                                           final OnPresetDownloaded onDownloaded, boolean secondCheck) {

        final List<Pad> pads = preset.padsInfo;

        // The directory is created up front so the later file lookups have a parent folder.
        final File presetDir = new File(activity.getFilesDir(), String.valueOf(preset.id));
        if (!presetDir.exists()) {
            presetDir.mkdirs();
            presetDir.mkdir();
        }

        presetDir.list();

        int presetVersion = PreferenceUtil.getPresetVersion(activity, preset.id);
        // If the stored version (1 when none was saved) differs from the preset's, the files are
        // not checked and a download starts at once.
        if (presetVersion == preset.version) {
            // check every sound
            for (int i = 0; i < pads.size(); i++) {
                File file = new File(presetDir.getAbsolutePath(), pads.get(i).getFilename(activity));
                if (!file.exists()) {
                    // secondCheck stops a retry loop: after a download the check runs once more,
                    // and files still missing then show an error with the contact address instead
                    // of downloading again.
                    if(secondCheck) { // files still missing after download and extraction
                        AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                        errorDialog.setTitle(activity.getString(R.string.other_label_errorTitle))
                            .setMessage(activity.getString(R.string.presetErrorDialog_text_presetFilesError, activity.getString(R.string.pref_contact_email)))
                            .setPositiveButton(R.string.other_button_confirmAction, null).show();
                    } else {
                        downloadCurrentPads(activity, preset, onDownloaded);
                    }
                    // Returns false whether a download was started or an error shown; success is
                    // reported later through onDownloaded.
                    return false;
                }
            }
            // all files present
            return true;
        } else {
            downloadCurrentPads(activity, preset, onDownloaded);
            return false;
        }
    }

    /**
     * Same readiness test with no download and no dialog, though it still creates the preset
     * directory if missing. An empty pad list counts as ready when the versions match.
     */
    public static boolean checkPresetExistNoDownload(final Activity activity, final Preset preset){

        final List<Pad> pads = preset.padsInfo;

        final File presetDir = new File(activity.getFilesDir(), String.valueOf(preset.id));
        if (!presetDir.exists()) {
            presetDir.mkdirs();
            presetDir.mkdir();
        }

        presetDir.list();

        int presetVersion = PreferenceUtil.getPresetVersion(activity, preset.id);
        if (presetVersion == preset.version) {
            // check every sound
            for (int i = 0; i < pads.size(); i++) {
                File file = new File(presetDir.getAbsolutePath(), pads.get(i).getFilename(activity));
                if (!file.exists()) {
                    return false;
                }
            }
            // all files present
            return true;
        } else {
            return false;
        }

    }

    private static void downloadCurrentPads(final Activity activity, final Preset currentPreset,
                                            final OnPresetDownloaded onDownloaded) {
        // The task gets the preset name and id, and is run with the preset's path for
        // PadsActivity's default sample rate.
        new DownloadAndUnzipTask(activity, currentPreset.name, String.valueOf(currentPreset.id)) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String error) {
                super.onPostExecute(error);

                if (error == null) {
                    // The version is saved before the re-check so that the re-check passes the
                    // version comparison and goes on to verify the files.
                    PreferenceUtil.setPresetVersion(activity, currentPreset.id, currentPreset.version);

                    // When error is non-null, nothing further happens here and onDownloaded is not
                    // called.
                    if (checkPresetExist(activity, currentPreset, onDownloaded, true)) {
                        onDownloaded.onDownloaded();
                    }
                }
            }
        }.execute(currentPreset.getPath(PadsActivity.PROP_DEFAULT_SAMPLE_RATE));
    }

    public static void incSponsoredPresetCounter(Activity activity, int presetId){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String sponsoredShownList = "";

        // The default "0:0;" seeds the list with a placeholder entry; split drops the trailing
        // empty string after the last ";".
        String[] presetInfos = sp.getString(LDP_SHOWN_SPONSORED_PRESETS, "0:0;").split(";");

        for(int i=0; i<presetInfos.length; i++){
            String [] presetInfo = presetInfos[i].split(":");
            // Example: "0:0;5:1;" with presetId 5 becomes "0:0;5:2;". Other entries are copied
            // unchanged, and if no entry matches, the string is written back as it was.
            if(presetInfo[0].equals(presetId + "")){
                int counterValue = Integer.parseInt(presetInfo[1]);
                counterValue++;

                sponsoredShownList += presetId + ":" + counterValue + ";";
            } else {
                sponsoredShownList += presetInfos[i] + ";";
            }
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LDP_SHOWN_SPONSORED_PRESETS, sponsoredShownList);
        editor.commit();
    }

    public static void saveShownSponsoredScreen(Activity activity, int presetId){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Uses the same "id:count;" format as incSponsoredPresetCounter.
        String sponsoredShownList = sp.getString(LDP_SHOWN_SPONSORED_PRESETS, "0:0;");
        String [] presetInfos = sponsoredShownList.split(";");

        boolean isPresetShown = false;

        for(int i=0; i<presetInfos.length; i++){
            String [] presetInfo = presetInfos[i].split(":");
            if(presetInfo[0].equals(presetId + "")){
                isPresetShown = true;
                break;
            }
        }

        // For an existing entry the count is incremented instead of adding a duplicate.
        if(isPresetShown){
          incSponsoredPresetCounter(activity, presetId);
            return;
        }

        // Example: "0:0;" with presetId 7 becomes "0:0;7:1;", and a second call then gives
        // "0:0;7:2;".
        sponsoredShownList += presetId + ":1;";

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LDP_SHOWN_SPONSORED_PRESETS, sponsoredShownList);
        editor.commit();
    }

    /**
     * The answer depends only on preset.isSponsored(); the stored counters are not consulted here.
     */
    public static boolean shouldShowSponsoredScreen(Activity activity, Preset preset){
        return preset.isSponsored();
    }
}
