package moe.telnefen.bulumanga;

/**
 * Holds integer resource IDs for dimension resources. A value is a key, not a size in pixels or
 * dp. Read the size through Resources.getDimension, getDimensionPixelSize or
 * getDimensionPixelOffset, which also apply the screen density. Using the raw ID as a size gives a
 * huge, meaningless number.
 */
public final class R$dimen {

    /**
     * All IDs here share 0x7f09 in the upper half: 0x7f for the application package and 0x09 as
     * the type byte for this class. The low 16 bits are the entry, so default_activity_margin is
     * entry 0x0052. Because the color class uses type byte 0x0d, an ID from one class can never
     * equal an ID from the other.
     */
    public static final int default_activity_margin = 0x7f090052;

    /**
     * These static final int fields are compile-time constants that javac inlines into every
     * caller. Changing or regenerating a value here has no effect on classes already compiled
     * against it until they are rebuilt.
     */
    public static final int notification_large_icon_height = 0x7f090071;
    public static final int notification_large_icon_width = 0x7f090072;
    public static final int notification_subtext_size = 0x7f090073;


    public static final int abc_action_bar_content_inset_material = 0x7f09000d;
    public static final int abc_action_bar_default_height_material = 0x7f090001;
    public static final int abc_action_bar_default_padding_end_material = 0x7f09000e;
    public static final int abc_action_bar_default_padding_start_material = 0x7f09000f;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f09001a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f09001b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f09001c;
    public static final int abc_action_bar_progress_bar_size = 0x7f090002;
    public static final int abc_action_bar_stacked_max_height = 0x7f09001d;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f09001e;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f09001f;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f090020;
    public static final int abc_action_button_min_height_material = 0x7f090021;
    public static final int abc_action_button_min_width_material = 0x7f090022;
    public static final int abc_action_button_min_width_overflow_material = 0x7f090023;
    /**
     * Declaration order does not follow the index. abc_alert_dialog_button_bar_height holds the
     * lowest index, 0x0000, yet is declared well below entries with larger ones. Only the value
     * matters to a lookup.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f090000;
    public static final int abc_button_inset_horizontal_material = 0x7f090024;
    public static final int abc_button_inset_vertical_material = 0x7f090025;
    public static final int abc_button_padding_horizontal_material = 0x7f090026;
    public static final int abc_button_padding_vertical_material = 0x7f090027;
    public static final int abc_config_prefDialogWidth = 0x7f090005;
    public static final int abc_control_corner_material = 0x7f090028;
    public static final int abc_control_inset_material = 0x7f090029;
    public static final int abc_control_padding_material = 0x7f09002a;
    public static final int abc_dialog_fixed_height_major = 0x7f090006;
    public static final int abc_dialog_fixed_height_minor = 0x7f090007;
    public static final int abc_dialog_fixed_width_major = 0x7f090008;
    public static final int abc_dialog_fixed_width_minor = 0x7f090009;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f09002b;
    public static final int abc_dialog_min_width_major = 0x7f09000a;
    public static final int abc_dialog_min_width_minor = 0x7f09000b;
    public static final int abc_dialog_padding_material = 0x7f09002c;
    public static final int abc_dialog_padding_top_material = 0x7f09002d;
    public static final int abc_disabled_alpha_material_dark = 0x7f09002e;
    public static final int abc_disabled_alpha_material_light = 0x7f09002f;
    public static final int abc_dropdownitem_icon_width = 0x7f090030;
    public static final int abc_dropdownitem_text_padding_left = 0x7f090031;
    public static final int abc_dropdownitem_text_padding_right = 0x7f090032;
    public static final int abc_edit_text_inset_bottom_material = 0x7f090033;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f090034;
    public static final int abc_edit_text_inset_top_material = 0x7f090035;
    public static final int abc_floating_window_z = 0x7f090036;
    public static final int abc_list_item_padding_horizontal_material = 0x7f090037;
    public static final int abc_panel_menu_list_width = 0x7f090038;
    public static final int abc_search_view_preferred_width = 0x7f090039;
    public static final int abc_search_view_text_min_width = 0x7f09000c;
    public static final int abc_seekbar_track_background_height_material = 0x7f09003a;
    public static final int abc_seekbar_track_progress_height_material = 0x7f09003b;
    public static final int abc_select_dialog_padding_start_material = 0x7f09003c;
    public static final int abc_switch_padding = 0x7f090018;
    public static final int abc_text_size_body_1_material = 0x7f09003d;
    public static final int abc_text_size_body_2_material = 0x7f09003e;
    public static final int abc_text_size_button_material = 0x7f09003f;
    public static final int abc_text_size_caption_material = 0x7f090040;
    public static final int abc_text_size_display_1_material = 0x7f090041;
    public static final int abc_text_size_display_2_material = 0x7f090042;
    public static final int abc_text_size_display_3_material = 0x7f090043;
    public static final int abc_text_size_display_4_material = 0x7f090044;
    public static final int abc_text_size_headline_material = 0x7f090045;
    public static final int abc_text_size_large_material = 0x7f090046;
    public static final int abc_text_size_medium_material = 0x7f090047;
    public static final int abc_text_size_menu_material = 0x7f090048;
    public static final int abc_text_size_small_material = 0x7f090049;
    public static final int abc_text_size_subhead_material = 0x7f09004a;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f090003;
    public static final int abc_text_size_title_material = 0x7f09004b;
    public static final int abc_text_size_title_material_toolbar = 0x7f090004;
    public static final int activity_horizontal_margin = 0x7f090019;
    public static final int activity_vertical_margin = 0x7f09004c;
    public static final int cardview_compat_inset_shadow = 0x7f09004d;
    public static final int cardview_default_elevation = 0x7f09004e;
    public static final int cardview_default_radius = 0x7f09004f;
    public static final int chapter_grid_horizontal_space = 0x7f090050;
    public static final int chapter_grid_vertical_space = 0x7f090051;
    public static final int design_appbar_elevation = 0x7f090053;
    public static final int design_bottom_sheet_modal_elevation = 0x7f090054;
    public static final int design_bottom_sheet_modal_peek_height = 0x7f090055;
    public static final int design_fab_border_width = 0x7f090056;
    public static final int design_fab_elevation = 0x7f090057;
    public static final int design_fab_image_size = 0x7f090058;
    public static final int design_fab_size_mini = 0x7f090059;
    public static final int design_fab_size_normal = 0x7f09005a;
    public static final int design_fab_translation_z_pressed = 0x7f09005b;
    public static final int design_navigation_elevation = 0x7f09005c;
    public static final int design_navigation_icon_padding = 0x7f09005d;
    public static final int design_navigation_icon_size = 0x7f09005e;
    public static final int design_navigation_max_width = 0x7f090010;
    public static final int design_navigation_padding_bottom = 0x7f09005f;
    public static final int design_navigation_separator_vertical_padding = 0x7f090060;
    public static final int design_snackbar_action_inline_max_width = 0x7f090011;
    public static final int design_snackbar_background_corner_radius = 0x7f090012;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f090013;
    public static final int design_snackbar_max_width = 0x7f090014;
    public static final int design_snackbar_min_width = 0x7f090015;
    public static final int design_snackbar_padding_horizontal = 0x7f090062;
    public static final int design_snackbar_padding_vertical = 0x7f090063;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f090016;
    /**
     * design_snackbar_elevation (0x0061) comes after padding entries with higher indices (0x0062,
     * 0x0063). Any new field needs an index no other field in this class already uses, or two
     * names will resolve to the same dimension.
     */
    public static final int design_snackbar_elevation = 0x7f090061;
    public static final int design_snackbar_text_size = 0x7f090064;
    public static final int design_tab_max_width = 0x7f090065;
    public static final int design_tab_scrollable_min_width = 0x7f090017;
    public static final int design_tab_text_size = 0x7f090066;
    public static final int design_tab_text_size_2line = 0x7f090067;
    public static final int disabled_alpha_material_dark = 0x7f090068;
    public static final int disabled_alpha_material_light = 0x7f090069;
    public static final int fab_margin = 0x7f09006a;
    public static final int highlight_alpha_material_colored = 0x7f09006b;
    public static final int highlight_alpha_material_dark = 0x7f09006c;
    public static final int highlight_alpha_material_light = 0x7f09006d;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09006e;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f09006f;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f090070;
    public static final int reader_listview_divider = 0x7f090074;
    public static final int reader_listview_extra_bottom = 0x7f090075;
    /**
     * The highest index declared here is 0x0076.
     */
    public static final int reader_listview_top_margin = 0x7f090076;

}
