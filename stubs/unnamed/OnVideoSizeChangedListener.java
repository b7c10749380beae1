// Stands in for exomedia's OnVideoSizeChangedListener (exomedia is not served; the app names it
// unnamed.OnVideoSizeChangedListener, the obfuscated call sites name it `xy` with method a(int, int, float)):
// told by the VideoView stand-in the size of the loaded clip.
package unnamed;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio);
}
