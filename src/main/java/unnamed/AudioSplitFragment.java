/*
 * Lets the user pick a split point in an audio file while it plays, then writes the audio before
 * and after that point as two files by running two FFmpeg stream-copy commands one after the
 * other. One exporting dialog shows the combined progress of both runs. onCreate reads the song
 * arguments, onCreateView prepares the MediaPlayer and the two seek bars, and onViewCreated wires
 * the listeners. The split bar's value in milliseconds is the split point. saveSplitAudio builds
 * both commands and starts runFirstSplit, whose success callback starts runSecondSplit, whose
 * success callback opens the share screen and finishes the activity. The runs share tempProgress,
 * isSaveProcessStart, the output path fields and the exporting dialog views.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class AudioSplitFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener{

    /**
     * Log tag used with every ObLogger call in this class.
     */
    private static final String TAG = "SplitFragment";
    public String songTitle;
    public String songUrl;
    public long songUrl1;
    public String songTime;
    /**
     * seekBar holds the split point in ms, and its max is the player's duration. mainSeekbar shows
     * the playback position on the same scale.
     */
    public SeekBar seekBar,mainSeekbar;
    public TextView editTime,Endtime,txtExportPath,songName;
    public Button btnSplit;
    public FrameLayout frameLayout;
    public CardView layNativeView;

    /**
     * Divisor for calculateProgress, in whatever unit its duration argument uses (seconds as
     * called here). It keeps the last nonzero value passed.
     */
    public float totalDurationInSec;
    /**
     * outputpath is the folder from getAudioPath that both parts are written into. audio_path is
     * the source file, copied from songUrl.
     */
    public String outputpath,audio_path;
    public String filename2;

    /**
     * Plain progress dialog that this class only ever dismisses, through hideProgressBar_.
     */
    public ProgressDialog progress;
    public boolean isFail=false;
    public ImageView playPause,img;
    public TextView Starttime;
    public MediaPlayer mediaPlayer;
    public Handler handler;
    public Runnable run;
    public ImageView btnPlus,btnMinus;
    public String fileName1;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;
    public TextView txtFile1;
    public TextView txtFile2;
    public Activity baseActivity;
    public InterstitialAd mInterstitialAd;
    public LinearLayout BottomBannerAdLayout;
    public AdvertiseHandler advertiseHandler;
    /**
     * Exporting dialog built by showExportingDialog; closed by dismissExportingDialog or by its
     * own Cancel button.
     */
    public AlertDialog dialog;
    /**
     * Horizontal percent dialog, created lazily by showDefaultProgressDialogWithoutHide and reused
     * after that.
     */
    public ProgressDialog progressPer;
    /**
     * Highest overall percentage shown so far. The first run works in 0..50 and the second in
     * 50..98, and 100 is set only on final success. Updates below this value are ignored.
     */
    public int tempProgress=0;
    public String finalDuration;
    public long startTime = 0;
    public long endTime = 0;
    /**
     * True while an FFmpeg run is being set up or is reporting progress; cleared on completion,
     * cancel or error.
     */
    public boolean isSaveProcessStart=false;
    /**
     * Read only in goToShareScreen, where true returns the share intent as the activity result
     * instead of starting the share screen.
     */
    public boolean isFromShare=false;
    /**
     * Sent to the share screen as "audio_opt".
     */
    public int selectedOpt = 3;
    /**
     * Output path of the first part. It is kept in a field so a cancel during either run can
     * delete it.
     */
    public String outPathMixAudioMp3="";
    /**
     * Output path of the second part, set when runSecondSplit starts.
     */
    public String outPathMixAudioMp3path="";

    /**
     * Resets the bar to 0 before dismissing, because showDefaultProgressDialogWithoutHide reuses
     * this same instance and would otherwise reopen it at the old value.
     */
    private void dismissPerProgress(){
        if(progressPer!=null) {
            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }
    /**
     * Runs the first-part command ss1 writing to to1, scaling its progress by totalDuration in
     * seconds. It carries output1, secondDuration and SecondSs1 through to runSecondSplit.
     * saveSplitAudio passes the split point in seconds as totalDuration and the full length in
     * seconds as secondDuration.
     */
    public final void runFirstSplit(String[] ss1,String to1,String output1,long totalDuration,long secondDuration,
                               String[] SecondSs1){
        // Stored before the command starts so the cancel branches here and in runSecondSplit can
        // delete this file.
        outPathMixAudioMp3=to1;
        ObLogger.c(TAG,"[saveSplit1] totalDuration:"+totalDuration);
        ObLogger.c(TAG,"[saveSplit1] outputPath1:"+to1);
        ObLogger.c(TAG,"[saveSplit1] outputPath2:"+output1);
        try {
            isSaveProcessStart=true;
            // Closes the other progress dialogs first, so only the exporting dialog is visible
            // during the save.
            hideDefaultProgressBar();
            tempProgress=0;

            showExportingDialog();

            startTime = System.currentTimeMillis();
            // The FFmpeg log callback is global. Each log line is posted to the UI thread, where
            // it is turned into a percentage. runSecondSplit replaces this callback and onDestroy
            // clears it.
            Config.enableLogCallback(log -> ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    isSaveProcessStart=true;
                    int progress = calculateProgress(log.getText(),totalDuration);
                    ObLogger.b(TAG, "progress:\t" + progress);
                    ObLogger.b(TAG, "temp Progress:\t" + tempProgress);
                    // The first run fills the first half of the bar. For example, a log time of
                    // 00:00:30 with totalDuration 60 gives 50 from calculateProgress, which is
                    // shown as 25.
                    int progrress1 = progress/2;
                    ObLogger.c(TAG, "progrress1\t " + progrress1);
                    // Uses >= so the very first 0 reaches updateExportProgress and keeps the bar
                    // indeterminate. After that, lines without a time, which give 0, are dropped.
                    if (progrress1 >= tempProgress) {
                        tempProgress = progrress1;
                        // Clamps to 50 in case the parsed log time runs past totalDuration and the
                        // percentage goes above 100.
                        if(progrress1>50){
                            updateExportProgress(50);
                        }else{
                            updateExportProgress(progrress1);
                        }
                    }
                }
            }));
            ObLogger.c(TAG,"Cmd Start:-3 ");
            // The command runs off the UI thread, and onEvent receives its return code when it
            // ends.
            FFmpegExecutor.executeAsync(ss1, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int returnCode) {
                    ObLogger.c(TAG,"apply:- ");
                    // 0 means success, and only then does the second run start. 255 is a user
                    // cancel: the dialog was closed by its cancel button, and the part being
                    // written is removed. Any other code closes the dialog.
                    if (returnCode == 0) {
                        ObLogger.c(TAG,"Command execution completed successfully.");

                            isSaveProcessStart=false;
                            tempProgress=0;
                            updateExportProgress(50);
                            ObLogger.c(TAG,"[onFinish] after else ");
                            // Starting the second command from this callback makes the two runs
                            // strictly sequential. The exporting dialog stays open across both
                            // runs.
                            runSecondSplit(SecondSs1,output1,secondDuration, to1);

                            try {
                                isSaveProcessStart=false;
                            } catch (Throwable th) {
                                th.printStackTrace();
                                isSaveProcessStart=false;
                            }
                            ObLogger.c(TAG,"Time elapsed: " + (endTime - startTime) / 1000 + " seconds");

                    } else if (returnCode == 255) {
                        ObLogger.c(TAG, "Command execution cancelled by user.");
                            // Only the progress is reset here. The dialog has already been closed
                            // by the Cancel handler that caused this code.
                            tempProgress = 0;
                            MediaUtils.deleteFile(outPathMixAudioMp3);
                    } else {
                            dismissExportingDialog();

                        isSaveProcessStart=false;
                    }

                }
            });

        } catch (Throwable th) {
            ObLogger.c(TAG,"[saveSplit1] ");
            th.printStackTrace();
            hideDefaultProgressBar();
        }

    }
    /**
     * An empty subtitle, or a dialog that has not been created yet, leaves the current message as
     * it is.
     */
    public final void setProgressSubtitle(String SubTitle) {
        if (progressPer != null && !SubTitle.isEmpty())
            progressPer.setMessage(SubTitle);
    }

    /**
     * Same rule as setProgressSubtitle, applied to the dialog title.
     */
    public final void setProgressTitle(String Title) {
        // Set Title of Progress Dialog
        if (progressPer != null && !Title.isEmpty())
            progressPer.setTitle(Title);
    }

    /**
     * Returns the absolute path of an "AudioSplitTools" folder and creates it if missing. Below
     * KitKat it prefers the folder on SECONDARY_STORAGE, when that variable is set and has enough
     * free space; otherwise, and on KitKat and later, it uses primary external storage.
     */
    public String getAudioPath() {
        File file = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                file = new File(System.getenv("SECONDARY_STORAGE")
                        + "/AudioSplitTools");

                // The threshold is in bytes. For example, 100,000,000 bytes free on secondary
                // storage is below 150,000,000, so the folder moves to primary storage.
                if(new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace()<150000000L){
                    file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSplitTools");
                    if (!file.exists()) {
                        file.mkdirs();

                    }
                }else {
                    if (!file.exists()) {
                        // This is the only branch that checks the mkdirs result. A failure on
                        // secondary storage falls back to the primary folder.
                        if (file.mkdirs()) {
                        } else {
                            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/AudioSplitTools");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                    }
                }
            }
            else {

                file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/AudioSplitTools");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } else {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSplitTools");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // The path is returned even if creating the folder failed in the other branches.
        return file.getAbsolutePath();
    }

    /**
     * Closes the plain and percent dialogs. The exporting dialog is left alone.
     */
    @Override
    public void hideDefaultProgressBar() {
        ObLogger.c(TAG,"[hideDefaultProgressBar] ");
        hideProgressBar_();
        dismissPerProgress();
    }

    @Override
    public void hideProgressBar_() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public final void dismissExportingDialog() {

        ObLogger.c(TAG,"[completeExporting] ");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Keeps the activity for dialogs, ads and results. The AdvertiseHandler is created here so it
     * already exists when onViewCreated calls loadBanner.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = activity;
        advertiseHandler = new AdvertiseHandler(baseActivity);
    }

    /**
     * Hides the banner container; used by onResume once the user is ad-free.
     */
    public final void hideBanner() {
        ObLogger.c(TAG,"[hideBanner] ");
        if(this.frameLayout!=null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the adaptive banner into frameLayout, but only for users who have not bought ad-free
     * and only when a handler exists.
     */
    public final void loadBanner() {
        ObLogger.c(TAG,"[loadBanner] ");

        if(!SessionManager.getInstance().isPurchasedAdFree()) {
            if (this.advertiseHandler!=null) {
                ObLogger.c(TAG, "onViewCreated: advertiseHandler ");
                advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
            }
        }
    }

    /**
     * Lets the user type the split point as hours, minutes and seconds. The dialog cannot be
     * cancelled by Back or an outside touch, so only its two buttons close it.
     */
    public final void showEditTimeDialog(){
        final Dialog dialogEditSplit = new Dialog(baseActivity,R.style.Theme_AppCompat_Light_Dialog);
        dialogEditSplit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEditSplit.setCancelable(false);

        dialogEditSplit.setCanceledOnTouchOutside(false);
        dialogEditSplit.setContentView(R.layout.split_dialog_edittime);
        Button btnOk = dialogEditSplit.findViewById(R.id.btnOkDialog);
        Button btnCancel = dialogEditSplit.findViewById(R.id.btnCancelDialog);
        final EditText editStartMinute;
        final EditText editStartSecond;
        final EditText editStartHours;
        editStartHours=dialogEditSplit.findViewById(R.id.editStartHours);
        editStartMinute=dialogEditSplit.findViewById(R.id.editStartMinute);
        editStartSecond=dialogEditSplit.findViewById(R.id.editStartSecond);
        // The fields start from the current split label, read back into milliseconds.
        long currentMillis= TimeUtils.parseDuration(editTime.getText().toString());
        try {
            ObLogger.c(TAG, "millissecondToString()" + currentMillis);
            // For example, 3725000 ms is 3725 s, which gives hours 1, minutes 2 and seconds 5,
            // shown as "01", "02" and "05".
            long total_secs = currentMillis / 1000;

            int hours = (int) (total_secs / 3600);
            int minutes = (int) ((total_secs / 60) % 60);
            int seconds = (int) (total_secs % 60);
            editStartHours.setText(String.format("%02d", hours));

            editStartMinute.setText(String.format("%02d", minutes));
            editStartSecond.setText(String.format("%02d", seconds));
        }catch (Throwable th){
            th.printStackTrace();
        }


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String startHours,startMinute,startSecond;
                // Each empty field counts as "00", so a blank entry never breaks the joined time
                // string.
                if(editStartHours.getText().length()==0){
                    startHours="00";
                }else{
                    startHours=editStartHours.getText().toString();
                }
                if(editStartMinute.getText().length()==0){
                    startMinute="00";
                }else{
                    startMinute=editStartMinute.getText().toString();
                }
                if(editStartSecond.getText().length()==0){
                    startSecond="00";
                }else{
                    startSecond=editStartSecond.getText().toString();
                }
                String time="";

                long duration_start_milli,current_duration;//millisecond
                // The player's duration in ms is the upper bound for the typed time.
                current_duration = mediaPlayer.getDuration();
                // A decimal point in any field forces the value to 0. The zero check below then
                // fires as well, so a second snackbar replaces this one.
                if((startHours+"").contains(".") || (startMinute+"").contains(".") || (startSecond+"").contains(".")){
                    Snackbar.make(btnPlus, "You enter wrong duration!", Snackbar.LENGTH_LONG).show();
                    duration_start_milli=0;
                }else{
                    // The three fields are joined as hours:minutes:seconds and parsed with the
                    // same helper that read editTime above.
                    duration_start_milli = TimeUtils.parseDuration(startHours + ":" + startMinute + ":" + startSecond);
                }

                if (duration_start_milli == 0) {
                    Snackbar.make(btnPlus, "You can't enter 0 duration time", Snackbar.LENGTH_LONG).show();
                } else {
                    // The entered time may not be longer than the song length the player
                    // reports.
                    if (current_duration < duration_start_milli) {
                        Snackbar.make(btnPlus, "You enter wrong duration\n", Snackbar.LENGTH_LONG).show();
                    } else {
                        // With hours "00" the label reads mm:ss, otherwise hh:mm:ss. Both branches
                        // seek the player and the split bar to the same millisecond value.
                        if (startHours.equals("00")) {
                            time = startMinute.concat(":").concat(startSecond);
                            mediaPlayer.seekTo((int) duration_start_milli);
                            seekBar.setProgress((int) duration_start_milli);
                            Starttime.setText(time);
                            editTime.setText(time);
                            dialogEditSplit.dismiss();
                        } else {
                            time = startHours.concat(":").concat(startMinute).concat(":").concat(startSecond);
                            mediaPlayer.seekTo((int) duration_start_milli);
                            seekBar.setProgress((int) duration_start_milli);
                            Starttime.setText(time);
                            editTime.setText(time);
                            dialogEditSplit.dismiss();
                        }

                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditSplit.dismiss();
            }
        });
        dialogEditSplit.show();
    }
    /**
     * If the activity is no longer alive, nothing is built, and dialog and the progress views keep
     * their earlier values.
     */
    public final void showExportingDialog() {
        ObLogger.c(TAG,"showExportingDialog: hiiiiiii");

        if (!AppIntentUtils.isActivityAlive(this.baseActivity)) {
            return;
        }else{
            try {
            ObLogger.c(TAG,"showExportingDialog: explorting dialog ===");
            final View inflate = getLayoutInflater()
                    .inflate(R.layout.obaudiopicker_dialog_download, null);
            ObLogger.c(TAG,"showExportingDialog: explorting dialog ===");
            layNativeView=inflate.findViewById(R.id.layNativeView);
                exportProgressBar = inflate.findViewById(R.id.progressBar);
                exportProgressText = inflate.findViewById(R.id.txtProgress);
                // The bar stays indeterminate until updateExportProgress receives a nonzero value.
                exportProgressBar.setIndeterminate(true);

                ObLogger.c(TAG,"showExportingDialog: Progress Text ====>>>");
                exportProgressBar.setIndeterminate(true);

                AlertDialog.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(this.baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(this.baseActivity);
                }
                // Shows a native ad card inside the dialog for users without ad-free, and hides
                // the card otherwise.
                if(!SessionManager.getInstance().isPurchasedAdFree()) {

                    if(layNativeView!=null)
                    layNativeView.setVisibility(View.VISIBLE);
                    new AdvertiseHandler(baseActivity).loadNativeAd((FrameLayout) inflate.findViewById(R.id.adView_F), R.string.native_ad1_video_export, 3, false, false);
                }else{
                    if(layNativeView!=null)
                    layNativeView.setVisibility(View.GONE);
                }
                // Not cancelable, so the negative button is the only way the user can stop the
                // export.
                builder.setCancelable(false);
                builder.setView(inflate);
                // Cancel closes the dialog and cancels FFmpeg. The running command's callback then
                // gets 255 and deletes the files of the current save.
                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        isSaveProcessStart=false;
                        FFmpegExecutor.cancelExecution();
                    }
                });
                // show() returns the dialog, which is kept so the completion and error branches
                // can dismiss it.
                dialog = builder.show();
            }catch (Throwable th){
                th.printStackTrace();
            }
        }
    }

    /**
     * Moves the split point back one second and clamps it at 0. For example, 500 ms becomes 0, not
     * -500. The player and label follow the new value.
     */
    public void minusSpliteTime() {
        int progress = seekBar.getProgress();
        int progress1 = progress - 1000;
        if (progress1 < 0) {
            progress1 = 0;
        }
        seekBar.setProgress(progress1);
        mediaPlayer.seekTo(progress1);
        editTime.setText(TimeUtils.formatDuration(progress1));

    }

    /**
     * Handles all clickable views of the screen. Minus, plus and the time label first pause
     * playback and switch the icon to play before they change the split point.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMinus:

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_button);
                }
                minusSpliteTime();

                ObLogger.c(TAG,"[onClick] btnMinus");
                break;
            case R.id.btnPlus:

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_button);
                }
                plusSpliteTime();

                ObLogger.c(TAG,"[onClick] btnplus");
                break;
            case R.id.playpausefloating:
                playPauseSong();
                break;

            // Starts the two-step export from the current split bar value.
            case R.id.btnSplit:

                saveSplitAudio();
                ObLogger.c(TAG,"[onClick] btnSplit");
                break;

            // Only this branch checks mediaPlayer for null.
            case R.id.editTime:
                if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_button);
                }
                showEditTimeDialog();

                break;

        }
    }

    /**
     * At the end of the song, rewinds to 0 and shows the play icon. The next tap on play starts
     * again from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        playPause.setBackgroundResource(R.drawable.ic_play_button);
    }

    /**
     * Reads SONG_TITLE, SONG_URL and SONG_TIME from the arguments. The handler driving
     * seekUpdation is created only when arguments exist, and other methods check it for null
     * before removing callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null) {
            songTitle = bundle.getString("SONG_TITLE");
            songUrl = bundle.getString("SONG_URL");
            songTime = bundle.getString("SONG_TIME");
            ObLogger.b(TAG,"[onCreate] songTitle "+songTitle);
            ObLogger.b(TAG,"[onCreate] songUrl "+songUrl);
            ObLogger.b(TAG,"[onCreate] songTime "+songTime);
            handler = new Handler();
        }else{
            ObLogger.c(TAG,"[onCreate] ");
        }
    }

    /**
     * Binds the views, draws the rounded header image, then prepares the player on the source and
     * starts playback. It sets both bars to the song length and puts the split point in the
     * middle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_spit_audio, container, false);
        seekBar = (SeekBar) view.findViewById(R.id.SplitPointProgressSeekbar);
        btnPlus = (ImageView) view.findViewById(R.id.btnPlus);
        editTime = (TextView) view.findViewById(R.id.editTime);
        btnMinus = (ImageView) view.findViewById(R.id.btnMinus);
        playPause=(ImageView)view.findViewById(R.id.playpausefloating);
        Endtime = (TextView)view. findViewById(R.id.totaltime);
        Starttime = (TextView) view.findViewById(R.id.currentplaytime);
        mainSeekbar = (SeekBar) view.findViewById(R.id.MainSeekBar);
        songName = (TextView)view. findViewById(R.id.SongNameTextView);
        frameLayout = (FrameLayout) view.findViewById(R.id.bannerAdView);
        btnSplit = (Button) view.findViewById(R.id.btnSplit);
        img=(ImageView)view.findViewById(R.id.img_split_audio);
        // Draws the bitmap through a clamped BitmapShader into a rectangle with 60 px corner
        // radii, which gives a copy with rounded corners.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_mix_audio)).getBitmap();
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 60f, 60f, paint);
        img.setImageBitmap(output);

        FileUtils.getPath(baseActivity, Uri.fromFile(FileUtils.toFile(songUrl)));

        songName.setText(songTitle);
        outputpath=getAudioPath();
        ObLogger.c(TAG,"[onCreateView] outputPath:"+outputpath);
        // Initial part names are the title, a part marker and the current millisecond time.
        // saveSplitAudio builds them again for each save.
        fileName1 = songTitle.concat("Split(1)")+System.currentTimeMillis() + ".mp3";
        filename2=songTitle.concat("Split(2)")+System.currentTimeMillis() + ".mp3";
        ObLogger.c(TAG,"[onCreateView] FileName1:"+fileName1+"\tfilename2:"+filename2);
        mediaPlayer = new MediaPlayer();
        // Each run calls seekUpdation, which posts this same runnable again, so the position
        // display refreshes every 500 ms.
        run = new Runnable() {
            @Override
            public void run() {
                seekUpdation();
            }
        };
        audio_path = songUrl;
        ObLogger.b(TAG,"[onCreateView]audio_path: "+audio_path);
        try {
            mediaPlayer.setDataSource(audio_path);
            // prepare() is synchronous, so getDuration below already returns the real length. An
            // IOException leaves the bars and labels unset.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mainSeekbar.setMax(mediaPlayer.getDuration());
            Endtime.setText(TimeUtils.formatDuration(mediaPlayer.getDuration()));
            seekBar.setMax(mediaPlayer.getDuration());
            // For example, a 240000 ms song gets its split point at 120000 ms, and editTime shows
            // that value formatted.
            seekBar.setProgress(mediaPlayer.getDuration() / 2);
            editTime.setText(TimeUtils.formatDuration(seekBar.getProgress()));
            seekUpdation();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Stops and releases the player (both branches do the same), and releases it again if stopping
     * throws. It then removes pending position updates and clears the global FFmpeg log callback,
     * so later log lines no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            mediaPlayer.release();
        }
        if(handler!=null)
            handler.removeCallbacks(run);
        Config.enableLogCallback(null);
    }

    /**
     * Only pauses the player when leaving the screen. The position loop is left running.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setBackgroundResource(R.drawable.ic_play_button);
        }
    }

    /**
     * Reacts only to user drags (fromUser), so the programmatic setProgress calls elsewhere do not
     * loop back here. The main bar seeks playback. The split bar pauses playback, seeks to the new
     * split point and updates both time labels.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.MainSeekBar:
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
                break;
            case R.id.SplitPointProgressSeekbar:
                if (fromUser) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPause.setBackgroundResource(R.drawable.ic_play_button);
                    }
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);

                    editTime.setText(TimeUtils.formatDuration(progress));
                    Starttime.setText(TimeUtils.formatDuration(progress));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the banner and the export dialog's native card once the user has ad-free, for example
     * after returning from a purchase.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(SessionManager.getInstance().isPurchasedAdFree()){
            hideBanner();
            if(layNativeView!=null)
                layNativeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sets the title and the completion listener for the player created in onCreateView, then
     * wires every click and seek listener to this fragment. The banner loads only without ad-free.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.action_audio_split);
        mediaPlayer.setOnCompletionListener(this);
        if(audio_path!=null){
            // Only opens the source and releases it in finally; no metadata is read, and a failure
            // is just logged.
            MediaMetadataRetriever mediaMetadataRetriever=new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(audio_path);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        editTime.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        mainSeekbar.setOnSeekBarChangeListener(this);
        btnSplit.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        playPause.setOnClickListener(this);

        if(!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        }
    }

    /**
     * Toggles playback and the button icon. Starting playback also restarts the position loop
     * through seekUpdation.
     */
    public void playPauseSong() {
        if(mediaPlayer==null){
            return;
        }
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            playPause.setBackgroundResource(R.drawable.ic_play_button);

            return;
        }
        mediaPlayer.start();
        playPause.setBackgroundResource(R.drawable.ic_pause_button);

        seekUpdation();
    }

    /**
     * Moves the split point forward one second and clamps it at the song length. saveSplitAudio
     * still rejects any point within 100 ms of the end.
     */
    public void plusSpliteTime() {
        int progress = seekBar.getProgress();
        int progress1 = progress + 1000;
        if (progress1 >= mediaPlayer.getDuration()) {
            progress1 = mediaPlayer.getDuration();
        }
        seekBar.setProgress(progress1);
        mediaPlayer.seekTo(progress1);
        editTime.setText(TimeUtils.formatDuration(progress1));

    }

    /**
     * Stops the position loop and playback, checks the split point, builds both FFmpeg commands
     * and fresh output paths, then starts runFirstSplit.
     */
    public void saveSplitAudio() {
        ObLogger.c(TAG,"[saveSplitAudio] extension: "+MediaUtils.getFileExtension(audio_path));

        if(handler!=null)
            handler.removeCallbacks(run);
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setBackgroundResource(R.drawable.ic_play_button);

        }

        // The split must lie more than 100 ms from both ends. For example, with a 180000 ms song,
        // values 101 to 179899 are accepted.
        if (seekBar.getProgress() <= 100||seekBar.getProgress()>=mediaPlayer.getDuration()-100) {
            Snackbar.make(btnPlus, "Split time should be Greater than zero and less than Audio duration.", Snackbar.LENGTH_LONG).show();
            return;
        }

        int progress = seekBar.getProgress();
        int duration = mediaPlayer.getDuration();
        ObLogger.c(TAG,"[saveSplitAudio] startTime"+progress);
        ObLogger.c(TAG,"[saveSplitAudio] endTime"+duration);
        // The split point in ms is both the length of part one and the start of part two. The
        // total length is the one the player reports. For example, a total of 180000 with a
        // split at 60000 gives a second part of 120000.
        long start_time_of_second_part = progress;
        long total_duration_in_milli = duration;

        // These strings are passed to FFmpeg as the -ss and -t values.
        String duration_of_first_part =TimeUtils.formatDurationMillis(start_time_of_second_part);
        long duration_of_second_part_in_milli = (total_duration_in_milli - start_time_of_second_part);
        String duration_of_second_part =TimeUtils.formatDurationMillis(duration_of_second_part_in_milli);
        ObLogger.c(TAG,"[saveSplitAudio] duration_of_first_part:"+duration_of_first_part);
        ObLogger.c(TAG,"[saveSplitAudio] duration_of_second_part:"+duration_of_second_part);
        // Fresh names for every split, so a second split or a retry does not collide with the
        // files of an earlier one.
        fileName1 = songTitle.concat("Split(1)")+System.currentTimeMillis() + ".mp3";
        filename2=songTitle.concat("Split(2)")+System.currentTimeMillis() + ".mp3";
        String outputPath1 = this.outputpath.concat(File.separator).concat(fileName1);
        String outputPath2 = this.outputpath.concat(File.separator).concat(filename2);
        ObLogger.c(TAG,"[saveSplitAudio] outputPath1:"+outputPath1);
        ObLogger.c(TAG,"[saveSplitAudio] outputPath2:"+outputPath2);

        // "-ss" and "-t" before "-i" pick the range from the input. "-c copy" copies the streams
        // without re-encoding, so the cut follows the source's frame boundaries. "-y" overwrites
        // an existing output file.
        String[] split1 = new String[]{"-y", "-ss", "00:00:00", "-t", duration_of_first_part, "-i", this.audio_path, "-c", "copy", outputPath1};
        String[] split2 = new String[]{"-y", "-ss", duration_of_first_part, "-t", duration_of_second_part, "-i", this.audio_path, "-c", "copy", outputPath2};

        // SeconfSong is the split point and firstSong is the full length, both in whole seconds.
        // For example, a split at 60000 ms in a 180000 ms song passes 60 as the first run's
        // progress divisor and 180 as the second run's.
        long SeconfSong=seekBar.getProgress()/1000;
        long firstSong=mediaPlayer.getDuration()/1000;
        ObLogger.c(TAG,"[saveSplitAudio] SeconfSong:"+SeconfSong);
        ObLogger.c(TAG,"[saveSplitAudio] firstSong:"+firstSong);
        runFirstSplit(split1,outputPath1,outputPath2,SeconfSong,firstSong,split2);

    }

    /**
     * Updates the main bar and the position label, then posts itself again after 500 ms. It does
     * this only while the position is not past the duration.
     */
    public void seekUpdation() {
        if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
            mainSeekbar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(run, 500);

        Starttime.setText(TimeUtils.formatDuration(mediaPlayer.getCurrentPosition()));
        }

    }

    /**
     * Creates the horizontal 0..100 dialog on first use, otherwise updates it and shows it again
     * if it is hidden. In every case it then closes the plain progress dialog.
     */
    public void showDefaultProgressDialogWithoutHide(String title, String subTitle, int progress) {
        if (progressPer == null) {
            progressPer = new ProgressDialog(baseActivity);
            progressPer.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            setProgressTitle(title);
            setProgressSubtitle(subTitle);
            progressPer.setMax(100);
            progressPer.setProgress(progress);
            progressPer.setCancelable(false);
            progressPer.show();
        } else if (progressPer.isShowing()) {
            setProgressTitle(title);
            setProgressSubtitle(subTitle);
            progressPer.setProgress(progress);
        } else if (!progressPer.isShowing()) {
            setProgressTitle(title);
            setProgressSubtitle(subTitle);
            progressPer.setProgress(progress);
            progressPer.show();
        }
        hideProgressBar_();
    }

    /**
     * Runs the second-part command ss2 writing to to2, scaling its progress by totalDuration in
     * seconds. outputPath1 is the first part, which is handed on with to2 when this run succeeds.
     */
    public final void runSecondSplit(String[] ss2,String to2,long totalDuration,String outputPath1){
        ObLogger.c(TAG,"[saveSplit2] totalDuration:"+totalDuration);
        ObLogger.c(TAG,"[saveSplit2] outputPath2:"+to2);
        this.outPathMixAudioMp3path=to2;
        try {
            isSaveProcessStart=true;
            hideDefaultProgressBar();
            // Starts at 50 because the first run has already filled the first half of the bar.
            tempProgress=50;
            startTime = System.currentTimeMillis();
            // Replaces the first run's log callback, so only this run's lines drive the bar from
            // now on.
            Config.enableLogCallback(log -> ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    isSaveProcessStart=true;
                    int progress = calculateProgress(log.getText(),totalDuration);
                    ObLogger.d(TAG, "[onProgress]  progress:\t" + progress);
                    ObLogger.d(TAG, "[onProgress]  tempProgress:\t" + tempProgress);
                    // Shifts this run into the upper half. For example, 30 from calculateProgress
                    // is shown as 80.
                    int progrress1 = progress + 50;
                    ObLogger.c(TAG, "50************progrress1\t" + progrress1);
                    ObLogger.c(TAG, "\nprogrress1\t" + progrress1);
                    // Strictly greater here, so repeated equal values are not redrawn.
                    if (progrress1 > tempProgress) {
                        tempProgress = progrress1;
                        ObLogger.c(TAG, "**********tempProgress:\t" + tempProgress);
                        // Both branches clamp at 98, which leaves 100 for the success callback.
                        if (tempProgress > 98) {
                            if(progrress1>98){
                                updateExportProgress(98);

                            }else{
                                updateExportProgress(progrress1);
                            }
                        } else {
                            if(progrress1>98){
                                updateExportProgress(98);

                            }else{
                                updateExportProgress(progrress1);
                            }
                        }
                    }
                }
            }));
            ObLogger.c(TAG,"Cmd Start:-3 ");
            FFmpegExecutor.executeAsync(ss2, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int returnCode) {
                    ObLogger.c(TAG,"apply:- ");
                    if (returnCode == 0) {
                        ObLogger.c(TAG,"Command execution completed successfully.");
                        tempProgress=50;
                        updateExportProgress(100);
                        // Returns both part paths to the calling activity. goToShareScreen then
                        // opens the share screen, or replaces this result when isFromShare is set.
                        Intent intent=new Intent();
                        intent.putExtra("SPLIT_OUTPUTPATH1", outputPath1);
                        intent.putExtra("SPLIT_OUTPUTPATH2", to2);
                        baseActivity.setResult(Activity.RESULT_OK,intent);
                        dismissExportingDialog();
                        goToShareScreen(outputPath1,to2);

                        try {
                            isSaveProcessStart=false;
                        } catch (Throwable th) {
                            th.printStackTrace();
                            isSaveProcessStart=false;
                        }
                        endTime = System.currentTimeMillis();
                        ObLogger.c(TAG,"Time elapsed: " + (endTime - startTime) / 1000 + " seconds");
                        baseActivity.finish();
                    } else if (returnCode == 255) {
                        ObLogger.c(TAG,"Command execution cancelled by user.");
                        tempProgress=0;
                        isSaveProcessStart=false;
                        // On cancel during the second run, the already finished first file
                        // (outPathMixAudioMp3, set in runFirstSplit) and the partly written second
                        // one are deleted.
                        MediaUtils.deleteFile(outPathMixAudioMp3);
                        MediaUtils.deleteFile(to2);
                    } else {
                        tempProgress=50;
                        dismissExportingDialog();
                        isSaveProcessStart=false;
                        Snackbar.make(btnSplit, R.string.err_audio_not_found, Snackbar.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Throwable th) {
            ObLogger.c(TAG,"[saveSplit1] ");
            th.printStackTrace();
            hideDefaultProgressBar();
        }

    }
    /**
     * Sends both part paths to ShareImgActivity under the keys "img_path" and "vid_path", together
     * with the orientation, audio_opt and is_from_video = 1. It either starts that screen or sets
     * it as the result, then finishes the activity. Any exception shows a retry message instead.
     */
    public final void goToShareScreen( String path1,String path2){

        try {

            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", path1);
            intent.putExtra("vid_path", path2);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("audio_opt", selectedOpt);
            intent.putExtra("is_from_video",1);
            isSaveProcessStart =false;
            ObLogger.c(TAG,"goToShareScreen: "+path1+" output2 "+path2);
            ObLogger.c(TAG,"goToShareScreen: "+isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }

            baseActivity.finish();
        }catch (Throwable th){
            th.printStackTrace();
            isSaveProcessStart=false;
            Snackbar.make(btnPlus, "Please try again.", Snackbar.LENGTH_LONG).show();
        }

    }
    /**
     * Turns one FFmpeg log line into a percentage of v seconds, truncated to an int. For example,
     * "time=00:00:30.50" with v 60 gives 30.5 / 60 ≈ 0.508, which returns 50. A line without a
     * time returns 0.
     */
    public final int calculateProgress(String videocurrent, long v) {

        ObLogger.c(TAG,"[calculateProgress] String:"+videocurrent);

        float progress = (float) 0.0;
        // A v of 0 keeps totalDurationInSec from the previous call. While that is still 0, every
        // line returns 0.
        if (v != 0) {
            totalDurationInSec = (float) (v );
            // This value is only logged.
            double timea = (double) v * 100.0 / 1000.0;
            ObLogger.c(TAG,"[calculateProgress] time:"+timea);
        } else {
            ObLogger.c(TAG,"[calculateProgress] Time IS 0000000000000");

        }
        ObLogger.c(TAG,"[calculateProgress] ");

        ObLogger.b(TAG, "Video Duration : " + totalDurationInSec);
        // Picks the "hh:mm:ss.xx" value that follows "time=" in an FFmpeg log line
        final String regex = "(?<=time=)[\\d:.]*";

        final Pattern pattern = Pattern.compile(regex);
        ObLogger.c(TAG,"[calculateProgress] patten:"+pattern);

        // findWithinHorizon with horizon 0 searches the whole line for the first "time=" value.
        final Scanner scanner = new Scanner(videocurrent);

        try {

            final String time = scanner.findWithinHorizon(pattern, 0);
            ObLogger.c(TAG,"[calculateProgress] match:"+time);
            if (time != null) {
                // Expects hours, minutes and seconds. A shorter match or a non-numeric part
                // throws, which the catch below turns into a return of 0.
                String matchSplit[] = time.split(":");


                ObLogger.b(TAG, "matchSplit 0: " + matchSplit[0]);
                ObLogger.b(TAG, "matchSplit 1: " + matchSplit[1]);
                ObLogger.b(TAG, "matchSplit 2: " + matchSplit[2]);
                if (totalDurationInSec != 0) {
                    float ratio = (((Integer.parseInt(matchSplit[0]) * 3600) + (Integer.parseInt(matchSplit[1]) * 60) + Float.parseFloat(matchSplit[2])) / (totalDurationInSec));
                    ObLogger.c(TAG,"[calculateProgress] progress:"+ratio);
                    progress = 100 * ratio;
                    int p = (int) progress;
                    ObLogger.c(TAG,"=======PROGRESS========" + p);
                    return p;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
            ObLogger.c(TAG,"[calculateProgress] "+e.getLocalizedMessage());
        }
        // Reached when there is no match, no divisor or an error, and returns 0.
        return (int) progress;
    }

    /**
     * Does nothing before the exporting dialog has created its views. A value of 0 shows an
     * indeterminate bar, and any other value shows a determinate bar with the text "n%".
     */
    public final void updateExportProgress(int prog) {
        ObLogger.c(TAG,"[updateExportProgress] "+prog);

        if (exportProgressBar == null || exportProgressText == null)
            return;
        exportProgressBar.setProgress(prog);
        if (prog == 0) {
            exportProgressBar.setIndeterminate(true);
        } else {
            exportProgressBar.setIndeterminate(false);
        }
        exportProgressText.setText(prog + "%");
    }
}
