/*
 * Jackson-bound text with its locale; unknown JSON fields are skipped rather than failing
 * deserialization.
 */
package com.calrozo.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizedText {
    @JsonProperty
    public String locale;
    @JsonProperty
    public String text;
}
