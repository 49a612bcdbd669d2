/*
 * Preset metadata read from JSON: pad list, sidechain settings, localized descriptions,
 * per-sample-rate download paths and an optional required app.
 */
package com.calrozo.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Preset {
    public Integer id;
    public String name;
    public Integer version;

    public Integer isSponsored = 0;
    public String image;
    public List<Pad> padsInfo;
    public int sidechainRelease;
    public int sidechainAttack;
    public int sidechainLevel;
    public String description_en;
    public String description_ru;
    public String videoPreview;
    public Integer orderBy;
    public String createdBy;
    public String path44100;
    public String path48000;
    public RequiredApp requiredApp;

    /**
     * Only 48000 selects path48000. Any other rate, such as 44100 or 22050, gets path44100.
     */
    public String getPath(int samplingRate) {
        if (samplingRate == 48000) {
            return path48000;
        }
        return path44100;
    }

    public String getDescription() {
        // A default locale such as ru_RU contains "ru" and selects the Russian text.
        return Locale.getDefault().toString().contains("ru") ? description_ru : description_en;
    }

    public boolean isSponsored() {
        // Only the value 1 counts as sponsored.
        return isSponsored == 1;
    }
}
