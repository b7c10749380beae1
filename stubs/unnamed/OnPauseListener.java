// Stand-in for PRDownloader's OnPauseListener (PRDownloader is not served), under the name the code imports.
package unnamed;

public interface OnPauseListener {
    void onPause();
}
