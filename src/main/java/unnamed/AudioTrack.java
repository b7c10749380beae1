/*
 * Gson data holder for one catalogue track: each @Expose field is read from and written to the
 * JSON key in its @SerializedName. downloaded is transient, so Gson and Java serialization both
 * skip it and it comes back false. The boxed types let a missing key stay null. The class shares
 * its simple name with android.media.AudioTrack; AudioPlayer imports the platform class, which
 * shadows this one inside that file.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One track of a catalogue page:
 * {"img_id":7,"title":..,"tag":..,"audio_file":"http://.../x.mp3","duration":"00:02",
 * "size":0.03,"credit_note":{...}}. size is in megabytes. An img_id of -11 marks the list's
 * refresh row. downloaded is set on the device, never sent by the server.
 */
public class AudioTrack implements Serializable {
    @Expose
    @SerializedName("img_id")
    public Integer imgId;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("tag")
    public String tag;

    @Expose
    @SerializedName("audio_file")
    public String audioFile;

    @Expose
    @SerializedName("duration")
    public String duration;

    /**
     * A Double, not a double, so an absent size is null and unboxing it would throw.
     */
    @Expose
    @SerializedName("size")
    public Double size;

    @Expose
    @SerializedName("credit_note")
    public CreditInfoList creditNote;

    public transient boolean downloaded = false;

    public Integer getImgId() {
        return imgId;
    }

    public void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public CreditInfoList getCreditNote() {
        return creditNote;
    }

    public void setCreditNote(CreditInfoList creditNote) {
        this.creditNote = creditNote;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public String toString() {
        // Leaves out tag, duration, size and the credit note.
        return "AudioTrack{imgId=" + imgId + ", title='" + title + "', audioFile='" + audioFile + "', downloaded=" + downloaded + "}";
    }
}
