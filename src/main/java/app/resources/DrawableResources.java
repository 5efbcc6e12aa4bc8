/*
 * Maps names to int values in a second table of public static fields, read by field name, with no
 * methods or instance state. The values rise with every field in the listed order and form
 * consecutive runs separated by gaps. Because they strictly increase, no two fields share a value.
 */
package app.resources;

/**
 * As with the other table, abstract only blocks direct instantiation. The fields stay mutable
 * statics rather than constants, so reassigning one changes what every later reader of that field
 * sees, and nothing is inlined at compile time.
 */
public abstract class DrawableResources
{
	
	/**
	 * The first run covers 79 consecutive values, 2131230760 through 2131230838, one per field
	 * down to abc_vector_test.
	 */
	public static int abc_ab_share_pack_mtrl_alpha = 2131230760;
	
	public static int abc_action_bar_item_background_material = 2131230761;
	
	public static int abc_btn_borderless_material = 2131230762;
	
	public static int abc_btn_check_material = 2131230763;
	
	public static int abc_btn_check_material_anim = 2131230764;
	
	public static int abc_btn_check_to_on_mtrl_000 = 2131230765;
	
	public static int abc_btn_check_to_on_mtrl_015 = 2131230766;
	
	public static int abc_btn_colored_material = 2131230767;
	
	public static int abc_btn_default_mtrl_shape = 2131230768;
	
	public static int abc_btn_radio_material = 2131230769;
	
	public static int abc_btn_radio_material_anim = 2131230770;
	
	public static int abc_btn_radio_to_on_mtrl_000 = 2131230771;
	
	public static int abc_btn_radio_to_on_mtrl_015 = 2131230772;
	
	public static int abc_btn_switch_to_on_mtrl_00001 = 2131230773;
	
	public static int abc_btn_switch_to_on_mtrl_00012 = 2131230774;
	
	public static int abc_cab_background_internal_bg = 2131230775;
	
	public static int abc_cab_background_top_material = 2131230776;
	
	public static int abc_cab_background_top_mtrl_alpha = 2131230777;
	
	public static int abc_control_background_material = 2131230778;
	
	public static int abc_dialog_material_background = 2131230779;
	
	public static int abc_edit_text_material = 2131230780;
	
	public static int abc_ic_ab_back_material = 2131230781;
	
	public static int abc_ic_arrow_drop_right_black_24dp = 2131230782;
	
	public static int abc_ic_clear_material = 2131230783;
	
	public static int abc_ic_commit_search_api_mtrl_alpha = 2131230784;
	
	public static int abc_ic_go_search_api_material = 2131230785;
	
	public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230786;
	
	public static int abc_ic_menu_cut_mtrl_alpha = 2131230787;
	
	public static int abc_ic_menu_overflow_material = 2131230788;
	
	public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230789;
	
	public static int abc_ic_menu_selectall_mtrl_alpha = 2131230790;
	
	public static int abc_ic_menu_share_mtrl_alpha = 2131230791;
	
	public static int abc_ic_search_api_material = 2131230792;
	
	public static int abc_ic_voice_search_api_material = 2131230793;
	
	public static int abc_item_background_holo_dark = 2131230794;
	
	public static int abc_item_background_holo_light = 2131230795;
	
	public static int abc_list_divider_material = 2131230796;
	
	public static int abc_list_divider_mtrl_alpha = 2131230797;
	
	public static int abc_list_focused_holo = 2131230798;
	
	public static int abc_list_longpressed_holo = 2131230799;
	
	public static int abc_list_pressed_holo_dark = 2131230800;
	
	public static int abc_list_pressed_holo_light = 2131230801;
	
	public static int abc_list_selector_background_transition_holo_dark = 2131230802;
	
	public static int abc_list_selector_background_transition_holo_light = 2131230803;
	
	public static int abc_list_selector_disabled_holo_dark = 2131230804;
	
	public static int abc_list_selector_disabled_holo_light = 2131230805;
	
	public static int abc_list_selector_holo_dark = 2131230806;
	
	public static int abc_list_selector_holo_light = 2131230807;
	
	public static int abc_menu_hardkey_panel_mtrl_mult = 2131230808;
	
	public static int abc_popup_background_mtrl_mult = 2131230809;
	
	public static int abc_ratingbar_indicator_material = 2131230810;
	
	public static int abc_ratingbar_material = 2131230811;
	
	public static int abc_ratingbar_small_material = 2131230812;
	
	public static int abc_scrubber_control_off_mtrl_alpha = 2131230813;
	
	public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230814;
	
	public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230815;
	
	public static int abc_scrubber_primary_mtrl_alpha = 2131230816;
	
	public static int abc_scrubber_track_mtrl_alpha = 2131230817;
	
	public static int abc_seekbar_thumb_material = 2131230818;
	
	public static int abc_seekbar_tick_mark_material = 2131230819;
	
	public static int abc_seekbar_track_material = 2131230820;
	
	public static int abc_spinner_mtrl_am_alpha = 2131230821;
	
	public static int abc_spinner_textfield_background_material = 2131230822;
	
	public static int abc_star_black_48dp = 2131230823;
	
	public static int abc_star_half_black_48dp = 2131230824;
	
	public static int abc_switch_thumb_material = 2131230825;
	
	public static int abc_switch_track_mtrl_alpha = 2131230826;
	
	public static int abc_tab_indicator_material = 2131230827;
	
	public static int abc_tab_indicator_mtrl_alpha = 2131230828;
	
	public static int abc_text_cursor_material = 2131230829;
	
	public static int abc_text_select_handle_left_mtrl = 2131230830;
	
	public static int abc_text_select_handle_middle_mtrl = 2131230831;
	
	public static int abc_text_select_handle_right_mtrl = 2131230832;
	
	public static int abc_textfield_activated_mtrl_alpha = 2131230833;
	
	public static int abc_textfield_default_mtrl_alpha = 2131230834;
	
	public static int abc_textfield_search_activated_mtrl_alpha = 2131230835;
	
	public static int abc_textfield_search_default_mtrl_alpha = 2131230836;
	
	public static int abc_textfield_search_material = 2131230837;
	
	/**
	 * The next field skips 2131230839, so stepping one past this field's value reaches a number
	 * that no field in this class holds.
	 */
	public static int abc_vector_test = 2131230838;
	
	/**
	 * These two values, 2131230840 and 2131230841, form a run of two before the next gap.
	 */
	public static int avd_hide_password = 2131230840;
	
	public static int avd_show_password = 2131230841;
	
	/**
	 * A jump of 19 from 2131230841 starts this run of eight, 2131230860 through 2131230867.
	 */
	public static int btn_checkbox_checked_mtrl = 2131230860;
	
	public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230861;
	
	public static int btn_checkbox_unchecked_mtrl = 2131230862;
	
	public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230863;
	
	public static int btn_radio_off_mtrl = 2131230864;
	
	public static int btn_radio_off_to_on_mtrl_animation = 2131230865;
	
	public static int btn_radio_on_mtrl = 2131230866;
	
	public static int btn_radio_on_to_off_mtrl_animation = 2131230867;
	
	/**
	 * Five values, 2131230896 through 2131230900, follow a gap of 29 after 2131230867.
	 */
	public static int design_fab_background = 2131230896;
	
	public static int design_ic_visibility = 2131230897;
	
	public static int design_ic_visibility_off = 2131230898;
	
	public static int design_password_eye = 2131230899;
	
	public static int design_snackbar_background = 2131230900;
	
	/**
	 * This value stands alone: 2131230915 is 15 above the previous field and 78 below the next.
	 */
	public static int ic_arrow_back_black_24 = 2131230915;
	
	/**
	 * Six consecutive values, 2131230993 through 2131230998, form the next run.
	 */
	public static int ic_call_answer = 2131230993;
	
	public static int ic_call_answer_low = 2131230994;
	
	public static int ic_call_answer_video = 2131230995;
	
	public static int ic_call_answer_video_low = 2131230996;
	
	public static int ic_call_decline = 2131230997;
	
	public static int ic_call_decline_low = 2131230998;
	
	/**
	 * 2131230999 is skipped, so this pair starts at 2131231000, with 2131231001 after it.
	 */
	public static int ic_clear_black_24 = 2131231000;
	
	public static int ic_clock_black_24dp = 2131231001;
	
	/**
	 * A lone value, 10 above the preceding 2131231001.
	 */
	public static int ic_keyboard_black_24dp = 2131231011;
	
	/**
	 * A run of three (2131231015 to 2131231017) and a run of four (2131231019 to 2131231022) are
	 * split by the unused 2131231018.
	 */
	public static int ic_m3_chip_check = 2131231015;
	
	public static int ic_m3_chip_checked_circle = 2131231016;
	
	public static int ic_m3_chip_close = 2131231017;
	
	public static int ic_mtrl_checked_circle = 2131231019;
	
	public static int ic_mtrl_chip_checked_black = 2131231020;
	
	public static int ic_mtrl_chip_checked_circle = 2131231021;
	
	public static int ic_mtrl_chip_close_circle = 2131231022;
	
	/**
	 * Two isolated values follow: 2131231032 and, five higher, 2131231037.
	 */
	public static int ic_search_black_24 = 2131231032;
	
	public static int indeterminate_static = 2131231037;
	
	/**
	 * The longest run begins here: 72 consecutive values, 2131231057 through 2131231128, with none
	 * missing between them. Inside it, each value equals 2131231057 plus the field's zero-based
	 * position counted from this field.
	 */
	public static int m3_avd_hide_password = 2131231057;
	
	public static int m3_avd_show_password = 2131231058;
	
	/**
	 * At position 2 of the run, this field holds 2131231057 + 2 = 2131231059.
	 */
	public static int m3_bottom_sheet_drag_handle = 2131231059;
	
	public static int m3_password_eye = 2131231060;
	
	public static int m3_popupmenu_background_overlay = 2131231061;
	
	public static int m3_radiobutton_ripple = 2131231062;
	
	public static int m3_selection_control_ripple = 2131231063;
	
	public static int m3_tabs_background = 2131231064;
	
	public static int m3_tabs_line_indicator = 2131231065;
	
	public static int m3_tabs_rounded_line_indicator = 2131231066;
	
	public static int m3_tabs_transparent_background = 2131231067;
	
	public static int material_cursor_drawable = 2131231068;
	
	public static int material_ic_calendar_black_24dp = 2131231069;
	
	public static int material_ic_clear_black_24dp = 2131231070;
	
	public static int material_ic_edit_black_24dp = 2131231071;
	
	public static int material_ic_keyboard_arrow_left_black_24dp = 2131231072;
	
	public static int material_ic_keyboard_arrow_next_black_24dp = 2131231073;
	
	public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231074;
	
	public static int material_ic_keyboard_arrow_right_black_24dp = 2131231075;
	
	public static int material_ic_menu_arrow_down_black_24dp = 2131231076;
	
	public static int material_ic_menu_arrow_up_black_24dp = 2131231077;
	
	/**
	 * At position 21 of the run, this field holds 2131231078. It differs from the m3-prefixed drag
	 * handle field at 2131231059, so the two names never resolve to the same value.
	 */
	public static int mtrl_bottomsheet_drag_handle = 2131231078;
	
	public static int mtrl_checkbox_button = 2131231079;
	
	public static int mtrl_checkbox_button_checked_unchecked = 2131231080;
	
	public static int mtrl_checkbox_button_icon = 2131231081;
	
	public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131231082;
	
	public static int mtrl_checkbox_button_icon_checked_unchecked = 2131231083;
	
	public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131231084;
	
	public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231085;
	
	public static int mtrl_checkbox_button_icon_unchecked_checked = 2131231086;
	
	public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231087;
	
	public static int mtrl_checkbox_button_unchecked_checked = 2131231088;
	
	public static int mtrl_dialog_background = 2131231089;
	
	public static int mtrl_dropdown_arrow = 2131231090;
	
	public static int mtrl_ic_arrow_drop_down = 2131231091;
	
	public static int mtrl_ic_arrow_drop_up = 2131231092;
	
	public static int mtrl_ic_cancel = 2131231093;
	
	public static int mtrl_ic_check_mark = 2131231094;
	
	public static int mtrl_ic_checkbox_checked = 2131231095;
	
	public static int mtrl_ic_checkbox_unchecked = 2131231096;
	
	public static int mtrl_ic_error = 2131231097;
	
	public static int mtrl_ic_indeterminate = 2131231098;
	
	public static int mtrl_navigation_bar_item_background = 2131231099;
	
	public static int mtrl_popupmenu_background = 2131231100;
	
	public static int mtrl_popupmenu_background_overlay = 2131231101;
	
	/**
	 * Worked example of the run rule: this field is at position 45, so its value is 2131231057 +
	 * 45 = 2131231102. The switch thumb and track fields that follow continue up to 2131231113.
	 */
	public static int mtrl_switch_thumb = 2131231102;
	
	public static int mtrl_switch_thumb_checked = 2131231103;
	
	public static int mtrl_switch_thumb_checked_pressed = 2131231104;
	
	public static int mtrl_switch_thumb_checked_unchecked = 2131231105;
	
	public static int mtrl_switch_thumb_pressed = 2131231106;
	
	public static int mtrl_switch_thumb_pressed_checked = 2131231107;
	
	public static int mtrl_switch_thumb_pressed_unchecked = 2131231108;
	
	public static int mtrl_switch_thumb_unchecked = 2131231109;
	
	public static int mtrl_switch_thumb_unchecked_checked = 2131231110;
	
	public static int mtrl_switch_thumb_unchecked_pressed = 2131231111;
	
	public static int mtrl_switch_track = 2131231112;
	
	public static int mtrl_switch_track_decoration = 2131231113;
	
	public static int mtrl_tabs_default_indicator = 2131231114;
	
	public static int navigation_empty_icon = 2131231115;
	
	/**
	 * At position 59 of the run, 2131231057 + 59 gives 2131231116.
	 */
	public static int notification_action_background = 2131231116;
	
	public static int notification_bg = 2131231117;
	
	public static int notification_bg_low = 2131231118;
	
	public static int notification_bg_low_normal = 2131231119;
	
	public static int notification_bg_low_pressed = 2131231120;
	
	public static int notification_bg_normal = 2131231121;
	
	public static int notification_bg_normal_pressed = 2131231122;
	
	public static int notification_icon_background = 2131231123;
	
	public static int notification_oversize_large_icon_bg = 2131231124;
	
	public static int notification_template_icon_bg = 2131231125;
	
	public static int notification_template_icon_low_bg = 2131231126;
	
	public static int notification_tile_bg = 2131231127;
	
	/**
	 * The run ends here at 2131231128, and the next field jumps by 10.
	 */
	public static int notify_panel_notification_icon_bg = 2131231128;
	
	/**
	 * The final three values, 2131231138 through 2131231140, are consecutive and are the highest
	 * in the class. Any value between runs, such as 2131231130, matches no field.
	 */
	public static int test_level_drawable = 2131231138;
	
	public static int tooltip_frame_dark = 2131231139;
	
	public static int tooltip_frame_light = 2131231140;
}
