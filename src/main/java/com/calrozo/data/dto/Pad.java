/*
 * Describes one pad's sound as read from preset JSON: its sample file, choke group, loop flag,
 * play mode, and the pad ids it sidechains. Unknown JSON keys are ignored.
 */
package com.calrozo.data.dto;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrozo.ui.R;

import java.util.HashSet;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pad {
    @JsonProperty
    public int id;
    @JsonProperty
    public String filename;
    /**
     * Zero means no choke group; PadController only groups values above zero.
     */
    @JsonProperty
    public int group = 0;
    @JsonProperty
    public String color = "orange";
    @JsonProperty
    public int loop = 0;
    /**
     * Read by PadController: 0 stops on release, 1 stops through stopEnd on release, 2 toggles on
     * each tap.
     */
    @JsonProperty
    public int playFully = 0;
    @JsonProperty
    public String sidechainTrigger = null;

    /**
     * Built on first use from sidechainTrigger and not rebuilt afterwards.
     */
    private HashSet<Integer> sidechainPerformValues;

    public boolean performSidechainFor(int id) {
        boolean performSidechain = false;
        if (sidechainTrigger != null) {
            if (sidechainPerformValues == null) {
                // A trigger of "3, 7,x" yields {3, 7}. The "x" is logged and skipped, and a null
                // trigger matches no id.
                String[] values = sidechainTrigger.split(",");
                sidechainPerformValues = new HashSet<>();

                for (String spec : values) {
                    try {
                        int sidechainId = Integer.parseInt(spec.trim());
                        sidechainPerformValues.add(sidechainId);
                    } catch (Exception e) {
                        Log.e("DrumPads", "Wrong value in sidechainPerform!");
                    }
                }
            }
            performSidechain = sidechainPerformValues.contains(id);
        }
        return performSidechain;
    }

    /**
     * Appends the extension at most once and stores the result back into filename, so repeated
     * calls return the same name.
     */
    public String getFilename(Context context) {
        if (! filename.endsWith(context.getString(R.string.const_wav_extension))) {
            filename = filename + context.getString(R.string.const_wav_extension);
        }
        return filename;
    }
}
