// Stands in for kbeanie multipicker's PickedVideo (the multipicker is not served; the app names it
// unnamed.PickedVideo): a picked video with its length.
package unnamed;

public class PickedVideo extends PickedMedia {
    private final long duration;

    public PickedVideo(String path, String originalPath, String fileName, long duration) {
        super(path, originalPath, fileName);
        this.duration = duration;
    }

    /** Length in milliseconds as read from the copy's metadata; 0 when Android cannot tell it. */
    public long getDuration() {
        return duration;
    }
}
