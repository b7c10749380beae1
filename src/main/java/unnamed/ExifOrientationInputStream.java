package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Inserts a fixed 29-byte EXIF header and an orientation byte after the first two bytes of the
 * source stream. The source bytes then continue unchanged.
 */
public final class ExifOrientationInputStream extends FilterInputStream {

    public static final byte[] EXIF_HEADER =
        {
            (byte) 0xFF, (byte) 0xE1,   // 0xFFE1  - 'APP1'     - exif application marker
            (byte) 0x00, (byte) 0x1c,   // exlen               - number of bytes in exif: 0x1c (28 bytes)
            (byte) 0x45, (byte) 0x78,   // ex                         - chars for 'Exif'
            (byte) 0x69, (byte) 0x66,   // if
            (byte) 0x00, (byte) 0x00,   // zeros
            (byte) 0x4D, (byte) 0x4D,   // MM                         - byte align - big endian
            (byte) 0x00, (byte) 0x00,   // zeros
            (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x08,   // number of bytes before first tag
            (byte) 0x00, (byte) 0x01,   // number of tags
            (byte) 0x01, (byte) 0x12,   // 0x0112              - orientation tag
            (byte) 0x00, (byte) 0x02,   // format
            (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x01,   // number of components
            (byte) 0x00,
    };

    public static final int EXIF_HEADER_LENGTH = EXIF_HEADER.length;
    /**
     * The header fills stream positions 2 to 30, and the orientation byte sits at 31.
     */
    public static final int ORIENTATION_OFFSET = EXIF_HEADER_LENGTH + 2; // header follows the two leading bytes of the stream

    public final byte orientation;
    public int bytesRead;

    /**
     * Update JPEG image orientation EXIF value without re-encoding.
     *
     * @param in          incoming (original) stream
     * @param orientation new value for the Exif:orientation tag
     */
    public ExifOrientationInputStream(final InputStream in, final int orientation) {
        super(in);
        // Accepts -1 to 8.
        if (orientation < -1
            || orientation > 8) {
            throw new IllegalArgumentException(
                "Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    /**
     * Injection depends on the running bytesRead count, which cannot be rewound.
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        // Skipped bytes advance the count so the injection point stays aligned.
        if (skipped > 0) {
            bytesRead += skipped;
        }

        return skipped;
    }

    @Override
    public int read() throws IOException {
        int value;

        // Positions 2 to 31 are served from memory without touching the source.
        if (bytesRead >= 2 && bytesRead <= ORIENTATION_OFFSET) {
            if (bytesRead == ORIENTATION_OFFSET) {
                value = orientation;
            } else {
                value = EXIF_HEADER[bytesRead - 2] & 0xFF;
            }
        } else {
            value = super.read();
        }

        if (value != -1) {
            ++bytesRead;
        }

        return value;
    }

    /**
     * Each call stays within one region (source prefix, header, orientation byte, or the rest), so
     * reads can return fewer bytes than requested and callers must loop.
     */
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
        throws IOException {
        final int value;

        if (bytesRead > ORIENTATION_OFFSET) {
            // standard reading
            value = super.read(buffer, byteOffset, byteCount);
        } else if (bytesRead == ORIENTATION_OFFSET) {
            // write the orientation byte
            buffer[byteOffset] = orientation;
            value = 1;
        } else if (bytesRead < 2) {
            // read the leading bytes from the underlying stream
            value = super.read(buffer, byteOffset, 2 - bytesRead);
        } else {
            // copy from the injected exif header
            value = Math.min(ORIENTATION_OFFSET - bytesRead, byteCount);
            System.arraycopy(EXIF_HEADER, bytesRead - 2, buffer, byteOffset, value);
        }

        if (value > 0) {
            bytesRead += value;
        }

        return value;
    }
}
