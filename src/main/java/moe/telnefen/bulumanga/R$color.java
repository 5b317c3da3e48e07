package moe.telnefen.bulumanga;

/**
 * Holds integer resource IDs for color resources. Each value is a key into the app's resource
 * table, not an ARGB color. Passing one straight to a method that expects a color int draws an
 * unrelated color. Resolve it first, for example through Resources.getColor or
 * ContextCompat.getColor.
 */
public final class R$color {

    /**
     * Every ID here has the form 0x7f0dNNNN. The top byte 0x7f marks the application package, and
     * 0x0d is the type byte shared by all fields of this class. The low 16 bits are the entry
     * index, so background is entry 0x0006.
     */
    public static final int background = 0x7f0d0006;

    /**
     * These are static final int constants, so javac copies their values into every class that
     * reads them. If the IDs are regenerated, code compiled against the old values must be
     * rebuilt. Otherwise it keeps the old numbers and looks up the wrong entry or none at all.
     */
    public static final int colorAccent = 0x7f0d0025;

    public static final int colorPrimary = 0x7f0d0027;
    public static final int colorPrimaryContent = 0x7f0d0028;
    public static final int colorPrimaryDark = 0x7f0d0029;
    public static final int colorSecondaryContent = 0x7f0d002a;
    public static final int colorWarning = 0x7f0d002b;


    /**
     * Declaration order carries no meaning. textColorSecondary (0x006a) is declared before entries
     * with smaller indices, such as ripple_material_light (0x005e). Lookups depend only on the
     * value.
     */
    public static final int textColorSecondary = 0x7f0d006a;

    public static final int ripple_material_light = 0x7f0d005e;
    public static final int secondary_text_default_material_light = 0x7f0d0063;

    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d0074;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0d0075;
    public static final int abc_color_highlight_material = 0x7f0d0076;
    /**
     * Indices must stay unique within this class, because two names with one value would resolve
     * to the same color. This entry holds the lowest index, 0x0000.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0d0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0d0077;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0d0078;
    public static final int abc_primary_text_material_dark = 0x7f0d0079;
    public static final int abc_primary_text_material_light = 0x7f0d007a;
    public static final int abc_search_url_text = 0x7f0d007b;
    public static final int abc_search_url_text_normal = 0x7f0d0001;
    public static final int abc_search_url_text_pressed = 0x7f0d0002;
    public static final int abc_search_url_text_selected = 0x7f0d0003;
    public static final int abc_secondary_text_material_dark = 0x7f0d007c;
    public static final int abc_secondary_text_material_light = 0x7f0d007d;
    public static final int accent_material_dark = 0x7f0d0004;
    public static final int accent_material_light = 0x7f0d0005;
    public static final int background_floating_material_dark = 0x7f0d0007;
    public static final int background_floating_material_light = 0x7f0d0008;
    public static final int background_gray = 0x7f0d0009;
    public static final int background_material_dark = 0x7f0d000a;
    public static final int background_material_light = 0x7f0d000b;
    public static final int bg_chapter_grid_btn_downloaded = 0x7f0d000c;
    public static final int bg_chapter_grid_btn_normal = 0x7f0d000d;
    public static final int bg_chapter_grid_btn_read_with_downloaded = 0x7f0d000e;
    public static final int bg_chapter_grid_btn_reading = 0x7f0d000f;
    public static final int bg_chapter_grid_btn_selected = 0x7f0d0010;
    public static final int bg_detail_download_btn = 0x7f0d0011;
    public static final int bg_feature_more = 0x7f0d0012;
    public static final int bg_main_bottom_bar = 0x7f0d0013;
    public static final int bg_progressbar = 0x7f0d0014;
    public static final int bg_toolbar = 0x7f0d0015;
    public static final int black_80 = 0x7f0d0016;
    public static final int bright_foreground_disabled_material_dark = 0x7f0d0017;
    public static final int bright_foreground_disabled_material_light = 0x7f0d0018;
    public static final int bright_foreground_inverse_material_dark = 0x7f0d0019;
    public static final int bright_foreground_inverse_material_light = 0x7f0d001a;
    public static final int bright_foreground_material_dark = 0x7f0d001b;
    public static final int bright_foreground_material_light = 0x7f0d001c;
    public static final int btn_press = 0x7f0d001d;
    public static final int button_material_dark = 0x7f0d001e;
    public static final int button_material_light = 0x7f0d001f;
    public static final int cardview_dark_background = 0x7f0d0020;
    public static final int cardview_light_background = 0x7f0d0021;
    public static final int cardview_shadow_end_color = 0x7f0d0022;
    public static final int cardview_shadow_start_color = 0x7f0d0023;
    public static final int chapter_grid_header = 0x7f0d0024;
    public static final int colorDivider = 0x7f0d0026;
    public static final int design_fab_shadow_end_color = 0x7f0d002c;
    public static final int design_fab_shadow_mid_color = 0x7f0d002d;
    public static final int design_fab_shadow_start_color = 0x7f0d002e;
    public static final int design_fab_stroke_end_inner_color = 0x7f0d002f;
    public static final int design_fab_stroke_end_outer_color = 0x7f0d0030;
    public static final int design_fab_stroke_top_inner_color = 0x7f0d0031;
    public static final int design_fab_stroke_top_outer_color = 0x7f0d0032;
    public static final int design_snackbar_background_color = 0x7f0d0033;
    public static final int design_textinput_error_color_dark = 0x7f0d0034;
    public static final int design_textinput_error_color_light = 0x7f0d0035;
    public static final int detail_author = 0x7f0d0036;
    public static final int detail_color_content = 0x7f0d0037;
    public static final int detail_color_title = 0x7f0d0038;
    public static final int detail_genre = 0x7f0d0039;
    public static final int detail_resource = 0x7f0d003a;
    public static final int detail_title = 0x7f0d003b;
    public static final int detail_update = 0x7f0d003c;
    public static final int dim_foreground_disabled_material_dark = 0x7f0d003d;
    public static final int dim_foreground_disabled_material_light = 0x7f0d003e;
    public static final int dim_foreground_material_dark = 0x7f0d003f;
    public static final int dim_foreground_material_light = 0x7f0d0040;
    public static final int foreground_material_dark = 0x7f0d0041;
    public static final int foreground_material_light = 0x7f0d0042;
    public static final int highlighted_text_material_dark = 0x7f0d0043;
    public static final int highlighted_text_material_light = 0x7f0d0044;
    public static final int hint_foreground_material_dark = 0x7f0d0045;
    public static final int hint_foreground_material_light = 0x7f0d0046;
    public static final int line_bg = 0x7f0d0047;
    public static final int material_blue_grey_800 = 0x7f0d0048;
    public static final int material_blue_grey_900 = 0x7f0d0049;
    public static final int material_blue_grey_950 = 0x7f0d004a;
    public static final int material_deep_teal_200 = 0x7f0d004b;
    public static final int material_deep_teal_500 = 0x7f0d004c;
    public static final int material_grey_100 = 0x7f0d004d;
    public static final int material_grey_300 = 0x7f0d004e;
    public static final int material_grey_50 = 0x7f0d004f;
    public static final int material_grey_600 = 0x7f0d0050;
    public static final int material_grey_800 = 0x7f0d0051;
    public static final int material_grey_850 = 0x7f0d0052;
    public static final int material_grey_900 = 0x7f0d0053;
    public static final int preference_fallback_accent_color = 0x7f0d0054;
    public static final int primary_dark_material_dark = 0x7f0d0055;
    public static final int primary_dark_material_light = 0x7f0d0056;
    public static final int primary_material_dark = 0x7f0d0057;
    public static final int primary_material_light = 0x7f0d0058;
    public static final int primary_text_default_material_dark = 0x7f0d0059;
    public static final int primary_text_default_material_light = 0x7f0d005a;
    public static final int primary_text_disabled_material_dark = 0x7f0d005b;
    public static final int primary_text_disabled_material_light = 0x7f0d005c;
    public static final int ripple_material_dark = 0x7f0d005d;
    public static final int search_failure_refresh_normal = 0x7f0d005f;
    public static final int search_failure_refresh_pressed = 0x7f0d0060;
    public static final int search_list_selected = 0x7f0d0061;
    public static final int secondary_text_default_material_dark = 0x7f0d0062;
    public static final int secondary_text_disabled_material_dark = 0x7f0d0064;
    public static final int secondary_text_disabled_material_light = 0x7f0d0065;
    public static final int switch_thumb_disabled_material_dark = 0x7f0d0066;
    public static final int switch_thumb_disabled_material_light = 0x7f0d0067;
    public static final int switch_thumb_normal_material_dark = 0x7f0d0068;
    public static final int switch_thumb_normal_material_light = 0x7f0d0069;
    public static final int text_chapter_grid_btn_downloaded = 0x7f0d006b;
    public static final int text_chapter_grid_btn_error = 0x7f0d006c;
    public static final int text_chapter_grid_btn_normal = 0x7f0d006d;
    public static final int text_chapter_grid_btn_read_with_downloaded = 0x7f0d006e;
    public static final int text_chapter_grid_btn_reading = 0x7f0d006f;
    public static final int text_chapter_grid_btn_selected = 0x7f0d0070;
    public static final int text_tab_selected = 0x7f0d0071;
    public static final int text_tab_unselected = 0x7f0d0072;
    public static final int white_80 = 0x7f0d0073;
    /**
     * The highest index declared here is 0x0083. A new entry has to take an index that no other
     * field in this class uses, and keep the 0x7f0d prefix.
     */
    public static final int color_search_failure_refresh_selector = 0x7f0d007e;
    public static final int color_text_chapter_grid_btn_normal = 0x7f0d007f;
    public static final int color_text_chapter_grid_btn_reading = 0x7f0d0080;
    public static final int color_text_main_tab = 0x7f0d0081;
    public static final int switch_thumb_material_dark = 0x7f0d0082;
    public static final int switch_thumb_material_light = 0x7f0d0083;

}
