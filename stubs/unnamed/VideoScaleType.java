// Stands in for exomedia's ScaleType (exomedia is not served; the app names it unnamed.VideoScaleType, the
// obfuscated call sites name it `ry`): how the VideoView stand-in fits the picture into the view.
package unnamed;

public enum VideoScaleType {
    /** No transform: the picture covers the whole view, which the app sizes to the clip's ratio. */
    NONE
}
