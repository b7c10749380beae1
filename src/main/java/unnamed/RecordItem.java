package unnamed;

/**
 * One saved recording of the audio recorder, a row of the provider's Recording_table: the file
 * path (data), the name shown in the list (title) and the formatted length (duration).
 */
public class RecordItem {
    private int id;
    private String data;
    private String title;
    private String duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "RecordItem{id=" + id + ", data='" + data + "', title='" + title + "', duration='" + duration + "'}";
    }
}
