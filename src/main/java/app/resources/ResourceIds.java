/*
 * Holds a flat table of named int identifiers, one public static final field per entry, which
 * other code reads by name; the class has no methods and no state beyond these fields. Most fields
 * get their value in the declaration, so they are compile-time constants that javac copies into
 * each class that reads them. Eight are blank finals that the static initializer fills in when the
 * class is initialized. Every value shares the upper sixteen bits 0x7f08 and each shown value is
 * distinct, so the low sixteen bits alone tell entries apart.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; callers use the fields statically and never need an
 * instance.
 */
public final class ResourceIds {
    /**
     * Blank final whose value, 0x7f08008e, is set in the static block, so it is not a constant
     * expression, cannot be a switch case label, and is read at run time, which triggers class
     * initialization on first access.
     */
    public static final int design_bottom_navigation_item_background;
    /**
     * Out of numeric order: 0x7f080184 belongs between mtrl_ic_cancel (0x7f080183) and
     * mtrl_popupmenu_background (0x7f080185) further down, so a lookup by value must not assume
     * the declarations are sorted.
     */
    public static final int mtrl_ic_error = 0x7f080184;
    /**
     * Also out of order: 0x7f0801a4 falls just before tooltip_frame_dark (0x7f0801a5) at the end
     * of the list.
     */
    public static final int test_custom_background = 0x7f0801a4;
    /**
     * From here to the end the declarations run in ascending value order, counting the values
     * assigned in the static block; because these initializers are constants, a changed value only
     * reaches other classes once they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080020;
    public static final int abc_action_bar_item_background_material = 0x7f080021;
    public static final int abc_btn_borderless_material = 0x7f080022;
    public static final int abc_btn_check_material = 0x7f080023;
    public static final int abc_btn_check_material_anim = 0x7f080024;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080025;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080026;
    public static final int abc_btn_colored_material = 0x7f080027;
    public static final int abc_btn_default_mtrl_shape = 0x7f080028;
    public static final int abc_btn_radio_material = 0x7f080029;
    public static final int abc_btn_radio_material_anim = 0x7f08002a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08002b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08002c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08002d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002e;
    public static final int abc_cab_background_internal_bg = 0x7f08002f;
    public static final int abc_cab_background_top_material = 0x7f080030;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080031;
    public static final int abc_control_background_material = 0x7f080032;
    public static final int abc_dialog_material_background = 0x7f080033;
    public static final int abc_edit_text_material = 0x7f080034;
    public static final int abc_ic_ab_back_material = 0x7f080035;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080036;
    public static final int abc_ic_clear_material = 0x7f080037;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080038;
    public static final int abc_ic_go_search_api_material = 0x7f080039;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08003a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08003b;
    public static final int abc_ic_menu_overflow_material = 0x7f08003c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08003d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08003f;
    public static final int abc_ic_search_api_material = 0x7f080040;
    public static final int abc_ic_voice_search_api_material = 0x7f080041;
    public static final int abc_item_background_holo_dark = 0x7f080042;
    public static final int abc_item_background_holo_light = 0x7f080043;
    public static final int abc_list_divider_material = 0x7f080044;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080045;
    public static final int abc_list_focused_holo = 0x7f080046;
    public static final int abc_list_longpressed_holo = 0x7f080047;
    public static final int abc_list_pressed_holo_dark = 0x7f080048;
    public static final int abc_list_pressed_holo_light = 0x7f080049;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08004a;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08004b;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08004c;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08004d;
    public static final int abc_list_selector_holo_dark = 0x7f08004e;
    public static final int abc_list_selector_holo_light = 0x7f08004f;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080050;
    public static final int abc_popup_background_mtrl_mult = 0x7f080051;
    public static final int abc_ratingbar_indicator_material = 0x7f080052;
    public static final int abc_ratingbar_material = 0x7f080053;
    public static final int abc_ratingbar_small_material = 0x7f080054;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080055;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080056;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080057;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080058;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080059;
    public static final int abc_seekbar_thumb_material = 0x7f08005a;
    public static final int abc_seekbar_tick_mark_material = 0x7f08005b;
    public static final int abc_seekbar_track_material = 0x7f08005c;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08005d;
    public static final int abc_spinner_textfield_background_material = 0x7f08005e;
    /**
     * The sequence skips from 0x7f08005e to 0x7f080061, so no field here holds 0x7f08005f or
     * 0x7f080060; the low bits are not a dense index.
     */
    public static final int abc_switch_thumb_material = 0x7f080061;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080062;
    public static final int abc_tab_indicator_material = 0x7f080063;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080064;
    public static final int abc_text_cursor_material = 0x7f080065;
    /**
     * Another gap: no field here holds 0x7f080066 through 0x7f080068.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080069;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08006a;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08006b;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08006c;
    public static final int abc_textfield_search_material = 0x7f08006d;
    public static final int abc_vector_test = 0x7f08006e;
    public static final int avd_hide_password = 0x7f08006f;
    public static final int avd_show_password = 0x7f080070;
    public static final int btn_checkbox_checked_mtrl = 0x7f080071;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080072;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080073;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080074;
    public static final int btn_radio_off_mtrl = 0x7f080075;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080076;
    public static final int btn_radio_on_mtrl = 0x7f080077;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080078;
    /**
     * Jumps from 0x7f080078 to 0x7f08008f; the only value in between is 0x7f08008e, which the
     * static block gives to design_bottom_navigation_item_background.
     */
    public static final int design_fab_background = 0x7f08008f;
    public static final int design_ic_visibility = 0x7f080090;
    public static final int design_ic_visibility_off = 0x7f080091;
    /**
     * Blank final given 0x7f080092 in the static block, which fills the slot between
     * design_ic_visibility_off (0x7f080091) and design_snackbar_background (0x7f080093).
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 0x7f080093;
    public static final int ic_clock_black_24dp = 0x7f08014d;
    public static final int ic_keyboard_black_24dp = 0x7f080151;
    public static final int ic_mtrl_checked_circle = 0x7f080153;
    public static final int ic_mtrl_chip_checked_black = 0x7f080154;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080155;
    public static final int ic_mtrl_chip_close_circle = 0x7f080156;
    public static final int material_cursor_drawable = 0x7f080174;
    /**
     * This field and material_ic_edit_black_24dp are blank finals set to 0x7f080175 and
     * 0x7f080177, on either side of the constant 0x7f080176 between them.
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 0x7f080176;
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080178;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080179;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08017a;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08017b;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08017c;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08017d;
    public static final int mtrl_dialog_background = 0x7f08017f;
    /**
     * This field, the one below and mtrl_ic_cancel get 0x7f080180, 0x7f080181 and 0x7f080183 in
     * the static block, bracketing the constant 0x7f080182 and leaving 0x7f080184 to mtrl_ic_error
     * at the top.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080182;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_popupmenu_background = 0x7f080185;
    public static final int mtrl_popupmenu_background_dark = 0x7f080186;
    public static final int mtrl_tabs_default_indicator = 0x7f080187;
    /**
     * Blank final set to 0x7f080188, the value between mtrl_tabs_default_indicator and
     * notification_action_background.
     */
    public static final int navigation_empty_icon;
    public static final int notification_action_background = 0x7f080189;
    public static final int notification_bg = 0x7f08018a;
    public static final int notification_bg_low = 0x7f08018b;
    public static final int notification_bg_low_normal = 0x7f08018c;
    public static final int notification_bg_low_pressed = 0x7f08018d;
    public static final int notification_bg_normal = 0x7f08018e;
    public static final int notification_bg_normal_pressed = 0x7f08018f;
    public static final int notification_icon_background = 0x7f080190;
    public static final int notification_template_icon_bg = 0x7f080191;
    public static final int notification_template_icon_low_bg = 0x7f080192;
    public static final int notification_tile_bg = 0x7f080193;
    public static final int notify_panel_notification_icon_bg = 0x7f080194;
    /**
     * The last two entries hold the highest values, 0x7f0801a5 and 0x7f0801a6, directly after
     * test_custom_background's 0x7f0801a4.
     */
    public static final int tooltip_frame_dark = 0x7f0801a5;
    public static final int tooltip_frame_light = 0x7f0801a6;

    static {
        // Each of the eight blank finals must be assigned exactly once here, before class
        // initialization finishes; dropping or repeating an assignment is a compile error, and the
        // order of lines in the block does not matter because no line reads another field.
        design_bottom_navigation_item_background = 0x7f08008e;
        design_password_eye = 0x7f080092;
        material_ic_calendar_black_24dp = 0x7f080175;
        material_ic_edit_black_24dp = 0x7f080177;
        mtrl_dropdown_arrow = 0x7f080180;
        mtrl_ic_arrow_drop_down = 0x7f080181;
        mtrl_ic_cancel = 0x7f080183;
        // Once this last assignment runs, the class is initialized and every field keeps its value
        // for as long as the class stays loaded.
        navigation_empty_icon = 0x7f080188;
    }
}
