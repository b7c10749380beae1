/*
 * Gson request body for one page of a catalogue's tracks. Every field is boxed, and Gson by
 * default leaves null fields out of the JSON, so unset values are not sent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a track-page request: {"catalog_id":1,"page":1,"item_count":20}.
 */
public class CategoryRequest implements Serializable {
    @Expose
    @SerializedName("catalog_id")
    public Integer catalogId;

    /**
     * The page number and page size are sent as given; no range is checked here.
     */
    @Expose
    @SerializedName("page")
    public Integer page;

    @Expose
    @SerializedName("item_count")
    public Integer itemCount;

    public Integer getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }
}
