package com.cynedor.sx_zhhz;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class array {
        public static final int candidate_font_entry=0x7f010000;
        public static final int candidate_font_value=0x7f010001;
        public static final int hkExtension_style_entry=0x7f010002;
        public static final int hkExtension_style_value=0x7f010003;
        public static final int keyboard_style_entry=0x7f010004;
        public static final int keyboard_style_value=0x7f010005;
        public static final int language_entry=0x7f010006;
        public static final int language_value=0x7f010007;

        private array() {}
    }
    public static final class color {
        public static final int candidate_background=0x7f020000;
        public static final int candidate_clear=0x7f020001;
        public static final int candidate_normal=0x7f020002;
        public static final int candidate_other=0x7f020003;
        public static final int candidate_recommended=0x7f020004;
        public static final int preview_textcolor=0x7f020005;
        public static final int test=0x7f020006;

        private color() {}
    }
    public static final class dimen {
        public static final int candidate_font_large=0x7f030000;
        public static final int candidate_font_middle=0x7f030001;
        public static final int candidate_font_small=0x7f030002;
        public static final int candidate_font_verylarge=0x7f030003;
        public static final int candidate_font_verysmall=0x7f030004;
        public static final int candidate_vertical_padding=0x7f030005;
        public static final int key_height=0x7f030006;
        public static final int zhhz_key_height=0x7f030007;

        private dimen() {}
    }
    public static final class drawable {
        public static final int arrow_left=0x7f040000;
        public static final int arrow_right=0x7f040001;
        public static final int back=0x7f040002;
        public static final int back_sx=0x7f040003;
        public static final int c_back=0x7f040004;
        public static final int c_down=0x7f040005;
        public static final int c_up=0x7f040006;
        public static final int down=0x7f040007;
        public static final int eight=0x7f040008;
        public static final int five=0x7f040009;
        public static final int four=0x7f04000a;
        public static final int icon=0x7f04000b;
        public static final int nine=0x7f04000c;
        public static final int nine_new=0x7f04000d;
        public static final int one=0x7f04000e;
        public static final int set=0x7f04000f;
        public static final int setbar_bg=0x7f040010;
        public static final int seven=0x7f040011;
        public static final int six=0x7f040012;
        public static final int sym_keyboard_back=0x7f040013;
        public static final int sym_keyboard_delete=0x7f040014;
        public static final int sym_keyboard_done=0x7f040015;
        public static final int sym_keyboard_return=0x7f040016;
        public static final int sym_keyboard_search=0x7f040017;
        public static final int sym_keyboard_shift=0x7f040018;
        public static final int sym_keyboard_smile=0x7f040019;
        public static final int sym_keyboard_space=0x7f04001a;
        public static final int symb=0x7f04001b;
        public static final int three=0x7f04001c;
        public static final int two=0x7f04001d;
        public static final int up_sx=0x7f04001e;
        public static final int zero=0x7f04001f;
        public static final int zh_back=0x7f040020;

        private drawable() {}
    }
    public static final class id {
        public static final int ImageView01=0x7f050000;
        public static final int ImageView02=0x7f050001;
        public static final int bigA=0x7f050002;
        public static final int button1=0x7f050003;
        public static final int button2=0x7f050004;
        public static final int currentSize=0x7f050005;
        public static final int keyboard=0x7f050006;
        public static final int preview=0x7f050007;
        public static final int ringtone=0x7f050008;

        private id() {}
    }
    public static final class layout {
        public static final int back=0x7f060000;
        public static final int button=0x7f060001;
        public static final int input=0x7f060002;
        public static final int main=0x7f060003;
        public static final int pretext=0x7f060004;

        private layout() {}
    }
    public static final class raw {
        public static final int type=0x7f070000;

        private raw() {}
    }
    public static final class string {
        public static final int font_size_string_large=0x7f080000;
        public static final int font_size_string_middle=0x7f080001;
        public static final int font_size_string_small=0x7f080002;
        public static final int font_size_string_verylarge=0x7f080003;
        public static final int font_size_string_verysmall=0x7f080004;
        public static final int font_size_summary=0x7f080005;
        public static final int ime_name=0x7f080006;
        public static final int label_go_key=0x7f080007;
        public static final int label_next_key=0x7f080008;
        public static final int label_send_key=0x7f080009;
        public static final int preference_candidate_default_font_size=0x7f08000a;
        public static final int preference_candidate_font_size=0x7f08000b;
        public static final int preference_close=0x7f08000c;
        public static final int preference_ime_setting_app=0x7f08000d;
        public static final int preference_keyboard_style_classic=0x7f08000e;
        public static final int preference_keyboard_style_line3=0x7f08000f;
        public static final int preference_keyboard_style_stroke=0x7f080010;
        public static final int preference_language_simplified=0x7f080011;
        public static final int preference_language_traditional=0x7f080012;
        public static final int preference_open=0x7f080013;
        public static final int symbol_ci=0x7f080014;
        public static final int symbol_zi=0x7f080015;
        public static final int word_separators=0x7f080016;

        private string() {}
    }
    public static final class style {
        public static final int seek=0x7f090000;
        public static final int text=0x7f090001;

        private style() {}
    }
    public static final class xml {
        public static final int ckc_preference=0x7f0a0000;
        public static final int emotion=0x7f0a0001;
        public static final int method=0x7f0a0002;
        public static final int network_security_config=0x7f0a0003;
        public static final int qwerty=0x7f0a0004;
        public static final int seek=0x7f0a0005;
        public static final int symbols=0x7f0a0006;
        public static final int symbols_shift=0x7f0a0007;
        public static final int zhhz=0x7f0a0008;
        public static final int zhhz_3=0x7f0a0009;
        public static final int zhhz_classics=0x7f0a000a;

        private xml() {}
    }
}
