package org.norrerel.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int android12splash = 0x7f0800e5;
        public static int background = 0x7f0800ea;
        public static int ic_cancel = 0x7f080140;
        public static int launch_background = 0x7f080221;
        public static int splash = 0x7f08029f;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f110020;
    }

    public static final class style {
        private style() {}
        public static int LaunchTheme = 0x7f12013d;
        public static int NormalTheme = 0x7f120157;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f140000;
    }
}
