package com.fennolor.sharesdk;

public final class R {
    private R() {}

    public static final class id {
        public static int zl_login_dialog_instagram_webview=2131166171;

        private id() {
        }
    }

    public static final class integer {
        public static int VK_clientId=2131230723;
        public static int com_vk_sdk_AppId=2131230730;

        private integer() {
        }
    }

    public static final class layout {
        public static int zl_login_dialog_instagram=2131296538;

        private layout() {
        }
    }

    public static final class string {
        public static int Facebook_providerAuth=2131361891;
        public static int Kakao_appKey=2131361902;
        public static int VK_clientSecret=2131361924;
        public static int VK_redirectScheme=2131361926;
        public static int app_name=2131361794;
        public static int facebook_app_id=2131362147;
        public static int facebook_client_token=2131362149;
        public static int fb_login_protocol_scheme=2131362156;
        public static int game_services_project_id=2131362162;

        private string() {
        }
    }

    public static final class xml {
        public static int zl_abroad_share_file_paths=2131558413;

        private xml() {
        }
    }
}
