/*
 * Int constants, one for each named dimension: compat buttons, notifications, fast scrolling and
 * touch-helper drags. Most are compile-time constants that javac copies into the classes that read
 * them. The six fast-scroll and item-touch-helper values are assigned in the static initializer
 * instead, so they are read from this class at run time.
 */
package unnamed;

public final class Dimens {
    /**
     * Compile-time constants. Changing one needs a rebuild of every class that reads it, because
     * the value is inlined there.
     */
    public static final int compat_button_inset_horizontal_material = 2131100413;
    public static final int compat_button_inset_vertical_material = 2131100414;
    public static final int compat_button_padding_horizontal_material = 2131100415;
    public static final int compat_button_padding_vertical_material = 2131100416;
    public static final int compat_control_corner_material = 2131100417;
    public static final int compat_notification_large_icon_max_height = 2131100418;
    public static final int compat_notification_large_icon_max_width = 2131100419;
    /**
     * These six are blank finals with no initializer, so they are not constant expressions and
     * cannot be used as switch case labels or annotation values.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame;
    public static final int item_touch_helper_swipe_escape_max_velocity;
    public static final int item_touch_helper_swipe_escape_velocity;
    public static final int notification_action_icon_size = 2131100729;
    public static final int notification_action_text_size = 2131100730;
    public static final int notification_big_circle_margin = 2131100731;
    public static final int notification_content_margin_start = 2131100732;
    public static final int notification_large_icon_height = 2131100733;
    public static final int notification_large_icon_width = 2131100734;
    public static final int notification_main_column_padding_top = 2131100735;
    public static final int notification_media_narrow_margin = 2131100736;
    public static final int notification_right_icon_size = 2131100737;
    public static final int notification_right_side_padding_top = 2131100738;
    public static final int notification_small_icon_background_padding = 2131100739;
    public static final int notification_small_icon_size_as_large = 2131100740;
    public static final int notification_subtext_size = 2131100741;
    public static final int notification_top_pad = 2131100742;
    public static final int notification_top_pad_large_text = 2131100743;

    static {
        // Each blank final must be assigned exactly once here before class initialization ends, or
        // the class does not compile.
        fastscroll_default_thickness = 2131100526;
        fastscroll_margin = 2131100527;
        fastscroll_minimum_range = 2131100528;
        item_touch_helper_max_drag_scroll_per_frame = 2131100550;
        item_touch_helper_swipe_escape_max_velocity = 2131100551;
        item_touch_helper_swipe_escape_velocity = 2131100552;
    }
}
