/*
 * Plain data holder for one recorded video output: every field is public and also has a getter and
 * setter, except the create and update stamps, which have setters only and are read back just
 * through the fields or toString.
 */
package unnamed;

/**
 * One saved video-tool output, a row of convert_video_table (see VideoFileLoader). videoType is
 * the tool number: 1 GIF, 2 trim, 3 merge, 5 compress, 6 speed, 7 to mp3, 8 reverse, 9 change
 * music, 10 filter.
 */
public class VideoItem {

    /**
     * Row key; nothing here assigns it, so it holds whatever the loader sets, or 0 if unset.
     */
    public int id;
    public int videoType;
    public String videoPath;
    public String videoTitle;
    /**
     * Duration and size are ready-made display strings; VideoListAdapter prints them as they are
     * and leaves out either one that is null.
     */
    public String videoDuration;
    public String videoSize;
    public String videoCreate;
    public String videoUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoCreate(String videoCreate) {
        this.videoCreate = videoCreate;
    }

    public void setVideoUpdate(String videoUpdate) {
        this.videoUpdate = videoUpdate;
    }

    @Override
    public String toString() {
        // Every string field is wrapped in single quotes, so a null field shows as 'null'.
        return "VideoItem{id=" + id + ", videoType=" + videoType + ", videoPath='" + videoPath + "', videoTitle='"
                + videoTitle + "', videoDuration='" + videoDuration + "', videoSize='" + videoSize
                + "', videoCreate='" + videoCreate + "', videoUpdate='" + videoUpdate + "'}";
    }
}
