/*
 * Runs a text-to-speech screen: the user types text, picks a language, tunes pitch, rate and
 * volume on seek bars, and can hear it, save it as a text entry, or render it to an audio file. A
 * connectivity listener registered in onViewCreated rebuilds the TextToSpeech engine through
 * initTextToSpeech; onInit then fills the language spinner, and onItemSelected applies the chosen
 * locale. Saving audio runs through several asynchronous steps: storage permission, a confirm
 * dialog, synthesizeToFile writing a WAV, an utterance listener that converts it to MP3 with
 * FFmpeg, and a result returned to the hosting activity. The engine instance, the file paths and
 * the progress counters are fields shared by these callbacks.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

public class TextToSpeechCreateFragment extends BaseFragment implements TextToSpeech.OnInitListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Written by the connectivity listener in onViewCreated and read in onInit to pick the online
     * or offline language listing; being static, the values are shared by every instance of this
     * fragment.
     */
    public static int connectionTypeNetwork;
    public static boolean isConnectedNetwork;
    public static boolean isFastNetwork;
    public Button btnAddSpeech;
    public LinearLayout saveText;
    public SeekBar seekbarSpeechVolumn, seekbarSpeechPitch, seekbarSpeechRate;
    public EditText edittxt;
    public TextView counter;
    public Spinner spinnerLanguage;
    /**
     * Replaced whenever initTextToSpeech or onResume builds a new engine; each replacement shuts
     * the previous one down first, and onInit reports readiness for the current one.
     */
    public TextToSpeech tts;
    public LinearLayout speakOut, layoutDisplayDetails;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;
    public TextToSpeechDAO textToSpeechDAO;
    public TextToSpeechTextFile textToSpeechTextFile;
    public TtsDatabaseHelper obaudiopickerttsDatabaseHelper;
    public TimestampUtil obAudioPickerDatabaseUtils;
    /**
     * Filled from the fragment arguments in onCreate; title and data feed the update path in
     * onClick, and data is put into the editor in onViewCreated when onUpdate is 1.
     */
    public String title, data;
    /**
     * Holds the locales accepted in onInit, in discovery order; loc_names holds their display
     * names but is sorted, so the two lists cannot be matched by index.
     */
    public List<Locale> available_locs;
    public List<String> loc_names;
    public boolean isFail = false;
    /**
     * Highest FFmpeg progress shown so far; the log callback only updates the bar when a new value
     * is at least this high, so the bar never moves backwards. It is reset to 0 on every run
     * outcome.
     */
    public int tempProgress = 0;
    /**
     * Set at the start and end of an FFmpeg run and used only to log the elapsed seconds.
     */
    public long startTime = 0, endTime = 0;
    /**
     * Holds the duration handed to calculateProgress, which is in whole seconds because
     * convertToMp3 divides milliseconds by 1000 before the value gets here.
     */
    public float totalDurationInSec;
    /**
     * Cleared after every FFmpeg outcome in runFfmpegCommand.
     */
    public boolean isSaveProcessStart = false;
    /**
     * Set true in onCreateView so the first onResume after the view is created skips rebuilding
     * the engine, since the connectivity listener does that; later resumes rebuild it.
     */
    public boolean onResume;
    public boolean flagIsInstalled = false;
    /**
     * 1 means an existing entry is being edited (text preloaded, Save Text updates it); 0 means
     * new text and Save Text asks for a file name.
     */
    public int onUpdate = 0;
    /**
     * Database id of the entry being edited, read from the "TTS_FILE_ID" argument.
     */
    public long id;
    public AlertDialog dialog;


    /**
     * Path of the WAV file written by synthesizeToFile; the utterance listener's onDone reads it
     * later to get the duration and the conversion input.
     */
    public String destFileName;
    /**
     * Target MP3 path, built from the same title as destFileName, so the two differ only in
     * extension.
     */
    public String outputFilepath;
    /**
     * Base file name for both audio files, copied from textToSpeechTextFile's title in
     * synthesizeToFile.
     */
    public String textToSpeechTitle;


    public FrameLayout frameLayout;
    public AdvertiseHandler advertiseHandler;

    /**
     * Builds the absolute path for an audio file as folder + separator + pos + formate, creating
     * the folder when it is missing. The folder comes from SlideShowUtility.getImageFolder()
     * except on pre-KitKat devices with a SECONDARY_STORAGE variable, where a TextToSpeech
     * subfolder there is tried first.
     */
    public static String getTextToSpeechPath(String pos, @SuppressWarnings("SameParameterValue") String formate) {

        ObLogger.info("TTSCreateNewFragment", "[serviceStart getTextToSpeechPath] pos : " + pos);

        File v = null;

        // On KitKat and later this branch always wins, so the secondary-storage logic below is
        // only reached on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            v = new File(SlideShowUtility.getImageFolder());
            if (!v.exists()) {
                v.mkdirs();
            }

        } else if ((System.getenv("SECONDARY_STORAGE") != null)) {

            // Tentative choice; the checks below can still replace it with the image folder.
            v = new File(System.getenv("SECONDARY_STORAGE") + "/TextToSpeech");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // getFreeSpace returns bytes, so the secondary volume is rejected when it has
                // under 150,000,000 bytes free; the image folder is used instead.
                boolean freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000L;
                if (freeSpace) {
                    v = new File(SlideShowUtility.getImageFolder());
                    if (!v.exists()) {
                        v.mkdirs();
                    }
                } else {
                    if (!v.exists()) {

                        if (v.mkdirs()) {
                            //Here we successfully created it
                        } else {
                            // When the TextToSpeech folder cannot be created, the path falls back
                            // to the image folder so the caller still gets a usable location.
                            v = new File(SlideShowUtility.getImageFolder());
                            if (!v.exists()) {
                                v.mkdirs();
                            }
                        }
                    }
                }
            }
        } else {
            v = new File(SlideShowUtility.getImageFolder());
            if (!v.exists()) {
                v.mkdirs();
            }

        }

        ObLogger.info("TTSCreateNewFragment", "[serviceStart getTextToSpeechPath] PATH: " + v.getAbsolutePath() + File.separator + pos + formate);
        // For example, pos "Note" and formate ".wav" with a folder "/x/y" give "/x/y/Note.wav";
        // the extension is appended as given, so callers must include the dot.
        return v.getAbsolutePath() + File.separator + pos + formate;


    }

    /**
     * Starts a fresh engine for the current activity. The type argument is not read, and onInit on
     * this fragment receives the outcome of the new engine's start-up.
     */
    public final void initTextToSpeech(int type) {
        try {
            // Shuts down any earlier engine so only one instance stays bound.
            if (tts != null) {
                tts.shutdown();
            }

            if (MediaUtils.isContextAlive(baseActivity)) {

                if (baseActivity.getPackageName() != null) {
                    // Only built when MediaUtils.isContextAlive accepts the activity; the
                    // application context is used so the engine is not tied to the activity
                    // instance.
                    this.tts = new TextToSpeech(baseActivity.getApplicationContext(), this, baseActivity.getPackageName());
                    // This progress indicator stays up until onInit calls hideProgressBar.
                    showDefaultProgressBarWithoutHide("We are getting supported languages..");
                }

            }
        } catch (Throwable e) {
            ObLogger.info("TTSCreateNewFragment", "[callTextToSpeechmethod] " + e.getLocalizedMessage());
            e.printStackTrace();
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    /**
     * Dispatches the three buttons by view id. Each first hides the keyboard and rejects empty
     * text with a toast; speech output is stopped before any save so playback does not overlap the
     * save flow.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speakOut) {
            hideKeyBoard();
            // Empty editor text means there is nothing to speak, so speakText is skipped.
            if (edittxt.getText().length() == 0) {
                Toast.makeText(baseActivity, "Please Type Something here !!", Toast.LENGTH_LONG).show();
            } else {

                speakText();
            }

        } else if (id == R.id.btnAddSpeech) {
            hideKeyBoard();
            // Recorded before the permission request; onViewCreated reads this flag to decide
            // whether to register the connectivity listener.
            saveing = true;
            if (edittxt.getText().length() > 0) {
                ObLogger.info("TTSCreateNewFragment", "[onClick] Save");

                if (tts != null) {

                    tts.stop();
                }
                // Saving audio continues asynchronously: the permission callback calls
                // startSavingText only when both storage permissions are granted.
                requestStoragePermissions();

            } else {
                Toast.makeText(baseActivity, "Please Type Something here !!", Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.saveText) {
            hideKeyBoard();
            if (edittxt.getText().length() > 0) {

                ObLogger.info("TTSCreateNewFragment", "[onClick] Save TExt File");
                if (tts != null) {
                    tts.stop();
                    // Nothing happens on this button when tts is null, since both branches sit
                    // inside that check. Edit mode writes straight to the existing entry; new text
                    // asks for a name first.
                    if (onUpdate == 1) {
                        if (textToSpeechDAO != null && title.length() > 0) {
                            ObLogger.info("TTSCreateNewFragment", "[onClick] UPDATE" + this.id);
                            ObLogger.info("TTSCreateNewFragment", "[onClick] " + title);
                            freeProSample(edittxt.getText().toString(), this.id, title);
                        }
                    } else if (onUpdate == 0) {
                        ObLogger.info("TTSCreateNewFragment", "[onClick] Simple");
                        showTextFileNameDialog();
                    }
                }

            } else {
                Toast.makeText(baseActivity, "Please Type Something here !!", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Creates the database helpers, the DAO and the ad handler, then reads the edit-mode
     * arguments. Without arguments, title and data stay null, id stays 0 and onUpdate stays 0, so
     * the screen behaves as new text.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        obaudiopickerttsDatabaseHelper = new TtsDatabaseHelper(baseActivity);
        obAudioPickerDatabaseUtils = new TimestampUtil(baseActivity);
        textToSpeechDAO = new TextToSpeechDAO(baseActivity);
        advertiseHandler = new AdvertiseHandler(baseActivity);

        textToSpeechTextFile = new TextToSpeechTextFile();

        // Keys "TTS_FILE_TITLE", "TTS_FILE_DATA", "TTS_FILE_ID" and "TTS_FILE_UPDATE" must match
        // those used by whoever opens this fragment.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("TTS_FILE_TITLE");
            data = arguments.getString("TTS_FILE_DATA");
            id = arguments.getLong("TTS_FILE_ID");
            onUpdate = arguments.getInt("TTS_FILE_UPDATE");

            ObLogger.error("TTSCreateNewFragment", "[onCreate] songTitle " + title);
            ObLogger.error("TTSCreateNewFragment", "[onCreate] songUrl " + data);
            ObLogger.error("TTSCreateNewFragment", "[onCreate] songTime " + onUpdate);
            ObLogger.error("TTSCreateNewFragment", "[onCreate] id " + id);

        } else {
            ObLogger.info("TTSCreateNewFragment", "[onCreate] ");

        }

    }

    /**
     * Inflates the layout and binds every view field; onViewCreated relies on these being set
     * before it attaches listeners.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // The banner is only requested when SessionManager reports no ad-free purchase; onResume
        // hides it again if that state changes later.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        }

        onResume = true;

        return view;

    }

    /**
     * Hides the ad container; safe to call before the view exists because of the null check.
     */
    public final void hideBanner() {
        ObLogger.info("TTSCreateNewFragment", "[hideBanner] ");

        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the ad-free check and also requires the handler created in onCreate, so calling it
     * early does nothing.
     */
    public final void loadBanner() {

        ObLogger.info("TTSCreateNewFragment", "[loadBanner] ");
        if (!SessionManager.getInstance().isPurchasedAdFree() && advertiseHandler != null) {
            ObLogger.info("TTSCreateNewFragment", "onViewCreated: advertiseHandler ");
            advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Releases the engine and the listeners this fragment registered. The first shutdown only runs
     * when the activity itself is being destroyed; the later stop and shutdown run either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MediaUtils.isContextAlive(baseActivity)) {
            ObLogger.info("TTSCreateNewFragment", "[onDestroy] isValidContext:");
            if (baseActivity.isDestroyed()) {
                if (tts != null) {
                    tts.shutdown();
                    ObLogger.info("TTSCreateNewFragment", "[onDestroy] Destroy  Is completed.");
                }
            }
        }

        // Pairs with addRequestDefault in onViewCreated so connectivity events stop reaching this
        // fragment.
        LifecycleTracker.getInstance(baseActivity.getApplicationContext()).stopAll();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Clears the FFmpeg log callback set in runFfmpegCommand, so later log messages cannot
        // call into this destroyed fragment.
        Config.enableLogCallback(null);

    }

    /**
     * Engine start-up callback. On success it rebuilds the locale lists, fills the spinner and
     * enables Speak; on failure it only hides the progress indicator. hideProgressBar is called at
     * the end in every case.
     */
    @Override
    public void onInit(int status) {
        ObLogger.info("TTSCreateNewFragment", "[onInit]getDefaultEngine: " + tts.getDefaultEngine());

        if (status == TextToSpeech.SUCCESS) {


            available_locs = new ArrayList<>();
            loc_names = new ArrayList<>();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ObLogger.info("TTSCreateNewFragment", "[onInit] tts getMaxSpeechInputLength:" + TextToSpeech.getMaxSpeechInputLength());
                    ObLogger.info("TTSCreateNewFragment", "[onInit] tts:getEngines:" + tts.getEngines());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


            // The device's default locale is applied first; if the engine lacks data for it or
            // does not support it, no locales are listed but the adapter below is still built from
            // the empty name list.
            int result = tts.setLanguage(Locale.getDefault());
            ObLogger.info("TTSCreateNewFragment", "[onInit] Default langugae:" + Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                hideProgressBar();
                // Language data is missing or the language is not supported.
                Toast.makeText(baseActivity, "Language is not supported..", Toast.LENGTH_SHORT).show();
                ObLogger.info("TTSCreateNewFragment", "Language is not supported");

            } else {
                // Chosen by the static connectivity state; the online branch accepts every locale
                // whose language and country the engine reports as available.
                if (isConnectedNetwork) {
                    ObLogger.info("TTSCreateNewFragment", "************** GO ONLINE ************** ");
                    for (Locale language : Locale.getAvailableLocales()) {

                        try {
                            if (tts != null) {
                                // getISO3Country and getISO3Language can throw for some locales,
                                // which the surrounding catch absorbs so one bad locale does not
                                // stop the loop.
                                if (language != null && language.getISO3Country() != null && language.getISO3Language() != null) {
                                    if (tts.isLanguageAvailable(language) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                        available_locs.add(language);
                                        String temp = language.getDisplayName();
                                        loc_names.add(temp);

                                        ObLogger.info("TTSCreateNewFragment", "[onVionInitewCreated] loc_names:" + language.getDisplayName());
                                    }
                                }

                            }
                        } catch (Exception e) {
                            ObLogger.info("TTSCreateNewFragment", "[onViewCreated] " + e.getLocalizedMessage());
                        }
                    }
                    // Sorting only the names leaves available_locs in its original order, which is
                    // why onItemSelected matches by display name.
                    Collections.sort(loc_names);
                } else {
                    ObLogger.info("TTSCreateNewFragment", "**************** GO OFFLINE *************** ");
                    // The offline branch also records the locale, but only lists its name when the
                    // voice chosen for that locale is not flagged "notInstalled", so voices that
                    // need a download are kept out of the spinner.
                    for (Locale language : Locale.getAvailableLocales()) {

                        try {
                            if (tts != null) {
                                if (language != null && language.getISO3Country() != null && language.getISO3Language() != null) {
                                    if (tts.isLanguageAvailable(language) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                        available_locs.add(language);
                                        // Switching the engine to each candidate is what makes
                                        // getVoice below describe that locale's voice; after the
                                        // loop the engine is left on the last available locale
                                        // until the spinner selection sets one.
                                        tts.setLanguage(language);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            if (tts.getVoice().getFeatures().contains("notInstalled")) {

                                                ObLogger.info("TTSCreateNewFragment", "[onInit]contains:IF " + language.getDisplayName());
                                            } else {
                                                String temp = language.getDisplayName();
                                                loc_names.add(temp);

                                                ObLogger.info("TTSCreateNewFragment", "***********[onInit]contains:ELSE " + language.getDisplayName());
                                                ObLogger.info("TTSCreateNewFragment", "[onVionInitewCreated]ELSE loc_names:" + language.getDisplayVariant());

                                            }
                                        } else {

                                            // Before Lollipop voice features cannot be checked, so
                                            // the spinner is hidden rather than offering languages
                                            // that may not work.
                                            hideProgressBar();
                                            spinnerLanguage.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            }

                        } catch (Exception e) {
                            ObLogger.info("TTSCreateNewFragment", "[onViewCreated] " + e.getLocalizedMessage());
                        }
                    }
                    Collections.sort(loc_names);

                    // Added after sorting so this entry always appears last; onItemSelected
                    // recognises it by its text.
                    loc_names.add(getString(R.string.tts_select_other_language));
                }
            }
            // Setting the adapter makes the spinner select its first item, which triggers
            // onItemSelected and applies that locale.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(baseActivity, R.layout.obaudiopicker_tts_spinner_item, loc_names);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerLanguage.setAdapter(dataAdapter);
            // Speak is enabled only here, after a successful start-up.
            speakOut.setEnabled(true);
        } else if (status == TextToSpeech.ERROR) {
            hideProgressBar();

            ObLogger.info("TTSCreateNewFragment", "Initilization Failed");
        }

        hideProgressBar();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stops any speech, then either opens BaseActivity for the "select other language" entry,
     * passing textToSpeechTextFile as an extra, or switches the engine to the locale whose display
     * name matches. If no name matches, the language is left unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        hideKeyBoard();
        if (tts != null) {
            tts.stop();
        }

        ObLogger.info("TTSCreateNewFragment", "[onItemSelected] ");
        ObLogger.info("TTSCreateNewFragment", "Selected Item: " + spinnerLanguage.getItemAtPosition(position).toString());

        if (tts != null) {

            if (spinnerLanguage.getItemAtPosition(position).toString().equalsIgnoreCase(getString(R.string.tts_select_other_language))) {
                Intent i = new Intent(baseActivity, BaseActivity.class);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", textToSpeechTextFile);
                startActivity(i);
            } else {
                // the names list is sorted on its own, so look the locale up by its display name
                String selectedName = spinnerLanguage.getItemAtPosition(position).toString();
                for (Locale locale : available_locs) {
                    if (locale.getDisplayName().equals(selectedName)) {
                        tts.setLanguage(locale);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Set true when the audio save button is pressed; once set, a later onViewCreated does not
     * register the connectivity listener again.
     */
    public boolean saveing = false;

    /**
     * Stops playback when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        ObLogger.info("TTSCreateNewFragment", "[onPause] ");
        if (tts != null) {
            tts.stop();
        }
    }


    /**
     * Updates the entry when the DAO knows this.id, otherwise stores the text as a new entry
     * through textToSpeechTextFile. onClick passes this.id as id, so the check and the update use
     * the same value.
     */
    public void freeProSample(String data, long id, String title) {
        if (textToSpeechDAO != null && obAudioPickerDatabaseUtils != null) {
            // Nothing is written unless both the DAO and the timestamp helper from onCreate exist.
            boolean isId = textToSpeechDAO.exists(this.id);
            if (isId) {
                textToSpeechDAO.update(data, id, title);
                Toast.makeText(baseActivity, R.string.obaudiopicke_tts_update_file, Toast.LENGTH_SHORT).show();
            } else {
                textToSpeechTextFile.setTitle(title);
                textToSpeechTextFile.setData(data);
                textToSpeechDAO.save(textToSpeechTextFile);
                Toast.makeText(baseActivity, R.string.obaudiopicker_tts_err_save_text_file, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Shows a non-cancelable dialog asking for a name and saves the current editor text under it.
     * The text is captured when the dialog opens, so edits made while it is shown are not saved.
     */
    public final void showTextFileNameDialog() {
        String data = edittxt.getText().toString();
        ObLogger.info("TTSCreateNewFragment", "[saveTextFile] TEXT:" + data);

        Dialog dialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only the two buttons close the dialog, because outside touches and the back key are both
        // disabled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.obaudiopicker_dialog_text_to_speech);

        LinearLayout btnOk = dialog.findViewById(R.id.btnOk);
        LinearLayout btnCancel = dialog.findViewById(R.id.btnCancel);
        EditText ttsFileName = dialog.findViewById(R.id.ttsFileName);
        // Prefills a unique default name of "TTS_" followed by the current epoch milliseconds.
        ttsFileName.setText("TTS_" + System.currentTimeMillis());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty name keeps the dialog open with a toast; otherwise the name passes
                // through MediaUtils.sanitizeFileName before being stored.
                if (ttsFileName.getText().length() == 0) {
                    Toast.makeText(baseActivity, "Please enter filename!!", Toast.LENGTH_LONG).show();
                } else {
                    textToSpeechTextFile.setData(data);
                    textToSpeechTextFile.setTitle(MediaUtils.sanitizeFileName(ttsFileName.getText().toString()));
                    textToSpeechDAO.save(textToSpeechTextFile);

                    ObLogger.info("TTSCreateNewFragment", "[onClick] textToSpeechTextFile.getTitle()" + textToSpeechTextFile.getTitle());
                    ObLogger.info("TTSCreateNewFragment", "[onClick] textToSpeechTextFile.getdata()" + textToSpeechTextFile.getData());
                    ObLogger.info("TTSCreateNewFragment", "[onClick] data inserted");
                    Toast.makeText(baseActivity, R.string.obaudiopicker_tts_err_save_text_file, Toast.LENGTH_SHORT).show();

                    dialog.dismiss();

                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Opens this app's system details page, where the user can grant permissions by hand. Request
     * code 123 is the same value onRequestPermissionsResult handles.
     */
    public final void openAppSettings() {

        if (AppIntentUtils.isActivityAlive(baseActivity)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 123);
        }


    }


    /**
     * Asks for read and write external storage through Dexter, reporting on the calling thread. A
     * full grant continues to startSavingText; any permanent denial shows the dialog that leads to
     * app settings.
     */
    public final void requestStoragePermissions() {

        if (AppIntentUtils.isActivityAlive(baseActivity)) {
            // Setting permission request
            Dexter.withActivity(baseActivity)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                ObLogger.info("TTSCreateNewFragment", "onPermissionsChecked: IF");
                                startSavingText();
                            }

                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // Both checks run on the same report, so a permanent denial shows
                                // the settings dialog even when the other permission was granted.
                                ObLogger.info("TTSCreateNewFragment", "onPermissionsChecked: DENIED");
                                // permission is denied permanently, navigate user to app settings
                                showPermissionDeniedDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system prompt without showing a rationale
                            // first.
                            token.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            ObLogger.info("TTSCreateNewFragment", "onError: Error ");
                        }
                    })
                    .onSameThread()
                    .check();

        }


    }


    /**
     * Explains the missing permissions and offers a route to app settings; Cancel only closes the
     * dialog, so the save does not continue.
     */
    public final void showPermissionDeniedDialog() {

        if (AppIntentUtils.isActivityAlive(baseActivity)) {
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(baseActivity);
            alertDialogBuilderUserInput.setTitle("Need Permissions !");
            alertDialogBuilderUserInput.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

            alertDialogBuilderUserInput.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int which) {
                    dialoginterface.cancel();
                    openAppSettings();
                }
            });

            alertDialogBuilderUserInput.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int which) {
                    dialoginterface.cancel();
                }
            });
            alertDialogBuilderUserInput.show();

        }


    }

    /**
     * Entry point after storage permission is granted: shows the confirm dialog for the current
     * text. Any failure is caught and only printed, so the user sees nothing.
     */
    public final void startSavingText() {

        // Clears any indicator left from an earlier step before the dialog appears.
        hideProgressBar();

        try {

            if (tts != null) {
                if (tts.isSpeaking()) {
                    ObLogger.info("TTSCreateNewFragment", "[saveTextToSpeek] true");
                }

                // Requires a live engine and non-empty text; otherwise the save flow quietly ends
                // here.
                if (edittxt.getText().toString() != null) {
                    if (edittxt.getText().toString().length() > 0) {
                        showSaveConfirmDialog(edittxt.getText().toString());
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the request code 123 result when it arrives through this path, continuing the save
     * only when both storage permissions are granted.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 123: {
                Map<String, Integer> perms = new HashMap<>();
                // Both entries start as granted and are overwritten by the returned results, so
                // only a result that reports a denial for one of them takes the Snackbar branch.
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                ObLogger.error("TTSCreateNewFragment", "total permission: " + permissions.length);
                // Assumes permissions and grantResults are the same length, as the platform
                // supplies them.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for all permissions
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    ObLogger.info("TTSCreateNewFragment", "Permission Granted");
                    startSavingText();

                } else {
                    Snackbar.make(btnAddSpeech, "Permission denied !", Snackbar.LENGTH_LONG).show();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


    /**
     * Hides the banner if ad-free was bought while away. After the first resume, which only clears
     * the onResume flag, every resume replaces the engine, so onInit refills the languages.
     */
    public void onResume() {
        super.onResume();
        ObLogger.info("TTSCreateNewFragment", "**************[onResume] ***********");


        if (SessionManager.getInstance().isPurchasedAdFree()) {
            hideBanner();
        }

        if (onResume) {
            ObLogger.info("TTSCreateNewFragment", "[onResume] True ");
            onResume = false;
        } else {
            try {
                if (tts != null) {
                    tts.shutdown();
                }
                // The engine is rebuilt even if the previous one still worked; any exception is
                // caught so resume cannot crash on it.
                this.tts = new TextToSpeech(baseActivity.getApplicationContext(), this, baseActivity.getPackageName());

                showDefaultProgressBarWithoutHide("We are getting Supported languages..");
                tts.stop();
                ObLogger.info("TTSCreateNewFragment", "[onResume] false");

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Stops speech as soon as any of the three bars is touched; the new values take effect on the
     * next speakText, which reads the bars again.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ObLogger.info("TTSCreateNewFragment", "[onStartTrackingTouch] ");

        int id = seekBar.getId();
        if (id == R.id.seekbarSpeechPitch) {

            if (tts != null) {
                tts.stop();
            }

        } else if (id == R.id.seekbarSpeechRate) {

            if (tts != null) {
                tts.stop();
            }

        } else if (id == R.id.seekbarSpeechVolumn) {

            if (tts != null) {
                tts.stop();
            }

        }


    }

    /**
     * Only logs the final position; settings are applied in speakText, not here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int id = seekBar.getId();
        if (id == R.id.seekbarSpeechPitch) {

            ObLogger.info("TTSCreateNewFragment", "[onStopTrackingTouch] " + seekbarSpeechPitch.getProgress());


        } else if (id == R.id.seekbarSpeechRate) {

            ObLogger.info("TTSCreateNewFragment", "[onStopTrackingTouch] " + seekbarSpeechRate.getProgress());


        } else if (id == R.id.seekbarSpeechVolumn) {

            ObLogger.info("TTSCreateNewFragment", "[onStopTrackingTouch] " + seekbarSpeechVolumn.getProgress());


        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }


    /**
     * Wires the click, seek-bar and spinner listeners, keeps the character counter updated,
     * registers the connectivity listener that starts the engine, and preloads the saved text in
     * edit mode.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        setToolbarTitle("Text To Speech");


        btnAddSpeech.setOnClickListener(this);
        speakOut.setOnClickListener(this);
        saveText.setOnClickListener(this);
        seekbarSpeechPitch.setOnSeekBarChangeListener(this);
        seekbarSpeechRate.setOnSeekBarChangeListener(this);
        seekbarSpeechVolumn.setOnSeekBarChangeListener(this);
        spinnerLanguage.setOnItemSelectedListener(this);

        // Saved before the listener is added so the counter can return to its original colours
        // after turning red.
        final ColorStateList defaultCounterColors = counter.getTextColors();
        edittxt.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the length against 4000 and turns red from 3500 characters, for example
                // "3600/4000" in red.
                counter.setText(edittxt.getText().length() + "/4000");
                if (edittxt.getText().length() >= 3500) {
                    counter.setTextColor(Color.RED);
                } else {
                    counter.setTextColor(defaultCounterColors);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Skipped when an audio save has been started, so the listener is not registered again
        // when the view is recreated.
        if (!saveing) {

            if (baseActivity != null) {
                // Each connectivity change records the new state in the static fields and restarts
                // the engine, so onInit relists languages for the online or offline case.
                LifecycleTracker.getInstance(baseActivity.getApplicationContext()).addRequestDefault(new Downloader2.DownloadListener() {
                    @Override
                    public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                        ObLogger.info("TTSCreateNewFragment", "[onConnectivityChanged] connectionType:" + connectionType);
                        ObLogger.info("TTSCreateNewFragment", "[onConnectivityChanged] isConnected:" + isConnected);
                        ObLogger.info("TTSCreateNewFragment", "[onConnectivityChanged] isFast: " + isFast);
                        connectionTypeNetwork = connectionType;
                        isConnectedNetwork = isConnected;
                        isFastNetwork = isFast;
                        // Both branches stop speech and restart the engine; they differ only in
                        // the argument, which initTextToSpeech does not read.
                        if (isConnectedNetwork) {
                            ObLogger.info("TTSCreateNewFragment", "[onConnectivityChanged] TRUE ");
                            if (tts != null) {
                                tts.stop();
                            }
                            initTextToSpeech(1);

                        } else {
                            ObLogger.info("TTSCreateNewFragment", "[onConnectivityChanged]  FALSE");
                            if (tts != null) {
                                tts.stop();
                            }
                            initTextToSpeech(0);
                        }
                    }
                });
            }
        }

        // Setting the text also fires the TextWatcher, so the counter reflects the loaded entry.
        if (onUpdate == 1) {
            edittxt.setText(data);
        }

    }

    /**
     * Speaks the editor text with settings read from the three bars at call time, flushing
     * anything already queued. Each bar's progress is divided by 10, and a null engine only logs.
     */
    public final void speakText() {
        try {

            if (tts != null) {

                // For example, progress 10 gives 1.0 (normal pitch or rate) and progress 15 gives
                // 1.5.
                float pitch = (float) (seekbarSpeechPitch.getProgress()) / 10f;
                float rate = (float) (seekbarSpeechRate.getProgress()) / 10f;

                ObLogger.info("TTSCreateNewFragment", "[speakOut] pitch:" + pitch);
                ObLogger.info("TTSCreateNewFragment", "[speakOut] rate:" + rate);

                // A zero pitch or rate is raised to 0.1, since the engine is never given 0 here.
                if (pitch == 0) {
                    pitch = 0.1f;
                }

                if (rate == 0) {
                    rate = 0.1f;
                }
                float volumn = (float) (seekbarSpeechVolumn.getProgress()) / 10f;
                // Zero volume only warns; speech still starts and is silent.
                if (volumn == 0) {
                    Toast.makeText(baseActivity, "Volumn is very slow !!", Toast.LENGTH_LONG).show();
                }

                HashMap<String, String> hash = new HashMap<>();
                // Volume is passed as a string in the parameter map, for example progress 5
                // becomes "0.5".
                hash.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(seekbarSpeechVolumn.getProgress() / 10f));

                tts.setPitch(pitch);
                tts.setSpeechRate(rate);

                String text = edittxt.getText().toString();

                // QUEUE_FLUSH drops any earlier utterance so repeated taps restart from the
                // beginning.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, hash);

                ObLogger.info("TTSCreateNewFragment", "[speakOut] tts:" + tts.isSpeaking());

            } else {
                ObLogger.info("TTSCreateNewFragment", "[speakOut] NULL TTS");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the text to a WAV file and, through the listener set here, converts it to MP3 once
     * rendering ends. The title parameter is not used: file names come from textToSpeechTextFile's
     * title, which the confirm dialog sets just before calling.
     */
    public final void synthesizeToFile(String title, String data) {

        HashMap<String, String> hashRender = new HashMap<>();

        if (textToSpeechTextFile != null) {
            // If the stored title is empty, textToSpeechTitle keeps its previous value.
            if (textToSpeechTextFile.getTitle().length() > 0) {
                this.textToSpeechTitle = textToSpeechTextFile.getTitle();
                ObLogger.info("TTSCreateNewFragment", "[saveTextToSpeek] " + textToSpeechTitle);
            }
        }

        ObLogger.info("TTSCreateNewFragment", "[onClick] " + getTextToSpeechPath(textToSpeechTitle, ".wav"));

        ObLogger.info("TTSCreateNewFragment", "[onClick] " + SlideShowUtility.getImageFolder());
        String filePath = getTextToSpeechPath(textToSpeechTitle, ".wav");
        // The text itself serves as the utterance id, so the id that reaches onStart is the full
        // text.
        String utteranceId = data;

        destFileName = filePath;

        // Set before synthesis starts so onDone can read both paths from the fields.
        outputFilepath = getTextToSpeechPath(textToSpeechTitle, ".mp3");

        hashRender.put("utteranceId", utteranceId);

        if (tts != null) {
            // synthesizeToFile writes destFileName asynchronously; addSpeech maps the same id to
            // that file for later playback.
            tts.synthesizeToFile(utteranceId, hashRender, destFileName);
            tts.addSpeech(utteranceId, destFileName);

            // The listener is attached to the engine as a whole, so it also receives events for
            // any other utterance on this engine until replaced.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    ObLogger.info("TTSCreateNewFragment", "[onStart] utteranceId:" + utteranceId);
                    if (tts != null) {
                        ObLogger.info("TTSCreateNewFragment", "[onStart]pauseInSeconds " + (utteranceId.length() / 7 + 1));
                        ObLogger.info("TTSCreateNewFragment", "[onStart] length:" + utteranceId.length());
                    }

                    // View changes are posted with runOnUiThread because these callbacks may
                    // arrive off the main thread.
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDefaultProgressBarWithoutHide("Please wait..\n(Don't minimize application!)");
                        }
                    });
                }

                @Override
                public void onDone(String utteranceId) {

                    // Reads the duration of the written WAV; quotes are stripped before parsing,
                    // and a value that still fails to parse throws a NumberFormatException out of
                    // this callback.
                    String video_duration = MediaUtils.extractDurationMetadata(new File(destFileName));
                    ObLogger.info("TTSCreateNewFragment", "[onDone] duration:" + video_duration);
                    // Duration is in milliseconds here; convertToMp3 turns it into seconds for
                    // progress reporting.
                    long duration = Long.parseLong(video_duration.replace("\"", ""));
                    ObLogger.info("TTSCreateNewFragment", "[onDone] " + duration / 1000);
                    File m_in = new File(destFileName);

                    convertToMp3(m_in, outputFilepath, duration);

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
                    ObLogger.info("TTSCreateNewFragment", "[onError] " + utteranceId);
                }
            });
        }
    }


    /**
     * Checks that the WAV exists and is readable before starting FFmpeg. Either failure hides the
     * progress indicator on the UI thread, and the unreadable case also shows a toast.
     */
    public final void convertToMp3(final File m_in, final String outputFilepath, final long timeInMillis) {

        if (m_in != null && m_in.exists()) {
            if (!m_in.canRead()) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(baseActivity, "Can't read this file. Missing permission!!", Toast.LENGTH_LONG).show();
                        hideProgressBar();
                    }
                });
                ObLogger.error("TTSCreateNewFragment", "[convert] Can't read the file. Missing permission? ");
            } else {

                File output = new File(outputFilepath);
                // Integer division truncates, for example 4800 ms becomes 4 seconds.
                long duration = timeInMillis / 1000;
                // "-y" overwrites an existing output and FFmpeg picks the encoder from the ".mp3"
                // extension of the output path.
                String[] command = {"-y", "-i", m_in.getPath(), output.getPath()};
                runFfmpegCommand(command, outputFilepath, duration);
            }
        } else {
            ObLogger.error("TTSCreateNewFragment", "[convert] file not exists ");
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            });
        }

    }

    /**
     * Starts the conversion asynchronously and reports progress from FFmpeg's log lines. On
     * success it returns the path to the calling activity with result code 44444 and finishes it;
     * other outcomes reset the progress state.
     */
    public final void runFfmpegCommand(String[] command, final String outputpath, final long totalDuration) {
        ObLogger.info("TTSCreateNewFragment", "[saveTextToSpeechAudio] totalDuration:" + totalDuration);
        ObLogger.info("TTSCreateNewFragment", "[saveTextToSpeechAudio] outputpath:" + outputpath);

        try {

            // Progress state is reset before the callback is installed so a previous run's maximum
            // cannot block updates.
            tempProgress = 0;
            startTime = System.currentTimeMillis();
            // The log callback is global to the FFmpeg library and is only cleared in onDestroy.
            Config.enableLogCallback(new StatisticsCallback() {
                @Override
                public void apply(final ExecutionLogMessage message) {

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ObLogger.debug("ffmpegResponse", message.getText());
                            int progress = calculateProgress(message.getText(), totalDuration);
                            ObLogger.error("TTSCreateNewFragment", "[onProgress]  progress:" + progress);
                            // Lines without a time value give 0 and are ignored once real progress
                            // exists; equal values are still accepted.
                            if (progress >= tempProgress) {
                                tempProgress = progress;
                                // Capped at 98 so 100 is only shown by the success branch.
                                updateExportProgress(progress > 98 ? 98 : progress);
                            }
                        }
                    });

                }
            });

            ObLogger.info("TTSCreateNewFragment", "Cmd Start:-3 ");

            FFmpegExecutor.executeAsync(command, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int rc) {
                    ObLogger.info("TTSCreateNewFragment", "apply:- ");

                    // 0: success, 255: cancelled
                    if (rc == 0) {
                        // Return code 0 means the MP3 was written; the extras carry the output
                        // path, a title and a duration of 0.
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        updateExportProgress(100);
                        Intent in = new Intent();
                        in.putExtra("TRIM_FILE_PATH", outputpath);
                        String tempTitle = "TEMP";

                        if (SlideShowUtility.getImageFolder() != null) {
                            if (SlideShowUtility.getImageFolder().length() > 0) {
                                tempTitle = SlideShowUtility.getImageFolder();
                            }

                        }
                        in.putExtra("TRIM_FILE_TITLE", tempTitle);
                        in.putExtra("TRIM_FILE_DURATION", 0);

                        ObLogger.info("TTSCreateNewFragment", "[onSuccess] " + tempTitle);
                        ObLogger.info("TTSCreateNewFragment", "[onSuccess] " + outputpath);

                        // The title extra is the full image-folder path when one is set, otherwise
                        // "TEMP".
                        baseActivity.setResult(44444, in);


                        endTime = System.currentTimeMillis();
                        ObLogger.info("TTSCreateNewFragment", "Time elapsed: " + ((endTime - startTime) / (1000)) + " seconds");
                        // Finishing the activity right after setResult delivers the result to
                        // whichever activity launched it.
                        baseActivity.finish();

                    } else if (rc == 255) {
                        // Return code 255 is treated as a cancel and leaves the progress indicator
                        // as it was.
                        ObLogger.info("TTSCreateNewFragment", "Command execution cancelled by user.");
                        tempProgress = 0;
                        isSaveProcessStart = false;

                    } else {
                        // Any other code counts as failure: the indicator is hidden and a toast is
                        // shown.
                        ObLogger.info("mobile-ffmpeg", String.format("Async command execution failed with rc=%d.", rc));
                        tempProgress = 0;
                        hideProgressBar();
                        isSaveProcessStart = false;
                        Toast.makeText(baseActivity, "Fail to save File", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Throwable e) {
            hideProgressBar();
            ObLogger.info("TTSCreateNewFragment", "[saveTextToSpeechAudio] ");
            e.printStackTrace();
        }


    }


    /**
     * Turns an FFmpeg log line into a whole percentage by reading its "time=" value. For example,
     * "time=00:00:05.50" with a duration of 11 seconds gives 5.5 / 11 = 0.5, returned as 50.
     */
    public final int calculateProgress(String message, final long timeInMilliSecond) {
        ObLogger.info("TTSCreateNewFragment", "[calculateProgress] String:" + message);

        if (timeInMilliSecond != 0) {

            // The parameter is stored in the field used below, so the most recent non-zero
            // duration persists across calls; when 0 is passed the previous field value is kept.
            this.totalDurationInSec = timeInMilliSecond;
            double time = ((double) timeInMilliSecond * 100 / 1000);

            ObLogger.info("TTSCreateNewFragment", "[calculateProgress] time:" + time);
        } else {
            ObLogger.info("TTSCreateNewFragment", "[calculateProgress] Time IS 0000000000000");
        }

        ObLogger.info("TTSCreateNewFragment", "[calculateProgress] ");
        ObLogger.error("TTSCreateNewFragment", "Video Duration : " + this.totalDurationInSec);
        // The look-behind matches only the digits, colons and dots after "time=", for example
        // "00:01:02.35".
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        ObLogger.info("TTSCreateNewFragment", "[calculateProgress] patten:" + pattern);
        Scanner sc = new Scanner(message);
        float progress = 0;
        try {
            ObLogger.info("TTSCreateNewFragment", "[calculateProgress] try");
            // A horizon of 0 searches the whole line; lines without a time value return null and
            // give 0.
            String match = sc.findWithinHorizon(pattern, 0);
            ObLogger.info("TTSCreateNewFragment", "[calculateProgress] match:" + match);
            if (match != null) {
                String matchSplit[] = match.split(":");
                ObLogger.error("TTSCreateNewFragment", "matchSplit 0: " + matchSplit[0]);
                ObLogger.error("TTSCreateNewFragment", "matchSplit 1: " + matchSplit[1]);
                ObLogger.error("TTSCreateNewFragment", "matchSplit 2: " + matchSplit[2]);

                if (totalDurationInSec != 0) {
                    // Hours and minutes are integers and seconds keep their fraction, so
                    // "00:01:02.35" is 62.35 seconds. A value without three colon-separated parts
                    // throws and is caught below, returning 0.
                    progress = (Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2])) / this.totalDurationInSec;
                    ObLogger.info("TTSCreateNewFragment", "[calculateProgress] progress:" + progress);

                    progress = (progress * 100);

                    ObLogger.info("TTSCreateNewFragment", "=======PROGRESS========" + ((int) progress));
                } else {
                    progress = 0;
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
            ObLogger.info("TTSCreateNewFragment", "[calculateProgress] " + e.getLocalizedMessage());
        }
        // Casting truncates, so 49.9 is reported as 49.
        return (int) progress;
    }

    /**
     * Shows progress on the export bar and its label, doing nothing unless both views are set.
     */
    public final void updateExportProgress(final int progress) {
        ObLogger.info("TTSCreateNewFragment", "[updateExportProgress] " + progress);

        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(progress);
            // Zero switches the bar to indeterminate, so a run that has not reported a time yet
            // shows activity rather than an empty bar.
            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);

            } else {
                exportProgressBar.setIndeterminate(false);

            }
            exportProgressText.setText(progress + "%");
        }
    }

    /**
     * Asks whether to also keep the text as a saved entry before rendering audio. Both answers
     * start synthesizeToFile under the same title; only "Yes" stores the text in the database.
     */
    public final void showSaveConfirmDialog(final String data) {

        // The title is the image folder name when one is set, otherwise "TTS_TextFile_" with the
        // current time.
        final String title = "TTS_TextFile_" + System.currentTimeMillis();
        // getName keeps only the last path segment, for example "/x/y/Slides" gives "Slides".
        final String titles = (SlideShowUtility.getImageFolder() != null && SlideShowUtility.getImageFolder().length() > 0)
                ? new File(SlideShowUtility.getImageFolder()).getName() : title;

        // Not cancelable, so the user must choose one of the two buttons and the audio is rendered
        // either way.
        new AlertDialog.Builder(baseActivity).setTitle(R.string.obaudiopicker_tts_save_text_file)

                .setCancelable(false)
                .setMessage(R.string.obaudiopicker_tts_save_dialog)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ObLogger.info("TTSCreateNewFragment", "clicked on OK");
                        textToSpeechTextFile.setTitle(titles);
                        textToSpeechTextFile.setData(data);
                        // The entry is saved before synthesis starts, so it is kept even if the
                        // later conversion fails.
                        textToSpeechDAO.save(textToSpeechTextFile);


                        Toast.makeText(baseActivity, R.string.obaudiopicker_tts_err_save_text_file, Toast.LENGTH_SHORT).show();
                        synthesizeToFile(titles, data);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // The title must be set on textToSpeechTextFile even without saving,
                        // because synthesizeToFile reads the file names from it.
                        textToSpeechTextFile.setTitle(titles);
                        textToSpeechTextFile.setData(data);
                        synthesizeToFile(titles, data);
                    }
                })
                .show();

    }


}
