/*
 * Gson model for a JSON body whose "data" object carries a "new_token" string; the outer response
 * holds that object and TokenData holds the token, each with plain getters and setters.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenResponse implements Serializable {

    @SerializedName("data")
    @Expose
    public TokenData response;



    public TokenData getResponse() {
        return response;
    }

    public void setResponse(TokenData response) {
        this.response = response;
    }


    public class TokenData implements Serializable{
        @SerializedName("new_token")
        @Expose
        public String sessionToken;

        public String getSessionToken() {
            return sessionToken;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }


    }
}
