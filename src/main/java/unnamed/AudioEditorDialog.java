/*
 * Lets the user pick a range of an audio file and saves it as a new file. onCreateView settles the
 * file's length from the time argument, then the media metadata, then ffprobe, and sets both
 * sliders to whole seconds from 0 to that length. A MediaPlayer previews the range from the start
 * slider. The stopAtEnd runnable checks every 200 ms and pauses playback at the end slider.
 * saveSelection runs ffmpeg asynchronously; its callback either hands the file on or deletes it.
 * onDestroyView pauses and releases the player and cancels a running save.
 */
package unnamed;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.video.editor.converter.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The picker's editor for a song file (arguments FILE_URI = path, FILE_TITLE, FILE_TIME): two
 * sliders choose the start and end (one-second steps), the play button previews the choice, and
 * "Add" cuts that range into a new file with ffmpeg. The new file is handed to the host's
 * StatusListener.onEvent(path, seconds, title), like a trim in AudioTrimDialog.
 */
public class AudioEditorDialog extends BaseDialogFragment2 implements View.OnClickListener {

    /**
     * A file URL argument is turned into a path in onCreateView. This string then goes to
     * MediaPlayer, the duration readers, ffmpeg and the extension lookup.
     */
    private String fileUri;
    private String fileTitle;
    /**
     * Length in ms; 0 means unknown and leaves both sliders with a maximum of 0.
     */
    private long durationMs;
    /**
     * Set only when the host activity implements StatusListener. Without one, a successful save
     * still closes the dialog but reports nothing.
     */
    private StatusListener listener;

    private TextView startText;
    private TextView endText;
    private TextView errorText;
    private SeekBar startBar;
    private SeekBar endBar;
    private ImageView playButton;
    private Button addButton;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    /**
     * True while ffmpeg runs. It blocks a second save and tells onDestroyView to cancel the job.
     */
    private boolean saving;
    private final Runnable stopAtEnd = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // Stops when playback ended on its own or reached the end slider; for example,
                // with the end at 12 s it stops once the position reaches 12000 ms. Otherwise it
                // checks again in 200 ms, so the preview can run past the end by up to about that
                // long.
                if (!mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() >= endBar.getProgress() * 1000L) {
                    stopPreview();
                } else {
                    playButton.postDelayed(this, 200);
                }
            }
        }
    };

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        if (context instanceof StatusListener) {
            listener = (StatusListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside the dialog do not close it, so a running save is not cut off by a stray
        // touch.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obaudiopicker_dialog_audio_editor, container, false);
        TextView titleText = view.findViewById(R.id.textTitle);
        startText = view.findViewById(R.id.StartText);
        endText = view.findViewById(R.id.EndText);
        errorText = view.findViewById(R.id.errorMsg);
        startBar = view.findViewById(R.id.seekTrimStart);
        endBar = view.findViewById(R.id.seekTrimEnd);
        playButton = view.findViewById(R.id.play);
        addButton = view.findViewById(R.id.btnAddmusic);
        progressBar = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.back).setOnClickListener(this);
        playButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            fileUri = args.getString("FILE_URI");
            // Callers hand either a path or a file URL made by AppUtils.toFileUrl; work on the path.
            if (fileUri != null && fileUri.startsWith("file:")) {
                fileUri = AppUtils.toFile(fileUri).getAbsolutePath();
            }
            fileTitle = args.getString("FILE_TITLE");
            String fileTime = args.getString("FILE_TIME");
            if (fileTime != null && fileTime.length() > 0) {
                // A known time argument skips reading the file; AppUtils.parseTimeToMillis
                // converts the text.
                durationMs = AppUtils.parseTimeToMillis(fileTime);
            }
        }
        // A missing time argument, or one that parsed to 0 or less, falls back to reading the file
        // itself.
        if (durationMs <= 0 && fileUri != null) {
            durationMs = readDuration(fileUri);
        }
        titleText.setText(fileTitle);

        // Sliders count whole seconds and the fraction is dropped; for example, 95750 ms gives a
        // range of 0 to 95.
        int seconds = (int) (durationMs / 1000);
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        startBar.setProgress(0);
        endBar.setProgress(seconds);
        startText.setText(AppUtils.formatMillisAsTime(0));
        endText.setText(AppUtils.formatMillisAsTime(seconds * 1000L));
        SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both sliders and tells them apart by reference. The texts
                // are set explicitly above because setProgress ran before the listener was
                // attached.
                if (seekBar == startBar) {
                    startText.setText(AppUtils.formatMillisAsTime(progress * 1000L));
                } else {
                    endText.setText(AppUtils.formatMillisAsTime(progress * 1000L));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses a running preview while a slider is dragged, so playback does not go on
                // against an outdated range.
                stopPreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setPressed(false);
            }
        };
        startBar.setOnSeekBarChangeListener(changeListener);
        endBar.setOnSeekBarChangeListener(changeListener);
        return view;
    }

    /** Length of the file in ms: from the media metadata, else as ffprobe reports it; 0 when unknown. */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                // The metadata duration is in ms. A non-numeric value throws
                // NumberFormatException, which is caught below and leads on to ffprobe.
                return Long.parseLong(value.trim());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed on every path, including the early
                // return.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Second attempt with ffprobe, which prints the duration in seconds as the only field; for
        // example, 95.75 gives 95750 ms.
        if (FFprobe.execute(new String[]{"-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path}) == Config.RETURN_CODE_SUCCESS) {
            String output = Config.getLastCommandOutput();
            try {
                // Only the first whitespace-separated token is parsed; any failure leaves the
                // result at 0.
                return (long) (Double.parseDouble(output.trim().split("\\s+")[0]) * 1000);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            stopPreview();
            dismissAllowingStateLoss();
        } else if (id == R.id.play) {
            // The play button toggles: a running preview is paused, otherwise playback starts from
            // the start slider.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopPreview();
            } else {
                startPreview();
            }
        } else if (id == R.id.btnAddmusic) {
            saveSelection();
        }
    }

    private void startPreview() {
        if (fileUri == null || activity == null) {
            return;
        }
        try {
            // The player is prepared once and reused; later presses only seek and start.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fileUri);
                mediaPlayer.prepare();
            }
            // Always seeks to the start slider, so play after a pause restarts the range rather
            // than resuming where it stopped.
            mediaPlayer.seekTo(startBar.getProgress() * 1000);
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.obaudiopicker_ic_pause);
            // Starts the stopAtEnd polling that enforces the end slider.
            playButton.postDelayed(stopAtEnd, 200);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A file that cannot be opened leaves no half-built player, so the next press tries
            // again from scratch.
            releasePlayer();
            Toast.makeText(activity, R.string.obaudiopicker_err_read_audio, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPreview() {
        // Pauses rather than releases, so the prepared player can be reused. Removing the callback
        // ends the end-of-range polling.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playButton != null) {
            playButton.removeCallbacks(stopAtEnd);
            playButton.setImageResource(R.drawable.obaudiopicker_ic_play);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void saveSelection() {
        // Ignored while a save is running, so repeated taps start only one ffmpeg job.
        if (saving || fileUri == null || activity == null) {
            return;
        }
        final int startSec = startBar.getProgress();
        final int endSec = endBar.getProgress();
        final int seconds = endSec - startSec;
        // An end at or before the start is refused; for example, start 30 and end 30 give 0
        // seconds.
        if (seconds <= 0) {
            Toast.makeText(activity, R.string.obaudiopicker_err_audio_0_sec, Toast.LENGTH_LONG).show();
            return;
        }
        stopPreview();
        final File outFile = makeOutputFile();
        if (outFile == null) {
            Toast.makeText(activity, R.string.obaudiopicker_err_save_audio, Toast.LENGTH_LONG).show();
            return;
        }
        saving = true;
        addButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(R.string.obaudiopicker_please_wait);
        // -ss before -i seeks the input to startSec, -t keeps that many seconds, -vn drops any
        // video or cover stream, and -y overwrites the file. For example, start 10 and end 25 cut
        // 15 seconds beginning at 10 s.
        String[] command = {"-y", "-ss", String.valueOf(startSec), "-i", fileUri, "-t", String.valueOf(seconds), "-vn",
                outFile.getAbsolutePath()};
        FFmpegExecutor.executeAsync(command, new LongIntCallback() {
            @Override
            public void onEvent(long executionId, int returnCode) {
                saving = false;
                // A null progress bar means onDestroyView already ran and the view is gone. Then
                // only a failed file is deleted, and the listener is not called.
                if (progressBar == null) {
                    if (returnCode != Config.RETURN_CODE_SUCCESS) {
                        outFile.delete();
                    }
                    return;
                }
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                addButton.setEnabled(true);
                // Both the success code and an existing output file are required before the path
                // is handed on.
                if (returnCode == Config.RETURN_CODE_SUCCESS && outFile.exists()) {
                    if (listener != null) {
                        listener.onEvent(outFile.getAbsolutePath(), seconds, fileTitle);
                    }
                    dismissAllowingStateLoss();
                } else {
                    outFile.delete();
                    // A cancelled job deletes its file silently; other failures also show an error
                    // toast.
                    if (activity != null && returnCode != Config.RETURN_CODE_CANCEL) {
                        Toast.makeText(activity, R.string.obaudiopicker_err_save_audio, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /** <trimmed-audio folder or external/obaudiopicker/music>/<letters and digits of the title>[n].<extension> */
    private File makeOutputFile() {
        String folder = AppConfig.getInstance().getTrimmedAudioDir();
        File dir;
        if (folder != null && folder.length() > 0) {
            dir = new File(folder);
        } else {
            // Falls back to an obaudiopicker/music folder on shared storage when no trimmed-audio
            // folder is set.
            dir = new File(Environment.getExternalStorageDirectory(), "obaudiopicker/music");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String extension = AppUtils.getFileExtension(fileUri);
        // An empty, over-long or slash-containing extension falls back to mp3, so the output name
        // stays a plain file name.
        if (extension.length() == 0 || extension.length() > 4 || extension.contains("/")) {
            extension = "mp3";
        }
        StringBuilder base = new StringBuilder();
        String title = fileTitle != null ? fileTitle : "audio";
        // Keeps only letters and digits; for example, the title "My Song (1)" becomes MySong1.
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                base.append(title.charAt(i));
            }
        }
        if (base.length() == 0) {
            base.append("audio");
        }
        // Tries base.ext, then base1.ext, base2.ext and so on up to base999.ext, returning the
        // first free name. When all 1000 are taken the save fails.
        for (int n = 0; n < 1000; n++) {
            File candidate = new File(dir, base + (n > 0 ? String.valueOf(n) : "") + "." + extension.toLowerCase(Locale.US));
            if (!candidate.exists()) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        stopPreview();
        releasePlayer();
        // A running ffmpeg job is cancelled so it does not keep writing after the dialog is gone.
        if (saving) {
            FFmpegExecutor.cancel();
        }
        // Clearing this marks the view as destroyed for the ffmpeg callback.
        progressBar = null;
        super.onDestroyView();
    }
}
