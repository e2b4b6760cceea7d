package com.fm.gq.permissioncheck;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 2130968614;
        public static final int colorPrimary = 2130968615;
        public static final int colorPrimaryDark = 2130968616;
        public static final int spec_color = 2130968705;

        private color() {
        }
    }

    public static final class drawable {
        public static final int btn_bg = 2131099735;
        public static final int gradient = 2131099853;
        public static final int icon_back_w = 2131099855;
        public static final int icon_phone = 2131099856;
        public static final int icon_pos = 2131099857;
        public static final int icon_storage = 2131099858;
        public static final int net_error = 2131100049;
        public static final int top_bg = 2131100082;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 2131165225;
        public static final int bottom = 2131165232;
        public static final int close = 2131165261;
        public static final int end = 2131165317;
        public static final int icon = 2131165349;
        public static final int left = 2131165891;
        public static final int load_error = 2131165902;
        public static final int pass = 2131165926;
        public static final int protocol = 2131165938;
        public static final int right = 2131165947;
        public static final int root = 2131165952;
        public static final int start = 2131165993;
        public static final int title = 2131166021;
        public static final int top = 2131166025;

        private id() {
        }

    }

    public static final class layout {
        public static final int activity_aar_pc = 2131296284;
        public static final int activity_aar_pc_h = 2131296285;
        public static final int activity_aar_pd = 2131296286;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558439;

        private string() {
        }
    }
}
