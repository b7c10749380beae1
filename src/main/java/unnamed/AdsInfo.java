/*
 * Holds one ad record as four nullable Integer fields, read from and written to JSON by Gson under
 * the snake_case keys given in @SerializedName. @Expose marks every field, so a Gson built to skip
 * fields without that annotation still includes all four. Getters and setters only read and
 * assign; nothing checks or defaults the values.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsInfo implements Serializable {
    @SerializedName("ads_format_id")
    @Expose
    public Integer adsFormatId;
    @SerializedName("ads_id")
    @Expose
    public Integer adsId;
    @SerializedName("app_id")
    @Expose
    public Integer appId;
    /**
     * Kept as an Integer rather than a boolean, so it takes whatever number the JSON carries and
     * stays null when the key is absent.
     */
    @SerializedName("is_app_store")
    @Expose
    public Integer isAppStore;

    public Integer getAdsFormatId() {
        return adsFormatId;
    }

    public Integer getAdsId() {
        return adsId;
    }

    public Integer getAppId() {
        return appId;
    }

    public Integer getIsAppStore() {
        return isAppStore;
    }

    public void setAdsFormatId(Integer adsFormatId) {
        this.adsFormatId = adsFormatId;
    }

    public void setAdsId(Integer adsId) {
        this.adsId = adsId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setIsAppStore(Integer isAppStore) {
        this.isAppStore = isAppStore;
    }
}
