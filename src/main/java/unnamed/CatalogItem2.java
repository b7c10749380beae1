/*
 * Gson data holder for one catalogue: both @Expose fields map to the keys shown, and both are
 * boxed so a missing key reads as null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One music catalogue (category) of the server: {"catalog_id":1,"name":"Happy"}.
 */
public class CatalogItem2 implements Serializable {
    /**
     * An Integer, so a caller that unboxes a missing id into an int would throw.
     */
    @Expose
    @SerializedName("catalog_id")
    public Integer catalogId;

    @Expose
    @SerializedName("name")
    public String name;

    public Integer getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CatalogItem2{catalogId=" + catalogId + ", name='" + name + "'}";
    }
}
