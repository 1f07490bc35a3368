package com.brarorio.gcld_common;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200ca;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f06017c;
        public static final int AppTheme = 0x7f06017d;
    }
    public static final class string {
        public static final int app_name = 0x7f090065;
    }
}
