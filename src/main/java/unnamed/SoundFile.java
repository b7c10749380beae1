/*
 * Turns an audio file into data that can be held in memory. create checks the extension, and
 * decode has ffmpeg convert the input into a temporary 16-bit little-endian WAV. readWav then
 * walks that file's chunks, taking the channel count and rate from "fmt " and the samples from
 * "data", and computeGains turns the samples into one RMS level per frame. writeFile clamps a
 * frame range to the samples and writes it out as a WAV, then hands that file to ffmpeg when the
 * target is in a different format. Both loading and saving report progress through the optional
 * listener, and everything runs on the caller's thread.
 */
package unnamed;

import com.arthenica.mobileffmpeg.Config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * An audio file decoded for the trimmer: its 16-bit PCM samples (interleaved by channel) and, per
 * frame of {@link #SAMPLES_PER_FRAME} samples, a gain (RMS level) for the waveform.
 * <p>
 * Decoding goes through ffmpeg (run synchronously on the caller's thread) into a PCM WAV file, which is
 * then read. {@link #writeFile} writes a range of frames back, encoded by the output's extension.
 */
public class SoundFile {

    /**
     * Told how far loading (fraction 0..1; returning false stops decoding, keeping what was read) or
     * saving (percent 0..100; the answer is not used) has got.
     */
    public interface ProgressListener {
        boolean onLoadProgress(double fractionComplete);

        boolean onSaveProgress(double percentComplete);
    }

    /**
     * Counted in samples per channel, so a frame of stereo audio holds 2048 shorts.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Extensions are written in lower case because extensionOf lower-cases the name before they
     * are compared.
     */
    private static final String[] SUPPORTED_EXTENSIONS = {"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg", "flac", "mp4"};

    private final File inputFile;
    private ProgressListener progressListener;
    private int sampleRate;
    private int channels;
    /**
     * This counts samples per channel, not the shorts held in the buffer.
     */
    private int numSamples;
    private ShortBuffer samples;
    private int numFrames;
    private int[] frameGains;

    private SoundFile(File inputFile) {
        this.inputFile = inputFile;
    }

    private static boolean isSupported(String extension) {
        for (String supported : SUPPORTED_EXTENSIONS) {
            if (supported.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String extensionOf(String filename) {
        // Only the last dot counts, so "Song.Final.MP3" gives "mp3"; a name with no dot gives
        // null.
        String[] parts = new File(filename).getName().toLowerCase(Locale.US).split("\\.");
        return parts.length < 2 ? null : parts[parts.length - 1];
    }

    /**
     * Decodes the file. Returns null when its extension is not one this class reads.
     *
     * @throws IOException when the file is missing or ffmpeg cannot decode it
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file throws before the extension is checked, so a missing file with an
            // unsupported extension still throws instead of returning null.
            throw new java.io.FileNotFoundException(path);
        }
        String extension = extensionOf(path);
        if (extension == null || !isSupported(extension)) {
            return null;
        }
        SoundFile soundFile = new SoundFile(file);
        soundFile.progressListener = listener;
        soundFile.decode();
        return soundFile;
    }

    private void decode() throws IOException {
        // If the listener stops the load at the start, the object is left with no samples, zero
        // channels and zero frames instead of failing.
        if (progressListener != null && !progressListener.onLoadProgress(0)) {
            samples = ShortBuffer.allocate(0);
            computeGains();
            return;
        }
        File wav = File.createTempFile("soundfile_", ".wav");
        try {
            int rc = FFmpegExecutor.execute(
                    new String[]{"-y", "-i", inputFile.getAbsolutePath(), "-vn", "-acodec", "pcm_s16le", "-f", "wav", wav.getAbsolutePath()});
            // An empty output counts as failure even when ffmpeg reports success.
            if (rc != Config.RETURN_CODE_SUCCESS || wav.length() == 0) {
                throw new IOException("ffmpeg could not decode " + inputFile + " (return code " + rc + ")");
            }
            readWav(wav);
        } finally {
            // The temporary WAV is deleted whether decoding succeeded or threw.
            wav.delete();
        }
        computeGains();
        if (progressListener != null) {
            progressListener.onLoadProgress(1.0);
        }
    }

    private void readWav(File wav) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wav)));
        try {
            byte[] four = new byte[4];
            in.readFully(four);
            if (!"RIFF".equals(new String(four, "US-ASCII"))) {
                throw new IOException("not a RIFF file");
            }
            // The RIFF size is read and ignored; the chunk sizes that follow are used instead.
            readIntLE(in);
            in.readFully(four);
            if (!"WAVE".equals(new String(four, "US-ASCII"))) {
                throw new IOException("not a WAVE file");
            }
            while (true) {
                in.readFully(four);
                String chunk = new String(four, "US-ASCII");
                // Masked to unsigned, so a size of 0xffffffff becomes 4294967295 rather than -1.
                long size = readIntLE(in) & 0xffffffffL;
                if ("fmt ".equals(chunk)) {
                    byte[] fmt = new byte[(int) size];
                    in.readFully(fmt);
                    ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    // Skips the format tag; only channels and sample rate are kept, and 16-bit
                    // samples are assumed.
                    b.getShort();
                    channels = b.getShort();
                    sampleRate = b.getInt();
                    // RIFF pads odd-sized chunks to an even length, so one byte is skipped to stay
                    // on a chunk boundary.
                    if (size % 2 == 1) {
                        in.skipBytes(1);
                    }
                } else if ("data".equals(chunk)) {
                    readData(in, size);
                    // Reading stops at the first data chunk, and any chunks after it are never
                    // read.
                    return;
                } else {
                    skipFully(in, size + (size % 2));
                }
            }
        } finally {
            in.close();
        }
    }

    private void readData(InputStream in, long declaredSize) throws IOException {
        // A data chunk that comes before any "fmt " chunk leaves these at 0, which would otherwise
        // divide by zero below.
        if (channels <= 0 || sampleRate <= 0) {
            throw new IOException("WAV without format chunk");
        }
        // ffmpeg writes a size of 0 or 0xffffffff when it cannot seek back; read to the end then.
        long expected = (declaredSize == 0 || declaredSize == 0xffffffffL) ? -1 : declaredSize;
        // Pre-sizes the buffer to the declared length when it is known, and starts at 64 KiB
        // otherwise.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(expected > 0 ? (int) Math.min(expected, Integer.MAX_VALUE) : 1 << 16);
        byte[] buffer = new byte[64 * 1024];
        long read = 0;
        int n;
        // Each read asks for at most what is still declared, so bytes past the chunk are never
        // taken; with no known size the loop runs until read returns end of stream.
        while ((expected < 0 || read < expected) && (n = in.read(buffer, 0, (int) (expected < 0 ? buffer.length : Math.min(buffer.length, expected - read)))) > 0) {
            bytes.write(buffer, 0, n);
            read += n;
            // Reading counts as the second half of loading, so half the bytes read reports 0.75; a
            // false answer stops the loop but keeps what was read.
            if (progressListener != null && expected > 0 && !progressListener.onLoadProgress(0.5 + 0.5 * read / expected)) {
                break;
            }
        }
        byte[] pcm = bytes.toByteArray();
        // An odd trailing byte is dropped, since a sample needs two bytes.
        int totalShorts = pcm.length / 2;
        samples = ShortBuffer.allocate(totalShorts);
        ByteBuffer.wrap(pcm, 0, totalShorts * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples.array());
        // For example, 10 shorts in stereo give 5 samples per channel; a leftover short that does
        // not fill a whole sample is kept in the buffer but not counted.
        numSamples = totalShorts / channels;
    }

    private void computeGains() {
        // Rounds up so a partial last frame still gets a gain; 2500 samples make 3 frames, the
        // last covering samples 2048 to 2499.
        numFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        short[] data = samples.array();
        for (int frame = 0; frame < numFrames; frame++) {
            int first = frame * SAMPLES_PER_FRAME;
            int last = Math.min(first + SAMPLES_PER_FRAME, numSamples);
            double sum = 0;
            int count = 0;
            for (int i = first; i < last; i++) {
                for (int c = 0; c < channels; c++) {
                    // Every channel's value goes into the same sum, so a frame's gain is the RMS
                    // over all its channels together.
                    double v = data[i * channels + c];
                    sum += v * v;
                    count++;
                }
            }
            // A frame with no samples gets 0 instead of dividing by zero.
            frameGains[frame] = count == 0 ? 0 : (int) Math.sqrt(sum / count);
        }
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        int b0 = in.read(), b1 = in.read(), b2 = in.read(), b3 = in.read();
        // read returns -1 at end of stream, so the OR of the four bytes is negative if any one of
        // them was missing.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        }
        // The bytes are joined little-endian; bytes 0x10 0x00 0x00 0x00 give 16.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            // skip may return 0 without reaching the end, so one byte is read to tell a stall from
            // a real end of stream.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Number of samples per channel. */
    public int getNumSamples() {
        return numSamples;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** The decoded samples, interleaved by channel; a read-only view starting at 0. */
    public ShortBuffer getSamples() {
        // A read-only view keeps callers from changing the decoded samples, and rewind gives each
        // caller its own position starting at 0.
        ShortBuffer view = samples.asReadOnlyBuffer();
        view.rewind();
        return view;
    }

    /**
     * Writes numFrames frames starting at startFrame to outFile. A .wav output gets the PCM as it is;
     * other outputs are encoded by ffmpeg according to their extension.
     */
    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        int firstSample = Math.max(0, startFrame) * SAMPLES_PER_FRAME;
        // Negative start or count values become 0 and the end is capped at numSamples; for
        // example, startFrame 2 and numFrames 3 with 4000 samples gives samples 2048 to 3999.
        int lastSample = Math.min(numSamples, (Math.max(0, startFrame) + Math.max(0, numFrames)) * SAMPLES_PER_FRAME);
        // A start past the end leaves count at 0, which writes a WAV with a header and no data.
        int count = Math.max(0, lastSample - firstSample);
        String extension = extensionOf(outFile.getName());
        if ("wav".equals(extension)) {
            writeWav(outFile, firstSample, count);
            return;
        }
        File wav = File.createTempFile("soundfile_out_", ".wav");
        try {
            writeWav(wav, firstSample, count);
            // ffmpeg picks the encoder from the output file's extension, since no codec is passed.
            int rc = FFmpegExecutor.execute(new String[]{"-y", "-i", wav.getAbsolutePath(), outFile.getAbsolutePath()});
            if (rc != Config.RETURN_CODE_SUCCESS || !outFile.exists()) {
                // Any partial output is removed before the failure is reported.
                outFile.delete();
                throw new IOException("ffmpeg could not write " + outFile + " (return code " + rc + ")");
            }
        } finally {
            wav.delete();
        }
    }

    private void writeWav(File outFile, int firstSample, int count) throws IOException {
        // Each sample is two bytes per channel, so 1000 stereo samples take 4000 bytes.
        int dataBytes = count * channels * 2;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
        try {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size leaves out its own eight header bytes, which gives 36 plus the data
            // size for this 44-byte header.
            header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataBytes).put("WAVE".getBytes("US-ASCII"));
            header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
            header.put("data".getBytes("US-ASCII")).putInt(dataBytes);
            out.write(header.array());
            short[] data = samples.array();
            int total = count * channels;
            int offset = firstSample * channels;
            // Samples are staged in 8 KiB (4096 shorts) and written out each time the buffer
            // fills, and save progress is reported at each flush.
            ByteBuffer chunk = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < total; i++) {
                chunk.putShort(data[offset + i]);
                if (!chunk.hasRemaining()) {
                    out.write(chunk.array(), 0, chunk.position());
                    chunk.clear();
                    if (progressListener != null) {
                        progressListener.onSaveProgress(100.0 * i / total);
                    }
                }
            }
            // Writes the last partly filled buffer, which the loop does not flush.
            out.write(chunk.array(), 0, chunk.position());
        } finally {
            out.close();
        }
        if (progressListener != null) {
            // Reported only after the stream is closed, so 100 means the file is complete on disk.
            progressListener.onSaveProgress(100.0);
        }
    }
}
