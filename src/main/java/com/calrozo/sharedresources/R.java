package com.calrozo.sharedresources;

public final class R {
    public static final class dimen {
        /**
         * Video play button size
         */
        public static final int ldp_video_play_button_width = 2131427399;
        public static final int ldp_video_play_button_height = 2131427398;

        /**
         * Default button height
         */
        public static final int ldp_button_height = 2131427613;

        /**
         * Default vertical margins
         */
        public static final int ldp_default_small_vertical_margin = 2131427614;
        public static final int ldp_default_vertical_margin = 2131427615;

        /**
         * Menu dimensions
         */
        public static final int ldp_menu_vertical_margin = 2131427638;
        public static final int ldp_menu_horizontal_margin = 2131427629;
        public static final int ldp_menu_preset_padding = 2131427633;
        public static final int ldp_menu_video_feed_height = 2131427639;
        public static final int ldp_menu_video_feed_width = 2131427641;
        public static final int ldp_menu_video_feed_text_height = 2131427640;
        public static final int ldp_preset_progress_bar_height = 2131427648;
        public static final int ldp_pull_down_row_height = 2131427649;
        public static final int ldp_menu_item_font_size = 2131427630;
        public static final int ldp_menu_title_font_size = 2131427637;
        public static final int ldp_recycler_view_bottom_margin = 2131427650;
        public static final int ldp_menu_subitem_font_size = 2131427634;
        public static final int ldp_menu_item_height = 2131427631;
        public static final int ldp_menu_subitem_height = 2131427635;
        public static final int ldp_menu_tiny_margin = 2131427636;
        public static final int ldp_small_subitem_font_size = 2131427652;
        public static final int ldp_menu_preset_image_size = 2131427632;

        /**
         * Font sizes
         */
        public static final int ldp_font_head_line = 2131427624;
        public static final int ldp_font_title = 2131427627;
        public static final int ldp_font_subheader = 2131427625;
        public static final int ldp_font_body_1 = 2131427616;
        public static final int ldp_font_body_2 = 2131427617;
        public static final int ldp_font_button = 2131427619;
        public static final int ldp_font_caption = 2131427620;
        public static final int ldp_font_caption_tiny = 2131427621;
        public static final int ldp_font_body_menu = 2131427618;
        public static final int ldp_font_subheader_menu = 2131427626;
        public static final int ldp_font_coins_menu = 2131427622;
        public static final int ldp_font_custom_preset_cover_size = 2131427623;

        public static final int default_padding = 2131427378;

        public static final int ldp_bigger_font_size = 2131427612;

        /**
         * Soundcloud view
         */
        public static final int ldp_soundcloud_play_button_size = 2131427654;
        public static final int ldp_soundcloud_view_progressbar_size = 2131427656;
        public static final int ldp_soundcloud_play_button_padding = 2131427653;
        public static final int ldp_soundcloud_view_item_height = 2131427655;


    }

    public static final class drawable {
        public static final int splash_screen = 2130838029;
    }

    public static final class string {
        /**
         * Error messages
         */
        public static final int error_downloading_presets = 2131361932;
        public static final int error_downloading_presets_try_again = 2131361933;
        public static final int preview_loading_error = 2131361991;
        public static final int preview_loading_error_io = 2131361992;

        public static final int install_youtube = 2131361937;

        public static final int preset_downloaded = 2131361989;
        public static final int pref_is_onboarding_shown = 2131362106;

        /**
         * Onboarding dialog
         */
        public static final int onboarding_button_nextScreen = 2131361951;
        public static final int onboarding_button_skip = 2131361952;
        public static final int onboarding_button_enableSound = 2131361950;
        public static final int onboarding_button_disableSound = 2131361949;

    }

    public static final class color {

        /**
         * Top menu colors
         */
        public static final int ldp_menu_item_grey_dark = 2131689610;
        public static final int ldp_menu_item_grey_light = 2131689611;

        public static final int ldp_menu_drawer_button_color = 2131689609;

        public static final int ldp_no_color = 2131689616;

        /**
         * Soundcloud items
         */
        public static final int soundcloud_track_background = 2131689705;
        public static final int soundcloud_track_foreground = 2131689706;

        public static final int ldp_pads_editor_line_separator = 2131689617;

        public static final int ldp_text_color_primary = 2131689625;

        public static final int ldp_top_menu_slider = 2131689630;

        public static final int ldp_dp24_color_main = 2131689590;
        public static final int ldp_pd24_color_main_light = 2131689618;

        /**
         * Recording buttons
         */
        public static final int ldp_mic_record_button_red = 2131689614;
        public static final int ldp_mic_record_button_outline = 2131689613;
        public static final int ldp_mic_record_button_red_lighter = 2131689615;
        public static final int ldp_grey_transparent = 2131689599;

        /**
         * Grey
         */
        public static final int ldp_color_underlay_lighter = 2131689588;
        public static final int ldp_grey_light = 2131689598;

        public static final int ldp_soundcloud_view_play_circle_color = 2131689623;

        public static final int ldp_text_input_layout_error_color = 2131689629;

        public static final int ldp_black_transparent_download_overlay = 2131689567;

        public static final int ldp_color_youtube_preview_overlay = 2131689589;

        /**
         * Icon colors
         */
        public static final int ldp_color_icon_green = 2131689576;
        public static final int ldp_color_icon_blue = 2131689575;
        public static final int ldp_color_icon_purple = 2131689579;
        public static final int ldp_color_icon_red = 2131689580;
        public static final int ldp_color_icon_orange = 2131689578;
        public static final int ldp_color_icon_grey = 2131689577;

        /**
         * Base colors
         */
        public static final int ldp_color_green = 2131689573;
        public static final int ldp_color_green_light = 2131689574;
        public static final int ldp_color_purple = 2131689584;
        public static final int ldp_color_purple_light = 2131689585;
        public static final int ldp_color_blue = 2131689569;
        public static final int ldp_color_blue_light = 2131689570;
        public static final int ldp_color_orange = 2131689582;
        public static final int ldp_color_orange_light = 2131689583;

        /**
         * White colors
         */
        public static final int ldp_white = 2131689631;
        public static final int ldp_white_alpha2 = 2131689633;
        public static final int ldp_white_alpha1 = 2131689632;

        /**
         * Background colors
         */
        public static final int ldp_bg_underlay = 2131689564;
        public static final int ldp_main_background = 2131689606;
        public static final int ldp_main_background_light = 2131689607;

        public static final int ldp_main_background_lighter = 2131689608;

        public static final int ldp_grey_transparent_underlay = 2131689602;
        public static final int ldp_grey_transparent_underlay_highlighted = 2131689603;

        public static final int ldp_background_grey_light = 2131689562;

        public static final int ldp_background_grey = 2131689559;

        public static final int ldp_background_grey_dark = 2131689560;
        public static final int ldp_background_grey_hold_area = 2131689561;
        public static final int ldp_background_very_dark = 2131689563;

        public static final int ldp_grey_transparent_highlight = 2131689600;

        public static final int ldp_coins_underlay = 2131689568;

        /**
         * Black colors
         */
        public static final int ldp_black = 2131689565;
        public static final int ldp_black_transparent = 2131689566;

        public static final int ldp_grey_transparent_sound_selector = 2131689601;

        /**
         * Text colors
         */
        public static final int ldp_font_color_primary = 2131689592;
        public static final int ldp_font_color_secondary = 2131689594;
        public static final int ldp_font_color_tertiary = 2131689596;
        public static final int ldp_font_color_primary_black = 2131689593;
        public static final int ldp_font_color_secondary_black = 2131689595;
        public static final int ldp_text_color_secondary_black = 2131689628;

        public static final int ldp_text_color_secondary = 2131689627;

        public static final int ldp_text_color_black_20 = 2131689624;

        public static final int ldp_text_color_primary_black = 2131689626;

        public static final int ldp_font_color_white = 2131689597;

        public static final int ldp_font_color_body = 2131689591;

        public static final int ldp_color_main_menu_image_flipper_text_underlay = 2131689581;

        /**
         * Login buttons
         */
        public static final int ldp_login_button_background = 2131689605;

        public static final int ldp_color_facebook_button = 2131689571;

        public static final int ldp_color_google_button = 2131689572;

        public static final int ldp_color_red_new_label = 2131689586;

        public static final int ldp_hold_button_inactive = 2131689604;

        public static final int ldp_color_underlay = 2131689587;

        /**
         * Sharing buttons background
         */
        public static final int ldp_share_button_background_lighter = 2131689622;
        public static final int ldp_share_button_background_light = 2131689621;
        public static final int ldp_share_button_background = 2131689620;

        public static final int ldp_separator_line_color = 2131689619;

        /**
         * Common colors
         */
        public static final int ldp_almost_black = 2131689557;
        public static final int ldp_almost_white = 2131689558;



        public static final int dark_29 = 2131689536;
        public static final int dark_42 = 2131689537;
        public static final int dark_51 = 2131689538;
        public static final int white = 2131689727;
        public static final int transparent = 2131689715;


        public static final int white_text_main = 2131689728;

        public static final int text_grey = 2131689711;
        public static final int text_pad_label = 2131689712;



    }

    public static final class style{
        public static final int Widget_YoutubePreviewText = 2131493300;
    }
}
