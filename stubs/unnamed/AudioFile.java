// Stands in for kbeanie multipicker's ChosenAudio (the multipicker is not served; the app names it
// unnamed.AudioFile): one picked audio file. As in the multipicker, the "original path" is the path of the
// copy the picker made in the app's cache, which the app may edit and delete.
package unnamed;

import java.io.File;

public class AudioFile {

    private final String path;
    private final String displayName;
    private final long duration;

    public AudioFile(String path, String displayName, long duration) {
        this.path = path;
        this.displayName = displayName;
        this.duration = duration;
    }

    /** Path of the cache copy. */
    public String getOriginalPath() {
        return path;
    }

    /** Path of the cache copy. */
    public String getFilePath() {
        return path;
    }

    public File getFile() {
        return new File(path);
    }

    /** Name the file had where it was picked (e.g. "song.mp3"). */
    public String getDisplayName() {
        return displayName;
    }

    /** Length in milliseconds, 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    /** Extension of the file name without the dot, lower case; null when the name has none. */
    public String getExtension() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1).toLowerCase();
    }
}
