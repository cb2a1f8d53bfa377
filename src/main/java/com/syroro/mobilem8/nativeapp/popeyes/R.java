package com.syroro.mobilem8.nativeapp.popeyes;

public final class R {
    private R() {
    }

    public static final class array {
        public static int com_braze_internal_sdk_metadata = 2130903040;

        private array() {
        }
    }

    public static final class bool {
        public static int com_braze_automatic_geofence_requests_enabled = 2131034114;
        public static int com_braze_enable_location_collection = 2131034115;
        public static int com_braze_firebase_cloud_messaging_registration_enabled = 2131034116;
        public static int com_braze_geofences_enabled = 2131034117;
        public static int com_braze_handle_push_deep_links_automatically = 2131034118;
        public static int com_braze_push_notification_html_rendering_enabled = 2131034119;
        public static int com_braze_sdk_authentication_enabled = 2131034120;

        private bool() {
        }
    }

    public static final class color {
        public static int activityBackground = 2131099675;
        public static int colorPrimary = 2131099712;
        public static int iconBackground = 2131099805;
        public static int splashscreen_background = 2131100680;

        private color() {
        }
    }

    public static final class drawable {
        public static int assets_icons_mapmarkers_pngcache_destinationmarker40636752c1a54402306ff3442616da96 = 2131230885;
        public static int assets_icons_mapmarkers_pngcache_drivermarker77d4c5cf26b0a92aacfc9e538894fdb9 = 2131230886;
        public static int assets_icons_mapmarkers_pngcache_storemarker927c116a0dee97e1b3940ff7011e8f0b = 2131230887;
        public static int assets_icons_mapmarkers_pngcache_storemarkeractive2c285c9b1acf535cc31399bfc6443243 = 2131230888;
        public static int assets_icons_mapmarkers_pngcache_storemarkerunavailable0c91026a94575657220f003b038d8bed = 2131230889;
        public static int assets_icons_mapmarkers_pngcache_storemarkerunavailableactive8f4a36e1a3f7c2c9cf30bcc1e16ce4e9 = 2131230890;
        public static int assets_icons_mapmarkers_pngcache_subtlestoremarkerd2465dd8496f92da9d20a46e1cb2fa37 = 2131230891;
        public static int assets_icons_mapmarkers_pngcache_subtlestoremarkerunavailablec10996f5ec61320178b3ef36161a901b = 2131230892;
        public static int assets_icons_mapmarkers_pngcache_usermarker539d5a39d8e8c39246e4481a20afe7ab = 2131230893;
        public static int assets_images_cateringimage = 2131230894;
        public static int assets_images_op_luffy = 2131230895;
        public static int assets_images_postcheckoutbackgroundpreorder = 2131230896;
        public static int ic_launcher_background = 2131231002;
        public static int node_modules_exporouter_assets_arrow_down = 2131231121;
        public static int node_modules_exporouter_assets_error = 2131231122;
        public static int node_modules_exporouter_assets_file = 2131231123;
        public static int node_modules_exporouter_assets_forward = 2131231124;
        public static int node_modules_exporouter_assets_pkg = 2131231125;
        public static int node_modules_exporouter_assets_sitemap = 2131231126;
        public static int node_modules_exporouter_assets_unmatched = 2131231127;
        public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon = 2131231128;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231129;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231130;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231131;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231132;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231133;
        public static int rn_edit_text_material = 2131231155;
        public static int splashscreen_logo = 2131231158;

        private drawable() {
        }
    }

    public static final class font {
        public static int chicken_sans_bold = 2131296256;
        public static int chicken_sans_regular = 2131296257;
        public static int xml_chicken_sans = 2131296258;

        private font() {
        }
    }

    public static final class integer {
        public static int com_braze_logger_initial_log_level = 2131427333;
        public static int com_braze_session_timeout = 2131427334;
        public static int com_braze_trigger_action_minimum_time_interval_seconds = 2131427335;
        public static int react_native_dev_server_port = 2131427405;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int assets_animations_confettiburst = 2131820544;
        public static int assets_animations_heartpulse = 2131820545;
        public static int assets_animations_offerapplieddesktop = 2131820546;
        public static int assets_animations_offerappliedmobile = 2131820547;
        public static int assets_animations_onepieceaddtobag = 2131820548;
        public static int assets_animations_onepieceloyaltychest = 2131820549;
        public static int assets_animations_popeyeslogopulseorange = 2131820550;
        public static int assets_animations_popeyeslogopulsewhite = 2131820551;
        public static int assets_animations_poppydancingsaxophone = 2131820552;
        public static int assets_animations_poppytrophy = 2131820553;
        public static int assets_animations_pulldownloader = 2131820554;
        public static int assets_animations_rewardscoinspulsewhite = 2131820555;
        public static int assets_animations_rewardslogopulseorange = 2131820556;
        public static int assets_animations_rewardslogopulsewhite = 2131820557;
        public static int assets_animations_rewardslogopulsewhiteconfetti = 2131820558;
        public static int assets_fonts_chickensansbold = 2131820559;
        public static int assets_fonts_chickensansregular = 2131820560;
        public static int assets_fonts_materialcommunityiconssubset = 2131820561;
        public static int assets_fonts_materialiconssubset = 2131820562;
        public static int assets_icons_allmenu = 2131820563;
        public static int assets_icons_arrowright = 2131820564;
        public static int assets_icons_bagclosed = 2131820565;
        public static int assets_icons_bagclosedoutline = 2131820566;
        public static int assets_icons_bagopen = 2131820567;
        public static int assets_icons_cashapppay = 2131820568;
        public static int assets_icons_cashapppaydisabled = 2131820569;
        public static int assets_icons_checkcirclefilled = 2131820570;
        public static int assets_icons_chickenlegs = 2131820571;
        public static int assets_icons_clock = 2131820572;
        public static int assets_icons_condimentpacket = 2131820573;
        public static int assets_icons_daypartafternoon = 2131820574;
        public static int assets_icons_daypartevening = 2131820575;
        public static int assets_icons_daypartmorning = 2131820576;
        public static int assets_icons_drumsticks = 2131820577;
        public static int assets_icons_fallbackimage = 2131820578;
        public static int assets_icons_flame = 2131820579;
        public static int assets_icons_home = 2131820580;
        public static int assets_icons_location = 2131820581;
        public static int assets_icons_locationpin = 2131820582;
        public static int assets_icons_loyaltycoin = 2131820583;
        public static int assets_icons_loyaltycoinflat = 2131820584;
        public static int assets_icons_loyaltyrewardslogo = 2131820585;
        public static int assets_icons_loyaltyrewardslogowpopeyes = 2131820586;
        public static int assets_icons_menu = 2131820587;
        public static int assets_icons_offer = 2131820588;
        public static int assets_icons_offertag = 2131820589;
        public static int assets_icons_poppy = 2131820590;
        public static int assets_icons_poppybag = 2131820591;
        public static int assets_icons_poppywheels = 2131820592;
        public static int assets_icons_receipt = 2131820593;
        public static int assets_icons_recentstoretag = 2131820594;
        public static int assets_icons_rewardstag = 2131820595;
        public static int assets_icons_rubbottle = 2131820596;
        public static int assets_icons_saucebottle = 2131820597;
        public static int assets_icons_trash = 2131820598;
        public static int assets_icons_trophy = 2131820599;
        public static int assets_icons_trumpet = 2131820600;
        public static int assets_icons_turkey = 2131820601;
        public static int assets_images_addedtobundlesplash = 2131820602;
        public static int assets_images_hometabbaricon24x24 = 2131820603;
        public static int assets_images_marketingrewarddigital = 2131820604;
        public static int assets_images_menutabbaricon24x24 = 2131820605;
        public static int assets_images_offerstabbaricon24x24 = 2131820606;
        public static int assets_images_op_bag_treasure_chest = 2131820607;
        public static int assets_images_op_leg_menu = 2131820608;
        public static int assets_images_op_poppyskullpattern = 2131820609;
        public static int assets_images_postcheckoutbackground = 2131820610;
        public static int assets_images_rewardsbackground = 2131820611;
        public static int assets_images_rewardsdigitalheaderpattern = 2131820612;
        public static int assets_images_rewardstabbaricon24x24 = 2131820613;
        public static int assets_images_sanity_528f32acc28016c3669ea0c8e5032649f674402b24x24 = 2131820614;
        public static int assets_images_sanity_862f3b1ef2f9b2843ba30cb18d75bdd667285b0d24x24 = 2131820615;
        public static int assets_images_sanity_b411cbd950d14fd066e9b4507f7ad2a0706807e024x24 = 2131820616;
        public static int assets_images_sanity_e92afe31593e1ed3647a283850d38f9e558131d824x24 = 2131820617;
        public static int assets_images_sanity_f681d32315fea5183a4f7a37edc7c4db5041b94f20x22 = 2131820618;
        public static int assets_vendorlogos_applepay = 2131820619;
        public static int assets_vendorlogos_applesocial = 2131820620;
        public static int assets_vendorlogos_googlepay = 2131820621;
        public static int assets_vendorlogos_googlesocial = 2131820622;
        public static int assets_vendorlogos_paypal = 2131820623;
        public static int assets_vendorlogos_venmo = 2131820624;
        public static int keep = 2131820628;
        public static int node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin = 2131820629;
        public static int node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight = 2131820630;
        public static int node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light = 2131820631;
        public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131820632;
        public static int node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium = 2131820633;
        public static int node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold = 2131820634;
        public static int node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold = 2131820635;
        public static int src_components_onboardingscreensmodal_icons_adtracking = 2131820636;
        public static int src_components_onboardingscreensmodal_icons_createaccount = 2131820637;
        public static int src_components_onboardingscreensmodal_icons_location = 2131820638;
        public static int src_components_onboardingscreensmodal_icons_notifications = 2131820639;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886121;
        public static int com_braze_api_key = 2131886423;
        public static int com_braze_custom_endpoint = 2131886424;
        public static int com_braze_firebase_cloud_messaging_sender_id = 2131886427;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886421;
        public static int com_google_firebase_crashlytics_version_control_info = 2131886422;
        public static int default_web_client_id = 2131886461;
        public static int expo_runtime_version = 2131886472;
        public static int expo_splash_screen_resize_mode = 2131886473;
        public static int expo_system_ui_user_interface_style = 2131886474;
        public static int firebase_database_url = 2131886482;
        public static int gcm_defaultSenderId = 2131886483;
        public static int google_api_key = 2131886484;
        public static int google_app_id = 2131886485;
        public static int google_crash_reporting_api_key = 2131886486;
        public static int google_storage_bucket = 2131886487;
        public static int project_id = 2131886695;
        public static int react_native_dev_server_ip = 2131886699;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951880;
        public static int Theme_App_SplashScreen = 2131952743;

        private style() {
        }
    }

    public static final class xml {
        public static int locales_config = 2132082691;

        private xml() {
        }
    }
}
