package com.huawei.hms.pay;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 2131034163;
        public static final int emui_color_gray_10 = 2131034164;
        public static final int emui_color_gray_7 = 2131034165;
    }

    public static final class id {
        private id() {
        }

        public static final int enable_service_text = 2131230903;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 2131427357;
    }

    public static final class string {
        private string() {
        }

        public static final int hms_apk_not_installed_hints = 2131624244;
        public static final int hms_bindfaildlg_message = 2131624245;
        public static final int hms_bindfaildlg_title = 2131624246;
        public static final int hms_confirm = 2131624253;
        public static final int hms_is_spoof = 2131624269;
        public static final int hms_spoof_hints = 2131624271;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 2131689636;
    }
}
