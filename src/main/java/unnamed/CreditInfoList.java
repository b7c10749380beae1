/*
 * Plain data object that Gson fills from a track's credit JSON. A key missing from the JSON leaves
 * its field null. Being Serializable, it can be put in an Intent extra or a Bundle.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Credit note of a server track, shown by the preview dialogs:
 * {"artist":..,"instruments":..,"site_name":..,"music_promoted":..}.
 */
public class CreditInfoList implements Serializable {
    @Expose
    @SerializedName("artist")
    public String artist;

    @Expose
    @SerializedName("instruments")
    public String instruments;

    @Expose
    @SerializedName("site_name")
    public String siteName;

    @Expose
    @SerializedName("music_promoted")
    public String musicPromoted;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getInstruments() {
        return instruments;
    }

    public void setInstruments(String instruments) {
        this.instruments = instruments;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getMusicPromoted() {
        return musicPromoted;
    }

    public void setMusicPromoted(String musicPromoted) {
        this.musicPromoted = musicPromoted;
    }
}
