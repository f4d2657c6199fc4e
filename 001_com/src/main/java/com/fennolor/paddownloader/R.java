package com.fennolor.paddownloader;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int gradient_bg = 2131099671;
        public static int paddownloader_background = 2131099689;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131296256;

        private layout() {
        }
    }

    public static final class id {
        public static int Layout = 2131165184;
        public static int btn_action = 2131165233;
        public static int buttonActionGroup = 2131165234;
        public static int gradientBackgroundGroup = 2131165254;
        public static int gradientBg = 2131165255;
        public static int infoGroup = 2131165260;
        public static int iv_background = 2131165262;
        public static int progress_download = 2131165282;
        public static int statusGroup = 2131165290;
        public static int text_progress = 2131165310;
        public static int text_state = 2131165311;
        public static int text_title = 2131165312;

        private id() {
        }
    }

    public static final class string {
        public static int pad_downloader_alert_dialog_btn_exit = 2131361822;
        public static int pad_downloader_alert_dialog_btn_retry = 2131361823;
        public static int pad_downloader_alert_dialog_message = 2131361824;
        public static int pad_downloader_alert_dialog_title = 2131361825;
        public static int pad_downloader_complete = 2131361826;
        public static int pad_downloader_downloading = 2131361827;
        public static int pad_downloader_pause = 2131361828;
        public static int pad_downloader_retry = 2131361829;
        public static int pad_downloader_title = 2131361831;
        public static int pad_downloader_startgame = 2131361830;
        public static int pad_downloader_wait = 2131361832;

        private string() {
        }
    }
}
