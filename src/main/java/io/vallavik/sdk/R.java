package io.vallavik.sdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int acAdSize = 0x7f040000;
        public static final int acAdUnitId = 0x7f040001;
        public static final int aus_loading_frame_auto_start = 0x7f040041;
        public static final int aus_loading_frame_base_alpha = 0x7f040042;
        public static final int aus_loading_frame_base_color = 0x7f040043;
        public static final int aus_loading_frame_clip_to_children = 0x7f040044;
        public static final int aus_loading_frame_colored = 0x7f040045;
        public static final int aus_loading_frame_direction = 0x7f040046;
        public static final int aus_loading_frame_dropoff = 0x7f040047;
        public static final int aus_loading_frame_duration = 0x7f040048;
        public static final int aus_loading_frame_fixed_height = 0x7f040049;
        public static final int aus_loading_frame_fixed_width = 0x7f04004a;
        public static final int aus_loading_frame_height_ratio = 0x7f04004b;
        public static final int aus_loading_frame_highlight_alpha = 0x7f04004c;
        public static final int aus_loading_frame_highlight_color = 0x7f04004d;
        public static final int aus_loading_frame_intensity = 0x7f04004e;
        public static final int aus_loading_frame_repeat_count = 0x7f04004f;
        public static final int aus_loading_frame_repeat_delay = 0x7f040050;
        public static final int aus_loading_frame_repeat_mode = 0x7f040051;
        public static final int aus_loading_frame_shape = 0x7f040052;
        public static final int aus_loading_frame_start_delay = 0x7f040053;
        public static final int aus_loading_frame_tilt = 0x7f040054;
        public static final int aus_loading_frame_width_ratio = 0x7f040055;
        public static final int template = 0x7f040541;

        private attr() {}
    }

    public static final class color {
        public static final int cta_button = 0x7f06009b;
        public static final int placeholder = 0x7f06021a;
        public static final int white = 0x7f06026b;

        private color() {}
    }

    public static final class drawable {
        public static final int vallavik_ad_logo = 0x7f0803df;
        public static final int ant_layout_border = 0x7f0803e2;
        public static final int shimmer_border = 0x7f080a7f;

        private drawable() {}
    }

    public static final class id {
        public static final int ant_container = 0x7f0a00e7;
        public static final int ant_cta = 0x7f0a00e8;
        public static final int ant_description = 0x7f0a00e9;
        public static final int ant_error = 0x7f0a00ea;
        public static final int ant_icon = 0x7f0a00eb;
        public static final int ant_layout_container = 0x7f0a00ec;
        public static final int ant_main_image = 0x7f0a00ed;
        public static final int ant_sponsor = 0x7f0a00ee;
        public static final int ant_title = 0x7f0a00ef;
        public static final int ARTICLE = 0x7f0a0001;
        public static final int bottom_to_top = 0x7f0a0129;
        public static final int BANNER = 0x7f0a0002;
        public static final int DEFAULT = 0x7f0a0006;
        public static final int FULL_BANNER = 0x7f0a0007;
        public static final int left_to_right = 0x7f0a0677;
        public static final int LARGE_BANNER = 0x7f0a0009;
        public static final int linear = 0x7f0a067b;
        public static final int MEDIUM = 0x7f0a000a;
        public static final int MEDIUM_RECTANGLE = 0x7f0a000b;
        public static final int radial = 0x7f0a07ad;
        public static final int RECTANGLE = 0x7f0a000e;
        public static final int restart = 0x7f0a07cb;
        public static final int reverse = 0x7f0a07cc;
        public static final int right_to_left = 0x7f0a07d5;
        public static final int top_to_bottom = 0x7f0a0919;
        public static final int VIDEO = 0x7f0a0016;

        private id() {}
    }

    public static final class layout {
        public static final int ant_article_template_view = 0x7f0d0026;
        public static final int ant_default_template_view = 0x7f0d0027;
        public static final int ant_medium_template_view = 0x7f0d0028;

        private layout() {}
    }

    public static final class string {
        public static final int config_ad_network_host = 0x7f13011d;
        public static final int config_analytics_host = 0x7f13011e;
        public static final int config_analytics_version = 0x7f13011f;
        public static final int ant_vallavik_logo = 0x7f130081;
        public static final int ant_cta_button = 0x7f130082;
        public static final int ant_description_placeholder = 0x7f130083;
        public static final int ant_icon = 0x7f130084;
        public static final int ant_main_image = 0x7f130085;
        public static final int ant_sponsor_placeholder = 0x7f130086;
        public static final int ant_title_placeholder = 0x7f130087;
        public static final int no_available_ad = 0x7f1303cc;

        private string() {}
    }

    public static final class styleable {
        public static final int[] BaseAdView = {
            0x7f040000, 0x7f040001
        };
        public static final int BaseAdView_acAdSize = 0;
        public static final int BaseAdView_acAdUnitId = 1;
        public static final int[] LoadingFrameLayout = {
            0x7f040041, 0x7f040042, 0x7f040043, 0x7f040044,
            0x7f040045, 0x7f040046, 0x7f040047, 0x7f040048,
            0x7f040049, 0x7f04004a, 0x7f04004b, 0x7f04004c,
            0x7f04004d, 0x7f04004e, 0x7f04004f, 0x7f040050,
            0x7f040051, 0x7f040052, 0x7f040053, 0x7f040054,
            0x7f040055
        };
        public static final int LoadingFrameLayout_aus_loading_frame_auto_start = 0;
        public static final int LoadingFrameLayout_aus_loading_frame_base_alpha = 1;
        public static final int LoadingFrameLayout_aus_loading_frame_base_color = 2;
        public static final int LoadingFrameLayout_aus_loading_frame_clip_to_children = 3;
        public static final int LoadingFrameLayout_aus_loading_frame_colored = 4;
        public static final int LoadingFrameLayout_aus_loading_frame_direction = 5;
        public static final int LoadingFrameLayout_aus_loading_frame_dropoff = 6;
        public static final int LoadingFrameLayout_aus_loading_frame_duration = 7;
        public static final int LoadingFrameLayout_aus_loading_frame_fixed_height = 8;
        public static final int LoadingFrameLayout_aus_loading_frame_fixed_width = 9;
        public static final int LoadingFrameLayout_aus_loading_frame_height_ratio = 10;
        public static final int LoadingFrameLayout_aus_loading_frame_highlight_alpha = 11;
        public static final int LoadingFrameLayout_aus_loading_frame_highlight_color = 12;
        public static final int LoadingFrameLayout_aus_loading_frame_intensity = 13;
        public static final int LoadingFrameLayout_aus_loading_frame_repeat_count = 14;
        public static final int LoadingFrameLayout_aus_loading_frame_repeat_delay = 15;
        public static final int LoadingFrameLayout_aus_loading_frame_repeat_mode = 16;
        public static final int LoadingFrameLayout_aus_loading_frame_shape = 17;
        public static final int LoadingFrameLayout_aus_loading_frame_start_delay = 18;
        public static final int LoadingFrameLayout_aus_loading_frame_tilt = 19;
        public static final int LoadingFrameLayout_aus_loading_frame_width_ratio = 20;
        public static final int[] NativeAdTemplateView = {
            0x7f040541
        };
        public static final int NativeAdTemplateView_template = 0;

        private styleable() {}
    }
}
