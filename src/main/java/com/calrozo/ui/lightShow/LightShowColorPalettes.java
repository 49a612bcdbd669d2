package com.calrozo.ui.lightShow;

/**
 * Pad flash colours. Each one multiplies the grey pad bitmap (LightingColorFilter), so bright,
 * saturated values give clear tints. Every palette must stay non-empty.
 */
public class LightShowColorPalettes {
    // one of these is picked per animation
    public static int[] singleColorPalette = {
            0xFFFF2D55, 0xFF00E5FF, 0xFF76FF03, 0xFFFFEA00, 0xFFD500F9, 0xFFFF9100
    };

    // warm colours, cycled in order
    public static int[] multiColorPaletteOne = {
            0xFFFF1744, 0xFFFF9100, 0xFFFFEA00, 0xFFFF4081
    };

    // cool colours, cycled in order
    public static int[] multiColorPaletteTwo = {
            0xFF00E5FF, 0xFF2979FF, 0xFF651FFF, 0xFF00E676
    };
}
