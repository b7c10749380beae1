package unnamed;

import java.io.Serializable;

/**
 * One clip of the merge list: its title, the path of the app's copy, its length in milliseconds and
 * whether it is selected. Serializable so the list travels in the "video_path" extra.
 */
public class MediaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String path;
    public long ms;
    public boolean selected;

    public MediaItem(String title, String path, long ms, boolean selected) {
        this.title = title;
        this.path = path;
        this.ms = ms;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    /**
     * What the thumbnail loader shows for this clip: the clip file itself, from which Glide draws a
     * frame.
     */
    public String getThumbnail() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return title + " (" + path + ", " + ms + " ms)";
    }
}
