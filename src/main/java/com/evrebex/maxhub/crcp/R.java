package com.evrebex.maxhub.crcp;

public final class R {
    public static final class style {
        public static final int AppTheme = 2131820558;
    }
    public static final class string {
        public static final int app_name = 2131755077;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2131623948;
        public static final int ic_launcher_round = 2131623954;
    }
    public static final class drawable {
        public static final int ic_launcher_background = 2131231453;
    }
    public static final class color {
        public static final int colorAccent = 2131099726;
        public static final int colorPrimary = 2131099729;
        public static final int colorPrimaryDark = 2131099730;
    }
}
