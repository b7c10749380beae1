// Stand-in for PRDownloader's OnCancelListener (PRDownloader is not served), under the name the code imports.
package unnamed;

public interface OnCancelListener {
    void onCancel();
}
