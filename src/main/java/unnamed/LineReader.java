/*
 * Reads US-ASCII lines from a stream through a fixed byte buffer, in which pos and limit bound the
 * bytes not yet consumed. readLine first looks for '\n' among the buffered bytes. A line that runs
 * past the buffer is copied chunk by chunk into a growing ByteArrayOutputStream while the buffer
 * is refilled. A '\r' just before the '\n' is dropped on both paths, and reading and close both
 * lock on the stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public final Charset charset;
    public final InputStream stream;
    public byte[] buffer;
    public int pos;
    public int limit;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Only US-ASCII is accepted: any other charset, or a negative capacity, throws
     * IllegalArgumentException, and a null stream or charset throws NullPointerException.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if(in != null && charset != null) {
            if(capacity < 0) {
                throw new IllegalArgumentException("capacity <= 0");
            } else if(!charset.equals(java.nio.charset.StandardCharsets.US_ASCII)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.stream = in;
                this.charset = charset;
                this.buffer = new byte[capacity];
            }
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized(stream) {
            // A null buffer is what marks the reader closed, so a second close does nothing and
            // readLine then throws IOException.
            if(buffer != null) {
                buffer = null;
                stream.close();
            }

        }
    }

    public boolean isEndOfStream() {
        return limit == -1;
    }

    /**
     * At end of stream this throws EOFException instead of returning -1, so readLine never returns
     * null. A final line without '\n' is lost along with that exception.
     */
    public final void fillBuffer() throws IOException {
        InputStream in = stream;
        int count = in.read(buffer, 0, buffer.length);
        if(count == -1) {
            throw new EOFException();
        } else {
            pos = 0;
            limit = count;
        }
    }

    public String readLine() throws IOException {
        synchronized(stream) {
            if(buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                if(pos >= limit) {
                    fillBuffer();
                }

                int index;
                for(int end = pos; end != limit; ++end) {
                    if(buffer[end] == 10) {
                        // For buffered bytes "ab\r\ncd" with pos 0, the newline is at 3 and byte 2
                        // is '\r', so the line is "ab" and pos moves to 4.
                        index = end != pos && buffer[end - 1] == 13?end - 1:end;
                        String res1 = new String(buffer, pos, index - pos, charset.name());
                        pos = end + 1;
                        return res1;
                    }
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream(limit - pos + 80) {
                    @Override
                    public String toString() {
                        int length = count;
                        // Strips a trailing '\r', including one that arrived as the last byte of
                        // an earlier chunk before the refill that held the '\n'.
                        if(length > 0 && buf[length - 1] == 13) {
                            --length;
                        }

                        try {
                            return new String(buf, 0, length, LineReader.getCharset(LineReader.this).name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

                while(true) {
                    out.write(buffer, pos, limit - pos);
                    // Setting limit to -1 before refilling means isEndOfStream reports true if
                    // fillBuffer throws EOFException.
                    limit = -1;
                    this.fillBuffer();
                    index = pos;

                    do {
                        if(index == limit) {
                            break;
                        }

                        if(buffer[index] == 10) {
                            if(index != pos) {
                                out.write(buffer, pos, index - pos);
                            }

                            pos = index + 1;
                            return out.toString();
                        }

                        ++index;
                    } while(true);
                }
            }
        }
    }


    public static Charset getCharset(LineReader o) {
        return o.charset;
    }
}
