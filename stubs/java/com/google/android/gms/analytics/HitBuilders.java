// Stand-in for Google Analytics: builders of a hit's parameter map ("&t" the hit type, then the
// event, screen view or timing fields that were set), as Tracker.send takes it.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders that set only the hit type and the event or timing fields shown here; the library's
 * builders also take custom dimensions, custom metrics and session flags, which these offer no way
 * to set.
 */
public class HitBuilders {

    /** The parameter map that each builder fills. */
    static class HitBuilder {
        final Map<String, String> mParams = new LinkedHashMap<>();

        HitBuilder(String hitType) {
            mParams.put("&t", hitType);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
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
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            mParams.put("&utc", category);
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            mParams.put("&utv", variable);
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
    }
}
