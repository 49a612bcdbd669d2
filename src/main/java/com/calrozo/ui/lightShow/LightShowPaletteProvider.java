/*
 * Supplies the colour filters that tint animated pads. The constructor builds one
 * LightingColorFilter per palette colour, each multiplying a pixel's colour by that entry and
 * adding nothing. initAnimation then picks at random either one fixed colour from the
 * single-colour palette or one of two multi-colour palettes. getNextColorFilter returns that fixed
 * colour every time, or steps through the chosen multi-colour palette in order and wraps around.
 * Calling initAnimation again picks the palette anew and restarts the sequence.
 */
package com.calrozo.ui.lightShow;

import android.graphics.LightingColorFilter;

public class LightShowPaletteProvider {

    //=========================================================================
    // Members
    //=========================================================================

    private int type;

    private final static int TYPE_SINGLE_COLOR = 1;
    private final static int TYPE_MULTI_COLOR_1 = 2;
    private final static int TYPE_MULTI_COLOR_2 = 3;

    /**
     * Position of the next entry in a multi-colour palette; both palettes share it and
     * initAnimation resets it.
     */
    private int count = 0;

    private int mSingleColorPaletteIndex = 0;

    private LightingColorFilter[] mFiltersMultiColorPaletteOne =
            new LightingColorFilter[LightShowColorPalettes.multiColorPaletteOne.length];

    private LightingColorFilter[] mFiltersMultiColorPaletteTwo =
            new LightingColorFilter[LightShowColorPalettes.multiColorPaletteTwo.length];

    private LightingColorFilter[] mFiltersSingleColorPalette =
            new LightingColorFilter[LightShowColorPalettes.singleColorPalette.length];

    //=========================================================================
    // Construction
    //=========================================================================

    public LightShowPaletteProvider(boolean welcomeAnimation) {

        // Single color animation pre-initialization

        for (int i = 0; i < LightShowColorPalettes.singleColorPalette.length; i++) {
            mFiltersSingleColorPalette[i] = new LightingColorFilter(LightShowColorPalettes.singleColorPalette[i], 0);
        }

        // Multi color animation pre-init

        for (int i = 0; i < LightShowColorPalettes.multiColorPaletteOne.length; i++) {
            mFiltersMultiColorPaletteOne[i] = new LightingColorFilter(LightShowColorPalettes.multiColorPaletteOne[i], 0);
        }

        for (int i = 0; i < LightShowColorPalettes.multiColorPaletteTwo.length; i++) {
            mFiltersMultiColorPaletteTwo[i] = new LightingColorFilter(LightShowColorPalettes.multiColorPaletteTwo[i], 0);
        }

        // Actual init

        initAnimation(welcomeAnimation);
    }

    //=========================================================================
    // Interface
    //=========================================================================

    public void initAnimation(boolean welcomeAnimation) {
        count = 0;

        // rnd runs from 0 to 99: 51–99 (49 values) selects a single colour, 26–50 the first
        // multi-colour palette and 0–25 the second, about 49%, 25% and 26%. A welcome animation
        // always uses a single colour.
        int rnd = (int)(Math.random() * 100);
        if (rnd > 50 || welcomeAnimation) {

            type = TYPE_SINGLE_COLOR;
            // Math.random() is below 1, so the index ranges from 0 to length minus 1.
            mSingleColorPaletteIndex = (int)(Math.random() * (float)mFiltersSingleColorPalette.length);

        } else {

            if (rnd > 25)
                type = TYPE_MULTI_COLOR_1;
            else
                type = TYPE_MULTI_COLOR_2;

        }
    }

    public LightingColorFilter getNextColorFilter() {
        LightingColorFilter filter = null;

        // After construction, type always holds one of the three constants, so a filter is always
        // chosen.
        switch (type) {
            case TYPE_SINGLE_COLOR:
                filter = mFiltersSingleColorPalette[mSingleColorPaletteIndex];
                break;

            case TYPE_MULTI_COLOR_1:
                filter = getColorFromMulticolorPalette(mFiltersMultiColorPaletteOne);
                break;

            case TYPE_MULTI_COLOR_2:
                filter = getColorFromMulticolorPalette(mFiltersMultiColorPaletteTwo);
                break;
        }

        return filter;
    }

    //=========================================================================
    // Utilities
    //=========================================================================

    private LightingColorFilter getColorFromMulticolorPalette(LightingColorFilter filters[]) {

        int max = filters.length;
        int current = count;
        count++;
        // With a 3-entry palette, successive calls return indexes 0, 1, 2, then 0 again as count
        // wraps from 3 to 0.
        if (count == max)
            count = 0;

        return filters[current];
    }

}
