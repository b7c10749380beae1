/*
 * Builds an ordered list of audio files, lets the user reorder it by dragging and remove entries,
 * and joins the entries into one MP3 with FFmpeg. The Add button opens an audio picker; each
 * picked file reaches setResultMerge, is appended to musicArrayList, and the list view is rebuilt.
 * The Merge button checks that every file still exists, and the save dialog then requires at least
 * two entries and enough free storage. It sums the durations, writes a concat list file and starts
 * FFmpeg through startSavingMixAudio. FFmpeg log lines drive the export dialog's progress bar
 * through calculateProgress, and success opens the share screen and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Pattern;

public class MergeAudioFragment extends BaseFragment implements View.OnClickListener, MergeResultListener, MergeActionListener {

    private static final String TAG = "MergeAudioFragment";

    /**
     * Path of audio-input-list.txt in the app directory, created empty in onViewCreated; the merge
     * command reads the separate list file written by createAudioListFile.
     */
    public String audio_list = "";
    /**
     * Written by checkMemoryAvailable and read immediately afterwards by the save dialog's OK
     * handler.
     */
    public boolean isMemoryAvailable;

    /**
     * Entries in merge order; this same list instance is passed to the adapter, and its order is
     * the order written to the concat list file.
     */
    public ArrayList<MusicItem> musicArrayList = new ArrayList<>();
    /**
     * Replaced on every setupAdapter call; the previous helper is detached from the RecyclerView
     * before the new one is attached.
     */
    public ItemTouchHelper mItemTouchHelper;
    public MergeSelectedAdapter mergeSelectedAdapter;
    public RecyclerView recylerMergeList;
    public Button btnAddMusic, btnMerge, btnPreview, btnClear, btnCancel;
    public boolean sample_check = true;
    public boolean ext_cheak = true;
    public String finalaudiopath = "";
    public String songTitle;
    public String songUrl;
    public String songduraction;
    public String songTime;
    public long audioDurationInMillis = 0;
    public PlayerView playerView;
    public FrameLayout frameLayout;
    public DataSource.Factory mediaDataSourceFactory;
    public SimpleExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    public BandwidthMeter bandwidthMeter;
    public ProgressDialog progress, progressPer;
    public boolean isFail = false;
    /**
     * The export progress dialog created by showExportingDialog; the save dialog in showSaveDialog
     * is a separate local that hides this field inside that method.
     */
    public AlertDialog dialog;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;
    public LinearLayout layoutEmptyViewTTS;
    public CardView layNativeView;
    /**
     * Highest progress shown so far in the current export; lower readings are ignored so the bar
     * never moves backwards, and it is reset to 0 at start, success and cancel.
     */
    public int tempProgress = 0;
    /**
     * Total length of the inputs in whole seconds, copied from totaltime by calculateProgress and
     * used as the divisor for progress.
     */
    public float totalDurationInSec;
    public long startTime = 0, endTime = 0;
    /**
     * True while an FFmpeg export is running; every outcome branch, the dialog's cancel button and
     * goToShareScreen set it back to false.
     */
    public boolean isSaveProcessStart = false;
    /**
     * Sent as the "audio_opt" extra both to the audio picker and to the share screen.
     */
    public int selectedOpt = 5;
    /**
     * When true, goToShareScreen returns the share intent as the activity result instead of
     * starting the share screen.
     */
    public boolean isFromShare = false;
    public LinearLayout add_merge, toplayout, emptyView, emptyView1;
    public LinearLayout buttomlayout;
    /**
     * Kept in a field so the completion callback can open the share screen with it or delete the
     * partial file after a cancel.
     */
    public String outPathMixAudioMp3 = "";
    public AppStorage storage;
    public AdvertiseHandler advertiseHandler;

    // getting audio list in merge screen
    @Override
    public void setResultMerge(String title, String time, String uri) {
        ObLogger.info(TAG, "[setResultMerge]title: "+title);
        ObLogger.info(TAG, "[setResultMerge]time: "+time);
        ObLogger.info(TAG, "[setResultMerge]uri: "+uri);
        // The list field is initialised at declaration, so the empty-view branch below runs only
        // if the field has been set to null elsewhere.
        MusicItem musicItem = new MusicItem();

        if (musicArrayList != null) {
            showMergeList();
            musicItem.setUrl(uri);
            musicItem.setDuration(time);
            musicItem.setTitle(title);
            musicArrayList.add(musicItem);
            // Each added item rebuilds the adapter, layout manager and touch helper from scratch
            // instead of notifying the existing adapter.
            setupAdapter(musicArrayList);
        } else {
            showEmptyView();
        }

    }


    /**
     * Hides the empty placeholder and shows the list; showEmptyView below does the reverse.
     */
    public final void showMergeList() {
        layoutEmptyViewTTS.setVisibility(View.GONE);
        recylerMergeList.setVisibility(View.VISIBLE);
    }

    // main layout when there is no music list showing empty view
    public final void showEmptyView() {
        layoutEmptyViewTTS.setVisibility(View.VISIBLE);
        recylerMergeList.setVisibility(View.GONE);
    }

    // Drag and Dropping
    public final void setupAdapter(final ArrayList<MusicItem> items) {
        ObLogger.info(TAG, "[adapterSetup] hiii ");
        // A new adapter is built on every call, so listeners are set again on each rebuild.
        mergeSelectedAdapter = new MergeSelectedAdapter(baseActivity, items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recylerMergeList.setLayoutManager(mLayoutManager);

        mergeSelectedAdapter.setCancelListener(this);
        // When the adapter reports that a drag has started, the holder is passed to the current
        // ItemTouchHelper, which starts the drag at once without waiting for a long press.
        mergeSelectedAdapter.setDragListener(new MergeSelectedAdapter.DragListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder holder) {
                mItemTouchHelper.startDrag(holder);
                ObLogger.info(TAG, "[onStartDrag] ");
            }

            // Only logs the move; this listener does not change the items list.
            @Override
            public void onItemMove(int fromPosition, int toPosition) {

                ObLogger.info(TAG, "[onItemMoved] fromPosition:" + fromPosition + "toPosition:" + toPosition);

                items.size();
                items.size();
            }

            @Override
            public void onDragFinish() {
                ObLogger.info(TAG, "[onDragFinish] ");
            }
        });

        recylerMergeList.setAdapter(mergeSelectedAdapter);
        ItemTouchCallback mCallback = new ItemTouchCallback(mergeSelectedAdapter);
        // Detaching the old helper first keeps two helpers from handling gestures on the same
        // RecyclerView after repeated rebuilds.
        if (mItemTouchHelper != null)
            mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(recylerMergeList);
        ObLogger.info(TAG, "[adapterSetup] after");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created at attach time so that it already exists when onViewCreated calls loadBanner.
        advertiseHandler = new AdvertiseHandler(activity);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hides the export dialog's native ad area if an ad-free purchase has been recorded since
        // the dialog was built.
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            if (layNativeView != null)
                layNativeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "<dir>/<audioname>.mp3", creating the directory as needed. For example,
     * "mixFileTemp" gives ".../MergeAudioTools/mixFileTemp.mp3" on KitKat and later, where primary
     * external storage is always used. Below KitKat, a SECONDARY_STORAGE volume is preferred if
     * that variable is set. On Gingerbread and later it is used only when it has at least
     * 150,000,000 bytes free and its MergeAudioTools/Merge folder exists or can be created.
     * Otherwise the path falls back to primary storage.
     */
    public static String getMergepath(String audioname) {
        ObLogger.info(TAG, "[serviceStart getMixedPath] pos : " + audioname);
        File dir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergeAudioTools");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File uri = new File(System.getenv("SECONDARY_STORAGE") + "/MergeAudioTools/Merge");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    long free = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
                    if (free < 150000000) {
                        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergeAudioTools");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    } else {
                        if (!uri.exists()) {
                            if (uri.mkdirs()) {
                                dir = uri;
                            } else {
                                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergeAudioTools");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                            }
                        } else {
                            dir = uri;
                        }
                    }
                } else {
                    // File.getFreeSpace exists only from Gingerbread on, so older releases take
                    // the secondary folder without a space check or creating it.
                    dir = uri;
                }


            } else {
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergeAudioTools");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        ObLogger.info(TAG, "[serviceStart getMixedPath] PATH: " + dir.getAbsolutePath() + File.separator + audioname + ".mp3");
        return dir.getAbsolutePath() + File.separator + audioname + ".mp3";
    }

    /**
     * Resets the secondary progress dialog to 0 before dismissing it, if it was ever created.
     */
    private void dismissProgressPer2() {
        if (progressPer != null) {
            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }

    /**
     * Shows the export dialog and starts FFmpeg with the given arguments. totaltime is the total
     * input length in seconds and serves as the progress denominator.
     */
    public final void startSavingMixAudio(final String[] command, final String outputpath, final long totaltime) {
        ObLogger.info(TAG, "[startSavingMixAudio] outputpath:" + outputpath);
        outPathMixAudioMp3 = outputpath;
        try {
            isSaveProcessStart = true;
            dismissProgressPer2();
            tempProgress = 0;
            showExportingDialog();
            startTime = System.currentTimeMillis();
            // The log callback is registered before execute so that the earliest "time=" lines are
            // seen. Each line is handed to the UI thread because it updates views.
            Config.enableLogCallback(new StatisticsCallback() {
                @Override
                public void apply(final ExecutionLogMessage statisticsEntity) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSaveProcessStart = true;
                            int progress = calculateProgress(statisticsEntity.getText(), totaltime);
                            ObLogger.error(TAG, "[onProgress]  progress:" + progress);
                            ObLogger.error(TAG, "[onProgress]  temp Progress:" + tempProgress);
                            // Only readings at or above the previous one are applied, and the
                            // value is capped at 98 so that 100 appears only on success. With a
                            // total of 60 s, a line with time=00:00:30.00 gives 50. A later line
                            // without "time=" gives 0, which is dropped because 0 < 50.
                            if (progress >= tempProgress) {
                                tempProgress = progress;
                                if (progress > 98)
                                    progress = 98;
                                updateExportProgress(progress);
                            }
                        }
                    });

                }
            });
            FFmpegExecutor.execute(command, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int returnCode) {
                    ObLogger.info(TAG, "apply:- ");
                    // Success path: shows 100%, puts the output path in the activity result,
                    // dismisses the dialog and opens the share screen. goToShareScreen replaces
                    // this result with its own intent when isFromShare is true, and it also
                    // finishes the activity.
                    if (returnCode == com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS) {
                        ObLogger.info(TAG, "Command execution completed successfully.");
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        updateExportProgress(100);
                        Intent intent = new Intent();
                        intent.putExtra("MIX_FILE_OUTPUT_PATH", outputpath);
                        baseActivity.setResult(Activity.RESULT_OK, intent);
                        dismissExportDialog();
                        goToShareScreen(outPathMixAudioMp3);
                        endTime = System.currentTimeMillis();
                        long totalTime2 = endTime - startTime;
                        ObLogger.info(TAG, "Time elapsed: " + totalTime2 / 1000 + " seconds");
                        baseActivity.finish();
                    } else if (returnCode == com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL) {
                        ObLogger.info(TAG, "Command execution cancelled by user.");
                        tempProgress = 0;
                        isSaveProcessStart = false;
                        MediaUtils.deleteFile(outPathMixAudioMp3);
                    } else {
                        dismissExportDialog();
                        isSaveProcessStart = false;
                        Snackbar.make(btnMerge, R.string.err_audio_not_found, Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        } catch (final Throwable e2) {
            ObLogger.info(TAG, "[startSavingMixAudio] ");
            e2.printStackTrace();
            dismissProgressPer2();
        }
    }


    /**
     * Opens or returns the share screen for the merged file, passing the path, the current
     * orientation, the audio option and a from-video flag of 1. Either way the hosting activity is
     * finished. If anything throws, a retry message is shown instead.
     */
    public final void goToShareScreen(String mixFileOutPutPath) {
        try {
            ObLogger.info(TAG, "goToShareScreen: ....." + mixFileOutPutPath);
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", mixFileOutPutPath);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("audio_opt", selectedOpt);
            intent.putExtra("is_from_video", 1);
            isSaveProcessStart = false;
            ObLogger.info(TAG, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }
            baseActivity.finish();
        } catch (Throwable e) {
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(btnMerge, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddMusic:
                ObLogger.info(TAG, "onClick: " + selectedOpt);
                Intent intent = new Intent(baseActivity, AudioPickerMainActivity.class);
                intent.putExtra("audio_opt", selectedOpt);
                // The request goes through the activity, so its result is delivered to the
                // activity's onActivityResult rather than to this fragment; request code 4256
                // identifies it there.
                baseActivity.startActivityForResult(intent, 4256);
                ObLogger.info(TAG, "[onClick] btnAddMusic");
                break;
            case R.id.btnMerge:
                int isFileExist = 0;
                // Counts the entries whose file is still on disk; merging proceeds only if that
                // count equals the list size. With 3 entries and one deleted file, 2 != 3 and the
                // error message is shown. An empty list gives 0 == 0 and reaches showSaveDialog,
                // which rejects fewer than two entries.
                for (int i = 0; i < musicArrayList.size(); i++) {
                    boolean isExit = new File(musicArrayList.get(i).getUrl()).exists();
                    if (isExit) {
                        isFileExist++;
                    }
                }
                ObLogger.error(TAG, "onClick:isFileExist " + isFileExist);
                ObLogger.error(TAG, "onClick:ArrayList " + musicArrayList.size());
                if (isFileExist == musicArrayList.size()) {
                    ObLogger.error(TAG, "onClick:File is exists ");
                    showSaveDialog();
                } else {
                    Snackbar.make(btnMerge, R.string.err_audio_not_found, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * On KitKat and later, the flag is true when primary external storage has more than 30 MiB
     * available. The block count and block size are cast to long before multiplying so large
     * volumes do not overflow int. For example, 8,000 blocks × 4,096 bytes = 32,768,000 bytes,
     * which is 31 MiB, so the flag is true. Below KitKat, a SECONDARY_STORAGE volume with more
     * than 30,000,000 bytes free is enough; otherwise primary storage is checked. If that variable
     * is unset, the flag stays false.
     */
    public final void checkMemoryAvailable() {
        isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                long megAvailable = bytesAvailable / (1024 * 1024);
                if (megAvailable > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                }
            } catch (Throwable e) {
                isMemoryAvailable = false;
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File uri = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditorCutter");
                long freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
                if (freeSpace > 30000000) {
                    isMemoryAvailable = true;
                } else {
                    try {
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                        long megAvailable = bytesAvailable / (1024 * 1024);
                        if (megAvailable > 30) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                        }
                    } catch (Throwable e) {
                        isMemoryAvailable = false;
                    }

                }
            }
        }
    }

    /**
     * Inflates the merge layout and binds the empty view, the list, the Add and Merge buttons and
     * the banner container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ObLogger.info(TAG, "[onCreateView] ");
        View view = inflater.inflate(R.layout.merge_music_add, container, false);

        layoutEmptyViewTTS = (LinearLayout) view.findViewById(R.id.layoutEmptyViewTTS);
        recylerMergeList = (RecyclerView) view.findViewById(R.id.merge_list_view);
        btnAddMusic = (Button) view.findViewById(R.id.btnAddMusic);
        btnMerge = (Button) view.findViewById(R.id.btnMerge);
        frameLayout = view.findViewById(R.id.bannerAdView);
        return view;
    }

    /**
     * Clearing the FFmpeg log callback stops later log lines from reaching this destroyed
     * fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissExportDialog();
        Config.enableLogCallback(null);
        hideProgressBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ObLogger.info(TAG, "[onViewCreated] ");
        // createNewFile returns false when the file already exists, which is only logged.
        audio_list = FileUtils.getAppDirectory(baseActivity).concat(File.separator).concat("audio-input-list.txt");
        ObLogger.info(TAG, "onCreate: audio_list" + audio_list);
        try {
            boolean isCreate = new File(audio_list).createNewFile();
            ObLogger.info(TAG, "onCreate: isCreate" + isCreate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setToolbarTitle(R.string.action_audio_merege);
        btnAddMusic.setOnClickListener(this);
        btnMerge.setOnClickListener(this);
        // Registers this fragment with the activity so that picked audio reaches setResultMerge.
        baseActivity.setMergeResultListener(this);
        // checking merge list size
        if (musicArrayList != null && musicArrayList.size() > 0) {
            showMergeList();
        } else {
            showEmptyView();
        }
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        } else {
            hideBanner();
        }
    }
    public final void hideBanner() {
        ObLogger.info(TAG, "[hideBanner] ");
        if (frameLayout != null)
            frameLayout.setVisibility(View.GONE);
    }


    /**
     * Repeats the ad-free check, so it is harmless to call after a purchase. It does nothing if
     * onAttach has not created the handler.
     */
    public final void loadBanner() {
        ObLogger.info(TAG, "[loadBanner] ");
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (advertiseHandler != null) {
                ObLogger.info(TAG, "onViewCreated: advertiseHandler ");
                advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1),true,false,null);
            }
        }
    }

    /**
     * Needs at least two entries. It opens a dialog prefilled with the name MergeSong plus the
     * current epoch milliseconds, and that text is read back when OK is tapped.
     */
    public final void showSaveDialog() {
        if (musicArrayList.size() >= 2) {

            final Dialog dialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.merge_dialog_save);
            final LinearLayout saveokbtn = (LinearLayout) dialog.findViewById(R.id.merge_ok);
            final LinearLayout savecancelbtn = (LinearLayout) dialog.findViewById(R.id.merge_cancel);


            final TextView fileName = (TextView) dialog.findViewById(R.id.merge_filename);
            fileName.setText("MergeSong" + System.currentTimeMillis());
            saveokbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ArrayList<String> audio_extension = new ArrayList<String>();
                    ArrayList<String> aurl = new ArrayList<>();
                    ArrayList<Long> album_duration = new ArrayList<Long>();
                    // Free space is checked before any list file or command is built, so a full
                    // device stops here with a message.
                    checkMemoryAvailable();
                    if (isMemoryAvailable) {

                        for (int i = 0; i < musicArrayList.size(); i++) {
                            String url = musicArrayList.get(i).getUrl();
                            // Takes the text after the last dot. A path without a dot has
                            // lastIndexOf -1, so the whole trimmed path is kept.
                            String extension = url.trim().substring(url.trim().lastIndexOf(".") + 1, url.trim().length());
                            ObLogger.info(TAG, "[onClick] extention:" + extension);
                            ObLogger.info(TAG, "[onClick] URL:" + url);
                            audio_extension.add(extension);
                            aurl.add(url);
                            album_duration.add(AppUtils.parseTimeToMillis(musicArrayList.get(i).getDuration()));
                        }
                        String outputpath;
                        File root = new File(SlideShowUtility.getImageFolder() + File.separator);

                        outputpath = root.getAbsolutePath() + File.separator + fileName.getText().toString() + ".mp3";
                        ObLogger.info(TAG, "[onClick] outputpath:" + outputpath);

                        String title = fileName.getText().toString();

                        long totaltime = 0;

                        // Durations are summed in milliseconds and then integer-divided to whole
                        // seconds. For example, 95,500 + 120,700 = 216,200 ms becomes 216 s. A
                        // total of 0 is only logged, and progress then stays at 0 until
                        // completion.
                        for (int i = 0; i < album_duration.size(); i++) {
                            totaltime += album_duration.get(i);
                        }
                        totaltime = totaltime / 1000;

                        if (totaltime == 0) {
                            ObLogger.info(TAG, "[onClick] duration:" + totaltime);
                        }

                        ObLogger.info(TAG, "[onClick] duration:" + totaltime);

                        // A null or empty list-file path means the list could not be written, so
                        // the merge is abandoned with a message.
                        String outputfile = createAudioListFile();
                        if (null == outputfile || outputfile.length() == 0) {
                            ObLogger.info(TAG, "[onClick] fileoutput:" + outputfile);
                            Snackbar.make(btnMerge, "Application is unable to merge audios.", Snackbar.LENGTH_LONG).show();
                            return;
                        }

                        ObLogger.info(TAG, "[onClick] fileoutput:" + outputfile);
                        // -f concat reads the list file written above. -safe 0 lets that list hold
                        // absolute paths. -c copy copies the streams without re-encoding, so the
                        // inputs have to share codec parameters for the joined output to play
                        // through. -y replaces a file of the chosen name.
                        String[] cmd = {"-f", "concat", "-safe", "0", "-i", outputfile, "-c", "copy", "-metadata", "album=OBAudioMerge", "-metadata", "title=" + title, "-y", outputpath};
                        for (String s : cmd) {
                            ObLogger.info(TAG, s + "\t");
                        }
                        startSavingMixAudio(cmd, outputpath, totaltime);

                    } else {
                        Snackbar.make(btnMerge, "Not Sufficient Memory in your device.", Snackbar.LENGTH_LONG).show();

                    }
                }

            });
            savecancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            Snackbar.make(btnMerge, "please  select atlist 2 songs.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the FFmpeg concat list as "audio.txt" under the storage root's AudioMerge folder and
     * returns its absolute path, or null if anything throws. The file is deleted and recreated
     * first, so the append-mode writer starts from an empty file. Each entry becomes one "file
     * '<path>'" line in list order. For example, /sdcard/a'b.mp3 is written as file
     * '/sdcard/a'\''b.mp3'.
     */
    public final String createAudioListFile() {

        ObLogger.info(TAG, "joinAudio: ");
        try {

            storage = new AppStorage(getActivity());
            String outputPath = storage.getRootPath() + "/AudioMerge";
            boolean isDirectoryCreated = storage.createDirectory(outputPath);

            ObLogger.info(TAG, "joinAudio: " + isDirectoryCreated);
            ObLogger.info(TAG, "joinAudio: " + outputPath);

            File file = new File(outputPath, "audio.txt");
            ObLogger.info(TAG, "joinAudio: ..." + file);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            ObLogger.info(TAG, "joinAudio: ===============================================");

            //BufferedWriter for performance, true to set append to file flag
            ObLogger.info(TAG, "totalDurationInSec: " + totalDurationInSec);
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            for (int j = 0; j < musicArrayList.size(); j++) {

                // single quotes inside a quoted concat entry are written as '\''
                String text = String.format("file '%s'", musicArrayList.get(j).getUrl().replace("'", "'\\''"));
                ObLogger.info(TAG, "appendLog: " + text);
                // A failed line is logged and the loop continues, which leaves that entry out of
                // the list.
                try {
                    buf.append(text);
                    buf.newLine();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            buf.close();
            int numberOfTimesAudioIsWritten = 0;
            ObLogger.info(TAG, "No of times audio write: " + numberOfTimesAudioIsWritten);
            ObLogger.info(TAG, "===============================================");
            return file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Joins the files byte for byte into mixFileTemp.mp3 at getMergepath, reading through a
     * SequenceInputStream with a 4 KiB buffer. Files that cannot be opened are skipped. The path
     * is returned even if writing failed partway.
     */
    public String merge(ArrayList<MusicItem> audiolist) {
        ObLogger.info(TAG, "[merge] ");
        long time1 = System.currentTimeMillis();

        String sfile = null;
        sfile = getMergepath("mixFileTemp");
        ObLogger.info(TAG, "[merge] outputFilePath:" + sfile);

        FileInputStream fis = null;
        FileOutputStream fos = null;


        File outmerge = null;

        if (sfile != null)
            outmerge = new File(sfile);

        Vector<InputStream> inputSS = new Vector<InputStream>();
        for (int i = 0; i < audiolist.size(); i++) {
            try {
                fis = new FileInputStream(new File(audiolist.get(i).getUrl()));
                inputSS.add(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < inputSS.size(); i++) {
            ObLogger.info(TAG, "[merge] Print:" + inputSS.elementAt(i));
        }
        SequenceInputStream sis = null;
        try {
            sis = new SequenceInputStream(inputSS.elements());
            if (outmerge != null)
                fos = new FileOutputStream(outmerge);
            byte[] buf = new byte[4 * 1024]; // 4K buffer
            //write to output stream
            int bytesRead;
            while ((bytesRead = sis.read(buf)) != -1) {
                if (fos != null)
                    fos.write(buf, 0, bytesRead);
            }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (sis != null)
                try {
                    sis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        long time2 = System.currentTimeMillis();
        ObLogger.error("merge timer:", "milli seconds:" + (time2 - time1));
        return sfile;

    }


    /**
     * Converts one FFmpeg log line into a whole percentage of totaltime. A non-zero totaltime is
     * first stored in totalDurationInSec. The lookbehind pattern takes the digits after "time=",
     * which are split into hours, minutes and seconds. For example, time=00:01:30.50 with a total
     * of 216 s gives 90.5 / 216 = 0.419, returned as 41. A line without "time=" or a zero total
     * yields 0. A value that does not split into three parts throws, is caught and also yields 0.
     */
    public final int calculateProgress(String string, long totaltime) {
        ObLogger.info(TAG, "[calculateProgress] String:" + string);
        if (totaltime != 0 && totaltime != 0) {
            totalDurationInSec = totaltime;
            double time = totaltime * 100.0 / 1000.0;
            ObLogger.info(TAG, "[calculateProgress] time:" + time);
        } else {
            ObLogger.info(TAG, "[calculateProgress] Time IS 0000000000000");
        }

        float progress = 0;
        ObLogger.info(TAG, "[calculateProgress] ");
        // 'ffmpeg -i' command output lines
        // sample output
        // frame=   47 fps= 0.0 q=31.0 size=       0kB time=00:00:01.60 bitrate=   0.3kbits/s dup=0 drop=1 speed=3.08x
        ObLogger.error(TAG, "Video Duration : " + totalDurationInSec);
        Pattern videoDurationPattern = Pattern.compile("(?<=time=)[\\d:.]*");
        ObLogger.info(TAG, "[calculateProgress] patten:" + videoDurationPattern);
        Scanner scanner = new Scanner(string);
        try {
            ObLogger.info(TAG, "[calculateProgress] try");
            String match = scanner.findWithinHorizon(videoDurationPattern, 0);
            ObLogger.info(TAG, "[calculateProgress] match:" + match);
            if (match != null) {
                String[] matchSplit = match.split(":");
                ObLogger.error(TAG, "matchSplit 0: " + matchSplit[0]);
                ObLogger.error(TAG, "matchSplit 1: " + matchSplit[1]);
                ObLogger.error(TAG, "matchSplit 2: " + matchSplit[2]);
                if (totalDurationInSec != 0) {
                    double progressTime = Integer.parseInt(matchSplit[0]) * 60 * 60 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2]);
                    progress = (float) progressTime / totalDurationInSec;

                    ObLogger.info(TAG, "[calculateProgress] progress:" + progress);
                    progress *= 100;
                    int perProgress = (int) progress;
                    ObLogger.info(TAG, "=======PROGRESS========" + perProgress);
                    return perProgress;
                } else {
                    return (int) progress;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ObLogger.info(TAG, "[calculateProgress] " + e.getLocalizedMessage());
        }
        return (int) progress;
    }


    /**
     * Does nothing until showExportingDialog has bound the bar and text. A value of 0 switches the
     * bar to indeterminate, and any other value shows a determinate bar.
     */
    public final void updateExportProgress(int currentProgress) {
        ObLogger.info(TAG, "[updateExportProgress] " + currentProgress);
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(currentProgress);
            if (currentProgress == 0)
                exportProgressBar.setIndeterminate(true);
            else
                exportProgressBar.setIndeterminate(false);
            exportProgressText.setText(currentProgress + "%");
        }
    }

    /**
     * Dismisses only a dialog that is showing, and logs any exception thrown by the dismissal
     * instead of propagating it.
     */
    public final void dismissExportDialog() {

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                ObLogger.info(TAG, "completeExporting: ");
            } catch (Throwable e) {
                AppIntentUtils.logException(e);
            }
        }
    }

    /**
     * Builds the non-cancelable export dialog, with a native ad unless the user has paid for
     * ad-free, and stores it in the dialog field. It returns without showing anything if the
     * activity is no longer alive. The layout views are looked up again on each call, so the
     * progress fields always point at the newest dialog.
     */
    public final void showExportingDialog() {
        ObLogger.info(TAG, "showExportingDialog: hiiiiiii");
        if (!AppIntentUtils.isActivityAlive(baseActivity))
            return;
        try {
            ObLogger.info(TAG, "showExportingDialog: explorting dialog ===");
            View view = this.getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);

            ObLogger.info(TAG, "showExportingDialog: explorting dialog ===");
            layNativeView = view.findViewById(R.id.layNativeView);
            exportProgressBar = view.findViewById(R.id.progressBar);
            exportProgressText = view.findViewById(R.id.txtProgress);
            exportProgressBar.setIndeterminate(true);
            ObLogger.info(TAG, "showExportingDialog: Progress Text ====>>>");
            exportProgressBar.setIndeterminate(true);


            AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(baseActivity);
            }

            if (!SessionManager.getInstance().isPurchasedAdFree()) {
                if (layNativeView != null)
                layNativeView.setVisibility(View.VISIBLE);
                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                advertiseHandler.loadNativeAd(view.findViewById(R.id.adView_F), R.string.native_ad1_video_export, 3, false, false);
            } else {
                if (layNativeView != null)
                    layNativeView.setVisibility(View.GONE);


            }

            builder.setCancelable(false);
            builder.setView(view);
            // Cancel closes the dialog, clears the running flag and asks FFmpeg to stop. If the
            // executor then reports the cancel return code, the execute callback deletes the
            // partial output.
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isSaveProcessStart = false;
                    FFmpegExecutor.cancel();
                }
            });

            dialog = builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the save dialog directly, without the file-existence check that the Merge button
     * performs.
     */
    public void saveMergeAudio() {

        showSaveDialog();// save dialog
    }

    /**
     * Removes the entry at pos from the shared list and refreshes the adapter. An already empty or
     * null list only switches to the empty placeholder.
     */
    @Override
    public void cancelItem(int pos) {

        if (musicArrayList != null && musicArrayList.size() > 0) {
            ObLogger.info(TAG, "cancelItem: ..." + musicArrayList.size());
            mergeSelectedAdapter.notifyItemRemoved(pos);
            musicArrayList.remove(pos);
            mergeSelectedAdapter.notifyDataSetChanged();
        } else {
            ObLogger.info(TAG, "cancelItem: ");
            showEmptyView();
        }
    }
}
