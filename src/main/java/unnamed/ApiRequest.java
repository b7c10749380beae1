package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ui.obLogger.ObLogger;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Volley request that sends a JSON body with the given headers (the session token goes in
 * "Authorization: Bearer ...") and parses the JSON reply into the response class with Gson.
 * A failed call whose reply carries the server's error JSON ({"code","message","cause"}) is
 * delivered as an ApiError; for an expired session (401) the cause is the new session token.
 * Extras (the API name and request JSON) identify the call: they are part of the cache key, so
 * two pages of the same URL are cached apart, and they are logged when the call fails.
 */
public class ApiRequest<T> extends Request<T> {
    private static final String TAG = "ApiRequest";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final Gson gson = new Gson();
    private final String requestBody;
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final Map<String, String> extras = new LinkedHashMap<>();

    public ApiRequest(int method, String url, String requestBody, Class<T> responseClass,
                      Map<String, String> headers, Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;
    }

    public void addParam(String key, String value) {
        extras.put(key, value);
    }

    public void addExtra(String key, String value) {
        addParam(key, value);
    }

    public void putExtra(String key, String value) {
        addParam(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String getCacheKey() {
        if (extras.isEmpty()) {
            return super.getCacheKey();
        }
        return super.getCacheKey() + "#" + extras.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = new HashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        return all;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, charsetOf(response));
            T result = gson.fromJson(json, responseClass);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        ObLogger.error(TAG, "parseNetworkError: " + getUrl() + " " + extras + " : " + volleyError);
        NetworkResponse response = volleyError.networkResponse;
        if (response == null || response.data == null || response.data.length == 0) {
            return volleyError;
        }
        try {
            String json = new String(response.data, charsetOf(response));
            ErrorResponse errorResponse = gson.fromJson(json, ErrorResponse.class);
            if (errorResponse == null || (errorResponse.getCode() == null && errorResponse.getMessage() == null)) {
                return volleyError;
            }
            Integer code = errorResponse.getCode() != null ? errorResponse.getCode() : Integer.valueOf(response.statusCode);
            return new ApiError(code, errorResponse.getMessage(), errorResponse.getCause());
        } catch (JsonSyntaxException e) {
            return volleyError;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private static Charset charsetOf(NetworkResponse response) {
        try {
            return Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
