package com.example.wherearethey;

public final class R {
    private R() {}
    public static final class string {
        public static int app_name = 2131623967;
        public static int label_gps = 2131624057;
        public static int status_active = 2131624151;
        public static int status_resolved = 2131624153;
        public static int label_age = 2131624051;
        public static int label_gender = 2131624056;
        public static int label_last_seen = 2131624058;
        public static int label_description = 2131624054;
        public static int label_photo = 2131624059;
        public static int label_code = 2131624053;
        public static int label_anonymous = 2131624052;
        public static int google_api_key = 2131624038;
        public static int google_app_id = 2131624039;
        public static int google_storage_bucket = 2131624041;
        public static int project_id = 2131624129;
        public static int gcm_defaultSenderId = 2131624037;
        public static int google_crash_reporting_api_key = 2131624040;
        public static int action_go = 2131623965;
        public static int baking_title = 2131623968;
        public static int btn_send = 2131623972;
        public static int btn_share = 2131623973;
        public static int btn_submit_tip = 2131623974;
        public static int city_placeholder = 2131623992;
        public static int days_ago = 2131624015;
        public static int error_loading = 2131624019;
        public static int filter_all = 2131624022;
        public static int filter_found = 2131624023;
        public static int filter_missing = 2131624024;
        public static int hint_phone = 2131624043;
        public static int hint_tip_content = 2131624044;
        public static int hint_tip_location = 2131624045;
        public static int image1_description = 2131624046;
        public static int image2_description = 2131624047;
        public static int image3_description = 2131624048;
        public static int label_distance = 2131624055;
        public static int label_prompt = 2131624060;
        public static int loading = 2131624061;
        public static int no_tips = 2131624126;
        public static int prompt_placeholder = 2131624130;
        public static int report_success = 2131624134;
        public static int results_placeholder = 2131624135;
        public static int retry = 2131624136;
        public static int search_placeholder = 2131624140;
        public static int tip_success = 2131624157;
        public static int title_notice_detail = 2131624158;
        public static int title_report_found = 2131624159;
        public static int title_report_missing = 2131624160;
        public static int title_submit_tip = 2131624161;
        public static int title_tips = 2131624162;

        private string() {}
    }
    public static final class color {
        public static int purple_200 = 2131034199;
        public static int purple_500 = 2131034200;
        public static int purple_700 = 2131034201;
        public static int teal_200 = 2131034214;
        public static int teal_700 = 2131034215;
        public static int black = 2131034145;
        public static int white = 2131034220;

        private color() {}
    }
    public static final class drawable {
        public static int ic_launcher_background = 2131165307;
        public static int ic_launcher_foreground = 2131165308;
        public static int ic_launcher_foreground_wat = 2131165309;
        public static int wat = 2131165350;
        public static int baked_goods_1 = 2131165264;
        public static int baked_goods_2 = 2131165265;
        public static int baked_goods_3 = 2131165266;
        public static int signature = 2131165343;
        public static int signature_light = 2131165345;
        public static int signature_dark = 2131165344;

        private drawable() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {}
    }
    public static final class raw {
        public static int amber_alert_siren = 2131558400;

        private raw() {}
    }
    public static final class xml {
        public static int network_security_config = 2131820547;
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
        public static int file_paths = 2131820546;

        private xml() {}
    }
    public static final class style {
        public static int Theme_WhereAreThey = 2131689754;
        public static int Theme_AinHum_Splash = 2131689728;

        private style() {}
    }
}
