package androidx.viewpager;

public final class R {
    private R() {}
    public static final class attr {
        public static int font = 2130903179, fontProviderAuthority = 2130903181, fontProviderCerts = 2130903182,
            fontProviderFetchStrategy = 2130903184, fontProviderFetchTimeout = 2130903185,
            fontProviderPackage = 2130903186, fontProviderQuery = 2130903187, fontStyle = 2130903189,
            fontVariationSettings = 2130903190,
            fontWeight = 2130903191, ttcIndex = 2130903348, alpha = 2130903082;

        private attr() {}
    }
    public static final class color {
        public static int notification_icon_bg_color = 2131034190;
        public static int notification_action_color_filter = 2131034189;
        public static int ripple_material_light = 2131034203;
        public static int secondary_text_default_material_light = 2131034205;

        private color() {}
    }
    public static final class string {
        public static int status_bar_notification_info_overflow = 2131624152;

        private string() {}
    }
    public static final class dimen {
        public static int notification_large_icon_width = 2131099750;
        public static int notification_large_icon_height = 2131099749;
        public static int notification_subtext_size = 2131099757;
        public static int notification_small_icon_background_padding = 2131099755;
        public static int notification_right_icon_size = 2131099753;
        public static int notification_main_column_padding_top = 2131099751;
        public static int notification_big_circle_margin = 2131099747;
        public static int notification_right_side_padding_top = 2131099754;
        public static int notification_small_icon_size_as_large = 2131099756;
        public static int notification_media_narrow_margin = 2131099752;
        public static int notification_content_margin_start = 2131099748;
        public static int notification_top_pad_large_text = 2131099759;
        public static int notification_top_pad = 2131099758;
        public static int notification_action_text_size = 2131099746;
        public static int notification_action_icon_size = 2131099745;
        public static int compat_button_inset_horizontal_material = 2131099729;
        public static int compat_button_inset_vertical_material = 2131099730;
        public static int compat_button_padding_horizontal_material = 2131099731;
        public static int compat_button_padding_vertical_material = 2131099732;
        public static int compat_control_corner_material = 2131099733;
        public static int compat_notification_large_icon_max_width = 2131099735;
        public static int compat_notification_large_icon_max_height = 2131099734;

        private dimen() {}
    }
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131689720,
            TextAppearance_Compat_Notification_Info = 2131689721,
            TextAppearance_Compat_Notification_Time = 2131689723,
            TextAppearance_Compat_Notification_Title = 2131689724,
            TextAppearance_Compat_Notification_Line2 = 2131689722,
            Widget_Compat_NotificationActionText = 2131689838,
            Widget_Compat_NotificationActionContainer = 2131689837;

        private style() {}
    }
    public static final class styleable {
        public static int ColorStateListItem_android_color, ColorStateListItem_android_alpha = 1,
            ColorStateListItem_android_lStar = 2, ColorStateListItem_alpha = 3, ColorStateListItem_lStar = 4;
        public static int FontFamily_fontProviderAuthority, FontFamily_fontProviderCerts = 1,
            FontFamily_fontProviderFallbackQuery = 2, FontFamily_fontProviderFetchStrategy = 3,
            FontFamily_fontProviderFetchTimeout = 4, FontFamily_fontProviderPackage = 5,
            FontFamily_fontProviderQuery = 6, FontFamily_fontProviderSystemFontFamily = 7;
        public static int FontFamilyFont_font = 5, FontFamilyFont_fontStyle = 6,
            FontFamilyFont_fontVariationSettings = 7, FontFamilyFont_fontWeight = 8,
            FontFamilyFont_ttcIndex = 9, FontFamilyFont_android_font,
            FontFamilyFont_android_fontStyle = 2, FontFamilyFont_android_fontVariationSettings = 4,
            FontFamilyFont_android_fontWeight = 1, FontFamilyFont_android_ttcIndex = 3;
        public static int GradientColor_android_startColor, GradientColor_android_endColor = 1,
            GradientColor_android_type = 2, GradientColor_android_startX = 8, GradientColor_android_startY = 9,
            GradientColor_android_centerColor = 7, GradientColor_android_centerX = 3,
            GradientColor_android_centerY = 4, GradientColor_android_endX = 10, GradientColor_android_endY = 11,
            GradientColor_android_gradientRadius = 5, GradientColor_android_tileMode = 6;
        public static int GradientColorItem_android_color, GradientColorItem_android_offset = 1;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903082, 2130903211};
        public static int[] FontFamily = {2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186,
                2130903187, 2130903188};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903179, 2130903189,
                2130903190, 2130903191, 2130903348};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {}
    }
    public static final class layout {
        public static int notification_action = 2131427360, notification_action_tombstone = 2131427361,
            notification_template_part_chronometer = 2131427364, notification_template_part_time = 2131427365,
            notification_template_custom_big = 2131427362, notification_template_icon_group = 2131427363;

        private layout() {}
    }
    public static final class drawable {
        public static int notification_bg = 2131165322, notification_bg_low = 2131165323,
            notification_bg_normal = 2131165326,
            notification_bg_low_normal = 2131165324, notification_bg_low_pressed = 2131165325,
            notification_bg_normal_pressed = 2131165327,
            notification_icon_background = 2131165328, notification_template_icon_bg = 2131165330,
            notification_template_icon_low_bg = 2131165331,
            notification_tile_bg = 2131165332, notification_action_background = 2131165321,
            notify_panel_notification_icon_bg = 2131165333;

        private drawable() {}
    }
    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131296263;

        private integer() {}
    }
    public static final class id {
        public static int icon = 2131230832, icon_group = 2131230833, action_divider = 2131230768,
            action_image = 2131230769, action_text = 2131230775,
            title = 2131230915, text = 2131230910, text2 = 2131230911, info = 2131230837, time = 2131230914,
            chronometer = 2131230798, line1 = 2131230842, line3 = 2131230843,
            right_side = 2131230866, right_icon = 2131230865, forever = 2131230824, async = 2131230784,
            blocking = 2131230787,
            tag_transition_group = 2131230906, tag_unhandled_key_event_manager = 2131230907,
            tag_unhandled_key_listeners = 2131230908,
            notification_background = 2131230853, notification_main_column = 2131230854,
            notification_main_column_container = 2131230855,
            action_container = 2131230766, actions = 2131230776, normal = 2131230852, italic = 2131230840;

        private id() {}
    }
}
