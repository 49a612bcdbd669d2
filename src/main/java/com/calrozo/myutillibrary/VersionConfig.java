package com.calrozo.myutillibrary;

/**
 * Build flags are mutable static fields. BUILD_VERSION is meant to hold one of the LDP_VERSION_
 * constants below.
 */
public class VersionConfig {
    public static final int LDP_VERSION_MAIN = 0;
    public static final int LDP_VERSION_ALCATEL_IDOL = 1;
    public static final int LDP_VERSION_LOOP_PADS = 2;

    // если NO_ARTIST_PROFILE = true - не показываются текущий проигрываемый плейлист и возможность создавать плейлисты
    public static boolean NO_ARTIST_PROFILE = true;

    // если NO_ONBOARDING = true - не показываются обучающие подсказки
    public static boolean NO_ONBOARDING = false;

    // если NO_GOOGLE_ADS = true - не показываются баннеры
    public static boolean NO_GOOGLE_ADS = false;

    // переключение типа сборки сюда
    public static int BUILD_VERSION = LDP_VERSION_MAIN;

    // если NO_PADS_EDITOR = true - в дровере не показывается "Pads editor", а только "Remix deck"
    public static boolean NO_PADS_EDITOR = false;

    // если FREE_PRESETS = true - все пресеты доступны без оплаты
    public static boolean FREE_PRESETS = false;
}
