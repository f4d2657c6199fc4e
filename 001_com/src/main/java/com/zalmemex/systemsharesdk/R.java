package com.zalmemex.systemsharesdk;

public final class R {

    private R() {
    }

    public static final class xml {

        public static int zl_system_share_file_paths = 2131558414;

        private xml() {
        }
    }
}
