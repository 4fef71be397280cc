package com.bravaren.template;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static int bg=0x7f040000;
        public static int default_text=0x7f040001;
        public static int block_border=0x7f040002;
        public static int block_border_transparency=0x7f040003;
        public static int block_bg=0x7f040004;
    }
    public static final class dimen {
        public static int margin_per_page=0x7f050000;
        public static int image_side=0x7f050001;
    }
    public static final class drawable {
        public static int bg=0x7f020000;
        public static int block=0x7f020001;
        public static int btn_blue=0x7f020002;
        public static int btn_blue_default=0x7f020003;
        public static int btn_blue_pressed=0x7f020004;
        public static int btn_green=0x7f020005;
        public static int btn_green_default=0x7f020006;
        public static int btn_green_pressed=0x7f020007;
        public static int btn_red=0x7f020008;
        public static int btn_red_default=0x7f020009;
        public static int btn_red_pressed=0x7f02000a;
        public static int btn_yellow=0x7f02000b;
        public static int btn_yellow_default=0x7f02000c;
        public static int btn_yellow_pressed=0x7f02000d;
        public static int coins=0x7f02000e;
        public static int cross=0x7f02000f;
        public static int ic_launcher=0x7f020010;
        public static int ic_vk=0x7f020011;
        public static int pattern=0x7f020012;
        public static int picture_border=0x7f020013;
        public static int question=0x7f020014;
        public static int round_btn=0x7f020015;
    }
    public static final class id {
        public static int bg=0x7f070000;
        public static int full_version_label=0x7f070001;
        public static int buy400=0x7f070002;
        public static int buy900=0x7f070003;
        public static int buy2500=0x7f070004;
        public static int buy7000=0x7f070005;
        public static int buy25000=0x7f070006;
        public static int restore=0x7f070008;
        public static int buy=0x7f070007;
        public static int game_root=0x7f070009;
        public static int level=0x7f07000a;
        public static int coins=0x7f07000b;
        public static int answer_root=0x7f07000c;
        public static int game_field=0x7f07000d;
        public static int letters_root=0x7f07000e;
        public static int answer_row_wrong=0x7f07000f;
        public static int answer_rows_root=0x7f070010;
        public static int answer_row1=0x7f070011;
        public static int answer_row2=0x7f070012;
        public static int answer_row3=0x7f070013;
        public static int ad_root=0x7f070014;
        public static int soon=0x7f070015;
        public static int dialog_round_end=0x7f070016;
        public static int dialog_answer=0x7f070017;
        public static int dialog_coins=0x7f070018;
        public static int dialog_continue=0x7f07001a;
        public static int adview_root=0x7f070019;
        public static int dialog_share=0x7f07001b;
        public static int dialog_full_version=0x7f07001c;
        public static int adview=0x7f07001d;
        public static int get_coins=0x7f07001e;
        public static int listview=0x7f07001f;
        public static int image=0x7f070020;
        public static int vk_panel=0x7f070021;
        public static int vk_text=0x7f070022;
        public static int start=0x7f070023;
        public static int howto=0x7f070024;
        public static int get_money=0x7f070025;
        public static int reset=0x7f070026;
        public static int help=0x7f070027;
        public static int help_image=0x7f070028;
        public static int help_ok=0x7f070029;
        public static int text=0x7f07002a;
        public static int button=0x7f07002b;
        public static int coins_panel=0x7f07002c;
        public static int name=0x7f07002d;
        public static int description=0x7f07002e;
        public static int center=0x7f07002f;
        public static int image_root=0x7f070030;
        public static int open_photo_hint=0x7f070031;
        public static int author=0x7f070032;
    }
    public static final class layout {
        public static int ac_buy_coins=0x7f030000;
        public static int ac_buy_full_version=0x7f030001;
        public static int ac_game=0x7f030002;
        public static int ac_get_coins=0x7f030003;
        public static int ac_image_view=0x7f030004;
        public static int ac_main=0x7f030005;
        public static int item_input_letter=0x7f030006;
        public static int item_letter=0x7f030007;
        public static int li_promo_app=0x7f030008;
        public static int v_game_field=0x7f030009;
        public static int view_ad=0x7f03000a;
    }
    public static final class string {
        public static int app_name=0x7f060000;
    }
}
