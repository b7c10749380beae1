/*
 * Gson model for a response whose "data" object holds a "result" array of AppModel entries; it
 * adds that payload to the fields inherited from ErrorResponse.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultResponse extends ErrorResponse{

    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each Data instance belongs to an enclosing ResultResponse.
     */
    public class Data {
        @SerializedName("result")
        @Expose
        public ArrayList<AppModel> results;

        public ArrayList<AppModel> getResults() {
            return results;
        }
    }
}
