package unnamed;

import okhttp3.internal.http2.ErrorCode;

import java.io.IOException;

/** Thrown when a stream is reset, carrying the {@link ErrorCode} that caused it. */
public final class StreamResetException extends IOException {
  public final ErrorCode errorCode;

  public StreamResetException(ErrorCode errorCode) {
    // The message uses errorCode's string form, so a null code prints as "null".
    super("stream was reset: " + errorCode);
    this.errorCode = errorCode;
  }
}
