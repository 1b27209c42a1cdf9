package com.fenlavio.app;

/** Application resource identifiers. */
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0e001c;
        public static int default_home_url = 0x7f0e0030;
        public static int lms_url = 0x7f0e003e;
        public static int exit_prompt = 0x7f0e0037;
        public static int download_complete = 0x7f0e0031;
        public static int download_starting = 0x7f0e0032;
        public static int error_offline_desc = 0x7f0e0035;
        public static int error_offline_title = 0x7f0e0036;
        public static int btn_retry = 0x7f0e0024;
        public static int official_tagline = 0x7f0e00a3;
    }

    public static final class color {
        private color() {}
        public static int primary_orange = 0x7f0502f7;
        public static int primary_orange_dark = 0x7f0502f8;
        public static int accent_orange = 0x7f05001b;
        public static int background_light = 0x7f050020;
        public static int text_primary = 0x7f05030a;
        public static int text_secondary = 0x7f05030b;
        public static int surface_white = 0x7f050303;
        public static int border_light = 0x7f050023;
        public static int error_red = 0x7f05005e;
    }

    public static final class drawable {
        private drawable() {}
        public static int app_logo = 0x7f070077;
        public static int bg_logo_circle = 0x7f07007a;
        public static int bg_splash_aura = 0x7f07007b;
        public static int logo_dainik_jagran = 0x7f07009c;
        public static int premium_rotating_ring = 0x7f0700e5;
    }

    public static final class id {
        private id() {}
        public static int fullscreenContainer = 0x7f0800c8;
        public static int ivSplashLogo = 0x7f0800e7;
        public static int webView = 0x7f0801f2;
        public static int pbSplashRing = 0x7f080162;
        public static int llOfflineError = 0x7f0800f5;
        public static int btnRetry = 0x7f080062;
        public static int ivTopRightLogo = 0x7f0800e8;
        public static int offlineErrorView = 0x7f080145;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
        public static int layout_offline_error = 0x7f0b0030;
        public static int activity_splash = 0x7f0b001d;
    }

    public static final class style {
        private style() {}
        public static int Theme_JagranYouthParliament = 0x7f0f0227;
        public static int Theme_JagranYouthParliament_Splash = 0x7f0f0228;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f110001;
        public static int file_paths = 0x7f110000;
    }
}
