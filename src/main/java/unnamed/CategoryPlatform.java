/*
 * Serializable pair of a category id and a platform code, read and written by Gson under the
 * "category_id" and "platform" JSON keys.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryPlatform implements Serializable {
    /**
     * Boxed Integer, so a missing key leaves null rather than zero.
     */
    @SerializedName("category_id") @Expose public Integer categoryId;

    @SerializedName("platform") @Expose public Integer platform;

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }
}
