/*
 * Plain data holder for one recording: private fields behind getters and setters, with no checks
 * or conversion.
 */
package unnamed;

/** One recording made in the picker: file path (data), title, duration text and creation time. */
public class AudioItem2 {

    /**
     * The id is a long here, unlike the int id of AudioItem.
     */
    private long id;
    private String title;
    private String data;
    private String duration;
    /**
     * createTime has accessors but is not printed by toString.
     */
    private String createTime;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes.
        return "AudioItem2{id=" + id + ", title='" + title + "', data='" + data + "', duration='" + duration + "'}";
    }
}
