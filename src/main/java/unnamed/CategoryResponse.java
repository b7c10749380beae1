/*
 * Gson reply wrapper: the outer object holds the data object, whose TrackPage carries the
 * next-page flag and the track list.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of a track-page request:
 * {"data":{"is_next_page":true,"result":[track, ...]}}.
 */
public class CategoryResponse implements Serializable {
    /**
     * Null when the reply has no data key.
     */
    @Expose
    @SerializedName("data")
    public TrackPage response;

    public TrackPage getResponse() {
        return response;
    }

    public void setResponse(TrackPage response) {
        this.response = response;
    }

    public static class TrackPage implements Serializable {
        @Expose
        @SerializedName("is_next_page")
        public Boolean isNextPage;

        /**
         * Starts empty, so a reply without a result key still gives a list; an explicit JSON null
         * replaces it with null.
         */
        @Expose
        @SerializedName("result")
        public ArrayList<AudioTrack> musicArrayList = new ArrayList<>();

        public Boolean getIsNextPage() {
            return isNextPage;
        }

        public void setIsNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }

        public ArrayList<AudioTrack> getMusicArrayList() {
            return musicArrayList;
        }

        public void setMusicArrayList(ArrayList<AudioTrack> musicArrayList) {
            this.musicArrayList = musicArrayList;
        }
    }
}
