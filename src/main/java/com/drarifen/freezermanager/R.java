package com.drarifen.freezermanager;

public final class R {
    private R() {
    }

    public static final class color {
        public static int accent_1_400 = 0x7f060019;
        public static int accent_1_800 = 0x7f06001a;
        public static int accent_2_500 = 0x7f06001b;
        public static int accent_2_700 = 0x7f06001c;
        public static int ic_launcher_background = 0x7f060061;
        public static int primaryColor = 0x7f0602ef;
        public static int primaryVariantColor = 0x7f0602f0;
        public static int secondaryColor = 0x7f0602fb;
        public static int secondaryVariantColor = 0x7f0602fc;
        public static int white = 0x7f060309;

        private color() {
        }
    }

    public static final class drawable {
        public static int baseline_add_24 = 0x7f080079;
        public static int baseline_close_24 = 0x7f08007a;
        public static int baseline_search_24 = 0x7f08007b;
        public static int baseline_sort_24 = 0x7f08007c;
        public static int delete = 0x7f080085;
        public static int ic_launcher_foreground = 0x7f08008f;
        public static int ic_launcher_monochrome = 0x7f080090;
        public static int outline_settings_24 = 0x7f0800e0;
        public static int scan_icon = 0x7f0800e1;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_freezerFragment_to_newSettingsFragment = 0x7f09003d;
        public static int action_newSettingsFragment_to_freezerFragment = 0x7f090044;
        public static int action_search = 0x7f090045;
        public static int action_sort = 0x7f090046;
        public static int btn_add = 0x7f090067;
        public static int btn_del = 0x7f090068;
        public static int btn_delete_all = 0x7f090069;
        public static int btn_export = 0x7f09006a;
        public static int btn_generate_qr_code = 0x7f09006b;
        public static int btn_import = 0x7f09006c;
        public static int btn_scan = 0x7f09006d;
        public static int coordinator_layout = 0x7f09008e;
        public static int food_items = 0x7f0900cf;
        public static int freezerFragment = 0x7f0900d2;
        public static int input_amount = 0x7f0900ed;
        public static int input_date = 0x7f0900ee;
        public static int input_drawer = 0x7f0900ef;
        public static int input_food_name = 0x7f0900f0;
        public static int input_qr_id = 0x7f0900f1;
        public static int input_unit = 0x7f0900f2;
        public static int nav_host_fragment_content_main = 0x7f090143;
        public static int newSettingsFragment = 0x7f09014e;
        public static int settingsFragment = 0x7f09019f;
        public static int text_amount = 0x7f0901dd;
        public static int text_box_id = 0x7f0901de;
        public static int text_date = 0x7f0901df;
        public static int text_drawer = 0x7f0901e0;
        public static int text_food_name = 0x7f0901e1;
        public static int toolbar = 0x7f0901f0;
        public static int txt_about_info = 0x7f0901fc;
        public static int txt_food_item_count = 0x7f0901fd;
        public static int txt_item_dropdown = 0x7f0901fe;

        private id() {
        }
    }

    public static final class integer {
        public static int food_items_col_count = 0x7f0a0009;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int content_main = 0x7f0c001d;
        public static int dropdown_item_1line_del = 0x7f0c002e;
        public static int food_item_card = 0x7f0c002f;
        public static int fragment_freezer = 0x7f0c0030;
        public static int fragment_settings = 0x7f0c0031;
        public static int generate_qr_dialog = 0x7f0c0032;
        public static int input_food_item_dialog = 0x7f0c0033;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 0x7f0e0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 0x7f100000;

        private navigation() {
        }
    }

    public static final class plurals {
        public static int food_item_count = 0x7f110000;

        private plurals() {
        }
    }

    public static final class string {
        public static int about = 0x7f13001b;
        public static int about_info = 0x7f13001c;
        public static int action_settings = 0x7f13001d;
        public static int add = 0x7f13001e;
        public static int add_food_to_box = 0x7f13001f;
        public static int add_food_without_box = 0x7f130020;
        public static int all_food_items_deleted = 0x7f130021;
        public static int amount = 0x7f130022;
        public static int amount_required = 0x7f130023;
        public static int app_name = 0x7f130024;
        public static int box = 0x7f13002d;
        public static int box_id = 0x7f13002e;
        public static int date = 0x7f130033;
        public static int delete_all_food_items = 0x7f130035;
        public static int delete_suggestion = 0x7f130036;
        public static int drawer = 0x7f130038;
        public static int drawer_id = 0x7f130039;
        public static int drawer_required = 0x7f13003a;
        public static int edit = 0x7f13003b;
        public static int export = 0x7f13003e;
        public static int food_items_export = 0x7f130042;
        public static int food_name = 0x7f130043;
        public static int food_removed = 0x7f130044;
        public static int food_required = 0x7f130045;
        public static int freezer_data = 0x7f130046;
        public static int freezer_fragment_label = 0x7f130047;
        public static int general = 0x7f130048;
        public static int generate_qr_code = 0x7f130049;
        public static int no_undoing_delete_all = 0x7f1300bc;
        public static int qr_id_required = 0x7f1300c2;
        public static int remove_box = 0x7f1300c3;
        public static int remove_food = 0x7f1300c4;
        public static int search = 0x7f1300c5;
        public static int select_freeze_date = 0x7f1300ca;
        public static int settings_fragment_label = 0x7f1300cb;
        public static int sort = 0x7f1300ce;
        public static int sort_by = 0x7f1300cf;
        public static int strScan = 0x7f1300d1;
        public static int str_import = 0x7f1300d2;
        public static int this_will_remove = 0x7f1300d3;
        public static int undo = 0x7f1300d4;
        public static int unit = 0x7f1300d5;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_FreezerManager_AppBarOverlay = 0x7f140227;
        public static int Theme_FreezerManager_NoActionBar = 0x7f140228;
        public static int Theme_FreezerManager_PopupOverlay = 0x7f140229;
        public static int Theme_FreezerManager_ToolBar = 0x7f14022a;

        private style() {
        }
    }

    public static final class array {
        public static int sort_options = 0x7f030000;
        public static int units = 0x7f030001;

        private array() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f160000;
        public static int data_extraction_rules = 0x7f160001;

        private xml() {
        }
    }
}
