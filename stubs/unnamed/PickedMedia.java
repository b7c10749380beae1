// Stands in for kbeanie multipicker's picked-file model (the multipicker is not served; the app names it
// unnamed.PickedMedia): one file the user picked, as copied by VideoPicker into the app's cache.
package unnamed;

public class PickedMedia {
    private final String path;
    private final String originalPath;
    private final String fileName;

    public PickedMedia(String path, String originalPath, String fileName) {
        this.path = path;
        this.originalPath = originalPath;
        this.fileName = fileName;
    }

    /** The app's own copy in its cache folder: the app may delete it. */
    public String getPath() {
        return path;
    }

    /** Where the user's file lives (a file path when Android tells it, else the picked Uri): never deleted. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The picked file's display name, e.g. "clip.mp4". */
    public String getFileName() {
        return fileName;
    }

    /** The display name without its extension, e.g. "clip". */
    public String getTitle() {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The display name's extension without the dot (e.g. "mp4"), or null when it has none. */
    public String getExtension() {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : null;
    }

    @Override
    public String toString() {
        return fileName + " (" + path + ")";
    }
}
