/*
 * Lets the user preview two audio tracks side by side and mix them into one MP3. Two static
 * MediaPlayers play at the same time; each track has a windowed range bar that picks a trim window
 * in milliseconds and a 0–100 volume bar. The "shortest"/"longest" mode sets the length of the
 * shared preview bar, and seekUpdation polls the players every 300 ms through manage_mix_preview
 * and run. Saving goes from mixAudio (name dialog and FFmpeg atrim/volume/amix command) to
 * startSavingMixAudio (execution, log-driven progress, result) and then to goToShareScreen. The
 * lifecycle order matters: onAttach stores baseActivity, onCreate reads the paths, onCreateView
 * builds the players and the Handler, and onViewCreated then reads durations and starts polling.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.ui.view.WindowedSeekBar;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;

public class MixAudioFragment extends BaseFragment implements OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Preview length in whole seconds, written by computeTotalTime. It is static, so every
     * instance of this fragment shares it.
     */
    public static long TotalTime = 0;
    /**
     * Export progress dialog built by showExportingDialog; dismissExportDialog closes it only
     * while it is showing.
     */
    public AlertDialog dialog;
    public AdvertiseHandler advertiseHandler;
    public TextView start_time1, endTime1, start_time2, mixPlayerStartTime, mixPlayerEndTime, endTime2, txtDuration1, saveFileName;
    public TextView txtTitle, txtDuration, txtTitle1, text_volume1, text_volume2;
    public WindowedSeekBar wsb, wsb2;
    public SeekBar mix_song2_seek, mix_song1_seek, mixplayer_seekbar;
    /**
     * Static players shared by every instance of this fragment. onCreateView creates them,
     * onDestroy releases them, and nearly every method checks them for null before use.
     */
    public static MediaPlayer mixMedia1, mixMedia2;
    public Button mix;
    public ImageButton mixPlayPause;
    public int selectmsc,width;
    /**
     * Trim window of track 1 in milliseconds. The start and end values are written only by
     * onViewCreated and the range bar listener, and every preview offset and FFmpeg trim is
     * measured from them.
     */
    public Double start_time_value1,end_time_value1;
    public Double start_time_value2, end_time_value2;
    public LinearLayout addnewsound1, addnewsound2, video_rannge_linerlayout1, video_rannge_linerlayout2;
    public FrameLayout frameLayout;
    public ImageView chnage_music, chnage_music1;
    /**
     * Sent to the share screen as the "audio_opt" extra.
     */
    public int selectedOpt = 2;
    public Activity baseActivity;
    public int selectOPt = 1;
    public float secondsongvolume, firstsongvolume;
    /**
     * Volume percentages are kept as text ("0"–"100") and parsed when saving. The mode is compared
     * with equalsIgnoreCase against "shortest" and "longest"; the click handlers in onCreateView
     * set it.
     */
    public String firstvalume = "50", mix_according_duration = "shortest";
    /**
     * Whole-second bounds for the FFmpeg atrim filter, cut from the millisecond window values when
     * saving.
     */
    public static int endSec1, startSec1, endSec2, startSec2;
    public boolean isFail = false;
    public String outPathMixAudioMp3 = "";
    /**
     * Highest export percentage shown so far. Lower values from later log lines are ignored, so
     * the bar never moves backwards.
     */
    public int tempProgress = 0;
    public float totalDurationInSec;
    public long startTime = 0, endTime = 0;
    public boolean isSaveProcessStart = false, isMemoryAvailable;
    public Handler manage_mix_preview;
    public Runnable run;
    public static String mixSongPath1, mixSongPath2;
    /**
     * Bounds of each range bar in milliseconds. The floors stay 0; the ceilings hold the track
     * durations, or 20000 when a duration cannot be read.
     */
    public double ceiling1, ceiling2, floor1, floor2;
    public ArrayList<String> path = new ArrayList<>();
    public CardView layNativeView;
    public String songTitle, songTitle1, songname, songduraction, songUrl1, songTime, songTime1;
    public String Title1 = "", Title2 = "";
    public ProgressDialog progress, progressPer;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;
    /**
     * Top of the volume scale used in the logarithmic curve 1 - ln(MAX_VOLUME - level) /
     * ln(MAX_VOLUME).
     */
    public int MAX_VOLUME = 100;
    public String secondvalume = "50";
    /**
     * True while "longest" is selected. onCreateView reads it to decide which radio image starts
     * out selected.
     */
    public boolean check_selected_mix_duration = false;
    public boolean isFromShare = false;

    /**
     * Works from the players built in onCreateView, so it has to run after that method. It reads
     * the durations, sets up the preview bar and both range bars, wires the listeners and starts
     * the polling loop.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.action_audio_mix);

        // Default bounds of 20000 ms are used when a player is null or getDuration throws.
        floor1 = 0;
        ceiling1 = 20000;
        floor2 = 0;
        ceiling2 = 20000;

        if (mixMedia1 != null) {
            try {
                ceiling1 = mixMedia1.getDuration();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (mixMedia2 != null) {
            try {
                ceiling2 = mixMedia2.getDuration();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


        // Shortest mode sizes the preview bar to the shorter track. For example, durations of
        // 180000 and 120000 ms give a max of 120000; longest mode would give 180000.
        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            ObLogger.info("MixAudioFragment", "[onViewCreated] ********** SHORTEST_SONG");
            if (ceiling1 >= ceiling2) {
                mixplayer_seekbar.setMax((int) ceiling2);
                ObLogger.info("MixAudioFragment", "[onViewCreated]ceiling2: " + ceiling2);
                mixPlayerStartTime.setText(TimeUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) ceiling2));
            } else {
                mixplayer_seekbar.setMax((int) ceiling1);
                ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling1" + ceiling1);
                mixPlayerStartTime.setText(TimeUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) ceiling1));
            }
        } else {
            if (ceiling1 >= ceiling2) {
                ObLogger.info("MixAudioFragment", "[onViewCreated] **********Longest");
                ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling1:" + ceiling1);
                mixplayer_seekbar.setMax((int) ceiling1);
                mixPlayerStartTime.setText(TimeUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) ceiling1));

            } else {
                mixplayer_seekbar.setMax((int) ceiling2);
                ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling2:" + ceiling2);
                mixPlayerStartTime.setText(TimeUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) ceiling2));
            }
        }

        // The screen width in pixels is later reduced by 35 dp in setupRange1 and setupRange2 to
        // size the windowed bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        ObLogger.info("MixAudioFragment", "onViewCreated: " + width);
        final RangeValues rangeValues1 = new RangeValues("name-", 0.0, 100.0, 0.0, ceiling1);
        final RangeValues rangeValues2 = new RangeValues("name-", 0.0, 100.0, 0.0, ceiling2);
        ObLogger.info("MixAudioFragment", "[onViewCreated] media");
        // Each window starts out as the whole track: 0 up to that track's ceiling.
        start_time_value1 = 0D;
        end_time_value1 = ceiling1;
        start_time_value2 = 0D;
        end_time_value2 = ceiling2;
        ObLogger.info("MixAudioFragment", "[onViewCreated] start_time_value1:" + start_time_value1);
        ObLogger.info("MixAudioFragment", "[onViewCreated] end_time_value1:" + end_time_value1);
        ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling1:" + ceiling1);
        ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling2:" + ceiling2);
        // Sets up both range bars from the RangeValues start and end. setupRange1 and setupRange2
        // turn those values into thumb percentages of each ceiling.
        setupRange1(rangeValues1.getStart(), rangeValues1.getEnd(), 0);
        setupRange2(rangeValues2.getStart(), rangeValues2.getEnd(), 0);
        start_time1.setText(TimeUtils.formatDuration(0));
        endTime1.setText(TimeUtils.formatDuration((int) ceiling1));
        ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling1 getDuration:" + TimeUtils.formatDuration((int) ceiling1));
        start_time2.setText(TimeUtils.formatDuration(0));
        endTime2.setText(TimeUtils.formatDuration((int) ceiling2));
        ObLogger.info("MixAudioFragment", "[onViewCreated] ceiling2 getDuration:" + TimeUtils.formatDuration((int) ceiling2));
        // The volume bars span 0–100. The labels show 50%, matching the default
        // firstvalume/secondvalume strings and the volume onCreateView applies at level 50.
        mix_song1_seek.setMax(100);
        mix_song2_seek.setMax(100);
        text_volume1.setText(getString(R.string.volume_text) + " : 50" + "%");
        text_volume2.setText(getString(R.string.volume_text) + " : 50" + "%");

        mix.setOnClickListener(this);
        mixPlayPause.setOnClickListener(this);

        // The completion listeners only log. Rewinding at the end of the preview is done by
        // seekUpdation, not here.
        if (mixMedia1 != null) {
            mixMedia1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ObLogger.info("MixAudioFragment", "[onCompletion] mediaplayer First");
                }
            });
        }

        if (mixMedia2 != null) {
            mixMedia2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ObLogger.info("MixAudioFragment", "[onCompletion] mediaplayer second");
                }
            });
        }

        // One listener, this fragment, handles all three bars; onProgressChanged tells them apart
        // by view id.
        mixplayer_seekbar.setOnSeekBarChangeListener(this);
        mix_song1_seek.setOnSeekBarChangeListener(this);
        mix_song2_seek.setOnSeekBarChangeListener(this);
        // Starts the 300 ms polling loop. manage_mix_preview and run must already exist, and
        // onCreateView creates them.
        seekUpdation();

        // The banner is loaded only when the ad-free purchase is absent; otherwise its container
        // is hidden.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        } else {
            hideBanner();
        }

    }

    // Syncs the preview seek bar with playback, rewinds at the end and re-posts itself.
    public void seekUpdation() {

        // In shortest mode track 1 drives the bar. Once progress is within 500 ms of the max, any
        // playing track is paused and rewound to its window start, and the play icon comes back.
        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            try {
                if (mixMedia1 != null && mixMedia2 != null) {
                    if (mixplayer_seekbar.getProgress() >= mixplayer_seekbar.getMax() - 500) {
                        if (mixMedia1 != null && mixMedia1.isPlaying()) {
                            mixMedia1.pause();
                            mixMedia1.seekTo((int) (start_time_value1 - 0));
                        }
                        if (mixMedia2 != null && mixMedia2.isPlaying()) {
                            mixMedia2.pause();
                            mixMedia2.seekTo((int) (start_time_value2 - 0));
                        }
                        mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                    }
                    if (mixMedia1 != null) {
                        // Progress is the player position relative to the window start. For
                        // example, start_time_value1 = 10000 with position 25000 shows 15000 ms.
                        mixplayer_seekbar.setProgress((int) (mixMedia1.getCurrentPosition() - start_time_value1));
                        mixPlayerStartTime.setText(TimeUtils.formatDuration((long) (mixMedia1.getCurrentPosition() - start_time_value1)));
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            try {
                if (mixMedia1 != null && mixMedia2 != null) {
                    // In longest mode the track with the longer window drives the bar. The other
                    // track is paused once progress passes its own window length: with windows of
                    // 60000 and 40000 ms, track 2 stops at progress 40000 and track 1 plays on.
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        if ((mixMedia2 != null && mixMedia2.isPlaying()) && mixplayer_seekbar.getProgress() >= end_time_value2 - start_time_value2) {
                            mixMedia2.pause();
                        }
                        // Near the end of the longer window both players are rewound to their
                        // window starts, whichever of them is still playing.
                        if (mixplayer_seekbar.getProgress() >= mixplayer_seekbar.getMax() - 500) {
                            if (mixMedia1 != null && mixMedia1.isPlaying()) {
                                mixMedia1.pause();
                                mixMedia1.seekTo((int) (start_time_value1 - 0));
                                mixMedia2.seekTo((int) (start_time_value2 - 0));
                            }
                            if (mixMedia2 != null && mixMedia2.isPlaying()) {
                                mixMedia2.pause();
                                mixMedia2.seekTo((int) (start_time_value2 - 0));
                                mixMedia1.seekTo((int) (start_time_value1 - 0));
                            }
                            mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                        }
                        if (mixMedia1 != null) {
                            mixplayer_seekbar.setProgress((int) (mixMedia1.getCurrentPosition() - start_time_value1));
                            mixPlayerStartTime.setText(TimeUtils.formatDuration((long) (mixMedia1.getCurrentPosition() - start_time_value1)));
                        }
                    }
                    else {
                        // Mirror of the branch above for a longer window on track 2: track 1 stops
                        // when its window runs out, and track 2's position drives the bar.
                        if ((mixMedia1 != null && mixMedia1.isPlaying()) && mixplayer_seekbar.getProgress() >= end_time_value1 - start_time_value1) {
                            mixMedia1.pause();
                        }
                        if (mixplayer_seekbar.getProgress() >= mixplayer_seekbar.getMax() - 500) {
                            if (mixMedia1 != null && mixMedia1.isPlaying()) {
                                mixMedia1.pause();
                                mixMedia1.seekTo((int) (start_time_value1 - 0));
                                mixMedia2.seekTo((int) (start_time_value2 - 0));
                            }
                            if (mixMedia2 != null && mixMedia2.isPlaying()) {
                                mixMedia2.pause();
                                mixMedia2.seekTo((int) (start_time_value2 - 0));
                                mixMedia1.seekTo((int) (start_time_value1 - 0));
                            }
                            mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                        }
                        if (mixMedia2 != null) {
                            mixplayer_seekbar.setProgress((int) ((mixMedia2.getCurrentPosition()) - start_time_value2));
                            mixPlayerStartTime.setText(TimeUtils.formatDuration((long) ((mixMedia2.getCurrentPosition()) - start_time_value2)));
                        }

                    }
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Re-posts itself every 300 ms whatever the branch above did. The loop stops only when
        // removeCallbacks(run) is called, as in onDestroy and the range bar listeners.
        manage_mix_preview.postDelayed(run, 300);
    }

    @Override
    public void onClick(View view) {
        // The mix button and the play/pause button both route here; onViewCreated registers this
        // fragment as their listener.
        switch (view.getId()) {
            case R.id.mix_ok:

                ObLogger.info("MixAudioFragment", "[onClick] mix_ok");
                mixAudio();
                break;

            case R.id.mix_play_pause:
                ObLogger.info("MixAudioFragment", "[onClick] mix_play_pause");
                handlePlayPause();

                break;

        }
    }

    /**
     * Reads the preview end label back into milliseconds and truncates it to seconds, so the
     * result depends on the label set by the mode or range handlers. If parseDuration gives 120000
     * for the label, the result is 120. The value becomes the denominator in calculateProgress.
     */
    public final long computeTotalTime() {
        ObLogger.info("MixAudioFragment", "[countTotalTime] Progress Display song 1:" + mixPlayerEndTime.getText().toString());
        long time1 = TimeUtils.parseDuration(mixPlayerEndTime.getText().toString());
        ObLogger.info("MixAudioFragment", "[countTotalTime]   String to Millisecond:" + time1);
        long TOTAL_SEC = (time1 / (1000));
        ObLogger.info("MixAudioFragment", "[countTotalTime] millisecond to second:" + TOTAL_SEC);
        TotalTime = TOTAL_SEC;
        return TotalTime;
    }

    /**
     * Refuses to play when either window is shorter than 1000 ms. Otherwise it toggles both
     * players together and refreshes the icon and the progress.
     */
    public final void handlePlayPause() {
        ObLogger.info("MixAudioFragment", "[handlePlayPause] end_time_value1 - start_time_value1:" + (end_time_value1 - start_time_value1));
        ObLogger.info("MixAudioFragment", "[handlePlayPause] end_time_value2 - start_time_value2" + (end_time_value2 - start_time_value2));
        if ((end_time_value1 - start_time_value1) < (double) 1000) {
            Snackbar.make(txtTitle, (" song 1 duration very less"), 0).show();
        } else {
            if ((end_time_value2 - start_time_value2) < (double) 1000) {
                Snackbar.make(txtTitle, ("song 2 duration very less"), 0).show();
            } else {
                // Playback state is captured before touching either player, so both follow the
                // same rule. If anything was playing, whatever plays is paused. If nothing was
                // playing, both start. If only track 2 was playing, track 1 stays paused and track
                // 2 pauses.
                boolean anyPlaying = (mixMedia1 != null && mixMedia1.isPlaying()) || (mixMedia2 != null && mixMedia2.isPlaying());
                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying()) {
                        ObLogger.info("MixAudioFragment", "[handlePlayPause] mixMedia1 pause:");
                        mixMedia1.pause();
                    } else if (!anyPlaying) {
                        mixMedia1.start();
                        ObLogger.info("MixAudioFragment", "[handlePlayPause] mixMedia1 start:");
                    }
                }
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying()) {
                        ObLogger.info("MixAudioFragment", "[handlePlayPause] mixMedia2 pause:");
                        mixMedia2.pause();
                    } else if (!anyPlaying) {
                        ObLogger.info("MixAudioFragment", "[handlePlayPause] mixMedia2 start:");
                        mixMedia2.start();
                    }
                }
                // The icon shows pause while at least one player runs. It is only updated when
                // both players exist.
                if (mixMedia1 != null && mixMedia2 != null) {
                    if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                        ObLogger.info("MixAudioFragment", "[handlePlayPause] mixMedia1");
                        mixPlayPause.setBackgroundResource(R.drawable.ic_pause_button);
                    } else {
                        ObLogger.info("MixAudioFragment", "[handlePlayPause] mixMedia1");
                        mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                    }
                }
                // Refreshes the bar and label at once instead of waiting for the next 300 ms tick.
                seekUpdation();
            }
        }
    }

    public void mixAudio() {
        // The preview is paused before the save dialog opens.
        if (mixMedia1 != null) {
            mixMedia1.pause();
        }
        if (mixMedia2 != null) {
            mixMedia2.pause();
        }
        mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
        ObLogger.info("MixAudioFragment", "[onClick] MiX button");

        // The same 1000 ms minimum as in handlePlayPause applies to each window before the save
        // dialog is built.
        if ((end_time_value1 - start_time_value1) < (double) 1000) {
            Snackbar.make(txtTitle, (R.string.selected_duration_very_less), 0).show();
        } else {
            if ((end_time_value2 - start_time_value2) < (double) 1000) {
                Snackbar.make(txtTitle, (R.string.selected_duration_very_less), 0).show();
            } else {
                final Dialog saveDialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
                saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                saveDialog.setContentView(R.layout.mix_trim_saveas_dialog);
                LinearLayout ok = (LinearLayout) saveDialog.findViewById(R.id.merge_ok);

                LinearLayout cancel = (LinearLayout) saveDialog.findViewById(R.id.merge_cancel);
                saveFileName = (TextView) saveDialog.findViewById(R.id.merge_filename);

                // The short titles only feed the suggested file name below.
                Title1 = shortenTitle(Title1, mixSongPath1);
                Title2 = shortenTitle(Title2, mixSongPath2);

                // The default name joins the two short titles with System.currentTimeMillis(), so
                // repeated saves get distinct names. The user may edit it; the output goes to
                // <name>.mp3 under SlideShowUtility.getImageFolder().
                saveFileName.setText(Title1 + Title2 + System.currentTimeMillis());
                // Folder that the MP3 is written to; the chosen name plus ".mp3" is appended when
                // OK is pressed.
                File file = new File(SlideShowUtility.getImageFolder() + File.separator);
                ObLogger.info("MixAudioFragment", "[onClick]  FILE NAME: " + saveFileName.getText());
                ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        songname = saveFileName.getText().toString().trim();
                        // An empty name after trimming is rejected with a snackbar and the dialog
                        // stays open.
                        if (songname.length() > 0) {
                            // A name whose first character code is 46 is rejected with the
                            // special-character alert.
                            if (songname.charAt(0) == 46) {
                                Snackbar.make(txtTitle, R.string.filename_special_char_alert, 0).show();

                            } else {
                                ObLogger.info("MixAudioFragment", "[dialogSave] ");

                                final String[] command;
                                checkMemoryAvailable();
                                // The windows are cut to whole seconds for atrim. For example,
                                // end_time_value1 = 125999.0 ms gives endSec1 = 125, so up to just
                                // under a second at each edge can be dropped.
                                endSec1 = (int) (end_time_value1 / 1000);
                                endSec2 = (int) (end_time_value2 / 1000);
                                startSec1 = (int) (start_time_value1 / 1000);
                                startSec2 = (int) (start_time_value2 / 1000);
                                try {
                                    // Volumes are turned from percentages into gain factors with
                                    // two decimals, e.g. "37" becomes 0.37. If parsing or
                                    // formatting throws, both tracks fall back to 0.5.
                                    firstsongvolume = Float.parseFloat(firstvalume);
                                    secondsongvolume = Float.parseFloat(secondvalume);
                                    firstsongvolume = roundFormate(firstsongvolume / 100);
                                    secondsongvolume = roundFormate(secondsongvolume / 100);


                                } catch (Throwable e) {
                                    firstsongvolume = 0.5f;
                                    secondsongvolume = 0.5f;
                                }

                                String path1 = mixSongPath1;
                                String path2 = mixSongPath2;
                                float vol1 = firstsongvolume;
                                float vol2 = secondsongvolume;
                                String name = saveFileName.getText().toString();
                                // The output name comes from the trimmed text; an existing file
                                // with that name is overwritten because the command passes -y.
                                final String outputPath = file.getAbsolutePath() + File.separator + songname + ".mp3";
                                ObLogger.info("MixAudioFragment", "[onClick]  output:" + outputPath);
                                ObLogger.info("MixAudioFragment", "[onClick]" + "mix_according_duration:: " + mix_according_duration);
                                // Each input is trimmed to its seconds window, scaled by its
                                // volume and then mixed by amix, with duration= matching the
                                // preview mode. The result is encoded as stereo MP3. For example,
                                // startSec1 = 10, endSec1 = 70 and vol1 = 0.5 produce
                                // "[0:a]atrim=10:70[aud1]" and "[aud1]volume=0.5[a0]".
                                if (mix_according_duration.equalsIgnoreCase("longest")) {
                                    command = new String[]{"-i", path1, "-i", path2, "-filter_complex", "[0:a]atrim=" + startSec1 + ":" + endSec1 + "[aud1];[1:a]atrim=" + startSec2 + ":" + endSec2 + "[aud2];[aud1]volume=" + vol1 + "[a0];"
                                            + "[aud2]volume=" + vol2 + "[a1];[a0][a1]amix=inputs=2:duration=longest[out]", "-map", "[out]", "-acodec", "libmp3lame", "-ac", "2", "-y", outputPath};
                                } else {
                                    if (mix_according_duration.equalsIgnoreCase("shortest")) {
                                        command = new String[]{"-i", path1, "-i", path2, "-filter_complex", "[0:a]atrim=" + startSec1 + ":" + endSec1 + "[aud1];[1:a]atrim=" + startSec2 + ":" + endSec2 + "[aud2];[aud1]volume=" + vol1 + "[a0];"
                                                + "[aud2]volume=" + vol2 + "[a1];[a0][a1]amix=inputs=2:duration=shortest[out]", "-map", "[out]", "-acodec", "libmp3lame", "-ac", "2", "-y", outputPath};

                                    } else {
                                        // Any mode other than the two known strings gives an empty
                                        // argument array.
                                        command = new String[0];
                                    }
                                }


                                ObLogger.info("MixAudioFragment", "cmd:" + Arrays.toString(command));
                                // The preview length in seconds becomes the reference for the
                                // percentage parsed from FFmpeg's log lines.
                                final long totalTime = computeTotalTime();
                                ObLogger.info("MixAudioFragment", "[onClick] totalTime:" + totalTime);
                                // The dialog is dismissed only after the export has been started
                                // and its progress dialog shown.
                                startSavingMixAudio(command, outputPath, totalTime);
                                saveDialog.dismiss();


                            }
                        } else {
                            Snackbar.make(txtTitle, "please select songs.", 0).show();
                        }
                    }
                });

                cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        saveDialog.dismiss();
                    }
                });
                saveDialog.show();

            }

        }
    }

    /**
     * Static helper that returns "<folder>/<pos>.mp3" and creates the folder when needed; it does
     * not check that the file exists.
     */
    public static String getMixedPath(String pos) {
        ObLogger.info("MixAudioFragment", "[serviceStart getMixedPath] pos : " + pos);
        String return_value = "";
        File outputDirectory = null;
        // From KitKat on, the folder is always MixAudiotools under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            outputDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MixAudiotools");
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            outputDirectory = new File(System.getenv("SECONDARY_STORAGE") + "/MixAudiotools/Mixed");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                File sdcard = new File((System.getenv("SECONDARY_STORAGE")));
                long movieLen = sdcard.getFreeSpace();
                if (movieLen < 150000000) {
                    outputDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MixAudiotools");
                    if (!outputDirectory.exists()) {
                        outputDirectory.mkdirs();
                    }
                } else {
                    if (!outputDirectory.exists()) {
                        if (!outputDirectory.mkdirs()) {
                            outputDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MixAudiotools");
                            if (!outputDirectory.exists()) {
                                outputDirectory.mkdirs();
                            }
                        }
                    }
                }
            }
        } else {
            outputDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MixAudiotools");
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            }
        }

        ObLogger.info("MixAudioFragment", "[ serviceStart getMixedPath] PATH: " + outputDirectory.getAbsolutePath() + File.separator + pos + ".mp3");
        // For example, pos "track" gives "<folder>/track.mp3".
        return_value = outputDirectory.getAbsolutePath() + File.separator + pos + ".mp3";
        return return_value;
    }

    /**
     * Replaces spaces with underscores and keeps at most the first five characters: "My Song"
     * becomes "My_So", "Hi" stays "Hi" and "" stays "". The title must not be null, since isEmpty
     * is called on it first.
     */
    public final String shortenTitle(String title, String url) {
        if (!title.isEmpty()) {
            title = title.replaceAll(" ", "_");
            if (!title.isEmpty() && title.length() > 5) {
                return title.substring(0, 5);
            } else {
                return title;
            }
        } else {
            return "";
        }
    }

    /**
     * Closes the export dialog only if it exists and is showing; any exception is passed to
     * AppIntentUtils.logException instead of being thrown.
     */
    public final void dismissExportDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                ObLogger.info("MixAudioFragment", "completeExporting: ");
            } catch (Throwable throwable) {
                AppIntentUtils.logException(throwable);
            }
        }
    }


    /**
     * Reads both song paths, titles and time labels from the arguments. The paths go into the
     * static fields that onCreateView hands to MediaPlayer.create.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ObLogger.info("MixAudioFragment", "[onViewCreated] bundle");

            // The list keeps the paths in order: first song, then second song.
            path.add(bundle.getString("SONG_FIRST_PATH"));
            path.add(bundle.getString("SONG_SECOND_PATH"));

            mixSongPath1 = bundle.getString("SONG_FIRST_PATH");
            mixSongPath2 = bundle.getString("SONG_SECOND_PATH");

            Title1 = bundle.getString("SONG_FIRST_TITLE");
            Title2 = bundle.getString("SONG_SECOND_TITLE");

            songTime = bundle.getString("SONG_FIRST_TIME");
            songTime1 = bundle.getString("SONG_SECOND_TIME");

            ObLogger.info("MixAudioFragment", "[onViewCreated]mixSongPath1: " + mixSongPath1 + "\tmixSongPath2" + mixSongPath2);
            ObLogger.info("MixAudioFragment", "[onCreate] songTitle " + songTitle);
            ObLogger.info("MixAudioFragment", "[onCreate] songTime " + songTime);
        }
    }

    /**
     * Binds every view, wires the music-change icons and mode radios, fills the titles, and
     * creates and starts both players plus the polling Handler and Runnable. onViewCreated relies
     * on all of this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mix_audio_activity, container, false);
        txtTitle = view.findViewById(R.id.txt_mix_Title);
        txtTitle1 = view.findViewById(R.id.txtTitle1);
        txtDuration = view.findViewById(R.id.txt_mix_duration);
        txtDuration1 = view.findViewById(R.id.txt_duration1);

        addnewsound2 = view.findViewById(R.id.music_add2);

        text_volume1 = view.findViewById(R.id.mix_song1_volume);
        mixplayer_seekbar = view.findViewById(R.id.mix_player_seekbar);
        text_volume2 = view.findViewById(R.id.mix_song2_volume);

        text_volume1.setText(getString(R.string.volume_text) + " : 50" + "%");
        text_volume2.setText(getString(R.string.volume_text) + " : 50" + "%");

        start_time1 = view.findViewById(R.id.videorage_leftthumb_time);
        endTime2 = view.findViewById(R.id.videorage_rightthumb_time2);
        mixPlayerEndTime = view.findViewById(R.id.mix_player_seek_end_txt);
        mixPlayerStartTime = view.findViewById(R.id.mix_player_seek_start_txt);
        wsb = (WindowedSeekBar) view.findViewById(R.id.windowedseekbar);
        wsb2 = (WindowedSeekBar) view.findViewById(R.id.windowedseekbar2);
        endTime1 = view.findViewById(R.id.videorage_rightthumb_time);
        start_time2 = view.findViewById(R.id.videorage_leftthumb_time2);

        mix = view.findViewById(R.id.mix_ok);
        mix_song1_seek = view.findViewById(R.id.mix_seekbar_song1);

        mix_song2_seek = view.findViewById(R.id.mix_seekbar_song2);
        mixPlayPause = view.findViewById(R.id.mix_play_pause);

        frameLayout = view.findViewById(R.id.bannerAdView);

        chnage_music = view.findViewById(R.id.img_chnage_music);
        chnage_music1 = view.findViewById(R.id.img_chnage_music1);
        // Both change-music icons simply finish the host activity.
        chnage_music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        chnage_music1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });

        video_rannge_linerlayout1 = view.findViewById(R.id.videorange_linerlayout1);
        video_rannge_linerlayout2 = view.findViewById(R.id.videorange_linerlayout2);
        LinearLayout longest = view.findViewById(R.id.mix_longest_layout);
        LinearLayout shortest = view.findViewById(R.id.mix_shortest_layout);
        ImageView shortestlongestimage = view.findViewById(R.id.shortest_mix);
        final ImageView longestshortimage = view.findViewById(R.id.longest_mix);
        // The radio images are chosen from check_selected_mix_duration, so they match the mode
        // selected earlier.
        if (check_selected_mix_duration) {
            longestshortimage.setBackgroundResource(R.drawable.select_redio);
        } else {
            shortestlongestimage.setBackgroundResource(R.drawable.select_redio);
        }

        // Switches to longest mode: both players are paused and rewound to their window starts,
        // and the icon shows play again.
        longest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ObLogger.info("MixAudioFragment", "[onClick]mix_according_duration: " + mix_according_duration);
                mix_according_duration = "longest";
                longestshortimage.setBackgroundResource(R.drawable.select_redio);
                shortestlongestimage.setBackgroundResource(R.drawable.unselect_redio);
                check_selected_mix_duration = true;

                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying()) {
                        mixMedia1.pause();
                    }
                    mixMedia1.seekTo((int) (start_time_value1 - 0));
                }
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying()) {
                        mixMedia2.pause();
                    }
                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                }
                mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);

                if (mix_according_duration.equalsIgnoreCase("shortest")) {
                    ObLogger.info("MixAudioFragment", "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                    ObLogger.info("MixAudioFragment", "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                    ObLogger.info("MixAudioFragment", "[onClick] end_time_value2:" + String.valueOf(end_time_value2));
                    ObLogger.info("MixAudioFragment", "[onClick] start_time_value2:" + String.valueOf(start_time_value2));
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        ObLogger.info("MixAudioFragment", "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                        ObLogger.info("MixAudioFragment", "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                        ObLogger.info("MixAudioFragment", "[onClick]IF:(end_time_value2 - start_time_value2): " + ((long) (int) (end_time_value2 - start_time_value2)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                        ObLogger.info("MixAudioFragment", "[onClick]ELSE:(end_time_value1 - start_time_value1): " + ((long) (int) (end_time_value1 - start_time_value1)));
                    }
                } else {
                    // The preview bar is sized to the longer window and reset to 0. For example,
                    // windows of 60000 and 40000 ms give a max of 60000 and the end label shows
                    // 60000 ms formatted.
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        ObLogger.info("MixAudioFragment", "[onClick] /****/*/*/*/*/*/*//*longest");
                        ObLogger.info("MixAudioFragment", "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                        ObLogger.info("MixAudioFragment", "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                        ObLogger.info("MixAudioFragment", "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                        ObLogger.info("MixAudioFragment", "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                        ObLogger.info("MixAudioFragment", "[onClick]IF:(end_time_value2 - start_time_value2): " + ((long) (int) (end_time_value2 - start_time_value2)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                        ObLogger.info("MixAudioFragment", "[onClick]ELSE:(end_time_value1 - start_time_value1): " + ((long) (int) (end_time_value1 - start_time_value1)));
                    }
                }
            }
        });
        // Switches to shortest mode with the same pause-and-rewind as the longest handler, then
        // resizes the preview bar.
        shortest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ObLogger.info("MixAudioFragment", "[onClick] " + mix_according_duration);
                mix_according_duration = "shortest";
                shortestlongestimage.setBackgroundResource(R.drawable.select_redio);
                longestshortimage.setBackgroundResource(R.drawable.unselect_redio);
                check_selected_mix_duration = false;
                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying()) {
                        mixMedia1.pause();
                    }
                    mixMedia1.seekTo((int) (start_time_value1 - 0));
                }
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying()) {
                        mixMedia2.pause();
                    }
                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                }
                mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);

                if (mix_according_duration.equalsIgnoreCase("shortest")) {
                    ObLogger.info("MixAudioFragment", "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                    ObLogger.info("MixAudioFragment", "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                    ObLogger.info("MixAudioFragment", "[onClick] end_time_value2:" + String.valueOf(end_time_value2));
                    ObLogger.info("MixAudioFragment", "[onClick] start_time_value2:" + String.valueOf(start_time_value2));
                    // Shortest mode sizes the bar to the shorter window: windows of 60000 and
                    // 40000 ms give a max of 40000.
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));

                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                    }
                } else {
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));

                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                    }
                }
            }
        });

        // The titles are selected so that a marquee-style TextView can scroll long names.
        txtTitle.setText(this.Title1);
        txtTitle1.setText(this.Title2);
        txtDuration.setText(songTime);
        txtDuration1.setText(songTime1);
        txtTitle.setSelected(true);
        txtTitle1.setSelected(true);

        try {

            ObLogger.info("MixAudioFragment", "onClick: into media player1");
            // Both tracks start playing as soon as the view is built. If MediaPlayer.create
            // returns null, the start call throws, the catch logs it and the rest of this block is
            // skipped.
            mixMedia1 = MediaPlayer.create(baseActivity, Uri.parse(mixSongPath1));
            mixMedia1.start();
            int volumeLevel = 50;
            // At level 50 the curve gives 1 - ln 50 / ln 100 ≈ 1 - 3.912 / 4.605 ≈ 0.15, so the
            // default half setting is quiet; level 0 gives 0, which is silent.
            float volume = (float) (1 - (Math.log(MAX_VOLUME - volumeLevel) / Math.log(MAX_VOLUME)));
            mixMedia1.setVolume(volume, volume);

            ObLogger.info("MixAudioFragment", "onClick: into media player2");
            mixMedia2 = MediaPlayer.create(baseActivity, Uri.parse(mixSongPath2));
            mixMedia2.start();
            int volumeLevel1 = 50;
            float volume1 = (float) (1 - (Math.log(MAX_VOLUME - volumeLevel1) / Math.log(MAX_VOLUME)));
            mixMedia2.setVolume(volume1, volume1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The Handler and Runnable are created here, before onViewCreated calls seekUpdation,
        // which posts run on this Handler.
        manage_mix_preview = new Handler();

        run = new Runnable() {
            public void run() {
                seekUpdation();
            }
        };

        return view;
    }

    /**
     * Keeps the activity for dialogs, intents and ads; onDetach clears it again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = activity;
        advertiseHandler = new AdvertiseHandler(activity);
    }

    /**
     * Stops polling first so that run does not touch released players. It then releases both
     * players, finishes the host activity, closes the export dialog and removes the FFmpeg log
     * callback.
     */
    @Override
    public void onDestroy() {
        try {
            manage_mix_preview.removeCallbacks(run);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (mixMedia1 != null) {
                mixMedia1.release();
            }
            if (mixMedia2 != null) {
                mixMedia2.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        baseActivity.finish();
        super.onDestroy();
        dismissExportDialog();
        Config.enableLogCallback(null);
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }


    /**
     * Pauses playback when the fragment leaves the foreground, but only when both players exist;
     * the icon is reset in every case.
     */
    @Override
    public void onPause() {
        ObLogger.info("MixAudioFragment", "[onPause] ");
        if (mixMedia1 != null && mixMedia2 != null) {

            mixMedia1.pause();
            mixMedia2.pause();
        }

        mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
        super.onPause();
    }

    /**
     * The preview bar seeks both players to the same offset inside their windows. The two volume
     * bars change only their own track's volume.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.mix_player_seekbar:
                // Only user drags seek; the setProgress calls in seekUpdation arrive with fromUser
                // false and are ignored here.
                if (fromUser) {
                    if (mixMedia1 != null && mixMedia2 != null) {
                        // If preview is running, a track paused earlier restarts when the new
                        // position is still inside its window. For example, with a 40000 ms window
                        // on track 2, dragging back to 30000 restarts it.
                        if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                            if (!mixMedia1.isPlaying() && (mixplayer_seekbar.getProgress() < (end_time_value1 - start_time_value1))) {
                                mixMedia1.start();
                            }
                            if (!mixMedia2.isPlaying() && (mixplayer_seekbar.getProgress() < (end_time_value2 - start_time_value2))) {
                                mixMedia2.start();
                            }
                        }
                    }
                    if (mixMedia1 != null) {
                        // The offset is added to each window start. With start_time_value2 = 5000,
                        // dragging to 12000 seeks track 2 to 17000 ms.
                        mixMedia1.seekTo((int) (progress + start_time_value1));
                    }
                    if (mixMedia2 != null) {
                        mixMedia2.seekTo((int) (progress + start_time_value2));
                    }
                }
                break;
            case R.id.mix_seekbar_song1:
                try {
                    // The percentage text is what mixAudio later parses for the FFmpeg volume; the
                    // player gets the logarithmic value instead.
                    firstvalume = progress + "";
                    int volumeLevel = progress;
                    float volume = (float) (1 - (Math.log(MAX_VOLUME - volumeLevel) / Math.log(MAX_VOLUME)));
                    text_volume1.setText(getString(R.string.volume_text) + " : " + progress + "%");
                    try {
                        if (mixMedia1 != null) {
                            mixMedia1.setVolume(volume, volume);
                        }

                    } catch (Throwable throwable) {
                        ObLogger.info("MixAudioFragment", "[onProgressChanged] " + throwable.getLocalizedMessage());
                    }
                } catch (Throwable throwable) {
                    ObLogger.info("MixAudioFragment", "[onProgressChanged] " + throwable.getLocalizedMessage());
                }
                break;
            case R.id.mix_seekbar_song2:
                try {
                    // Same handling as track 1, for track 2's volume and label.
                    secondvalume = progress + "";
                    int volumeLevel = progress;
                    float volume = (float) (1 - (Math.log(MAX_VOLUME - volumeLevel) / Math.log(MAX_VOLUME)));
                    text_volume2.setText(String.format("%s : %d%%", getString(R.string.volume_text), progress));
                    try {
                        if (mixMedia2 != null) {
                            mixMedia2.setVolume(volume, volume);
                        }

                    } catch (Throwable throwable) {
                        ObLogger.info("MixAudioFragment", "[onProgressChanged] " + throwable.getLocalizedMessage());
                    }
                } catch (Throwable throwable) {
                    ObLogger.info("MixAudioFragment", "[onProgressChanged] " + throwable.getLocalizedMessage());
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ObLogger.info("MixAudioFragment", "onResume: ");
        if (SessionManager.getInstance().isPurchasedAdFree() && layNativeView != null) {
            layNativeView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the first range bar to the screen width minus 35 dp and places its thumbs as
     * percentages of ceiling1. For example, start 0 and end 180000 with ceiling1 180000 give
     * thumbs at 0 and 100.
     */
    public final void setupRange1(double start, double end, int i) {
        ObLogger.info("MixAudioFragment", "[createView1] " + mix_according_duration);
        if (baseActivity != null) {
            wsb.setViewWidth(width - ((int) dpToPx(baseActivity, 35)));
        }
        ViewGroup.LayoutParams lp = wsb.getLayoutParams();
        lp.width = wsb.getViewWidth();
        wsb.invalidate();
        wsb.init();
        wsb.setLeftThumb((start * 100) / ceiling1);
        wsb.setRightThumb((end * 100) / ceiling1);

        // The listener turns thumb percentages back into milliseconds of track 1 and keeps
        // start_time_value1 and end_time_value1 in step with the bar.
        wsb.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            private double startValue, endValue, span;

            @Override
            public void onSeekBarValueChanged(int leftValue, int leftOffset, int rightValue, int rightOffset, int minThumbs, int pinnedThumb) {
                // For example, ceiling1 = 180000 with leftValue 25 and rightValue 75 gives a
                // window of 45000 to 135000 ms.
                span = ceiling1 - floor1;
                startValue = floor1 + (span / (double) 100) * leftValue;
                endValue = floor1 + (span / (double) 100) * rightValue;
                start_time_value1 = startValue;
                end_time_value1 = endValue;
                start_time1.setText(TimeUtils.formatDuration((int) startValue));
                endTime1.setText(TimeUtils.formatDuration((int) endValue));
                // Any thumb movement pauses both players, so preview never plays a window that is
                // being edited.
                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying()) {
                        mixMedia1.pause();
                    }
                }
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying()) {
                        mixMedia2.pause();
                    }
                }
                mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                // Only pinnedThumb 2 triggers the preview bar resize, the rewind and the restart;
                // other values only update the window and pause.
                switch (pinnedThumb) {
                    case 2:
                        if (mix_according_duration.equalsIgnoreCase("shortest")) {
                            ObLogger.info("MixAudioFragment", "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                            ObLogger.info("MixAudioFragment", "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                            ObLogger.info("MixAudioFragment", "[onClick] end_time_value2:" + String.valueOf(end_time_value2));
                            ObLogger.info("MixAudioFragment", "[onClick] start_time_value2:" + String.valueOf(start_time_value2));
                            // Shortest mode sizes the bar to the shorter window; the else branch
                            // below uses the longer one for longest mode.
                            if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                                ObLogger.info("MixAudioFragment", "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                                ObLogger.info("MixAudioFragment", "[onClick]IF:(end_time_value2 - start_time_value2): " + ((long) (int) (end_time_value2 - start_time_value2)));
                            } else {
                                mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                                ObLogger.info("MixAudioFragment", "[onClick]ELSE:(end_time_value1 - start_time_value1): " + ((long) (int) (end_time_value1 - start_time_value1)));
                            }
                        } else {
                            if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                                ObLogger.info("MixAudioFragment", "[onClick] /****/*/*/*/*/*/*//*longest");
                                ObLogger.info("MixAudioFragment", "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] end_time_value2:" + String.valueOf(end_time_value2));
                                ObLogger.info("MixAudioFragment", "[onClick] start_time_value2:" + String.valueOf(start_time_value2));
                                ObLogger.info("MixAudioFragment", "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                                ObLogger.info("MixAudioFragment", "[onClick]ELSE:(end_time_value1 - start_time_value1): " + ((long) (int) (end_time_value1 - start_time_value1)));
                            } else {
                                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                                ObLogger.info("MixAudioFragment", "[onClick]ELSE:(end_time_value2 - start_time_value2): " + ((long) (int) (end_time_value2 - start_time_value2)));
                            }
                        }

                        // Polling is stopped while the players are rewound to their new window
                        // starts, so a stale tick cannot move the bar.
                        manage_mix_preview.removeCallbacks(run);
                        if (mixMedia1 != null) {
                            mixMedia1.seekTo((int) (start_time_value1 - 0));
                        }
                        if (mixMedia2 != null) {
                            mixMedia2.seekTo((int) (start_time_value2 - 0));
                        }
                        // The 1000 ms minimum applies to each window. If either check fails,
                        // polling stays stopped until play/pause calls seekUpdation again.
                        if ((end_time_value1 - start_time_value1) < (double) 1000) {
                            Snackbar.make(txtTitle, (R.string.selected_duration_very_less), 0).show();
                        } else {
                            if ((end_time_value2 - start_time_value2) < (double) 1000) {
                                Snackbar.make(txtTitle, (R.string.selected_duration_very_less), 0).show();
                            } else {
                                // Both players were paused just above, so this toggle starts them,
                                // and seekUpdation then re-arms the polling loop.
                                if (mixMedia1 != null) {
                                    if (mixMedia1.isPlaying()) {
                                        mixMedia1.pause();
                                    } else {
                                        mixMedia1.start();
                                    }
                                }
                                if (mixMedia2 != null) {
                                    if (mixMedia2.isPlaying()) {
                                        mixMedia2.pause();
                                    } else {
                                        mixMedia2.start();
                                    }
                                }
                                if (mixMedia1 != null && mixMedia2 != null) {
                                    if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                                        mixPlayPause.setBackgroundResource(R.drawable.ic_pause_button);
                                    } else {
                                        mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                                    }
                                }
                                seekUpdation();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSeekBarStop(int pinnedThumb) {
                // Stopping the thumb only logs when pinnedThumb is not 2; nothing else happens
                // here.
                switch (pinnedThumb) {
                    case 2:
                        break;
                    default:
                        ObLogger.info("MixAudioFragment", "[SeekBarStop] ");
                        break;
                }
            }
        });
    }

    /**
     * Same setup as setupRange1 for the second track, using wsb2, ceiling2 and floor2, and writing
     * start_time_value2 and end_time_value2.
     */
    public final void setupRange2(double start, double end, int i) {
        ObLogger.info("MixAudioFragment", "[createView2] " + mix_according_duration);
        if (baseActivity != null) {
            wsb2.setViewWidth(width - ((int) dpToPx(baseActivity, 35)));
        }
        ViewGroup.LayoutParams lp = wsb2.getLayoutParams();
        lp.width = wsb2.getViewWidth();
        wsb2.invalidate();
        wsb2.init();
        wsb2.setLeftThumb((start * 100) / ceiling2);
        wsb2.setRightThumb((end * 100) / ceiling2);

        wsb2.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            private double startValue, endValue, span;

            @Override

            public void onSeekBarValueChanged(int leftValue, int leftOffset, int rightValue, int rightOffset, int minThumbs, int pinnedThumb) {

                ObLogger.info("MixAudioFragment", "[SeekBarValueChanged] createView2");
                // Maps the second bar's thumb percentages to milliseconds of track 2 with the same
                // formula as track 1.
                span = ceiling2 - floor2;
                startValue = floor2 + (span / (double) 100) * leftValue;
                endValue = floor2 + (span / (double) 100) * rightValue;
                start_time_value2 = startValue;
                end_time_value2 = endValue;
                start_time2.setText(TimeUtils.formatDuration((int) startValue));
                endTime2.setText(TimeUtils.formatDuration((int) endValue));

                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying()) {
                        mixMedia1.pause();

                    }
                }
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying()) {
                        mixMedia2.pause();
                    }
                }
                mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                switch (pinnedThumb) {
                    case 2:
                        ObLogger.info("MixAudioFragment", "[SeekBarValueChanged] mix_according_duration:" + mix_according_duration);
                        // Resizes the preview bar for the current mode from both windows, as
                        // setupRange1 does.
                        if (mix_according_duration.equalsIgnoreCase("shortest")) {
                            if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                                ObLogger.info("MixAudioFragment", "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                                ObLogger.info("MixAudioFragment", "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                            } else {
                                mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                            }
                        } else {
                            if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                                mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                            } else {
                                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                                mixplayer_seekbar.setProgress(0);
                                mixPlayerStartTime.setText("00:00");
                                mixPlayerEndTime.setText(TimeUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                            }
                        }
                        // Polling stops while track 2 and track 1 are rewound to their window
                        // starts.
                        manage_mix_preview.removeCallbacks(run);
                        if (mixMedia2 != null) {
                            ObLogger.info("MixAudioFragment", "[SeekBarValueChanged] start_time_value2" + String.valueOf(start_time_value2));
                            mixMedia2.seekTo((int) (start_time_value2 - 0));

                        }
                        if (mixMedia1 != null) {
                            ObLogger.info("MixAudioFragment", "[SeekBarValueChanged]" + "start_time_value1: " + String.valueOf(start_time_value1));
                            mixMedia1.seekTo((int) (start_time_value1 - 0));

                        }
                        if ((end_time_value1 - start_time_value1) < (double) 1000) {
                            Snackbar.make(txtTitle, "selected duration very less", 0).show();

                        } else {
                            if ((end_time_value2 - start_time_value2) < (double) 1000) {
                                Snackbar.make(txtTitle, "selected duration very less", 0).show();
                            } else {
                                // Both players were paused earlier in this listener, so they start
                                // here. Unlike setupRange1, seekUpdation runs before the icon is
                                // updated.
                                if (mixMedia1 != null) {
                                    if (mixMedia1.isPlaying()) {
                                        mixMedia1.pause();
                                    } else {
                                        mixMedia1.start();
                                    }

                                }
                                if (mixMedia2 != null) {
                                    if (mixMedia2.isPlaying()) {

                                        mixMedia2.pause();
                                    } else {
                                        mixMedia2.start();
                                    }
                                }

                                seekUpdation();

                                if (mixMedia1 != null && mixMedia2 != null) {

                                    if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                                        ObLogger.info("MixAudioFragment", "[SeekBarValueChanged]  is playing play");
                                        mixPlayPause.setBackgroundResource(R.drawable.ic_pause_button);
                                    } else {
                                        ObLogger.info("MixAudioFragment", "[SeekBarValueChanged] is playing not  pause");
                                        mixPlayPause.setBackgroundResource(R.drawable.ic_play_button);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSeekBarStop(int pinnedThumb) {
                switch (pinnedThumb) {
                    case 2:
                        break;
                    default:
                        ObLogger.info("MixAudioFragment", "[SeekBarStop] ");
                        break;
                }
            }
        });
    }



    /**
     * Hides the banner container when it exists; frameLayout is bound in onCreateView.
     */
    public final void hideBanner() {
        ObLogger.info("MixAudioFragment", "[hideBanner] ");
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rechecks the ad-free purchase and needs advertiseHandler, which onAttach creates, before
     * requesting the adaptive banner into frameLayout.
     */
    public final void loadBanner() {
        ObLogger.info("MixAudioFragment", "[loadBanner] ");
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (advertiseHandler != null) {
                ObLogger.info("MixAudioFragment", "onViewCreated: advertiseHandler ");
                advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
            }
        }
    }

    /**
     * Builds the non-cancelable export dialog, whose bar starts indeterminate. It returns at once
     * when AppIntentUtils reports the activity is not alive.
     */
    public final void showExportingDialog() {
        ObLogger.info("MixAudioFragment", "showExportingDialog: hiiiiiii");

        if (!AppIntentUtils.isActivityAlive(baseActivity)) return;
        try {
            ObLogger.info("MixAudioFragment", "showExportingDialog: explorting dialog ===");
            @SuppressLint("InflateParams")
            View progressDialogView = getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);
            AlertDialog.Builder builder;
            ObLogger.info("MixAudioFragment", "showExportingDialog: explorting dialog ===");
            layNativeView = progressDialogView.findViewById(R.id.layNativeView);
            exportProgressBar = progressDialogView.findViewById(R.id.progressBar);
            exportProgressText = progressDialogView.findViewById(R.id.txtProgress);
            exportProgressBar.setIndeterminate(true);
            ObLogger.info("MixAudioFragment", "showExportingDialog: Progress Text ====>>>");

            exportProgressBar.setIndeterminate(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(baseActivity);
            }

            // The native ad slot is shown and filled only without the ad-free purchase; otherwise
            // it is hidden.
            boolean isPurchased = SessionManager.getInstance().isPurchasedAdFree();
            if (!isPurchased) {
                if (layNativeView != null) {
                    layNativeView.setVisibility(View.VISIBLE);
                }
                new AdvertiseHandler(baseActivity).loadNativeAd((FrameLayout) progressDialogView.findViewById(R.id.adView_F), R.string.native_ad1_video_export, 3, false, false);
            } else {
                if (layNativeView != null) {
                    layNativeView.setVisibility(View.GONE);
                }
            }
            builder.setCancelable(false);
            builder.setView(progressDialogView);
            // Cancel clears the save flag and calls FFmpegExecutor.cancel; the execution callback
            // in startSavingMixAudio then handles the 255 return code.
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isSaveProcessStart = false;
                    FFmpegExecutor.cancel();
                }
            });
            // The dialog is stored so that dismissExportDialog and onDestroy can close it.
            dialog = builder.show();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the output path to ShareImgActivity. When isFromShare is set, the intent becomes the
     * activity result instead of being started; in both cases the host activity finishes.
     */
    public final void goToShareScreen(String outputPath) {
        try {
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", outputPath);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("audio_opt", selectedOpt);
            intent.putExtra("is_from_video", 1);
            isSaveProcessStart = false;

            ObLogger.info("MixAudioFragment", "goToShareScreen: " + isFromShare);
            if (isFromShare)
                baseActivity.setResult(Activity.RESULT_OK, intent);
            else
                startActivity(intent);

            /*finishing activity here*/
            baseActivity.finish();
        } catch (Throwable e) {
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(txtTitle, "Please try again.", 0).show();
        }
    }

    /**
     * Runs the FFmpeg command to outPathMixAudioMp3. totalTime is the expected output length in
     * seconds and is used to turn log times into a percentage.
     */
    public final void startSavingMixAudio(final String[] command, final String outPathMixAudioMp3, final long totalTime) {
        ObLogger.info("MixAudioFragment", "[startSavingMixAudio] outputpath:" + outPathMixAudioMp3);
        this.outPathMixAudioMp3 = outPathMixAudioMp3;
        try {
            isSaveProcessStart = true;
            dismissPerProgress();
            tempProgress = 0;
            showExportingDialog();
            startTime = System.currentTimeMillis();
            // Each FFmpeg log line is handled on the UI thread. Progress only ever rises and is
            // capped at 98 until success sets 100. For example, values 10, 40 and then 35 leave
            // the bar at 40.
            Config.enableLogCallback(new StatisticsCallback() {
                @Override
                public void apply(ExecutionLogMessage logMessage) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            isSaveProcessStart = true;
                            int progress = calculateProgress(logMessage.getText(), totalTime);
                            ObLogger.error("MixAudioFragment", "[onProgress]  progress:" + progress);
                            ObLogger.error("MixAudioFragment", "[onProgress]  temp Progress:" + tempProgress);
                            if (progress >= tempProgress) {
                                tempProgress = progress;
                                updateExportProgress(progress > 98 ? 98 : progress);
                            }
                        }
                    });

                }
            });
            FFmpegExecutor.execute(command, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int rc) {
                    ObLogger.info("MixAudioFragment", "apply:- ");
                    // The code treats return code 0 as success. The result intent carries
                    // MIX_FILE_OUTPUT_PATH, but goToShareScreen replaces that result when
                    // isFromShare is set.
                    if (rc == 0) {
                        ObLogger.info("MixAudioFragment", "Command execution completed successfully.");
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        updateExportProgress(100);
                        Intent mixedIntent = new Intent();
                        mixedIntent.putExtra("MIX_FILE_OUTPUT_PATH", outPathMixAudioMp3);
                        baseActivity.setResult(Activity.RESULT_OK, mixedIntent);
                        dismissExportDialog();
                        goToShareScreen(MixAudioFragment.this.outPathMixAudioMp3);

                        endTime = System.currentTimeMillis();
                        ObLogger.info("MixAudioFragment", "Time elapsed: " + ((endTime - startTime) / 1000) + " seconds");
                        baseActivity.finish();

                    } else if (rc == 255) {
                        ObLogger.info("MixAudioFragment", "Command execution cancelled by user.");
                        tempProgress = 0;
                        isSaveProcessStart = false;
                        MediaUtils.deleteFile(MixAudioFragment.this.outPathMixAudioMp3);
                    } else {
                        dismissExportDialog();
                        isSaveProcessStart = false;
                        Snackbar.make(txtTitle, R.string.err_audio_not_found, 0).show();

                    }
                }
            });
        } catch (Throwable e) {
            ObLogger.info("MixAudioFragment", "[startSavingMixAudio] ");
            e.printStackTrace();
            dismissPerProgress();
        }
    }

    /**
     * Does nothing until showExportingDialog has bound the bar and text. Progress 0 keeps the bar
     * indeterminate; any other value shows a fixed percentage.
     */
    public final void updateExportProgress(final int progress) {
        ObLogger.info("MixAudioFragment", "[updateExportProgress] " + progress);


        if ((exportProgressBar != null) && (exportProgressText != null)) {

            exportProgressBar.setProgress(progress);
            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressText.setText(progress + "%");

        }

    }

    // Parses the "time=" value of an FFmpeg log line into a percentage of the total duration.
    public final int calculateProgress(String string, long time) {
        float progress = 0;

        ObLogger.info("MixAudioFragment", "[calculateProgress] String:" + string);
        // A non-zero time replaces the stored total; a zero time keeps the total from an earlier
        // call, which starts at 0.
        if (time != 0) {
            totalDurationInSec = time;
            ObLogger.info("MixAudioFragment", "[calculateProgress] time:" + (((double) time * 100) / 1000));
        } else {
            ObLogger.info("MixAudioFragment", "[calculateProgress] Time IS 0000000000000");
        }
        ObLogger.info("MixAudioFragment", "[calculateProgress] ");
        ObLogger.error("MixAudioFragment", "Video Duration : " + totalDurationInSec);

        // The lookbehind captures the digits, colons and dots that follow "time=" in a log line.
        final Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
        ObLogger.info("MixAudioFragment", "[calculateProgress] patten:" + timePattern);
        Scanner sc = new Scanner(string);

        try {
            ObLogger.info("MixAudioFragment", "[calculateProgress] try");
            String match = sc.findWithinHorizon(timePattern, 0);
            ObLogger.info("MixAudioFragment", "[calculateProgress] match:" + match);

            if (match != null) {

                // The match is split into hours, minutes and seconds. For example, "00:01:30.50"
                // is 90.5 s, which against a total of 180 gives 0.5028 and thus 50. A match with
                // fewer than three parts throws here and is caught.
                String[] matchSplit = match.split(":");

                ObLogger.error("MixAudioFragment", "matchSplit 0: " + matchSplit[0]);
                ObLogger.error("MixAudioFragment", "matchSplit 1: " + matchSplit[1]);
                ObLogger.error("MixAudioFragment", "matchSplit 2: " + matchSplit[2]);

                if (totalDurationInSec != 0) {
                    float ratio = (((Integer.parseInt(matchSplit[0]) * 3600) +
                            (Integer.parseInt(matchSplit[1]) * 60) +
                            Float.parseFloat(matchSplit[2])) / totalDurationInSec);
                    ObLogger.info("MixAudioFragment", "[calculateProgress] progress:" + ratio);
                    progress = ratio * 100;

                    ObLogger.info("MixAudioFragment", "=======PROGRESS========" + (int) progress);
                    return (int) progress;
                } else {
                    // With no known total the percentage cannot be computed, so 0 is returned.
                    return 0;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            ObLogger.info("MixAudioFragment", "[calculateProgress] " + ex.getLocalizedMessage());
            // Any parse failure returns the initial 0, because progress is set only on success.
            return (int) progress;
        }

        // Lines without a "time=" value report 0, which the caller ignores once a higher value has
        // been shown.
        return 0;
    }

    /**
     * Converts dp to pixels with densityDpi / 160. For example, 35 dp at 480 dpi gives 105 px.
     */
    public float dpToPx(Context context, int dp) {
        return (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f) * ((float) dp);
    }

    /**
     * Rounds through a two-decimal string in the default locale, e.g. 0.456 becomes 0.46; a string
     * that parseFloat cannot read throws to the caller.
     */
    public static float roundFormate(final float value) {
        String inText = String.format("%.2f", value);
        return Float.parseFloat(inText);
    }

    /**
     * Sets isMemoryAvailable to true when more than 30 MB (or 30000000 bytes on the secondary
     * volume) is free. It stays false when the check throws, and also before KitKat when
     * SECONDARY_STORAGE is unset.
     */
    public final void checkMemoryAvailable() {
        isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Available blocks times block size, in whole MiB. For example, 10000 blocks of
                // 4096 bytes are 40960000 bytes, which is 39 MiB and passes the check.
                long mbAvailable = ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize()) / 1048576;
                if (mbAvailable > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                }
            } catch (Throwable ignored) {
                isMemoryAvailable = false;
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            File outputDirectory = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditorCutter");
            File sdcard = new File((System.getenv("SECONDARY_STORAGE")));
            long movieLen = sdcard.getFreeSpace();
            // Below 30000000 free bytes on the secondary volume, the primary external storage gets
            // the same MiB check as in the KitKat branch.
            if (movieLen > 30000000) {
                isMemoryAvailable = true;
            } else {
                try {
                    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    long mbAvailable = ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize()) / 1048576;
                    if (mbAvailable > 30) {
                        isMemoryAvailable = true;
                    } else {
                        isMemoryAvailable = false;
                    }
                } catch (Throwable ignored) {
                    isMemoryAvailable = false;
                }
            }
        }
    }

    /**
     * Returns false for null, and for an Activity that is finishing or, from API 17 on, destroyed.
     * Any other non-null Context counts as valid.
     */
    public static boolean isValidContext(Context context) {
        boolean result = true;
        if (context == null) {
            result = false;
        } else if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) context;
                result = !activity.isDestroyed() && !activity.isFinishing();
            } else {
                Activity activity = (Activity) context;
                result = !activity.isFinishing();
            }
        }
        return result;
    }

    /**
     * Creates the spinner dialog once and reuses it afterwards; reuse only re-shows it and keeps
     * the earlier message. The percentage dialog is always dismissed.
     */
    @Override
    public void showDefaultProgressBarWithoutHide() {
        if (progress == null) {
            progress = new ProgressDialog(baseActivity);
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else if (!progress.isShowing())
            progress.show();
        dismissPerProgress();
    }

    /**
     * Like the no-argument version, but a reused dialog gets the new message before it is shown
     * again.
     */
    @Override
    public void showDefaultProgressBarWithoutHide(String msg) {
        ObLogger.info("MixAudioFragment", "[showDefaultProgressBarWithoutHide] " + msg);
        if (progress == null) {
            ObLogger.info("MixAudioFragment", "[showDefaultProgressBarWithoutHide] " + msg);
            progress = new ProgressDialog(baseActivity);
            progress.setMessage(msg);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();

        } else if (!progress.isShowing()) {
            ObLogger.info("MixAudioFragment", "[showDefaultProgressBarWithoutHide] else");
            progress.setMessage(msg);
            progress.show();
        }
        dismissPerProgress();
    }

    /**
     * Closes the spinner dialog and the percentage dialog together.
     */
    @Override
    public void hideDefaultProgressBar() {
        ObLogger.info("MixAudioFragment", "[hideDefaultProgressBar] ");
        hideProgressBar_();
        dismissPerProgress();
    }

    /**
     * Resets the percentage to 0 before dismissing, so a later show does not start from an old
     * value.
     */
    private void dismissPerProgress() {
        if (progressPer != null) {
            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }

    /**
     * Dismisses the spinner dialog if it was ever created; the instance is kept for reuse.
     */
    @Override
    public void hideProgressBar_() {
        if (progress != null) {
            progress.dismiss();
        }
    }
}
