/*
 * Gson request body with one field, sent as sub_category_id; when it is left null, Gson omits it
 * by default rather than sending null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the app's catalogue request: {"sub_category_id":53}.
 */
public class CatalogRequest implements Serializable {
    @Expose
    @SerializedName("sub_category_id")
    public Integer subCategoryId;

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
