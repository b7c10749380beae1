package unnamed;

/**
 * Final class that holds all the indicator attribute defaults.
 */
public final class IndicatorDefaults {

    /**
     * Circle Indicator Defaults
     */
    public static final int default_circle_indicator_orientation = 2131361800;

    /**
     * Title Strip Defaults
     */
    public static final int default_title_indicator_footer_indicator_style = 2131361801;
    public static final int default_title_indicator_line_position = 2131361802;

    /**
     * Underline Indicator Defaults
     */
    public static final int default_underline_indicator_fade_delay = 2131361803;
    public static final int default_underline_indicator_fade_length = 2131361804;
}
