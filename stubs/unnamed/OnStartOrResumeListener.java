// Stand-in for PRDownloader's OnStartOrResumeListener (PRDownloader is not served), under the name the code imports.
package unnamed;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
