package com.fenletix.agreement2;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dialog_enter = 0x7f01002d;
        public static final int dialog_exit = 0x7f01002e;

        private anim() {
        }
    }

    public static final class attr {
        public static final int fullscreenBackgroundColor = 0x7f0301c8;
        public static final int fullscreenTextColor = 0x7f0301c9;

        private attr() {
        }
    }

    public static final class color {
        public static final int black_overlay = 0x7f05002f;
        public static final int btn_gray = 0x7f05003a;
        public static final int color_background = 0x7f050042;
        public static final int color_black = 0x7f050043;
        public static final int color_btn = 0x7f050044;
        public static final int color_dark_gray = 0x7f050045;
        public static final int color_end_blue = 0x7f050046;
        public static final int color_end_orange = 0x7f050047;
        public static final int color_orange = 0x7f050048;
        public static final int color_start_blue = 0x7f050049;
        public static final int color_start_orange = 0x7f05004a;
        public static final int color_text_blue = 0x7f05004b;
        public static final int color_title = 0x7f05004c;
        public static final int color_transparent = 0x7f05004d;
        public static final int color_white = 0x7f05004e;
        public static final int colro_light_gray = 0x7f05004f;
        public static final int light_blue_600 = 0x7f0500a2;
        public static final int light_blue_900 = 0x7f0500a3;
        public static final int light_blue_A200 = 0x7f0500a4;
        public static final int light_blue_A400 = 0x7f0500a5;
        public static final int tm = 0x7f050135;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dp100 = 0x7f0600a2;
        public static final int dp108 = 0x7f0600a3;
        public static final int dp110 = 0x7f0600a4;
        public static final int dp15 = 0x7f0600a5;
        public static final int dp150 = 0x7f0600a6;
        public static final int dp17 = 0x7f0600a7;
        public static final int dp20 = 0x7f0600a8;
        public static final int dp25 = 0x7f0600a9;
        public static final int dp29 = 0x7f0600aa;
        public static final int dp3 = 0x7f0600ab;
        public static final int dp31 = 0x7f0600ac;
        public static final int dp330 = 0x7f0600ad;
        public static final int dp38 = 0x7f0600ae;
        public static final int dp4 = 0x7f0600af;
        public static final int dp40 = 0x7f0600b0;
        public static final int dp50 = 0x7f0600b1;
        public static final int dp7 = 0x7f0600b2;
        public static final int dp8 = 0x7f0600b3;
        public static final int dp80 = 0x7f0600b4;
        public static final int dp90 = 0x7f0600b5;
        public static final int sp11 = 0x7f0601f6;
        public static final int sp12 = 0x7f0601f7;
        public static final int sp13 = 0x7f0601f8;
        public static final int sp14 = 0x7f0601f9;
        public static final int sp19 = 0x7f0601fa;
        public static final int sp20 = 0x7f0601fb;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int gs_agreement_btn_bg_blue = 0x7f0700f3;
        public static final int gs_agreement_btn_bg_gray = 0x7f0700f4;
        public static final int gs_agreement_btn_bg_orange = 0x7f0700f5;
        public static final int gs_agreement_dialog_bg_white = 0x7f0700f6;
        public static final int gs_agreement_textview_bg_gray = 0x7f0700f7;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_accept = 0x7f08014a;
        public static final int btn_exit = 0x7f08014c;
        public static final int btn_layout = 0x7f08014d;
        public static final int btn_read_again = 0x7f08014e;
        public static final int btn_reject = 0x7f080150;
        public static final int tv_content = 0x7f08033a;
        public static final int tv_title = 0x7f08033d;
        public static final int tv_url = 0x7f08033e;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_agreement = 0x7f0b001c;
        public static final int dialog_agreement = 0x7f0b00a1;
        public static final int dialog_tips = 0x7f0b00a3;

        private layout() {
        }
    }

    public static final class string {
        public static final int gs_agreement_accept = 0x7f0f00cb;
        public static final int gs_agreement_and = 0x7f0f00cc;
        public static final int gs_agreement_child_protected_agreement = 0x7f0f00cd;
        public static final int gs_agreement_click_to_read = 0x7f0f00ce;
        public static final int gs_agreement_confirm_again_content = 0x7f0f00cf;
        public static final int gs_agreement_content = 0x7f0f00d0;
        public static final int gs_agreement_content_update = 0x7f0f00d1;
        public static final int gs_agreement_exit_game = 0x7f0f00d2;
        public static final int gs_agreement_privac_agreement = 0x7f0f00d3;
        public static final int gs_agreement_read_again = 0x7f0f00d4;
        public static final int gs_agreement_reject = 0x7f0f00d5;
        public static final int gs_agreement_third_sdk_agreement = 0x7f0f00d6;
        public static final int gs_agreement_title = 0x7f0f00d7;
        public static final int gs_agreement_title_update = 0x7f0f00d8;
        public static final int gs_agreement_user_agreement = 0x7f0f00d9;
        public static final int identifier_hiad_str_2 = 0x7f0f00fb;
        public static final int identifier_hiad_str_3 = 0x7f0f00fc;

        private string() {
        }
    }

    public static final class style {
        public static final int GSAgreementDialogTheme = 0x7f1000ec;
        public static final int ThemeOverlay_FENLETIX_FullscreenContainer = 0x7f1001fa;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FullscreenAttrs = new int[]{
                0x7f0301c8, 0x7f0301c9
        };
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;

        private styleable() {
        }
    }

}
