// Stands in for exomedia's OnPreparedListener (exomedia is not served; the app names it unnamed.OnPreparedListener,
// the obfuscated call sites name it `vy`): told by the VideoView stand-in when the clip is ready to play.
package unnamed;

public interface OnPreparedListener {
    void onPrepared();
}
