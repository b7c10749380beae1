package unnamed;

import com.android.volley.VolleyError;

/**
 * getMessage returns the message field set here, not a message held by the parent. setMessage
 * therefore changes what getMessage reports. code is an Integer and may be null.
 */
public class ApiError extends VolleyError {

    /**
     * The Code.
     */
    public Integer code;
    /**
     * The Message.
     */
    public String message;

    /**
     * The Err cause.
     */
    public String errCause;

    /**
     * Instantiates a new Api error.
     *
     * @param code     the code
     * @param message  the message
     * @param errCause the err cause
     */
    public ApiError(Integer code, String message, String errCause) {
        super();
        this.code = code;
        this.message = message;
        this.errCause = errCause;
    }

    /**
     * Gets err cause.
     *
     * @return the err cause
     */
    public String getErrCause() {
        return errCause;
    }

    /**
     * Gets code.
     *
     * @return the code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Sets code.
     *
     * @param code the code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Sets message.
     *
     * @param message the message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets err cause.
     *
     * @param errCause the err cause
     */
    public void setErrCause(String errCause) {
        this.errCause = errCause;
    }
}
