// Stands in for kbeanie multipicker's AudioPicker (the multipicker is not served; the app names it
// unnamed.FilePicker). pickAudio() asks Android for an audio file with request code 9777; the caller hands
// the result Intent to handleResult(), which copies the file into the app's cache folder
// (<cacheDir>/picked_audios/<display name>) on a background thread and reports the copy to
// AudioPickerListener.onAudiosChosen2 (or onError) on the main thread.
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FilePicker {

    /** Request code of the picking activity; the caller's onActivityResult listens for it. */
    public static final int PICK_AUDIO = 9777;

    private static final ExecutorService COPIER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "audio-picker");
        thread.setDaemon(true);
        return thread;
    });

    private final Fragment fragment;
    private AudioPickerListener listener;

    public FilePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAudioPickerListener(AudioPickerListener listener) {
        this.listener = listener;
    }

    /** Opens Android's picker for one audio file; its answer comes back to the fragment's onActivityResult. */
    public void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, PICK_AUDIO);
    }

    /** Takes the picker's result Intent and copies the picked file. */
    public void handleResult(Intent data) {
        final Uri uri = data != null ? data.getData() : null;
        final Context context = fragment.requireContext().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        COPIER.execute(new Runnable() {
            @Override
            public void run() {
                final List<AudioFile> files = new ArrayList<>();
                String error = null;
                try {
                    if (uri == null) {
                        error = "No audio was picked";
                    } else {
                        files.add(copyAudio(context, uri));
                    }
                } catch (IOException | RuntimeException e) {
                    error = "Cannot read the picked audio: " + e.getMessage();
                }
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (message != null) {
                            listener.onError(message);
                        } else {
                            listener.onAudiosChosen2(files);
                        }
                    }
                });
            }
        });
    }

    private static AudioFile copyAudio(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        boolean isFile = PickedFileCopier.isFile(uri);
        String fileName = isFile ? new File(uri.getPath()).getName() : PickedFileCopier.queryColumn(resolver, uri, OpenableColumns.DISPLAY_NAME);
        if (fileName == null || fileName.isEmpty()) {
            String path = isFile ? null : PickedFileCopier.queryColumn(resolver, uri, MediaStore.MediaColumns.DATA);
            fileName = path != null ? new File(path).getName()
                    : uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "audio_" + System.currentTimeMillis();
        }
        File copy = PickedFileCopier.copy(context, uri, "picked_audios", fileName);
        return new AudioFile(copy.getAbsolutePath(), fileName, PickedFileCopier.readDuration(copy));
    }
}
