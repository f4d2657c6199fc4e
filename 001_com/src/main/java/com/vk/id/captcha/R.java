package com.vk.id.captcha;

/**
 * Helper class used to hold the resources values.
 */
public final class R {

    private R() {
        // This class is not publicly instantiable.
    }

    public static final class anim {
        private anim() {
            // This class is not publicly instantiable.
        }

        public static int fade_in = 0x7f01001f;
        public static int fade_out = 0x7f010020;
    }

    public static final class color {
        private color() {
            // This class is not publicly instantiable.
        }

        public static int vk_background_accent = 0x7f0402d9;
        public static int vk_background_modal = 0x7f0402da;
        public static int vk_background_tint = 0x7f0402db;
        public static int vk_text_contrast = 0x7f0402dc;
        public static int vk_text_primary = 0x7f0402dd;
        public static int vk_text_subhead = 0x7f0402de;
    }

    public static final class drawable {
        private drawable() {
            // This class is not publicly instantiable.
        }

        public static int antenna = 0x7f0600c2;
        public static int logo_vkid = 0x7f060151;
        public static int vk_button_bg = 0x7f06020b;
        public static int vk_captcha_dialog_bg = 0x7f06020c;
        public static int vk_captcha_dialog_bg_inset = 0x7f06020d;
        public static int vk_captcha_progress_bar = 0x7f06020e;
    }

    public static final class id {
        private id() {
            // This class is not publicly instantiable.
        }

        public static int antenna = 0x7f0700e8;
        public static int error_description = 0x7f070188;
        public static int error_title = 0x7f070189;
        public static int progress_bar = 0x7f070060;
        public static int retry_btn = 0x7f0702e0;
        public static int vkid_logo = 0x7f0703c8;
        public static int webview = 0x7f0703c9;
    }

    public static final class layout {
        private layout() {
            // This class is not publicly instantiable.
        }

        public static int vk_captcha_no_internet_fragment = 0x7f090111;
        public static int vkcaptcha_activity = 0x7f090112;
    }

    public static final class string {
        private string() {
            // This class is not publicly instantiable.
        }

        public static int vk_loading_error = 0x7f0a0292;
        public static int vk_loading_error_description = 0x7f0a0293;
        public static int vk_retry = 0x7f0a0294;
    }

    public static final class style {
        private style() {
            // This class is not publicly instantiable.
        }

        public static int VKCaptchaTheme = 0x7f0b0331;
    }
}
