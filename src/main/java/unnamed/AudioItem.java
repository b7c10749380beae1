/*
 * Plain data holder for one saved audio output. It has public fields, a setter for each field, a
 * getter for every field except the two timestamps, and a toString that prints all of them.
 * Nothing here validates or converts values, so whatever a caller stores is returned as is.
 */
package unnamed;

/**
 * One saved audio output, a row of convert_audio_table (see ConvertAudioDao). audioType is the
 * tool that made it: 1 converter, 2 mix, 3 split, 5 merge, 6 trim.
 */
public class AudioItem {

    public int id;
    /**
     * Nothing here checks the type code, so a value outside the listed set is stored unchanged.
     */
    public int audioType;
    public String audioPath;
    public String audioTitle;
    /**
     * Duration and size are kept as display text, not numbers, so this class fixes no unit or
     * format.
     */
    public String audioDuration;
    public String audioSize;
    public String audioCreate;
    public String audioUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setAudioCreate(String audioCreate) {
        this.audioCreate = audioCreate;
    }

    public void setAudioUpdate(String audioUpdate) {
        this.audioUpdate = audioUpdate;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, and a null field prints as 'null' inside them.
        return "AudioItem{id=" + id + ", audioType=" + audioType + ", audioPath='" + audioPath + "', audioTitle='"
                + audioTitle + "', audioDuration='" + audioDuration + "', audioSize='" + audioSize
                + "', audioCreate='" + audioCreate + "', audioUpdate='" + audioUpdate + "'}";
    }
}
