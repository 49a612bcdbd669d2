/*
 * Evaluates periodic waveforms. sin takes degrees; the others take a time scaled to cycles and use
 * only its fractional part.
 */
package com.calrozo.myutillibrary.otherUtils;

public class SignalGenerator {
    public static final int GENERATOR_TYPE_SIN = 0;
    public static final int GENERATOR_TYPE_PULSE = 1;
    public static final int GENERATOR_TYPE_TRIANGLE = 2;
    public static final int GENERATOR_TYPE_SAW = 3;


    /**
     * The 270-degree shift starts the wave at -1 at 0 degrees, with the peak of +1 at 180.
     */
    public static double sin(double degree) {
        return Math.sin(Math.PI * (degree + 270) / 180);
    }

    /**
     * Returns 0 for the first half of each cycle, 0.5 included, and 1 after it.
     */
    public static double pulse(double scaledTime) {
        long int_part = (long) scaledTime;
        double fraction = scaledTime - int_part;

        if (fraction > 0.5) {
            return 1;
        } else {
            return 0;
        }
    }

    public static double saw(double scaledTime) {
        long int_part = (long) scaledTime;
        double fraction = scaledTime - int_part;

        return fraction;
    }

    /**
     * Rises from 0 at the start of a cycle to 1 at mid-cycle, then falls back toward 0.
     */
    public static double triangle(double scaledTime) {
        long int_part = (long) scaledTime;
        double fraction = scaledTime - int_part;

        if (fraction < 0.5) {
            return fraction * 2;
        } else {
            return 2 - (fraction * 2);
        }
    }
}
