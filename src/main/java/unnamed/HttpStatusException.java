/*
 * Reports a failed HTTP request as an IOException that carries the status code. The shorter
 * constructors all chain to the full one. They fill in a message built from the code, UNKNOWN (-1)
 * when no code is given, and a null cause.
 */
package unnamed;

import java.io.IOException;

public final class HttpStatusException extends IOException {

  /**
   * Value used for cases when the exact status code is unknown.
   */
  public static final int UNKNOWN = -1;

  public static final long serialVersionUID = 1L;

  public final int statusCode;

  public HttpStatusException(final int statusCode) {
    this("Http request failed with status code: " + statusCode, statusCode);
  }

  public HttpStatusException(final String message) {
    this(message, UNKNOWN);
  }

  public HttpStatusException(final String message, final int statusCode) {
    this(message, statusCode, null);
  }

  public HttpStatusException(final String message, final int statusCode, final Throwable cause) {
    super(message, cause);
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
