package unnamed;

/**
 * One song of the audio pickers: a device MP3 from MediaStore or a downloaded track from the music
 * database. data is the file path, duration the formatted play time, url the address a downloaded
 * track came from.
 */
public class MusicItem {
    private long id;
    private String title;
    private String album_name;
    private String data;
    private String duration;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "MusicItem{id=" + id + ", title='" + title + "', album_name='" + album_name + "', data='" + data
                + "', duration='" + duration + "', url='" + url + "'}";
    }
}
