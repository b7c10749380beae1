package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the featured ("More apps") ads request: {"app_id":..,"platform":..}; the server leaves
 * the asking app itself out of the list.
 */
public class AdsRequest implements Serializable {
    @Expose
    @SerializedName("app_id")
    public Integer appId;

    @Expose
    @SerializedName("platform")
    public Integer platform;

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }
}
