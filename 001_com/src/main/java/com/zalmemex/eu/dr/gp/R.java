package com.zalmemex.eu.dr.gp;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int noaction = 0x7f010000;
  }

  public static final class attr {
    private attr() {}

    public static int alpha = 0x7f020000;

    public static int circleCrop = 0x7f020002;

    public static int coordinatorLayoutStyle = 0x7f020004;

    public static int font = 0x7f020005;

    public static int fontProviderAuthority = 0x7f020006;

    public static int fontProviderCerts = 0x7f020007;

    public static int fontProviderPackage = 0x7f02000a;

    public static int fontProviderQuery = 0x7f02000b;

    public static int fontProviderSystemFontFamily = 0x7f02000c;

    public static int fontVariationSettings = 0x7f02000e;

    public static int fontWeight = 0x7f02000f;

    public static int imageAspectRatio = 0x7f020010;

    public static int keylines = 0x7f020012;

    public static int lStar = 0x7f020013;

    public static int layout_anchor = 0x7f020014;

    public static int layout_behavior = 0x7f020016;

    public static int layout_keyline = 0x7f020019;

    public static int nestedScrollViewStyle = 0x7f02001a;

    public static int queryPatterns = 0x7f02001b;

    public static int scopeUris = 0x7f02001c;

    public static int shortcutMatchRequired = 0x7f02001d;

    public static int statusBarBackground = 0x7f02001e;

    public static int ttcIndex = 0x7f02001f;
  }

  public static final class bool {
    private bool() {}

    public static int enable_system_alarm_service_default = 0x7f030000;

    public static int enable_system_foreground_service_default = 0x7f030001;

    public static int enable_system_job_service_default = 0x7f030002;

    public static int workmanager_test_configuration = 0x7f030003;
  }

  public static final class color {
    private color() {}

    public static int androidx_core_ripple_material_light = 0x7f040000;

    public static int androidx_core_secondary_text_default_material_light = 0x7f040001;

    public static int common_google_signin_btn_text_dark = 0x7f040002;

    public static int common_google_signin_btn_text_dark_default = 0x7f040003;

    public static int common_google_signin_btn_text_dark_disabled = 0x7f040004;

    public static int common_google_signin_btn_text_dark_focused = 0x7f040005;

    public static int common_google_signin_btn_text_dark_pressed = 0x7f040006;

    public static int common_google_signin_btn_text_light = 0x7f040007;

    public static int common_google_signin_btn_text_light_default = 0x7f040008;

    public static int common_google_signin_btn_text_light_disabled = 0x7f040009;

    public static int common_google_signin_btn_text_light_focused = 0x7f04000a;

    public static int common_google_signin_btn_text_light_pressed = 0x7f04000b;

    public static int common_google_signin_btn_tint = 0x7f04000c;

    public static int notification_action_color_filter = 0x7f04000d;

    public static int notification_icon_bg_color = 0x7f04000e;

    public static int notification_material_background_media_default_color = 0x7f04000f;

    public static int primary_text_default_material_dark = 0x7f040010;

    public static int secondary_text_default_material_dark = 0x7f040011;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 0x7f050000;

    public static int compat_button_inset_vertical_material = 0x7f050001;

    public static int compat_button_padding_horizontal_material = 0x7f050002;

    public static int compat_button_padding_vertical_material = 0x7f050003;

    public static int compat_control_corner_material = 0x7f050004;

    public static int compat_notification_large_icon_max_height = 0x7f050005;

    public static int compat_notification_large_icon_max_width = 0x7f050006;

    public static int notification_action_icon_size = 0x7f050007;

    public static int notification_action_text_size = 0x7f050008;

    public static int notification_big_circle_margin = 0x7f050009;

    public static int notification_content_margin_start = 0x7f05000a;

    public static int notification_large_icon_height = 0x7f05000b;

    public static int notification_large_icon_width = 0x7f05000c;

    public static int notification_main_column_padding_top = 0x7f05000d;

    public static int notification_media_narrow_margin = 0x7f05000e;

    public static int notification_right_icon_size = 0x7f05000f;

    public static int notification_right_side_padding_top = 0x7f050010;

    public static int notification_small_icon_background_padding = 0x7f050011;

    public static int notification_small_icon_size_as_large = 0x7f050012;

    public static int notification_subtext_size = 0x7f050013;

    public static int notification_top_pad = 0x7f050014;

    public static int notification_top_pad_large_text = 0x7f050015;

    public static int subtitle_corner_radius = 0x7f050016;

    public static int subtitle_outline_width = 0x7f050017;

    public static int subtitle_shadow_offset = 0x7f050018;

    public static int subtitle_shadow_radius = 0x7f050019;
  }

  public static final class drawable {
    private drawable() {}

    public static int common_full_open_on_phone = 0x7f060000;

    public static int common_google_signin_btn_icon_dark = 0x7f060001;

    public static int common_google_signin_btn_icon_dark_focused = 0x7f060002;

    public static int common_google_signin_btn_icon_dark_normal = 0x7f060003;

    public static int common_google_signin_btn_icon_dark_normal_background = 0x7f060004;

    public static int common_google_signin_btn_icon_disabled = 0x7f060005;

    public static int common_google_signin_btn_icon_light = 0x7f060006;

    public static int common_google_signin_btn_icon_light_focused = 0x7f060007;

    public static int common_google_signin_btn_icon_light_normal = 0x7f060008;

    public static int common_google_signin_btn_icon_light_normal_background = 0x7f060009;

    public static int common_google_signin_btn_text_dark = 0x7f06000a;

    public static int common_google_signin_btn_text_dark_focused = 0x7f06000b;

    public static int common_google_signin_btn_text_dark_normal = 0x7f06000c;

    public static int common_google_signin_btn_text_dark_normal_background = 0x7f06000d;

    public static int common_google_signin_btn_text_disabled = 0x7f06000e;

    public static int common_google_signin_btn_text_light = 0x7f06000f;

    public static int common_google_signin_btn_text_light_focused = 0x7f060010;

    public static int common_google_signin_btn_text_light_normal = 0x7f060011;

    public static int common_google_signin_btn_text_light_normal_background = 0x7f060012;

    public static int downloadimageh = 0x7f060013;

    public static int downloadimagev = 0x7f060014;

    public static int googleg_disabled_color_18 = 0x7f060015;

    public static int googleg_standard_color_18 = 0x7f060016;

    public static int gradient_bg = 0x7f060017;

    public static int ic_plusone_medium_off_client = 0x7f060018;

    public static int ic_plusone_small_off_client = 0x7f060019;

    public static int ic_plusone_standard_off_client = 0x7f06001a;

    public static int ic_plusone_tall_off_client = 0x7f06001b;

    public static int icon = 0x7f06001c;

    public static int notification_action_background = 0x7f06001d;

    public static int notification_bg = 0x7f06001e;

    public static int notification_bg_low = 0x7f06001f;

    public static int notification_bg_low_normal = 0x7f060020;

    public static int notification_bg_low_pressed = 0x7f060021;

    public static int notification_bg_normal = 0x7f060022;

    public static int notification_bg_normal_pressed = 0x7f060023;

    public static int notification_icon_background = 0x7f060024;

    public static int notification_template_icon_bg = 0x7f060025;

    public static int notification_template_icon_low_bg = 0x7f060026;

    public static int notification_tile_bg = 0x7f060027;

    public static int notify_panel_notification_icon_bg = 0x7f060028;

    public static int paddownloader_background = 0x7f060029;

    public static int splashscreen_landscape = 0x7f06002a;

    public static int splashscreen_portrait = 0x7f06002b;
  }

  public static final class id {
    private id() {}

    public static int Layout = 0x7f070000;

    public static int accessibility_action_clickable_span = 0x7f070001;

    public static int accessibility_custom_action_0 = 0x7f070002;

    public static int accessibility_custom_action_1 = 0x7f070003;

    public static int accessibility_custom_action_10 = 0x7f070004;

    public static int accessibility_custom_action_11 = 0x7f070005;

    public static int accessibility_custom_action_12 = 0x7f070006;

    public static int accessibility_custom_action_13 = 0x7f070007;

    public static int accessibility_custom_action_14 = 0x7f070008;

    public static int accessibility_custom_action_15 = 0x7f070009;

    public static int accessibility_custom_action_16 = 0x7f07000a;

    public static int accessibility_custom_action_17 = 0x7f07000b;

    public static int accessibility_custom_action_18 = 0x7f07000c;

    public static int accessibility_custom_action_19 = 0x7f07000d;

    public static int accessibility_custom_action_2 = 0x7f07000e;

    public static int accessibility_custom_action_20 = 0x7f07000f;

    public static int accessibility_custom_action_21 = 0x7f070010;

    public static int accessibility_custom_action_22 = 0x7f070011;

    public static int accessibility_custom_action_23 = 0x7f070012;

    public static int accessibility_custom_action_24 = 0x7f070013;

    public static int accessibility_custom_action_25 = 0x7f070014;

    public static int accessibility_custom_action_26 = 0x7f070015;

    public static int accessibility_custom_action_27 = 0x7f070016;

    public static int accessibility_custom_action_28 = 0x7f070017;

    public static int accessibility_custom_action_29 = 0x7f070018;

    public static int accessibility_custom_action_3 = 0x7f070019;

    public static int accessibility_custom_action_30 = 0x7f07001a;

    public static int accessibility_custom_action_31 = 0x7f07001b;

    public static int accessibility_custom_action_4 = 0x7f07001c;

    public static int accessibility_custom_action_5 = 0x7f07001d;

    public static int accessibility_custom_action_6 = 0x7f07001e;

    public static int accessibility_custom_action_7 = 0x7f07001f;

    public static int accessibility_custom_action_8 = 0x7f070020;

    public static int accessibility_custom_action_9 = 0x7f070021;

    public static int action0 = 0x7f070022;

    public static int action_container = 0x7f070023;

    public static int action_divider = 0x7f070024;

    public static int action_image = 0x7f070025;

    public static int action_text = 0x7f070026;

    public static int actions = 0x7f070027;

    public static int appIcon = 0x7f07002b;

    public static int approveCellular = 0x7f07002c;

    public static int btn_action = 0x7f070031;

    public static int buttonActionGroup = 0x7f070032;

    public static int buttonRow = 0x7f070033;

    public static int cancelButton = 0x7f070034;

    public static int cancel_action = 0x7f070035;

    public static int chronometer = 0x7f070039;

    public static int description = 0x7f07003d;

    public static int dialog_button = 0x7f07003e;

    public static int downloaderDashboard = 0x7f07003f;

    public static int edit_text_id = 0x7f07017b;

    public static int end_padder = 0x7f070041;

    public static int gradientBackgroundGroup = 0x7f070046;

    public static int gradientBg = 0x7f070047;

    public static int hide_ime_id = 0x7f0701b1;

    public static int icon = 0x7f070048;

    public static int icon_group = 0x7f070049;

    public static int info = 0x7f07004b;

    public static int infoGroup = 0x7f07004c;

    public static int iv_background = 0x7f07004e;

    public static int line1 = 0x7f070051;

    public static int line3 = 0x7f070052;

    public static int media_actions = 0x7f070053;

    public static int notificationLayout = 0x7f070056;

    public static int notification_background = 0x7f070057;

    public static int notification_main_column = 0x7f070058;

    public static int notification_main_column_container = 0x7f070059;

    public static int pauseButton = 0x7f07005a;

    public static int progressAsFraction = 0x7f07005b;

    public static int progressAsPercentage = 0x7f07005c;

    public static int progressAverageSpeed = 0x7f07005d;

    public static int progressBar = 0x7f07005e;

    public static int progressTimeRemaining = 0x7f07005f;

    public static int progress_bar = 0x7f070060;

    public static int progress_bar_frame = 0x7f070061;

    public static int progress_download = 0x7f070062;

    public static int progress_text = 0x7f070063;

    public static int resumeOverCellular = 0x7f070064;

    public static int right_icon = 0x7f070066;

    public static int right_side = 0x7f070067;

    public static int statusGroup = 0x7f07006a;

    public static int statusText = 0x7f07006b;

    public static int status_bar_latest_event_content = 0x7f07006c;

    public static int tag_accessibility_actions = 0x7f07006d;

    public static int tag_accessibility_clickable_spans = 0x7f07006e;

    public static int tag_accessibility_heading = 0x7f07006f;

    public static int tag_accessibility_pane_title = 0x7f070070;

    public static int tag_on_apply_window_listener = 0x7f070071;

    public static int tag_on_receive_content_listener = 0x7f070072;

    public static int tag_on_receive_content_mime_types = 0x7f070073;

    public static int tag_screen_reader_focusable = 0x7f070074;

    public static int tag_state_description = 0x7f070075;

    public static int tag_transition_group = 0x7f070076;

    public static int tag_unhandled_key_event_manager = 0x7f070077;

    public static int tag_unhandled_key_listeners = 0x7f070078;

    public static int tag_window_insets_animation_callback = 0x7f070079;

    public static int text = 0x7f07007a;

    public static int text2 = 0x7f07007b;

    public static int textPausedParagraph1 = 0x7f07007c;

    public static int textPausedParagraph2 = 0x7f07007d;

    public static int text_progress = 0x7f07007e;

    public static int text_state = 0x7f07007f;

    public static int text_title = 0x7f070080;

    public static int time = 0x7f070081;

    public static int time_remaining = 0x7f070082;

    public static int title = 0x7f070083;

    public static int view_tree_lifecycle_owner = 0x7f070085;

    public static int view_tree_saved_state_registry_owner = 0x7f070086;

    public static int view_tree_view_model_store_owner = 0x7f070087;

    public static int wifiSettingsButton = 0x7f070089;
  }

  public static final class integer {
    private integer() {}

    public static int VK_clientId = 0x7f080003;

    public static int cancel_button_image_alpha = 0x7f080000;

    public static int google_play_services_version = 0x7f080001;

    public static int status_bar_notification_info_maxnum = 0x7f080002;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f090000;

    public static int custom_dialog = 0x7f090001;

    public static int downloader_progress = 0x7f090002;

    public static int ime_base_split_test_activity = 0x7f090061;

    public static int ime_secondary_split_test_activity = 0x7f090062;

    public static int notification_action = 0x7f090003;

    public static int notification_action_tombstone = 0x7f090004;

    public static int notification_media_action = 0x7f090005;

    public static int notification_media_cancel_action = 0x7f090006;

    public static int notification_template_big_media = 0x7f090007;

    public static int notification_template_big_media_custom = 0x7f090008;

    public static int notification_template_big_media_narrow = 0x7f090009;

    public static int notification_template_big_media_narrow_custom = 0x7f09000a;

    public static int notification_template_custom_big = 0x7f09000b;

    public static int notification_template_icon_group = 0x7f09000c;

    public static int notification_template_lines_media = 0x7f09000d;

    public static int notification_template_media = 0x7f09000e;

    public static int notification_template_media_custom = 0x7f09000f;

    public static int notification_template_part_chronometer = 0x7f090010;

    public static int notification_template_part_time = 0x7f090011;

    public static int status_bar_ongoing_event_progress_bar = 0x7f090012;

    public static int zl_sdk_core_loading_dialog = 0x7f09011f;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f120000;

    public static int ic_launcher_background = 0x7f120001;

    public static int ic_launcher_foreground = 0x7f120002;

    public static int ic_launcher_round = 0x7f120003;
  }

  public static final class string {
    private string() {}

    public static int AppsFlyer_devKey = 0x7f0a0049;

    public static int AppsFlyer_host = 0x7f0a004a;

    public static int AppsFlyer_oneLinkId = 0x7f0a004b;

    public static int AppsFlyer_pathPrefix = 0x7f0a004c;

    public static int AppsFlyer_store = 0x7f0a004d;

    public static int Archosaur_appId = 0x7f0a004e;

    public static int Archosaur_appKey = 0x7f0a004f;

    public static int Archosaur_closeUserCenterUnregisterAccount = 0x7f0a0050;

    public static int Archosaur_debugMode = 0x7f0a0051;

    public static int Archosaur_isAndroid = 0x7f0a0052;

    public static int Archosaur_logLevel = 0x7f0a0053;

    public static int Archosaur_logPrint = 0x7f0a0054;

    public static int Archosaur_logSave = 0x7f0a0055;

    public static int Archosaur_logUpload = 0x7f0a0056;

    public static int Archosaur_orientation = 0x7f0a0057;

    public static int Archosaur_packageName = 0x7f0a0058;

    public static int Archosaur_serverBackUrl = 0x7f0a0059;

    public static int Archosaur_serverUrl = 0x7f0a005a;

    public static int Archosaur_subjectName = 0x7f0a005b;

    public static int Archosaur_userProtocolUrl = 0x7f0a005c;

    public static int BiAdvTracking_adAppId = 0x7f0a005d;

    public static int BiAdvTracking_getDeviceIdByOAID = 0x7f0a005e;

    public static int BiAdvTracking_uniqueDeviceEnabled = 0x7f0a005f;

    public static int BiAdvTracking_uniqueDeviceUrl = 0x7f0a0060;

    public static int Facebook_hide = 0x7f0a0062;

    public static int Facebook_providerAuth = 0x7f0a0063;

    public static int Firebase_googleservices_json = 0x7f0a0064;

    public static int GameBaseInfo_appName = 0x7f0a0065;

    public static int GoogleReview_debugMode = 0x7f0a0066;

    public static int Googleplay_hide = 0x7f0a0067;

    public static int Googleplay_webClientOauthId = 0x7f0a0068;

    public static int Googleplaygames_hide = 0x7f0a0069;

    public static int IronSource_adMobAppId = 0x7f0a006a;

    public static int IronSource_appKey = 0x7f0a006b;

    public static int IronSource_debugMode = 0x7f0a006c;

    public static int IronSource_placementId = 0x7f0a006d;

    public static int Line_channelId = 0x7f0a0073;

    public static int Line_hide = 0x7f0a0074;

    public static int PackageTool_enableAAB = 0x7f0a0075;

    public static int SDKFeature_supportAndroidPermissionAPI = 0x7f0a0076;

    public static int SDKFeature_supportSDKActionAvailableAPI = 0x7f0a0077;

    public static int Share_enableFacebookShare = 0x7f0a0078;

    public static int Share_enableInstagramShare = 0x7f0a0079;

    public static int Share_enableKakaoShare = 0x7f0a007a;

    public static int Share_enableLineShare = 0x7f0a007b;

    public static int Share_enableSystemShare = 0x7f0a007c;

    public static int Share_enableTwitterShare = 0x7f0a007d;

    public static int Share_enableVkShare = 0x7f0a007e;

    public static int Twitter_apiKey = 0x7f0a007f;

    public static int Twitter_apiKeySecret = 0x7f0a0080;

    public static int Twitter_hide = 0x7f0a0081;

    public static int UserCentrics_googleAnalyticsTemplateId = 0x7f0a0082;

    public static int UserCentrics_ruleSetId = 0x7f0a0083;

    public static int VK_clientSecret = 0x7f0a0084;

    public static int VK_hide = 0x7f0a0085;

    public static int VK_redirectScheme = 0x7f0a0086;

    public static int ZLNotification_debugMode = 0x7f0a0087;

    public static int androidx_startup = 0x7f0a0000;

    public static int app_id = 0x7f0a0001;

    public static int app_name = 0x7f0a0002;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0a010f;

    public static int com_google_firebase_crashlytics_version_control_info = 0x7f0a0110;

    public static int common_google_play_services_enable_button = 0x7f0a0003;

    public static int common_google_play_services_enable_text = 0x7f0a0004;

    public static int common_google_play_services_enable_title = 0x7f0a0005;

    public static int common_google_play_services_install_button = 0x7f0a0006;

    public static int common_google_play_services_install_text = 0x7f0a0007;

    public static int common_google_play_services_install_title = 0x7f0a0008;

    public static int common_google_play_services_notification_channel_name = 0x7f0a0009;

    public static int common_google_play_services_notification_ticker = 0x7f0a000a;

    public static int common_google_play_services_unknown_issue = 0x7f0a000b;

    public static int common_google_play_services_unsupported_text = 0x7f0a000c;

    public static int common_google_play_services_update_button = 0x7f0a000d;

    public static int common_google_play_services_update_text = 0x7f0a000e;

    public static int common_google_play_services_update_title = 0x7f0a000f;

    public static int common_google_play_services_updating_text = 0x7f0a0010;

    public static int common_google_play_services_wear_update_text = 0x7f0a0011;

    public static int common_open_on_phone = 0x7f0a0012;

    public static int common_signin_button_text = 0x7f0a0013;

    public static int common_signin_button_text_long = 0x7f0a0014;

    public static int default_web_client_id = 0x7f0a012e;

    public static int download_fail = 0x7f0a0015;

    public static int download_pause_when_no_wifi = 0x7f0a0016;

    public static int download_success = 0x7f0a0017;

    public static int download_target = 0x7f0a0018;

    public static int downloading = 0x7f0a0019;

    public static int downloading_progress = 0x7f0a001a;

    public static int facebook_app_id = 0x7f0a0163;

    public static int facebook_client_token = 0x7f0a0165;

    public static int fb_login_protocol_scheme = 0x7f0a016c;

    public static int firebase_database_url = 0x7f0a016e;

    public static int game_services_project_id = 0x7f0a0172;

    public static int gcm_defaultSenderId = 0x7f0a0175;

    public static int google_api_key = 0x7f0a017e;

    public static int google_app_id = 0x7f0a017f;

    public static int google_crash_reporting_api_key = 0x7f0a0180;

    public static int google_storage_bucket = 0x7f0a0181;

    public static int kilobytes_per_second = 0x7f0a001b;

    public static int notification_download_complete = 0x7f0a001c;

    public static int notification_download_failed = 0x7f0a001d;

    public static int pad_downloader_alert_dialog_btn_exit = 0x7f0a001e;

    public static int pad_downloader_alert_dialog_btn_retry = 0x7f0a001f;

    public static int pad_downloader_alert_dialog_message = 0x7f0a0020;

    public static int pad_downloader_alert_dialog_title = 0x7f0a0021;

    public static int pad_downloader_complete = 0x7f0a0022;

    public static int pad_downloader_downloading = 0x7f0a0023;

    public static int pad_downloader_pause = 0x7f0a0024;

    public static int pad_downloader_retry = 0x7f0a0025;

    public static int pad_downloader_startgame = 0x7f0a0026;

    public static int pad_downloader_title = 0x7f0a0027;

    public static int pad_downloader_wait = 0x7f0a0028;

    public static int project_id = 0x7f0a0260;

    public static int state_completed = 0x7f0a0029;

    public static int state_connecting = 0x7f0a002a;

    public static int state_downloading = 0x7f0a002b;

    public static int state_failed = 0x7f0a002c;

    public static int state_failed_cancelled = 0x7f0a002d;

    public static int state_failed_fetching_url = 0x7f0a002e;

    public static int state_failed_sdcard_full = 0x7f0a002f;

    public static int state_failed_unlicensed = 0x7f0a0030;

    public static int state_fetching_url = 0x7f0a0031;

    public static int state_idle = 0x7f0a0032;

    public static int state_paused_by_request = 0x7f0a0033;

    public static int state_paused_network_setup_failure = 0x7f0a0034;

    public static int state_paused_network_unavailable = 0x7f0a0035;

    public static int state_paused_roaming = 0x7f0a0036;

    public static int state_paused_sdcard_unavailable = 0x7f0a0037;

    public static int state_paused_wifi_disabled = 0x7f0a0038;

    public static int state_paused_wifi_unavailable = 0x7f0a0039;

    public static int state_unknown = 0x7f0a003a;

    public static int status_bar_notification_info_overflow = 0x7f0a003b;

    public static int text_button_cancel = 0x7f0a003c;

    public static int text_button_cancel_verify = 0x7f0a003d;

    public static int text_button_pause = 0x7f0a003e;

    public static int text_button_resume = 0x7f0a003f;

    public static int text_button_resume_cellular = 0x7f0a0040;

    public static int text_button_wifi_settings = 0x7f0a0041;

    public static int text_paused_cellular = 0x7f0a0042;

    public static int text_paused_cellular_2 = 0x7f0a0043;

    public static int text_validation_complete = 0x7f0a0044;

    public static int text_validation_failed = 0x7f0a0045;

    public static int text_verifying_download = 0x7f0a0046;

    public static int time_remaining = 0x7f0a0047;

    public static int time_remaining_notification = 0x7f0a0048;
  }

  public static final class style {
    private style() {}

    public static int ButtonBackground = 0x7f0b0000;

    public static int NotificationText = 0x7f0b0001;

    public static int NotificationTextSecondary = 0x7f0b0002;

    public static int NotificationTextShadow = 0x7f0b0003;

    public static int NotificationTitle = 0x7f0b0004;

    public static int TextAppearance_Compat_Notification = 0x7f0b0005;

    public static int TextAppearance_Compat_Notification_Info = 0x7f0b0006;

    public static int TextAppearance_Compat_Notification_Info_Media = 0x7f0b0007;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f0b0008;

    public static int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b0009;

    public static int TextAppearance_Compat_Notification_Media = 0x7f0b000a;

    public static int TextAppearance_Compat_Notification_Time = 0x7f0b000b;

    public static int TextAppearance_Compat_Notification_Time_Media = 0x7f0b000c;

    public static int TextAppearance_Compat_Notification_Title = 0x7f0b000d;

    public static int TextAppearance_Compat_Notification_Title_Media = 0x7f0b000e;

    public static int Theme_PlayCore_Transparent = 0x7f0b000f;

    public static int UE4BaseTheme = 0x7f0b0010;

    public static int UE4SplashTheme = 0x7f0b0011;

    public static int Widget_Compat_NotificationActionContainer = 0x7f0b0012;

    public static int Widget_Compat_NotificationActionText = 0x7f0b0013;

    public static int Widget_Support_CoordinatorLayout = 0x7f0b0014;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f0d0000;

    public static int provider_paths = 0x7f0d0001;
  }
}
