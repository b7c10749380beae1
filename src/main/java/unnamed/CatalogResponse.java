/*
 * Gson model for a response whose "data" object holds a "category_list" array of CatalogItem2
 * entries; both levels implement Serializable.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public CatalogData response;

    //Getters & Setters


    public CatalogData getResponse() {
        return response;
    }

    public void setResponse(CatalogData response) {
        this.response = response;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an outer CatalogResponse,
     * and serializing it also serializes that outer object.
     */
    public class CatalogData implements Serializable{

        @Expose
        @SerializedName("category_list")
        public ArrayList<CatalogItem2> CatalogList = new ArrayList<>();

        //Getters & Setters

        public ArrayList<CatalogItem2> getCatelogList() {
            return CatalogList;
        }

        public void setCatelogList(ArrayList<CatalogItem2> catelogList) {
            CatalogList = catelogList;
        }
    }






}
