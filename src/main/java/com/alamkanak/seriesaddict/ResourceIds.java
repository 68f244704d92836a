/*
 * Declares a flat table of integer identifiers, one public static final int per name, for code
 * that refers to identifiers by symbolic name instead of by raw number. The values start at
 * 0x7f0a0000 and rise by exactly one per field up to 0x7f0a0203, 516 constants in all. Their order
 * follows the names sorted by character code, with uppercase names first, rather than any grouping
 * by meaning. No field depends on another, and there is no shared state or required order of
 * calls. Each value is a compile-time constant, so the Java compiler copies it into every class
 * that uses it, and a changed value only reaches those classes once they are recompiled.
 */
package com.alamkanak.seriesaddict;

/**
 * Final, so it cannot be subclassed, and it holds only constants with no instance state. Because
 * every field is a compile-time constant int, each one can serve directly as a case label in a
 * switch. Because every value is distinct, a switch over any set of these fields never has
 * duplicate labels.
 */
public final class ResourceIds {
    /**
     * Base of the sequence, at offset zero. Every later field equals this value plus its position
     * in the list. For example, TOP_START is the tenth field, so its value is 0x7f0a0000 + 9 =
     * 0x7f0a0009.
     */
    public static final int ALT = 0x7f0a0000;
    public static final int BOTTOM_END = 0x7f0a0001;
    public static final int BOTTOM_START = 0x7f0a0002;
    public static final int CTRL = 0x7f0a0003;
    public static final int FUNCTION = 0x7f0a0004;
    public static final int META = 0x7f0a0005;
    public static final int SHIFT = 0x7f0a0006;
    public static final int SYM = 0x7f0a0007;
    public static final int TOP_END = 0x7f0a0008;
    public static final int TOP_START = 0x7f0a0009;
    /**
     * First lowercase name, at offset 0x0a. Uppercase letters sort before lowercase ones by
     * character code, so the ten all-caps names form a single block at the very start.
     */
    public static final int accessibility_action_clickable_span = 0x7f0a000a;
    /**
     * The numbered names in this run are ordered as strings, not as numbers. After _0 (0x7f0a000b)
     * and _1 (0x7f0a000c) come _10 through _19, so _2 lands at 0x7f0a0017 rather than 0x7f0a000d.
     * Adding an index to _0 therefore does not give the matching constant, and code that needs
     * entry n must map n to its named field explicitly.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a000b;
    public static final int accessibility_custom_action_1 = 0x7f0a000c;
    public static final int accessibility_custom_action_10 = 0x7f0a000d;
    public static final int accessibility_custom_action_11 = 0x7f0a000e;
    public static final int accessibility_custom_action_12 = 0x7f0a000f;
    public static final int accessibility_custom_action_13 = 0x7f0a0010;
    public static final int accessibility_custom_action_14 = 0x7f0a0011;
    public static final int accessibility_custom_action_15 = 0x7f0a0012;
    public static final int accessibility_custom_action_16 = 0x7f0a0013;
    public static final int accessibility_custom_action_17 = 0x7f0a0014;
    public static final int accessibility_custom_action_18 = 0x7f0a0015;
    public static final int accessibility_custom_action_19 = 0x7f0a0016;
    /**
     * Offset 0x17, ten places after _1, because the ten two-digit names beginning with 1 sort
     * ahead of it.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a0017;
    public static final int accessibility_custom_action_20 = 0x7f0a0018;
    public static final int accessibility_custom_action_21 = 0x7f0a0019;
    public static final int accessibility_custom_action_22 = 0x7f0a001a;
    public static final int accessibility_custom_action_23 = 0x7f0a001b;
    public static final int accessibility_custom_action_24 = 0x7f0a001c;
    public static final int accessibility_custom_action_25 = 0x7f0a001d;
    public static final int accessibility_custom_action_26 = 0x7f0a001e;
    public static final int accessibility_custom_action_27 = 0x7f0a001f;
    public static final int accessibility_custom_action_28 = 0x7f0a0020;
    public static final int accessibility_custom_action_29 = 0x7f0a0021;
    /**
     * Sorts after _29 and before _30, since a string that is a prefix of another comes first. That
     * leaves _30 and _31 at 0x7f0a0023 and 0x7f0a0024, ahead of _4.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a0022;
    public static final int accessibility_custom_action_30 = 0x7f0a0023;
    public static final int accessibility_custom_action_31 = 0x7f0a0024;
    public static final int accessibility_custom_action_4 = 0x7f0a0025;
    public static final int accessibility_custom_action_5 = 0x7f0a0026;
    public static final int accessibility_custom_action_6 = 0x7f0a0027;
    public static final int accessibility_custom_action_7 = 0x7f0a0028;
    public static final int accessibility_custom_action_8 = 0x7f0a0029;
    /**
     * Last of the 32 numbered names, _0 to _31. Together they fill 0x7f0a000b to 0x7f0a002a, 32
     * consecutive values, but not in numeric order.
     */
    public static final int accessibility_custom_action_9 = 0x7f0a002a;
    /**
     * The digit 0 sorts before the underscore, so this name precedes every action_ name and takes
     * 0x7f0a002b.
     */
    public static final int action0 = 0x7f0a002b;
    public static final int action_bar = 0x7f0a002c;
    public static final int action_bar_activity_content = 0x7f0a002d;
    public static final int action_bar_container = 0x7f0a002e;
    public static final int action_bar_root = 0x7f0a002f;
    public static final int action_bar_spinner = 0x7f0a0030;
    public static final int action_bar_subtitle = 0x7f0a0031;
    public static final int action_bar_title = 0x7f0a0032;
    public static final int action_container = 0x7f0a0033;
    public static final int action_context_bar = 0x7f0a0034;
    public static final int action_divider = 0x7f0a0035;
    /**
     * Names of the form action_<a>_to_<b> lie between 0x7f0a0036 and 0x7f0a004d but do not form
     * one run. action_image (0x3b), action_menu_divider and the names after it (0x3d to 0x41) fall
     * between them by spelling. These names contain other names from this table, such as
     * photoFragment at 0x7f0a0137, yet nothing in the numbers ties a pair to its parts.
     */
    public static final int action_episodesFragment_to_photoFragment = 0x7f0a0036;
    public static final int action_exploreFragment_to_moreFragment = 0x7f0a0037;
    public static final int action_exploreFragment_to_searchFragment = 0x7f0a0038;
    public static final int action_exploreFragment_to_showDetailFragment = 0x7f0a0039;
    public static final int action_exploreFragment_to_upgradeFragment = 0x7f0a003a;
    public static final int action_image = 0x7f0a003b;
    /**
     * Sits between action_image (0x3b) and action_menu_divider (0x3d) purely by spelling, taking
     * 0x7f0a003c.
     */
    public static final int action_loginFragment_to_exploreFragment = 0x7f0a003c;
    public static final int action_menu_divider = 0x7f0a003d;
    public static final int action_menu_presenter = 0x7f0a003e;
    public static final int action_mode_bar = 0x7f0a003f;
    public static final int action_mode_bar_stub = 0x7f0a0040;
    public static final int action_mode_close_button = 0x7f0a0041;
    public static final int action_moreFragment_to_showDetailFragment = 0x7f0a0042;
    public static final int action_scheduleFragment_to_episodesFragment = 0x7f0a0043;
    public static final int action_scheduleFragment_to_showDetailFragment = 0x7f0a0044;
    public static final int action_searchFragment_to_episodesFragment = 0x7f0a0045;
    public static final int action_searchFragment_to_showDetailFragment = 0x7f0a0046;
    public static final int action_settingsFragment_to_loginFragment = 0x7f0a0047;
    public static final int action_settingsFragment_to_upgradeFragment = 0x7f0a0048;
    public static final int action_showDetailFragment_to_episodesFragment = 0x7f0a0049;
    public static final int action_showDetailFragment_to_photoFragment = 0x7f0a004a;
    public static final int action_showsFragment_to_episodesFragment = 0x7f0a004b;
    public static final int action_showsFragment_to_showDetailFragment = 0x7f0a004c;
    public static final int action_showsFragment_to_upgradeFragment = 0x7f0a004d;
    public static final int action_text = 0x7f0a004e;
    /**
     * Comes after action_text (0x4e) because the letter s sorts after the underscore. The same
     * rule places activity_chooser_view_content next, at 0x50.
     */
    public static final int actions = 0x7f0a004f;
    public static final int activity_chooser_view_content = 0x7f0a0050;
    public static final int add = 0x7f0a0051;
    public static final int adjust_height = 0x7f0a0052;
    public static final int adjust_width = 0x7f0a0053;
    public static final int alertTitle = 0x7f0a0054;
    public static final int all = 0x7f0a0055;
    public static final int always = 0x7f0a0056;
    public static final int appBarLayout = 0x7f0a0057;
    public static final int async = 0x7f0a0058;
    public static final int auto = 0x7f0a0059;
    public static final int barrier = 0x7f0a005a;
    public static final int beginning = 0x7f0a005b;
    public static final int blocking = 0x7f0a005c;
    public static final int bottom = 0x7f0a005d;
    /**
     * Uppercase N sorts before the underscore, so this camel-case name precedes bottom_to_top at
     * 0x5f. Camel-case and underscore names interleave by character code throughout the table.
     */
    public static final int bottomNavigationView = 0x7f0a005e;
    public static final int bottom_to_top = 0x7f0a005f;
    public static final int button = 0x7f0a0060;
    public static final int buttonAddWidget = 0x7f0a0061;
    public static final int buttonBannerGotIt = 0x7f0a0062;
    public static final int buttonPanel = 0x7f0a0063;
    public static final int buttonSignOut = 0x7f0a0064;
    public static final int cancel_action = 0x7f0a0065;
    public static final int cancel_button = 0x7f0a0066;
    public static final int cardView = 0x7f0a0067;
    public static final int cardViewEpisodeContainer = 0x7f0a0068;
    public static final int cardViewShowContainer = 0x7f0a0069;
    public static final int cardViewUpgradeContainer = 0x7f0a006a;
    public static final int center = 0x7f0a006b;
    public static final int center_horizontal = 0x7f0a006c;
    public static final int center_vertical = 0x7f0a006d;
    public static final int chains = 0x7f0a006e;
    public static final int checkbox = 0x7f0a006f;
    public static final int checked = 0x7f0a0070;
    public static final int chip = 0x7f0a0071;
    public static final int chip_group = 0x7f0a0072;
    public static final int chronometer = 0x7f0a0073;
    public static final int circleImageViewAccount = 0x7f0a0074;
    public static final int circular = 0x7f0a0075;
    public static final int clamp = 0x7f0a0076;
    public static final int clear_text = 0x7f0a0077;
    public static final int clip_horizontal = 0x7f0a0078;
    public static final int clip_vertical = 0x7f0a0079;
    public static final int collapseActionView = 0x7f0a007a;
    public static final int confirm_button = 0x7f0a007b;
    public static final int container = 0x7f0a007c;
    public static final int content = 0x7f0a007d;
    public static final int contentPanel = 0x7f0a007e;
    public static final int coordinator = 0x7f0a007f;
    public static final int coordinatorLayout = 0x7f0a0080;
    public static final int custom = 0x7f0a0081;
    public static final int customPanel = 0x7f0a0082;
    public static final int cut = 0x7f0a0083;
    public static final int dark = 0x7f0a0084;
    public static final int date_picker_actions = 0x7f0a0085;
    public static final int decor_content_parent = 0x7f0a0086;
    public static final int default_activity_button = 0x7f0a0087;
    public static final int design_bottom_sheet = 0x7f0a0088;
    public static final int design_menu_item_action_area = 0x7f0a0089;
    public static final int design_menu_item_action_area_stub = 0x7f0a008a;
    public static final int design_menu_item_text = 0x7f0a008b;
    public static final int design_navigation_view = 0x7f0a008c;
    public static final int dialog_button = 0x7f0a008d;
    public static final int dimensions = 0x7f0a008e;
    public static final int direct = 0x7f0a008f;
    public static final int disableHome = 0x7f0a0090;
    public static final int dot = 0x7f0a0091;
    public static final int dotsIndicator = 0x7f0a0092;
    public static final int dropdown_menu = 0x7f0a0093;
    public static final int dynamic = 0x7f0a0094;
    public static final int editTextSearch = 0x7f0a0095;
    public static final int edit_query = 0x7f0a0096;
    public static final int end = 0x7f0a0097;
    public static final int end_padder = 0x7f0a0098;
    public static final int enterAlways = 0x7f0a0099;
    public static final int enterAlwaysCollapsed = 0x7f0a009a;
    /**
     * Offset 0x9b. The other names ending in Fragment are spread widely by spelling, from
     * exploreFragment at 0xa0 to upgradeFragment at 0x1f8.
     */
    public static final int episodesFragment = 0x7f0a009b;
    public static final int errorView = 0x7f0a009c;
    public static final int exitUntilCollapsed = 0x7f0a009d;
    public static final int expand_activities_button = 0x7f0a009e;
    public static final int expanded_menu = 0x7f0a009f;
    public static final int exploreFragment = 0x7f0a00a0;
    public static final int fade = 0x7f0a00a1;
    public static final int fill = 0x7f0a00a2;
    public static final int fill_horizontal = 0x7f0a00a3;
    public static final int fill_vertical = 0x7f0a00a4;
    public static final int filled = 0x7f0a00a5;
    public static final int filter = 0x7f0a00a6;
    public static final int filter_chip = 0x7f0a00a7;
    public static final int fitToContents = 0x7f0a00a8;
    public static final int fixed = 0x7f0a00a9;
    public static final int forever = 0x7f0a00aa;
    public static final int fragment_container_view_tag = 0x7f0a00ab;
    public static final int frameLayoutContainer = 0x7f0a00ac;
    public static final int ghost_view = 0x7f0a00ad;
    public static final int ghost_view_holder = 0x7f0a00ae;
    public static final int gone = 0x7f0a00af;
    public static final int group_divider = 0x7f0a00b0;
    public static final int groups = 0x7f0a00b1;
    public static final int hideable = 0x7f0a00b2;
    public static final int home = 0x7f0a00b3;
    public static final int homeAsUp = 0x7f0a00b4;
    public static final int horizontal = 0x7f0a00b5;
    public static final int icon = 0x7f0a00b6;
    public static final int icon_group = 0x7f0a00b7;
    public static final int icon_only = 0x7f0a00b8;
    public static final int ifRoom = 0x7f0a00b9;
    public static final int image = 0x7f0a00ba;
    /**
     * The four imageButton names take 0xbb to 0xbe. The imageView names follow at 0xbf to 0xcb,
     * because uppercase B sorts before uppercase V.
     */
    public static final int imageButtonBack = 0x7f0a00bb;
    public static final int imageButtonCheck = 0x7f0a00bc;
    public static final int imageButtonWatch = 0x7f0a00bd;
    public static final int imageButtonWatchList = 0x7f0a00be;
    public static final int imageView = 0x7f0a00bf;
    public static final int imageViewContainer = 0x7f0a00c0;
    public static final int imageViewDummyAccount = 0x7f0a00c1;
    public static final int imageViewIcon = 0x7f0a00c2;
    public static final int imageViewLogo = 0x7f0a00c3;
    public static final int imageViewPoster = 0x7f0a00c4;
    public static final int imageViewPro = 0x7f0a00c5;
    public static final int imageViewShowPoster = 0x7f0a00c6;
    /**
     * The five star names are consecutive, and their single-digit suffixes sort in numeric order.
     * So star n equals 0x7f0a00c6 + n: star 1 is 0xc7 and star 5 is 0xcb. Unlike the two-digit
     * accessibility series, adding an index works here, but only for n from 1 to 5.
     */
    public static final int imageViewStar1 = 0x7f0a00c7;
    public static final int imageViewStar2 = 0x7f0a00c8;
    public static final int imageViewStar3 = 0x7f0a00c9;
    public static final int imageViewStar4 = 0x7f0a00ca;
    public static final int imageViewStar5 = 0x7f0a00cb;
    public static final int info = 0x7f0a00cc;
    public static final int invisible = 0x7f0a00cd;
    public static final int italic = 0x7f0a00ce;
    public static final int item_touch_helper_previous_elevation = 0x7f0a00cf;
    /**
     * Uppercase V sorts before lowercase e, so both labelValueView names come ahead of labeled at
     * 0xd2.
     */
    public static final int labelValueViewAirTime = 0x7f0a00d0;
    public static final int labelValueViewRuntime = 0x7f0a00d1;
    public static final int labeled = 0x7f0a00d2;
    public static final int largeLabel = 0x7f0a00d3;
    public static final int left = 0x7f0a00d4;
    public static final int left_to_right = 0x7f0a00d5;
    public static final int light = 0x7f0a00d6;
    /**
     * line1 (0xd7) and line3 (0xd8) are adjacent even though no line2 exists. The value tracks
     * position in the list, not the number in the name.
     */
    public static final int line1 = 0x7f0a00d7;
    public static final int line3 = 0x7f0a00d8;
    public static final int linear = 0x7f0a00d9;
    /**
     * The bare name linear (0xd9) comes first as a prefix, then the camel-case linearLayout names.
     * linear_layout_sign_in follows at 0xe7, because uppercase L sorts before the underscore.
     */
    public static final int linearLayoutButtonContainer = 0x7f0a00da;
    public static final int linearLayoutContent = 0x7f0a00db;
    public static final int linearLayoutDate = 0x7f0a00dc;
    public static final int linearLayoutDeleted = 0x7f0a00dd;
    public static final int linearLayoutEpisode = 0x7f0a00de;
    public static final int linearLayoutEpisodes = 0x7f0a00df;
    public static final int linearLayoutNextEpisode = 0x7f0a00e0;
    public static final int linearLayoutShowAnimation = 0x7f0a00e1;
    public static final int linearLayoutToolbarProgressContainer = 0x7f0a00e2;
    public static final int linearLayoutUpgrade = 0x7f0a00e3;
    public static final int linearLayoutUpgradeButtonContainer = 0x7f0a00e4;
    public static final int linearLayoutUpgradeMonthly = 0x7f0a00e5;
    public static final int linearLayoutUpgradeYearly = 0x7f0a00e6;
    public static final int linear_layout_sign_in = 0x7f0a00e7;
    /**
     * listMode (0xe8) and listView (0xe9) precede list_item (0xea), since uppercase letters sort
     * before the underscore.
     */
    public static final int listMode = 0x7f0a00e8;
    public static final int listView = 0x7f0a00e9;
    public static final int list_item = 0x7f0a00ea;
    public static final int literal = 0x7f0a00eb;
    public static final int loginFragment = 0x7f0a00ec;
    public static final int masked = 0x7f0a00ed;
    /**
     * The sixteen md_ names run unbroken from 0x7f0a00ee to 0x7f0a00fd, because no other name
     * sorts between them.
     */
    public static final int md_button_layout = 0x7f0a00ee;
    public static final int md_button_negative = 0x7f0a00ef;
    public static final int md_button_neutral = 0x7f0a00f0;
    public static final int md_button_positive = 0x7f0a00f1;
    public static final int md_checkbox_prompt = 0x7f0a00f2;
    public static final int md_content_layout = 0x7f0a00f3;
    public static final int md_control = 0x7f0a00f4;
    public static final int md_icon_title = 0x7f0a00f5;
    public static final int md_recyclerview_content = 0x7f0a00f6;
    public static final int md_root = 0x7f0a00f7;
    public static final int md_scrollview_content = 0x7f0a00f8;
    public static final int md_scrollview_frame_content = 0x7f0a00f9;
    public static final int md_text_message = 0x7f0a00fa;
    public static final int md_text_title = 0x7f0a00fb;
    public static final int md_title = 0x7f0a00fc;
    public static final int md_title_layout = 0x7f0a00fd;
    public static final int media_actions = 0x7f0a00fe;
    public static final int message = 0x7f0a00ff;
    public static final int middle = 0x7f0a0100;
    public static final int mini = 0x7f0a0101;
    public static final int mirror = 0x7f0a0102;
    /**
     * The six month_ names take 0x103 to 0x108, and moreFragment follows at 0x109.
     */
    public static final int month_grid = 0x7f0a0103;
    public static final int month_navigation_bar = 0x7f0a0104;
    public static final int month_navigation_fragment_toggle = 0x7f0a0105;
    public static final int month_navigation_next = 0x7f0a0106;
    public static final int month_navigation_previous = 0x7f0a0107;
    public static final int month_title = 0x7f0a0108;
    public static final int moreFragment = 0x7f0a0109;
    /**
     * The twenty mtrl_ names occupy 0x7f0a010a through 0x7f0a011d without a gap.
     */
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a010a;
    public static final int mtrl_calendar_days_of_week = 0x7f0a010b;
    public static final int mtrl_calendar_frame = 0x7f0a010c;
    public static final int mtrl_calendar_main_pane = 0x7f0a010d;
    public static final int mtrl_calendar_months = 0x7f0a010e;
    public static final int mtrl_calendar_selection_frame = 0x7f0a010f;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a0110;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a0111;
    public static final int mtrl_card_checked_layer_id = 0x7f0a0112;
    public static final int mtrl_child_content_container = 0x7f0a0113;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a0114;
    public static final int mtrl_picker_fullscreen = 0x7f0a0115;
    public static final int mtrl_picker_header = 0x7f0a0116;
    public static final int mtrl_picker_header_selection_text = 0x7f0a0117;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a0118;
    public static final int mtrl_picker_header_toggle = 0x7f0a0119;
    public static final int mtrl_picker_text_input_date = 0x7f0a011a;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a011b;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a011c;
    public static final int mtrl_picker_title_text = 0x7f0a011d;
    public static final int multiply = 0x7f0a011e;
    /**
     * The four nav_ names take 0x11f to 0x122, and nav_graph sits among them at 0x120.
     */
    public static final int nav_controller_view_tag = 0x7f0a011f;
    public static final int nav_graph = 0x7f0a0120;
    public static final int nav_host_fragment = 0x7f0a0121;
    public static final int nav_host_fragment_container = 0x7f0a0122;
    public static final int navigation_header_container = 0x7f0a0123;
    public static final int nestedScrollView = 0x7f0a0124;
    public static final int never = 0x7f0a0125;
    public static final int noScroll = 0x7f0a0126;
    public static final int none = 0x7f0a0127;
    public static final int normal = 0x7f0a0128;
    public static final int notification_background = 0x7f0a0129;
    public static final int notification_main_column = 0x7f0a012a;
    public static final int notification_main_column_container = 0x7f0a012b;
    /**
     * off (0x12c) and on (0x12d) are adjacent only by spelling. Like every entry, each value
     * reflects position alone, so nothing beyond identity can be read from it.
     */
    public static final int off = 0x7f0a012c;
    public static final int on = 0x7f0a012d;
    public static final int outline = 0x7f0a012e;
    public static final int packed = 0x7f0a012f;
    public static final int parallax = 0x7f0a0130;
    public static final int parent = 0x7f0a0131;
    public static final int parentPanel = 0x7f0a0132;
    public static final int parent_matrix = 0x7f0a0133;
    public static final int password_toggle = 0x7f0a0134;
    public static final int peekHeight = 0x7f0a0135;
    public static final int percent = 0x7f0a0136;
    public static final int photoFragment = 0x7f0a0137;
    public static final int photoView = 0x7f0a0138;
    public static final int pin = 0x7f0a0139;
    public static final int progressBar = 0x7f0a013a;
    public static final int progress_circular = 0x7f0a013b;
    public static final int progress_horizontal = 0x7f0a013c;
    public static final int radial = 0x7f0a013d;
    public static final int radio = 0x7f0a013e;
    public static final int radioButton = 0x7f0a013f;
    public static final int ratingView = 0x7f0a0140;
    public static final int recyclerView = 0x7f0a0141;
    public static final int recyclerViewEpisodes = 0x7f0a0142;
    public static final int relativeLayoutBanner = 0x7f0a0143;
    public static final int relativeLayoutContent = 0x7f0a0144;
    public static final int relativeLayoutEpisode = 0x7f0a0145;
    public static final int relativeLayoutEpisodeContainer = 0x7f0a0146;
    public static final int relativeLayoutHeader = 0x7f0a0147;
    public static final int relativeLayoutShow = 0x7f0a0148;
    public static final int repeat = 0x7f0a0149;
    public static final int restart = 0x7f0a014a;
    public static final int reverse = 0x7f0a014b;
    public static final int right = 0x7f0a014c;
    public static final int right_icon = 0x7f0a014d;
    public static final int right_side = 0x7f0a014e;
    public static final int right_to_left = 0x7f0a014f;
    public static final int rootView = 0x7f0a0150;
    public static final int rounded = 0x7f0a0151;
    public static final int save_non_transition_alpha = 0x7f0a0152;
    public static final int save_overlay_view = 0x7f0a0153;
    public static final int scale = 0x7f0a0154;
    public static final int scheduleFragment = 0x7f0a0155;
    public static final int screen = 0x7f0a0156;
    public static final int scroll = 0x7f0a0157;
    /**
     * In this run scroll is 0x157, followed by the indicator names at 0x158 and 0x159 and the
     * scrollView names at 0x15a to 0x15c. scrollable comes last at 0x15d, because uppercase V
     * sorts before lowercase a.
     */
    public static final int scrollIndicatorDown = 0x7f0a0158;
    public static final int scrollIndicatorUp = 0x7f0a0159;
    public static final int scrollView = 0x7f0a015a;
    public static final int scrollViewError = 0x7f0a015b;
    public static final int scrollViewLoading = 0x7f0a015c;
    public static final int scrollable = 0x7f0a015d;
    /**
     * searchFragment (0x15e) precedes the ten search_ names at 0x15f to 0x168, since uppercase F
     * sorts before the underscore.
     */
    public static final int searchFragment = 0x7f0a015e;
    public static final int search_badge = 0x7f0a015f;
    public static final int search_bar = 0x7f0a0160;
    public static final int search_button = 0x7f0a0161;
    public static final int search_close_btn = 0x7f0a0162;
    public static final int search_edit_frame = 0x7f0a0163;
    public static final int search_go_btn = 0x7f0a0164;
    public static final int search_mag_icon = 0x7f0a0165;
    public static final int search_plate = 0x7f0a0166;
    public static final int search_src_text = 0x7f0a0167;
    public static final int search_voice_btn = 0x7f0a0168;
    public static final int select_dialog_listview = 0x7f0a0169;
    public static final int selected = 0x7f0a016a;
    /**
     * settingsFragment is 0x16b, and the nine settingsItem names follow at 0x16c to 0x174.
     */
    public static final int settingsFragment = 0x7f0a016b;
    public static final int settingsItemFilter = 0x7f0a016c;
    public static final int settingsItemType = 0x7f0a016d;
    public static final int settingsItemViewAbout = 0x7f0a016e;
    public static final int settingsItemViewContact = 0x7f0a016f;
    public static final int settingsItemViewInviteFriends = 0x7f0a0170;
    public static final int settingsItemViewManualTimeOffset = 0x7f0a0171;
    public static final int settingsItemViewNotification = 0x7f0a0172;
    public static final int settingsItemViewSyncNow = 0x7f0a0173;
    public static final int settingsItemViewTheme = 0x7f0a0174;
    public static final int shimmerFrameLayout = 0x7f0a0175;
    public static final int shimmerFrameLayoutContainer = 0x7f0a0176;
    public static final int shortcut = 0x7f0a0177;
    public static final int showCustom = 0x7f0a0178;
    public static final int showDetailFragment = 0x7f0a0179;
    public static final int showHome = 0x7f0a017a;
    public static final int showTitle = 0x7f0a017b;
    /**
     * The six showsCarousel names take 0x17c to 0x181. showsFragment comes after them at 0x182,
     * because uppercase C sorts before uppercase F.
     */
    public static final int showsCarouselMostAnticipated = 0x7f0a017c;
    public static final int showsCarouselMostWatched = 0x7f0a017d;
    public static final int showsCarouselPopular = 0x7f0a017e;
    public static final int showsCarouselRecommended = 0x7f0a017f;
    public static final int showsCarouselTrending = 0x7f0a0180;
    public static final int showsCarouselView = 0x7f0a0181;
    public static final int showsFragment = 0x7f0a0182;
    public static final int skipCollapsed = 0x7f0a0183;
    public static final int slide = 0x7f0a0184;
    public static final int smallLabel = 0x7f0a0185;
    public static final int snackbar_action = 0x7f0a0186;
    public static final int snackbar_text = 0x7f0a0187;
    public static final int snap = 0x7f0a0188;
    public static final int snapMargins = 0x7f0a0189;
    public static final int sort = 0x7f0a018a;
    public static final int spacer = 0x7f0a018b;
    public static final int split_action_bar = 0x7f0a018c;
    public static final int spread = 0x7f0a018d;
    public static final int spread_inside = 0x7f0a018e;
    public static final int spring_dot = 0x7f0a018f;
    public static final int src_atop = 0x7f0a0190;
    public static final int src_in = 0x7f0a0191;
    public static final int src_over = 0x7f0a0192;
    public static final int standard = 0x7f0a0193;
    public static final int start = 0x7f0a0194;
    public static final int status_bar_latest_event_content = 0x7f0a0195;
    public static final int stretch = 0x7f0a0196;
    public static final int submenuarrow = 0x7f0a0197;
    public static final int submit_area = 0x7f0a0198;
    public static final int tabLayout = 0x7f0a0199;
    public static final int tabMode = 0x7f0a019a;
    /**
     * The eight tag_ names form the run 0x19b to 0x1a2.
     */
    public static final int tag_accessibility_actions = 0x7f0a019b;
    public static final int tag_accessibility_clickable_spans = 0x7f0a019c;
    public static final int tag_accessibility_heading = 0x7f0a019d;
    public static final int tag_accessibility_pane_title = 0x7f0a019e;
    public static final int tag_screen_reader_focusable = 0x7f0a019f;
    public static final int tag_transition_group = 0x7f0a01a0;
    public static final int tag_unhandled_key_event_manager = 0x7f0a01a1;
    public static final int tag_unhandled_key_listeners = 0x7f0a01a2;
    public static final int test_checkbox_android_button_tint = 0x7f0a01a3;
    public static final int test_checkbox_app_button_tint = 0x7f0a01a4;
    /**
     * text is 0x1a5 and text2 is 0x1a6, because a digit sorts before uppercase E in textEnd.
     */
    public static final int text = 0x7f0a01a5;
    public static final int text2 = 0x7f0a01a6;
    public static final int textEnd = 0x7f0a01a7;
    public static final int textSpacerNoButtons = 0x7f0a01a8;
    public static final int textSpacerNoTitle = 0x7f0a01a9;
    public static final int textStart = 0x7f0a01aa;
    /**
     * The 52 textView names fill 0x7f0a01ab through 0x7f0a01de. This is the longest run sharing
     * one prefix in the table.
     */
    public static final int textView = 0x7f0a01ab;
    public static final int textViewAccountName = 0x7f0a01ac;
    public static final int textViewAccountTime = 0x7f0a01ad;
    public static final int textViewActorName = 0x7f0a01ae;
    public static final int textViewBanner = 0x7f0a01af;
    public static final int textViewCharacterName = 0x7f0a01b0;
    public static final int textViewCount = 0x7f0a01b1;
    public static final int textViewDate = 0x7f0a01b2;
    public static final int textViewDeleteShow = 0x7f0a01b3;
    public static final int textViewDescription = 0x7f0a01b4;
    public static final int textViewDeveloper = 0x7f0a01b5;
    public static final int textViewEmpty = 0x7f0a01b6;
    public static final int textViewEpisodeDetail = 0x7f0a01b7;
    public static final int textViewEpisodeName = 0x7f0a01b8;
    public static final int textViewEpisodeNumber = 0x7f0a01b9;
    public static final int textViewEpisodeShowName = 0x7f0a01ba;
    public static final int textViewEpisodeTime = 0x7f0a01bb;
    public static final int textViewError = 0x7f0a01bc;
    public static final int textViewEta = 0x7f0a01bd;
    public static final int textViewLabel = 0x7f0a01be;
    public static final int textViewMarkWatched = 0x7f0a01bf;
    public static final int textViewMessage = 0x7f0a01c0;
    public static final int textViewMonth = 0x7f0a01c1;
    public static final int textViewMonthlyDescription = 0x7f0a01c2;
    public static final int textViewMore = 0x7f0a01c3;
    public static final int textViewNextUp = 0x7f0a01c4;
    public static final int textViewNotification = 0x7f0a01c5;
    public static final int textViewOverview = 0x7f0a01c6;
    public static final int textViewProgress = 0x7f0a01c7;
    public static final int textViewRating = 0x7f0a01c8;
    public static final int textViewSearch = 0x7f0a01c9;
    public static final int textViewSeasonNumber = 0x7f0a01ca;
    public static final int textViewSecondaryText = 0x7f0a01cb;
    public static final int textViewShare = 0x7f0a01cc;
    public static final int textViewShowDetail = 0x7f0a01cd;
    public static final int textViewShowDuration = 0x7f0a01ce;
    public static final int textViewShowGenre = 0x7f0a01cf;
    public static final int textViewShowName = 0x7f0a01d0;
    public static final int textViewShowNetwork = 0x7f0a01d1;
    public static final int textViewShowStatus = 0x7f0a01d2;
    public static final int textViewShowYear = 0x7f0a01d3;
    public static final int textViewTerms = 0x7f0a01d4;
    public static final int textViewTime = 0x7f0a01d5;
    public static final int textViewTitle = 0x7f0a01d6;
    public static final int textViewTmdb = 0x7f0a01d7;
    public static final int textViewTrakt = 0x7f0a01d8;
    public static final int textViewTvdb = 0x7f0a01d9;
    public static final int textViewUnhide = 0x7f0a01da;
    public static final int textViewValue = 0x7f0a01db;
    public static final int textViewVersion = 0x7f0a01dc;
    public static final int textViewWatch = 0x7f0a01dd;
    public static final int textViewYearlyDescription = 0x7f0a01de;
    /**
     * The underscore sorts after uppercase V, so the text_input names follow every textView name.
     * textinput_counter then comes at 0x1e1, because lowercase i sorts after the underscore.
     */
    public static final int text_input_end_icon = 0x7f0a01df;
    public static final int text_input_start_icon = 0x7f0a01e0;
    public static final int textinput_counter = 0x7f0a01e1;
    public static final int textinput_error = 0x7f0a01e2;
    public static final int textinput_helper_text = 0x7f0a01e3;
    public static final int time = 0x7f0a01e4;
    public static final int title = 0x7f0a01e5;
    public static final int titleDividerNoCustom = 0x7f0a01e6;
    public static final int title_template = 0x7f0a01e7;
    public static final int today = 0x7f0a01e8;
    public static final int toolbar = 0x7f0a01e9;
    public static final int toolbarContainer = 0x7f0a01ea;
    public static final int top = 0x7f0a01eb;
    public static final int topPanel = 0x7f0a01ec;
    public static final int top_to_bottom = 0x7f0a01ed;
    public static final int touch_outside = 0x7f0a01ee;
    /**
     * The five transition_ names take 0x1ef to 0x1f3.
     */
    public static final int transition_current_scene = 0x7f0a01ef;
    public static final int transition_layout_save = 0x7f0a01f0;
    public static final int transition_position = 0x7f0a01f1;
    public static final int transition_scene_layoutid_cache = 0x7f0a01f2;
    public static final int transition_transform = 0x7f0a01f3;
    public static final int unchecked = 0x7f0a01f4;
    public static final int uniform = 0x7f0a01f5;
    public static final int unlabeled = 0x7f0a01f6;
    public static final int up = 0x7f0a01f7;
    public static final int upgradeFragment = 0x7f0a01f8;
    public static final int upper = 0x7f0a01f9;
    public static final int useLogo = 0x7f0a01fa;
    public static final int viewPager = 0x7f0a01fb;
    public static final int view_offset_helper = 0x7f0a01fc;
    public static final int visible = 0x7f0a01fd;
    public static final int visible_removing_fragment_view_tag = 0x7f0a01fe;
    public static final int wide = 0x7f0a01ff;
    public static final int withText = 0x7f0a0200;
    public static final int worm_dot = 0x7f0a0201;
    public static final int wrap = 0x7f0a0202;
    /**
     * Last field, at offset 0x203 = 515, so the table holds 516 values. Any int below 0x7f0a0000
     * or above 0x7f0a0203 matches no field here.
     */
    public static final int wrap_content = 0x7f0a0203;
}
