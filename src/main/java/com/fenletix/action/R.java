package com.fenletix.action;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int tm = 0x7f050135;

        private color() {
        }
    }

    public static final class string {
        public static final int identifier_hiad_str_2 = 0x7f0f00fb;
        public static final int identifier_hiad_str_3 = 0x7f0f00fc;

        private string() {
        }
    }

}
