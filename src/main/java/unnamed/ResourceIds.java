/*
 * Holds public static final int constants, each with a fixed literal value. Because they are
 * compile-time constants, Java copies their values into any code that uses them at compile time,
 * so changing a value here only reaches callers once they are recompiled. The names fall into an
 * abc_ group, app_name, a filter_ group and two further entries.
 */
package unnamed;

public final class ResourceIds {

    /**
     * The abc_ entries take consecutive values in the order listed; their names cover action bar,
     * activity chooser, menu shortcut, search view, share provider and toolbar labels.
     */
    public static final int abc_action_bar_home_description = 2131755044;
    public static final int abc_action_bar_up_description = 2131755045;
    public static final int abc_action_menu_overflow_description = 2131755046;
    public static final int abc_action_mode_done = 2131755047;
    public static final int abc_activity_chooser_view_see_all = 2131755048;
    public static final int abc_activitychooserview_choose_application = 2131755049;
    public static final int abc_capital_off = 2131755050;
    public static final int abc_capital_on = 2131755051;
    public static final int abc_menu_alt_shortcut_label = 2131755052;
    public static final int abc_menu_ctrl_shortcut_label = 2131755053;
    public static final int abc_menu_delete_shortcut_label = 2131755054;
    public static final int abc_menu_enter_shortcut_label = 2131755055;
    public static final int abc_menu_function_shortcut_label = 2131755056;
    public static final int abc_menu_meta_shortcut_label = 2131755057;
    public static final int abc_menu_shift_shortcut_label = 2131755058;
    public static final int abc_menu_space_shortcut_label = 2131755059;
    public static final int abc_menu_sym_shortcut_label = 2131755060;
    public static final int abc_prepend_shortcut_label = 2131755061;
    public static final int abc_search_hint = 2131755062;
    public static final int abc_searchview_description_clear = 2131755063;
    public static final int abc_searchview_description_query = 2131755064;
    public static final int abc_searchview_description_search = 2131755065;
    public static final int abc_searchview_description_submit = 2131755066;
    public static final int abc_searchview_description_voice = 2131755067;
    public static final int abc_shareactionprovider_share_with = 2131755068;
    public static final int abc_shareactionprovider_share_with_application = 2131755069;
    public static final int abc_toolbar_collapse_description = 2131755070;
    /**
     * Stands apart from the abc_ group, with a gap in values before it.
     */
    public static final int app_name = 2131755100;
    /**
     * The filter_ entries are consecutive and in alphabetical order, one per filter name from
     * barrelblur to vignette, with filter_none in its alphabetical place.
     */
    public static final int filter_barrelblur = 2131755243;
    public static final int filter_bilateral = 2131755244;
    public static final int filter_blackandwhite = 2131755245;
    public static final int filter_bulgedistortion = 2131755246;
    public static final int filter_cgacolorspace = 2131755247;
    public static final int filter_contrast = 2131755248;
    public static final int filter_crossprocess = 2131755249;
    public static final int filter_gamma = 2131755250;
    public static final int filter_grayscale = 2131755251;
    public static final int filter_haze = 2131755252;
    public static final int filter_hue = 2131755253;
    public static final int filter_invert = 2131755254;
    public static final int filter_monochrome = 2131755255;
    public static final int filter_none = 2131755256;
    public static final int filter_overlay = 2131755257;
    public static final int filter_posterize = 2131755258;
    public static final int filter_sepia = 2131755259;
    public static final int filter_sharpen = 2131755260;
    public static final int filter_sketch = 2131755261;
    public static final int filter_sphererefraction = 2131755262;
    public static final int filter_temperature = 2131755263;
    public static final int filter_tonecurve = 2131755264;
    public static final int filter_vignette = 2131755265;
    /**
     * The last two entries are separate from the groups above and from each other, with gaps in
     * value between them.
     */
    public static final int search_menu_title = 2131755473;
    public static final int status_bar_notification_info_overflow = 2131755480;
}
