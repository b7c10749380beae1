/*
 * Holds one row of the text-to-speech table as TextToSpeechDAO reads and writes it. id stays 0
 * until a save or a read sets it, and both times are the timestamp strings the DAO stores.
 */
package unnamed;

/** One saved text-to-speech text: its title and the text itself. */
public class TextToSpeechTextFile implements java.io.Serializable {

    private long id;
    private String title;
    private String data;
    private String createdTime;
    private String updatedTime;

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

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        // Shows id, title and text but not the two timestamps.
        return "TextToSpeechTextFile{id=" + id + ", title='" + title + "', data='" + data + "'}";
    }
}
