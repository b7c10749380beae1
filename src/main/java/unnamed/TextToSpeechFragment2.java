/*
 * Builds a text-to-speech screen that reads typed text aloud, stores the text through a DAO, and
 * renders it to a WAV file that FFmpeg turns into an MP3 returned to the host activity. A
 * connectivity listener registered in onViewCreated rebuilds the TextToSpeech engine, and onInit
 * then fills the language spinner. The Add button leads through storage permissions to a save
 * dialog, then to synthesizeSpeechToFile, whose onDone hands the WAV to convertWavToMp3 and
 * runFfmpegConversion. Shared fields such as tts, textToSpeechTextFile, destFileName,
 * outputFilepath and tempProgress carry state between these steps, so each step relies on the
 * earlier one having set them.
 */
package unnamed;

import com.video.editor.converter.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.material.snackbar.Snackbar;
import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for engine start-up, the three seek bars, the language spinner and the
 * buttons, so every callback below reads and changes the same fields, above all tts, which is shut
 * down and rebuilt many times.
 */
public class TextToSpeechFragment2 extends BaseAudioFragment implements TextToSpeech.OnInitListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    public FrameLayout frameLayout;
    /**
     * These three statics are written by the connectivity callback and are shared by every
     * instance; onInit reads isConnectedNetwork to choose how the language list is built.
     */
    public static boolean isConnectedNetwork;
    public static boolean isFastNetwork;

    public static int connectionTypeNetwork;

    /**
     * available_locs holds the Locale objects and loc_names their display names; the lists are
     * filled in different orders, so onItemSelected matches by name, not by index.
     */
    public ArrayList<Locale> available_locs;
    public ArrayList<String> loc_names;
    public TextToSpeech tts;
    public SeekBar seekbarSpeechVolumn, seekbarSpeechPitch, seekbarSpeechRate;
    public EditText edittxt;
    public Spinner spinnerLanguage;
    public Button btnAddSpeech;
    public TextView counter,exportProgressText;

    public LinearLayout saveText, speakOut, layoutDisplayDetails;

    public TextToSpeechDAO textToSpeechDAO;

    public TtsDatabaseHelper obaudiopickerttsDatabaseHelper;
    public TimestampUtil obAudioPickerDatabaseUtils;
    /**
     * data, title, id and onUpdate come from the fragment arguments; onUpdate 1 means an existing
     * stored text is being edited and its text is put into the edit box.
     */
    public String data;
    public long id;
    public AlertDialog dialog;
    public boolean isFail = false;
    public String title;
    public boolean onResume;
    public AdvertiseHandler obAdvertiseHandler;
    public
    ProgressBar exportProgressBar;
    /**
     * Highest FFmpeg progress shown so far, so the bar never moves backwards; it is reset to 0
     * before and after each conversion.
     */
    public int tempProgress = 0;
    public long startTime = 0;
    public long endTime = 0;
    public boolean isSaveProcessStart = false;
    /**
     * Kept between calls of calculateProgress, so a call given a time of 0 reuses the last nonzero
     * duration.
     */
    public float totalDurationInSec;
    public boolean flagIsInstalled = false;

    public int onUpdate = 0;
    /**
     * Set when the Add button is pressed; onViewCreated registers the connectivity listener only
     * while this is false.
     */
    public boolean saveing = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers and DAO are built here, before any view exists, because the click handlers
        // and dialogs use them directly without checking whether they are set.
        obaudiopickerttsDatabaseHelper = new TtsDatabaseHelper(baseActivity);

        obAudioPickerDatabaseUtils = new TimestampUtil(baseActivity);
        textToSpeechDAO = new TextToSpeechDAO(baseActivity);
        obAdvertiseHandler = new AdvertiseHandler(baseActivity);
        textToSpeechTextFile = new TextToSpeechTextFile();
        // Missing arguments leave title and data null and id and onUpdate at 0, which takes the
        // new-text path; note that the saveText branch calls title.length() when onUpdate is 1.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("TTS_FILE_TITLE");
            data = bundle.getString("TTS_FILE_DATA");
            id = bundle.getLong("TTS_FILE_ID");
            onUpdate = bundle.getInt("TTS_FILE_UPDATE");
            String songTitle = "[onCreate] songTitle " + title;
            String songUrl = "[onCreate] songUrl " + data;
            String songTime = "[onCreate] songTime " + onUpdate;
            String idd = "[onCreate] id " + id;
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.obaudiopicker_layout_tts_create_new, container, false);

        btnAddSpeech = view.findViewById(R.id.btnAddSpeech);

        saveText = view.findViewById(R.id.saveText);

        speakOut = view.findViewById(R.id.speakOut);

        layoutDisplayDetails = view.findViewById(R.id.layoutDisplayDetails);

        seekbarSpeechVolumn = view.findViewById(R.id.seekbarSpeechVolumn);

        seekbarSpeechPitch = view.findViewById(R.id.seekbarSpeechPitch);

        seekbarSpeechRate = view.findViewById(R.id.seekbarSpeechRate);

        spinnerLanguage = view.findViewById(R.id.spinnerLanguage);

        edittxt = view.findViewById(R.id.edittxt);

        counter = view.findViewById(R.id.Counter);

        frameLayout = view.findViewById(R.id.bannerAdView);

        // The banner goes into the bannerAdView frame found just above, so it has to be loaded
        // after the view is inflated.
        if (obAdvertiseHandler != null) {
            obAdvertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity,  getString(R.string.obaudiopicker_banner_ad), true, false, null);
        }

        // Marks the first onResume after the view is built, so that call does not create a second
        // engine.
        onResume = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is shut down here only if the host activity is still reachable and already
        // destroyed; the lines below stop and shut it down again in every case.
        if (AppUtils.isContextAlive(baseActivity) && baseActivity.isDestroyed()) {
            if (tts != null)
                tts.shutdown();
        }


        // Stops the tracker that feeds onConnectivityChanged, so no later network change rebuilds
        // an engine for this destroyed fragment.
        LifecycleTracker.getInstance(baseActivity.getApplicationContext()).stopAll();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Clears the FFmpeg statistics callback, which captures this fragment and posts to
        // baseActivity.
        Config.enableStatisticsCallback(null);
    }

    /**
     * Runs once per new TextToSpeech engine: if the default locale is usable it collects every
     * locale the engine supports with its country and binds their names to the spinner. Online,
     * all such locales are listed. Offline, each one is set on the engine and left out when its
     * voice reports the not-installed feature, and a "select other language" entry is added last.
     * The progress bar is hidden at the end in every case, and any error is only printed.
     */
    @Override
    public void onInit(int status) {

        try {
            String defaultEngine = "[onInit]getDefaultEngine: " + tts.getDefaultEngine();

            if (status == TextToSpeech.SUCCESS) {
                available_locs = new ArrayList<>();
                loc_names = new ArrayList<>();
                // Setting the default locale both tests support and leaves the engine on that
                // locale when the user picks nothing.
                int defaultLanguage = tts.setLanguage(Locale.getDefault());
                String defaultLang = "[onInit] Default langugae:" + Locale.getDefault();
                if (!(defaultLanguage == TextToSpeech.LANG_MISSING_DATA || defaultLanguage == TextToSpeech.LANG_NOT_SUPPORTED)) {

                    if (isConnectedNetwork) {
                        for (Locale loc : Locale.getAvailableLocales()) {
                            try {
                                // getISO3Country and getISO3Language throw for some locales; the
                                // try around each locale skips those and goes on with the next.
                                if (tts != null && loc != null && loc.getISO3Country() != null && loc.getISO3Language() != null) {
                                    if (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                        available_locs.add(loc);
                                        if (loc_names != null) {
                                            loc_names.add(loc.getDisplayName());
                                        } else {
                                            loc_names = new ArrayList<String>();
                                            loc_names.add(loc.getDisplayName());
                                        }
                                        String loc_ = "[onVionInitewCreated] loc_names:" + loc.getDisplayName();
                                    }
                                }

                            } catch (Exception e) {
                                String excpt = "[onViewCreated] " + e.getLocalizedMessage();
                            }
                        }
                        // Online, the names are only sorted; no "select other language" entry is
                        // added on this path.
                        if (loc_names != null)
                            Collections.sort(loc_names);
                    } else {
                        for (Locale loc : Locale.getAvailableLocales()) {
                            try {
                                if (tts != null && loc != null && loc.getISO3Country() != null && loc.getISO3Language() != null) {
                                    if (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                        available_locs.add(loc);
                                        // The locale is set first so that getVoice reports the
                                        // voice of this locale, whose features show whether its
                                        // data is installed; the engine stays on the last locale
                                        // tested.
                                        tts.setLanguage(loc);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            // Voice features need API 21; on older systems the
                                            // progress bar is hidden and the spinner hidden for
                                            // each supported locale.
                                            Set<String> s = tts.getVoice().getFeatures();
                                            if (s.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED)) {
                                                String contains = "[onInit]contains:IF " + loc.getDisplayName();

                                            } else {
                                                if (loc_names != null) {
                                                    loc_names.add(loc.getDisplayName());
                                                }
                                                String contains = "***********[onInit]contains:ELSE " + loc.getDisplayName();
                                                String loc_ = "[onVionInitewCreated]ELSE loc_names:" + loc.getDisplayVariant();
                                            }
                                        } else {
                                            hideProgressBar();
                                            spinnerLanguage.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                String excpt = "[onViewCreated] " + e.getLocalizedMessage();
                            }
                        }
                        // Sorting comes before the extra entry so that "select other language"
                        // always stays at the bottom.
                        if (loc_names != null) {
                            Collections.sort(loc_names);
                            loc_names.add(getString(R.string.tts_select_other_language));
                        }
                    }


                } else {
                    hideProgressBar();
                    Toast.makeText(baseActivity, "Language is not supported..", Toast.LENGTH_SHORT).show();
                }

                // speakOut is enabled only once a list is bound, which happens only when the
                // default locale was supported.
                if (loc_names != null) {
                    ArrayAdapter<String> aa = new ArrayAdapter<>(baseActivity, R.layout.obaudiopicker_tts_spinner_item, loc_names);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerLanguage.setAdapter(aa);
                    speakOut.setEnabled(true);

                }

            } else if (status == TextToSpeech.ERROR) {
                hideProgressBar();
            }
            // Hiding the progress bar again here also covers statuses that are neither SUCCESS nor
            // ERROR.
            hideProgressBar();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Any selection stops current speech first. The "select other language" entry starts
     * ObBaseAudioActivity with EXTRA_FRAGMENT_SIGNUP 2 and does not change the engine language.
     * Nothing happens at all while tts is null.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        baseActivity.hideKeyboard();
        if (tts != null) {
            tts.stop();
        }
        String selectedItemMsg = "Selected Item: " + spinnerLanguage.getItemAtPosition(position).toString();
        if (tts != null) {
            // The entry is recognised by its display text, so a real locale whose name equals that
            // string would be taken as this entry.
            if (spinnerLanguage.getItemAtPosition(position).toString().equalsIgnoreCase(getString(R.string.tts_select_other_language))) {
                Intent intent = new Intent(baseActivity, ObBaseAudioActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 2);
                startActivity(intent);
            } else {
                // The names are sorted (and offline some locales are left out), so positions do not
                // match available_locs: find the locale by its name.
                for (Locale loc : available_locs) if (loc.getDisplayName().equals(spinnerLanguage.getItemAtPosition(position).toString())) tts.setLanguage(loc);
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Builds the full output path as directory + separator + title + format, where format carries
     * its own dot, e.g. title TTS_1 and ".wav" give <dir>/TTS_1.wav. The directory is created if
     * it is missing.
     */
    public static String getTextToSpeechPath(String title, String format) {
        File dir;
        String pathName = "[serviceStart getTextToSpeechPath] pos : " + title;
        // From API 19 on, the configured output directory is always used; SECONDARY_STORAGE is
        // only looked at on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            dir = new File(AppConfig.getInstance().getOutputDirPath());
            if (!dir.exists()) dir.mkdirs();
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            dir = new File(System.getenv("SECONDARY_STORAGE") + "/TextToSpeech");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                long freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();

                // Below 150,000,000 free bytes on the secondary volume, or when its TextToSpeech
                // folder cannot be made, the configured output directory is used instead.
                if (freeSpace < 150000000L) {
                    dir = new File(AppConfig.getInstance().getOutputDirPath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else if (!(dir.exists() || dir.mkdirs())) {
                    dir = new File(AppConfig.getInstance().getOutputDirPath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        } else {
            dir = new File(AppConfig.getInstance().getOutputDirPath());
            if (!dir.exists())
                dir.mkdirs();
        }

        String pathLog = "[serviceStart getTextToSpeechPath] PATH: " + dir.getAbsolutePath() + File.separator + title + format;

        // A null title is concatenated as the text "null"; nothing here rejects it.
        return dir.getAbsolutePath() + File.separator + title + format;
    }
    /**
     * Set together in synthesizeSpeechToFile: the WAV written by the engine and the MP3 FFmpeg
     * writes, both named from textToSpeechTitle.
     */
    public String destFileName;
    public String outputFilepath;

    /**
     * Skips the first resume after onCreateView; each later resume shuts down any engine and
     * builds a fresh one, whose onInit rebuilds the language list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (onResume) {
            onResume = false;
        } else {
            try {
                if (tts != null)
                    tts.shutdown();
                // The package name picks the engine; onInit is called back on this fragment once
                // that engine is ready.
                tts = new TextToSpeech(baseActivity.getApplicationContext(), this, baseActivity.getPackageName());
                showDefaultProgressBarWithoutHide("We are getting Supported languages..");
                if (tts != null) {
                    tts.stop();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (tts != null) {
            tts.stop();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Speech is stopped as soon as any of the three bars is touched; the new values are only
        // read by the next speakText call.
        if (seekBar.getId() == R.id.seekbarSpeechPitch || seekBar.getId() == R.id.seekbarSpeechRate || seekBar.getId() == R.id.seekbarSpeechVolumn) {
            if (tts != null)
                tts.stop();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekbarSpeechPitch) {
            String title = "[onStopTrackingTouch] " + seekbarSpeechPitch.getProgress();
        } else if (seekBar.getId() == R.id.seekbarSpeechRate) {
            String rate = "[onStopTrackingTouch] " + seekbarSpeechRate.getProgress();
        } else if (seekBar.getId() == R.id.seekbarSpeechVolumn) {
            String volume = "[onStopTrackingTouch] " + seekbarSpeechVolumn.getProgress();
        }
    }

    /**
     * Wires the listeners, then sets the live counter, the connectivity listener and, when
     * editing, the stored text.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle("Text To Speech");
        setToolbarTitleColor(R.color.obaudiopicker_color_toolbar_title);

        btnAddSpeech.setOnClickListener(TextToSpeechFragment2.this);

        speakOut.setOnClickListener(TextToSpeechFragment2.this);

        saveText.setOnClickListener(TextToSpeechFragment2.this);

        seekbarSpeechPitch.setOnSeekBarChangeListener(TextToSpeechFragment2.this);

        seekbarSpeechRate.setOnSeekBarChangeListener(TextToSpeechFragment2.this);

        seekbarSpeechVolumn.setOnSeekBarChangeListener(TextToSpeechFragment2.this);

        spinnerLanguage.setOnItemSelectedListener(TextToSpeechFragment2.this);

        // The starting colour is captured once so the counter can return to it after turning red.
        final int defaultCounterColor = counter.getCurrentTextColor();
        edittxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter only shows the length and colours it; for example 3600 characters
                // shows "3600/4000" in red, since the red threshold is 3500. Input is not cut off
                // here.
                counter.setText(edittxt.getText().length() + "/4000");
                if (edittxt.getText().length() >= 3500) {
                    counter.setTextColor(Color.RED);
                } else {
                    counter.setTextColor(defaultCounterColor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The connectivity listener is the only place in this screen that builds the first engine;
        // onResume builds one only after the first resume.
        if (!saveing) {
            if (baseActivity != null) {
                LifecycleTracker.getInstance(baseActivity.getApplicationContext()).addRequestDefault(new Downloader2.DownloadListener() {
                    @Override
                    public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                        String connectiontype = "[onConnectivityChanged] connectionType:" + connectionType;
                        String isconnected = "[onConnectivityChanged] isConnected:" + isConnected;
                        String isfast = "[onConnectivityChanged] isFast: " + isFast;
                        // Stores the state in the statics before rebuilding, because the new
                        // engine's onInit reads isConnectedNetwork.
                        connectionTypeNetwork = connectionType;
                        isConnectedNetwork = isConnected;
                        isFastNetwork = isFast;
                        // Both branches stop speech and rebuild the engine, so each connectivity
                        // change fetches the language list again.
                        if (isConnected) {
                            if (tts != null) {
                                tts.stop();
                            }
                            initTextToSpeech(1);

                        } else {
                            if (tts != null) {
                                tts.stop();
                            }
                            initTextToSpeech(0);

                        }

                    }
                });
            }
        }

        if (onUpdate == 1) {
            edittxt.setText(data);

        }
    }

    /**
     * Shuts down any existing engine, then builds a new one if the host activity is still alive,
     * and shows a progress message that onInit hides. Any error is caught and printed.
     */
    public final void initTextToSpeech(int updatelangugaes) {
        try {
            if (tts != null)
                tts.shutdown();
            if (AppUtils.isContextAlive(baseActivity)) {
                if (baseActivity.getPackageName() != null) {
                    // Using the application context keeps the engine from holding the activity.
                    tts = new TextToSpeech(baseActivity.getApplicationContext(), this, baseActivity.getPackageName());
                    showDefaultProgressBarWithoutHide("We are getting supported languages..");

                }
            }
        } catch (Throwable e) {
            String eException = "[callTextToSpeechmethod] " + e.getLocalizedMessage();
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 123 is the code requestStoragePermissions uses; other codes go to the superclass.
            case 123:

                // Permissions not in the result count as granted
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                String totalperimission = "total permission: " + permissions.length;
                // Results replace the defaults by name, so an empty result array leaves both
                // storage permissions counted as granted.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Both storage permissions must be granted; otherwise a Snackbar anchored on
                // btnAddSpeech reports the denial and nothing is saved.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    onStoragePermissionsGranted();
                } else {
                    // Permission Denied
                    Snackbar.make(btnAddSpeech, "Permission denied !", Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Entry point of the save flow once permissions are in place; it shows the save dialog only
     * when an engine exists and the text is not empty.
     */
    public final void onStoragePermissionsGranted() {
        hideProgressBar();
        try {
            if (tts != null) {
                boolean tts1 = tts.isSpeaking();
                if (edittxt.getText().toString() != null && edittxt.getText().toString().length() > 0) {
                    showSaveTextDialog(edittxt.getText().toString());

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public TextToSpeechTextFile textToSpeechTextFile;
    public String textToSpeechTitle;

    /**
     * Asks whether to also keep the text in the DAO; both answers go on to synthesize the audio
     * under fileTitle. textToSpeechTextFile is given the title in both branches because
     * synthesizeSpeechToFile reads the title from it.
     */
    public final void showSaveTextDialog(final String text) {
        String title = "TTS_TextFile_" + System.currentTimeMillis();
        final String fileTitle;
        // A nonempty configured title wins; otherwise the name is TTS_TextFile_ followed by the
        // current time in milliseconds.
        if (AppConfig.getInstance().getFileTitle() != null && AppConfig.getInstance().getFileTitle().length() > 0) {
            fileTitle = AppConfig.getInstance().getFileTitle();
        } else {
            fileTitle = title;
        }
        AlertDialog.Builder obDialogBuilder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        obDialogBuilder.setTitle(R.string.obaudiopicker_tts_save_text_file).setCancelable(false)
                .setMessage(R.string.obaudiopicker_tts_save_dialog)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textToSpeechTextFile.setTitle(fileTitle);
                        textToSpeechTextFile.setData(text);
                        textToSpeechDAO.save(textToSpeechTextFile);

                        Toast.makeText(baseActivity, R.string.obaudiopicker_tts_err_save_text_file, Toast.LENGTH_SHORT).show();
                        synthesizeSpeechToFile(fileTitle, text);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textToSpeechTextFile.setTitle(fileTitle);
                textToSpeechTextFile.setData(text);
                synthesizeSpeechToFile(fileTitle, text);
            }
        }).show();

    }

    /**
     * Updates the stored text when a record exists for the id field, otherwise saves a new record
     * through the shared textToSpeechTextFile with the given title and text.
     */
    public void freeProSample(String text, long Id, String title) {
        if (textToSpeechDAO != null && obAudioPickerDatabaseUtils!=null) {
            if (textToSpeechDAO.exists(id)) {
                textToSpeechDAO.update(text, Id, title);
                Toast.makeText(baseActivity, R.string.obaudiopicke_tts_update_file, Toast.LENGTH_SHORT).show();
            } else {
                textToSpeechTextFile.setTitle(title);
                textToSpeechTextFile.setData(text);
                textToSpeechDAO.save(textToSpeechTextFile);

                Toast.makeText(baseActivity, R.string.obaudiopicker_tts_err_save_text_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Collects the storage permissions not yet granted and asks only for those; when none are
     * missing, the save flow goes straight on to onStoragePermissionsGranted.
     */
    public final void requestStoragePermissions() {
        List<String> permissons = new ArrayList<>();
        addPermissionIfMissing(permissons, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(permissons, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissons.size() > 0) {
            requestPermissions(permissons.toArray(new String[permissons.size()]), 123);
        } else {
            onStoragePermissionsGranted();
        }
    }

    /**
     * Adds the permission to the list when it is not granted; the return is false only when it is
     * missing and the system would show no rationale for it.
     */
    public final boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(baseActivity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Saves only the text, not audio, under a name the user types, offered as TTS_ plus the
     * current milliseconds; an empty name keeps the dialog open with a warning.
     */
    public final void showSaveFileDialog() {
        final String text = edittxt.getText().toString();
        String stringBuilder = "[saveTextFile] TEXT:" + text;
        // The dialog cannot be dismissed by touch or back, so Ok and Cancel are the only ways to
        // close it.
        final Dialog menudialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
        menudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menudialog.setCanceledOnTouchOutside(false);
        menudialog.setCancelable(false);
        menudialog.setContentView(R.layout.obaudiopicker_dialog_text_to_speech);
        LinearLayout btnOk = menudialog.findViewById(R.id.btnOk);
        LinearLayout btnCancel = menudialog.findViewById(R.id.btnCancel);
        final EditText fileNameEdit = menudialog.findViewById(R.id.ttsFileName);
        fileNameEdit.setText("TTS_" + System.currentTimeMillis());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileNameEdit.getText().length() == 0) {
                    Toast.makeText(baseActivity, "Please enter filename!!", Toast.LENGTH_LONG).show();
                }
                else {
                    textToSpeechTextFile.setData(text);
                    // The typed name is passed through AppUtils.sanitizeFileName before it is
                    // stored as the title.
                    textToSpeechTextFile.setTitle(AppUtils.sanitizeFileName(fileNameEdit.getText().toString()));
                    textToSpeechDAO.save(textToSpeechTextFile);

                    String tit = "[onClick] textToSpeechTextFile.getTitle()" + textToSpeechTextFile.getTitle();
                    String dat = "[onClick] textToSpeechTextFile.getdata()" + textToSpeechTextFile.getData();

                    Toast.makeText(baseActivity, R.string.obaudiopicker_tts_err_save_text_file, Toast.LENGTH_SHORT).show();
                    menudialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menudialog.dismiss();
            }
        });
        menudialog.show();
    }

    /**
     * The first parameter is not read; the title comes from textToSpeechTextFile and data is the
     * text spoken. The engine writes the text to a WAV file, and the progress listener set here
     * starts the MP3 conversion once that file is done.
     */
    public final void synthesizeSpeechToFile(final String text, String data) {
        HashMap<String, String> myHashAlarm = new HashMap();
        // When the shared file object has no title, textToSpeechTitle keeps its value from an
        // earlier save, or stays null.
        if (textToSpeechTextFile != null && textToSpeechTextFile.getTitle().length() > 0) {
            textToSpeechTitle = textToSpeechTextFile.getTitle();
            String title = "[saveTextToSpeek] " + textToSpeechTitle;
        }


        String getTextToSpeech = "[onClick] " + getTextToSpeechPath(textToSpeechTitle, ".wav");
        String getTextToSpeechPath = "[onClick] " + AppConfig.getInstance().getOutputDirPath();
        // Both paths use the same base name, so the MP3 sits beside its WAV with only the
        // extension changed.
        destFileName = getTextToSpeechPath(textToSpeechTitle, ".wav");
        outputFilepath = getTextToSpeechPath(textToSpeechTitle, ".mp3");
        // The whole text is used as the utterance id, which is how onStart receives it.
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, data);
        if (tts != null) {
            // This HashMap form of synthesizeToFile is the pre-API-21 overload; addSpeech maps the
            // same text to the file just written.
            tts.synthesizeToFile(data, myHashAlarm, destFileName);
            tts.addSpeech(data, destFileName);

            // Callbacks arrive off the UI thread, so every UI change inside is posted with
            // runOnUiThread.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(final String utteranceId) {
                    String id = "[onStart] utteranceId:" + utteranceId;
                    if (tts != null) {
                        int pause = utteranceId.length() / 7;
                        int pauseInSeconds = 1;
                        pauseInSeconds = pause + 1;
                        String time = "[onStart]pauseInSeconds " + pauseInSeconds;
                        String length = "[onStart] length:" + utteranceId.length();
                    }
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDefaultProgressBarWithoutHide("Please wait..\n"+"(Don't minimize application!)");
                        }
                    });

                }

                @Override
                public void onDone(String utteranceId) {
                    // getMediaDuration returns the WAV length as text that may carry quote marks;
                    // they are stripped before parsing as milliseconds.
                    String duration = AppUtils.getMediaDuration(new File(destFileName));
                    String durat = "[onDone] duration:" + duration;
                    long durationMillis = Long.parseLong(duration.replace("\"", ""));
                    String stamp = "[onDone] " + durationMillis / 1000;
                    final File source = new File(destFileName);
                    convertWavToMp3(source, outputFilepath, durationMillis);

                }

                @Override
                public void onError(String utteranceId) {

                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            Toast.makeText(baseActivity, "Application is unable to save file ! please try again.", Toast.LENGTH_LONG).show();
                        }
                    });
                    String error = "[onError] " + utteranceId;
                }
            });

        }
    }
    /**
     * Starts the MP3 conversion only when the WAV exists and can be read; an unreadable file shows
     * a toast, and a missing file only hides the progress bar.
     */
    public final void convertWavToMp3(File inp, String filepath, long durationMillis) {
        if (inp != null && inp.exists()) {
            if (inp.canRead()) {
                // The command has -y so FFmpeg overwrites an existing MP3 with the same name; the
                // output format follows from the .mp3 extension.
                File out = new File(filepath);
                // the duration is passed on in seconds
                runFfmpegConversion(new String[]{"-y", "-i", inp.getPath(), out.getPath()}, filepath, durationMillis / 1000);
            } else {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(baseActivity, "Can't read this file. Missing permission!!", Toast.LENGTH_LONG).show();
                        hideProgressBar();
                    }
                });
                return;
            }
        } else {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            });
        }

    }

    /**
     * Runs the FFmpeg command, streaming progress into the export bar through a statistics
     * callback. On return code 0 it sends the MP3 path, title and duration to the host activity as
     * result 44444 and finishes it. Code 255 cancels the executor, and any other code shows a
     * failure toast.
     */
    public final void runFfmpegConversion(String[] command, final String outputpath, final long totalDuration) {
        String duration = "[saveTextToSpeechAudio] totalDuration:" + totalDuration;
        String outme = "[saveTextToSpeechAudio] outputpath:" + outputpath;
        try {
            // Statistics and tempProgress are reset so numbers from an earlier run do not carry
            // into this one.
            Config.resetStatistics();
            tempProgress = 0;
            Config.enableStatisticsCallback(new FfmpegStatisticsCallback() {

                @Override
                public void onStatistics(final FfmpegStatistics statistics) {


                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String strr = statistics.getText();
                            int getProgress = calculateProgress(statistics.getText(), totalDuration);
                            String prog = "[onProgress]  progress:" + getProgress;
                            String tempprog = "[onProgress]  temp Progress:" + tempProgress;

                            // Only values at or above the best so far are shown, so a late or
                            // out-of-order statistics message cannot move the bar back.
                            if (getProgress >= tempProgress) {
                                tempProgress = getProgress;
                                // Display is capped at 98 during the run so that 100 appears only
                                // from the success branch.
                                if (getProgress > 98) {
                                    getProgress = 98;
                                }
                                updateExportProgress(getProgress);

                            }
                        }
                    });

                }
            });
            //runs FFmpeg command

            startTime = System.currentTimeMillis();
            FFmpegExecutor.execute(command, new LongIntCallback() {

                @Override
                public void onEvent(long executionId, int returnCode) {
                    //handle execution result
                    if (returnCode == 0) {
                        try {
                            String saving = "[onSuccess] " + saveing;

                            tempProgress = 0;
                            updateExportProgress(100);
                            isFail = false;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("TRIM_FILE_PATH", outputpath);
                            String title;
                            // The result title is the configured file title when one is set,
                            // otherwise TEMP.
                            if (AppConfig.getInstance().getFileTitle() != null && AppConfig.getInstance().getFileTitle().length() > 0) {
                                title = AppConfig.getInstance().getFileTitle();
                            } else {
                                title = "TEMP";
                            }
                            String tit = "[onSuccess] title:" + title;
                            String pat = "[onSuccess] outputPath :" + outputpath;
                            String totDat = "[onSuccess] totalDurationInSec: " + totalDuration;
                            returnIntent.putExtra("TRIM_FILE_TITLE", title);
                            // totalDuration is already in seconds and is cast to int, so a 12.9
                            // second file reports 12.
                            returnIntent.putExtra("TRIM_FILE_DURATION", (int) totalDuration);

                            // The activity is finished here, so the code after this try runs while
                            // the host is closing.
                            baseActivity.setResult(44444, returnIntent);
                            baseActivity.finish();

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        tempProgress = 0;
                        endTime = System.currentTimeMillis();
                        hideProgressBar();
                        try {
                            isSaveProcessStart = false;

                        } catch (Throwable e) {
                            e.printStackTrace();
                            isSaveProcessStart = false;
                            Toast.makeText(baseActivity, "Please try again!!", Toast.LENGTH_SHORT).show();
                        }
                        long time =  (endTime - startTime)/1000;
                        String timme = "Time elapsed: " + time + " seconds";

                    } else if (returnCode == 255) {
                        // 255 is the code this callback treats as a cancelled run; it cancels the
                        // executor and shows nothing.
                        FFmpegExecutor.cancel();
                    } else {
                        // Every other nonzero code is taken as failure: the progress bar is hidden
                        // and the save flag cleared.
                        isFail = true;
                        if (isFail) {
                            hideProgressBar();
                            isSaveProcessStart = false;
                            Toast.makeText(baseActivity, "Fail to save File", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });


        } catch (Throwable e) {
            hideProgressBar();
            e.printStackTrace();

        }
    }


    //update progress
    public final void updateExportProgress(int progress) {
        // Does nothing unless both the bar and its text view are set; 0 switches the bar to
        // indeterminate, any other value shows that percent.
        String st = "[updateExportProgress] " + progress;
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(progress);
            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressText.setText(progress + "%");
        }
    }

    /**
     * Turns one FFmpeg statistics line into a whole percent by reading the time= value as
     * hh:mm:ss.ss and dividing by the total seconds. For example, time=00:00:05.50 with a total of
     * 10 gives (0*3600 + 0*60 + 5.5) / 10 = 0.55, returned as 55. No match, a zero total or a
     * parse error gives 0.
     */
    public final int calculateProgress(String message, long time) {
        String strin = "[calculateProgress] String:" + message;
        // A time of 0 keeps the duration stored by an earlier call, so the division below uses the
        // last nonzero total.
        if (time != 0) {
            totalDurationInSec = time;
            String timme = "[calculateProgress] time:" + time * 100D / 1000D;
        }
        String v_dura = "Video Duration : " + totalDurationInSec;
        // The lookbehind returns only the digits, colons and dots after time=, without the label.
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        String sts = "[calculateProgress] patten:" + pattern;
        Scanner sc = new Scanner(message);
        String match = null;
        float progress = 0f;
        try {
            // A horizon of 0 lets the scanner search the whole message.
            match = sc.findWithinHorizon(pattern, 0);
            String matchs = "[calculateProgress] match:" + match;
            if (match != null) {
                // A match with fewer than two colons makes the index reads below throw; the catch
                // then returns 0.
                String[] matchSplit = match.split(":");
                String matchar = "matchSplit 0: " + matchSplit[0];
                String matchar1 = "matchSplit 1: " + matchSplit[1];
                String matchar2 = "matchSplit 2: " + matchSplit[2];
                if (totalDurationInSec != (float) 0) {
                    // The result is not capped here, so output running past the given duration can
                    // exceed 100.
                    progress = (Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2])) / totalDurationInSec;
                    String prog = "[calculateProgress] progress:" + progress;
                    progress = progress * 100;
                    String shows = "=======PROGRESS========" + (int) progress;
                    return (int) progress;
                } else {
                    progress = 0f;
                    return (int) progress;
                }

            } else {
                return (int) progress;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            String exc = "[calculateProgress] " + e.getLocalizedMessage();
            return (int) progress;
        }

    }

    /**
     * Reads pitch, rate and volume from the seek bars, scaled by a tenth, and speaks the whole
     * text box, replacing anything queued.
     */
    public final void speakText() {
        try {
            if (tts != null) {
                // Progress 15 gives pitch 1.5 and progress 10 gives 1.0; a 0 is raised to 0.1
                // below, so the engine is never given 0.
                float pitch = (float) seekbarSpeechPitch.getProgress() / 10;
                float rate = (float) seekbarSpeechRate.getProgress() / 10;
                String pi = "[speakOut] pitch:" + pitch;
                String ra = "[speakOut] rate:" + rate;
                // Only pitch and rate are raised from 0; a volume of 0 only shows a warning, and
                // speech still runs silently.
                if (pitch == 0) {
                    pitch = (float) 0.1;
                }
                if (rate == 0) {
                    rate = (float) 0.1;
                }
                float volumn = (float) seekbarSpeechVolumn.getProgress() / 10;
                if (volumn == 0) {
                    Toast.makeText(baseActivity, "Volume is very slow !!", Toast.LENGTH_LONG).show();
                }
                HashMap<String, String> hm = new HashMap<>();
                // Volume is passed per utterance as text, e.g. progress 7 gives "0.7".
                hm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf((float) seekbarSpeechVolumn.getProgress() / 10));
                tts.setPitch(pitch);
                // inscrease the speech speed
                tts.setSpeechRate(rate);
                String toSpeak = edittxt.getText().toString();
                // QUEUE_FLUSH drops any utterance still queued or playing before this one.
                tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, hm);
                String st = "[speakOut] tts:" + tts.isSpeaking();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three buttons: speak aloud, save audio after the permission check, or save or
     * update the text only. Each button needs non-empty text.
     */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden first in each branch so the result or dialog is not covered.
        if (v.getId() == R.id.speakOut) {
            baseActivity.hideKeyboard();
            if (edittxt.getText().length() == 0) {
                Toast.makeText(baseActivity, "Please Type Something here !!", Toast.LENGTH_LONG).show();
            } else {
                speakText();
            }
        } else if (v.getId() == R.id.btnAddSpeech) {
            baseActivity.hideKeyboard();
            // Set before the text is checked, so even an empty attempt counts as saving for
            // onViewCreated.
            saveing = true;
            if (edittxt.getText().length() > 0) {
                if (tts != null) {
                    tts.stop();
                }
                requestStoragePermissions();
            } else {
                Toast.makeText(baseActivity, "Please Type Something here !!", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.saveText) {
            // The text-only save runs only while an engine exists, since it sits inside the tts
            // check.
            baseActivity.hideKeyboard();
            if (edittxt.getText().length() > 0) {
                if (tts != null) {
                    tts.stop();
                    // onUpdate 1 updates the record from the arguments and needs a nonempty title;
                    // 0 asks for a new name; other values do nothing.
                    if (onUpdate == 1) {
                        if (textToSpeechDAO != null && title.length() > 0) {
                            String id1 = "[onClick] UPDATE" + id;
                            String at = "[onClick] " + title;
                            freeProSample(edittxt.getText().toString(), id, title);
                        }

                    } else if (onUpdate == 0) {
                        showSaveFileDialog();
                    }
                }
            } else {
                Toast.makeText(baseActivity, "Please Type Something here !!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
