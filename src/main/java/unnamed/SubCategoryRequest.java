package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the catalogue request the audio picker sends: {"sub_category_id":"66"}. The id comes
 * from a string resource, so it is kept as text.
 */
public class SubCategoryRequest implements Serializable {
    @Expose
    @SerializedName("sub_category_id")
    public String subCategoryId;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
