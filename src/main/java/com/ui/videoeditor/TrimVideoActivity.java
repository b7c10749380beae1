/*
 * Lets the user pick one of five FFmpeg video filters and render it onto the clip named by the
 * videoPath extra, with the clip looping as a preview. applyFilter checks the choice and the file,
 * builds the command, locks the screen with isProcessing and hands off to FFmpegExecutor. Its
 * callback unlocks the button and then either opens the share screen and finishes this activity,
 * or deletes the partial output and shows an error.
 */
package com.ui.videoeditor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;

import unnamed.FFmpegExecutor;
import unnamed.FileUtils;
import unnamed.LongIntCallback;
import unnamed.SlideShowUtility;

/**
 * Video filter screen, started with the extra "videoPath": a preview of the clip, a list of named
 * FFmpeg video filters and Apply, which writes the filtered clip as Filter_<ms>.mp4 into the video
 * folder and opens ShareImgActivity with it (video_type 10, the Filter tab of the video outputs).
 */
public class TrimVideoActivity extends AppCompatActivity {

    public static final String TAG = "TrimVideoActivity";
    /** The tool number of the filter tool; ShareImgActivity and the outputs list file the clip under it. */
    public static final int VIDEO_TYPE_FILTER = 10;

    /** Names shown in the list, in the order of FILTERS. */
    public static final int[] FILTER_NAMES = {
            R.string.videob_filter_grayscale,
            R.string.videob_filter_sepia,
            R.string.videob_filter_negative,
            R.string.videob_filter_vflip,
            R.string.videob_filter_hflip
    };
    /** The FFmpeg -vf argument of each filter. */
    public static final String[] FILTERS = {
            "hue=s=0",
            "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131",
            "negate",
            "vflip",
            "hflip"
    };

    /**
     * May be null or empty; onCreate then skips the preview and applyFilter refuses to run.
     */
    public String videoPath;
    public VideoView videoView;
    public ListView filterList;
    public Button btnApply;
    public ProgressBar progressBar;
    /**
     * True from the start of an FFmpeg run until its callback; it blocks a second apply and the
     * automatic restart of the preview in onResume.
     */
    public boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_filter);
        videoPath = getIntent().getStringExtra("videoPath");
        videoView = findViewById(R.id.filterVideoView);
        filterList = findViewById(R.id.filterList);
        btnApply = findViewById(R.id.btnApplyFilter);
        progressBar = findViewById(R.id.filterProgressBar);

        String[] names = new String[FILTER_NAMES.length];
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            names[i] = getString(FILTER_NAMES[i]);
        }
        // The checked position indexes FILTERS directly, so FILTER_NAMES and FILTERS must stay the
        // same length and in the same order.
        filterList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        filterList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        if (videoPath != null && !videoPath.isEmpty()) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on each prepare, so the preview restarts by itself at the end
                    // of the clip.
                    mp.setLooping(true);
                    videoView.start();
                }
            });
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a filter runs the preview stays paused, as applyFilter left it.
        if (videoPath != null && !videoPath.isEmpty() && !isProcessing) {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }

    public final void applyFilter() {
        if (isProcessing) {
            return;
        }
        // Returns INVALID_POSITION when no filter has been chosen.
        int position = filterList.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION || position >= FILTERS.length) {
            Toast.makeText(this, R.string.videob_filter_none, Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoPath == null || !new File(videoPath).exists()) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_LONG).show();
            return;
        }
        File folder = new File(SlideShowUtility.getVideoFolder());
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        final String outputPath = folder.getAbsolutePath() + File.separator + "Filter_" + System.currentTimeMillis() + ".mp4";
        // -y overwrites an existing file, -vf applies the chosen filter, the audio stream is
        // copied without re-encoding, and the video is re-encoded with the ultrafast preset.
        String[] command = {"-y", "-i", videoPath, "-vf", FILTERS[position], "-c:a", "copy", "-preset", "ultrafast", outputPath};
        ObLogger.info(TAG, "applyFilter: " + FILTERS[position] + " on " + videoPath + " into " + outputPath);

        isProcessing = true;
        btnApply.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        FFmpegExecutor.executeAsync(command, new LongIntCallback() {
            @Override
            public void onEvent(long executionId, int returnCode) {
                // Cleared before the destroyed check, so the flag resets even when the activity is
                // already gone.
                isProcessing = false;
                // When the activity is destroyed nothing more happens: on success the share screen
                // is not opened, and on failure the output file is not deleted.
                if (isDestroyed()) {
                    return;
                }
                btnApply.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                if (returnCode == 0) {
                    openShareScreen(outputPath);
                } else {
                    ObLogger.error(TAG, "applyFilter: ffmpeg ended with " + returnCode);
                    // Removes the partial output so a failed run leaves no broken file in the
                    // video folder.
                    new File(outputPath).delete();
                    Toast.makeText(TrimVideoActivity.this, R.string.err_process_video, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads the duration from the new file, passes it with the path and the filter tool number to
     * ShareImgActivity, and finishes this screen, so Back does not return to it.
     */
    public final void openShareScreen(String path) {
        Intent intent = new Intent(this, ShareImgActivity.class);
        intent.putExtra("img_path", path);
        intent.putExtra("orientation", getResources().getConfiguration().orientation);
        intent.putExtra("video_duration", FileUtils.getMediaDuration(this, new File(path)));
        intent.putExtra("video_type", VIDEO_TYPE_FILTER);
        intent.putExtra("is_from_video", 0);
        startActivity(intent);
        finish();
    }
}
