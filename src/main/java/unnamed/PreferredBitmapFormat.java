package unnamed;

/**
 * Represents the preferred pixel format for decoded bitmaps.
 */
public enum PreferredBitmapFormat {
    /**
     * Prefer the ARGB_8888 pixel format.
     */
    PREFER_ARGB_8888,
    /**
     * Prefer the RGB_565 pixel format.
     */
    PREFER_RGB_565,
    /**
     * This semicolon ends the constant list so that the static DEFAULT field can follow.
     */
    ;
    /**
     * The default format.
     */
    public static final PreferredBitmapFormat DEFAULT = PREFER_ARGB_8888;
}
