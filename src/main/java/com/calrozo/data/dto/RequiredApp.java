/*
 * JSON description of an app a preset depends on, with localized name and description lists and
 * store, icon and scheme fields.
 */
package com.calrozo.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequiredApp {
    @JsonProperty
    public List<LocalizedText> appName;
    @JsonProperty
    public List<LocalizedText> appDescr;
    @JsonProperty
    public String appLink;
    @JsonProperty
    public String appIcon;
    @JsonProperty
    public String appCover;
    @JsonProperty
    public String androidAppId;
    @JsonProperty
    public String appScheme;

    /**
     * An exact locale match wins and stops the loop. Otherwise the last "en" entry is used, else
     * the empty string. For entries [en, de], "de" returns the German text and "fr" returns the
     * English one.
     */
    public String getNameStringForLocale(String locale) {
        String result = "";
        for ( int i = 0; i < appName.size(); i++) {
            if (appName.get(i).locale.equals(locale)) {
                result = appName.get(i).text;
                break;
            } else if(appName.get(i).locale.equals("en")) {
                result = appName.get(i).text;
            }
        }
        return result;
    }

    /**
     * Uses the same lookup as the name: exact locale first, then "en", then the empty string.
     */
    public String getDescriptionStringForLocale(String locale) {
        String result = "";
        for ( int i = 0; i < appDescr.size(); i++) {
            if (appDescr.get(i).locale.equals(locale)) {
                result = appDescr.get(i).text;
                break;
            } else if(appDescr.get(i).locale.equals("en")) {
                result = appDescr.get(i).text;
            }
        }
        return result;
    }
}
