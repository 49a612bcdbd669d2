// Stand-in for Google Analytics: builders of a hit's parameter map ("&t" the hit type, then the
// event, screen view or timing fields that were set), as Tracker.send takes it.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public ScreenViewBuilder() {
            mParams.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public TimingBuilder() {
            mParams.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            mParams.put("&utc", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            mParams.put("&utt", Long.toString(value));
            return this;
        }

        public TimingBuilder setLabel(String label) {
            mParams.put("&utl", label);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }
}
