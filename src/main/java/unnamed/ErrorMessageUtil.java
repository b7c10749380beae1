package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.video.editor.converter.R;

/**
 * Turns a failed request into a message for the user: the server's own message for an ApiError,
 * otherwise a text for the kind of failure (no connection, time-out, server fault, bad reply).
 */
public class ErrorMessageUtil {

    public static String getErrorMessage(VolleyError error, Context context) {
        if (error instanceof ApiError && error.getMessage() != null && error.getMessage().length() > 0) {
            return error.getMessage();
        }
        if (context == null) {
            return error != null && error.getMessage() != null ? error.getMessage() : "";
        }
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return context.getString(R.string.obaudiopicker_err_no_internet);
        }
        if (error instanceof TimeoutError) {
            return context.getString(R.string.err_request_timeout);
        }
        if (error instanceof ServerError || error instanceof AuthFailureError) {
            return context.getString(R.string.obaudiopicker_err_server_enable);
        }
        if (error instanceof ParseError) {
            return context.getString(R.string.err_bad_server_reply);
        }
        if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
            return error.getMessage();
        }
        return context.getString(R.string.err_request_failed);
    }
}
