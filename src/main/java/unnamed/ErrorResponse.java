/*
 * Carries an error message, a numeric code and a cause from a response, and tells whether the
 * message is the token-expired text.
 */
package unnamed;

import java.io.Serializable;

public class ErrorResponse implements Serializable {
    public final String tokenConst = "Token Expired.";
    public String message;
    public Integer code;
    public String cause;

    public String getCause() {
        return cause;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Compares without regard to case, so a message of "token expired." counts as expired. A null
     * message throws NullPointerException.
     */
    public boolean isTokenExpire() {
        return tokenConst.toLowerCase().equals(message.toLowerCase());
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
