/*
 * Gson model of the guest login reply, with the token nested one level down in a data object;
 * fields marked @Expose are the only ones read when Gson is set to skip unmarked fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the guest login: {"data":{"session_token":"..."}}.
 */
public class GuestLoginResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public GuestLoginData response;

    public GuestLoginData getResponse() {
        return response;
    }

    public void setResponse(GuestLoginData response) {
        this.response = response;
    }

    /**
     * Also Serializable, since the outer class keeps it in a field and serializing the reply would
     * otherwise fail.
     */
    public static class GuestLoginData implements Serializable {
        @Expose
        @SerializedName("session_token")
        public String sessionToken;

        public String getSessionToken() {
            return sessionToken;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }
}
