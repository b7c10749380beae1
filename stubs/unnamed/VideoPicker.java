// Stands in for kbeanie multipicker's VideoPicker (the multipicker is not served; the app names it
// unnamed.VideoPicker). pick() asks Android for one or several videos with request code 5333; the caller hands
// the result Intent to handleResult(), which copies each picked video into the app's cache folder
// (<cacheDir>/picked_videos/<display name>) on a background thread and reports the copies to
// VideoPickerCallback.onVideosChosen (or onError) on the main thread.
package unnamed;

import android.app.Activity;
import android.content.ClipData;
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

public class VideoPicker {

    /** Request code of the picking activity; the callers' onActivityResult listen for it. */
    public static final int PICK_VIDEO_DEVICE = 5333;

    private static final ExecutorService COPIER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-picker");
        thread.setDaemon(true);
        return thread;
    });

    private final Activity activity;
    private final Fragment fragment;
    private VideoPickerCallback callback;
    private boolean multiple;
    private boolean cameraEnabled;

    public VideoPicker(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public VideoPicker(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setCallback(VideoPickerCallback callback) {
        this.callback = callback;
    }

    /** Whether the user may pick several videos at once. */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /** Whether the chooser also offers recording a new video with the camera. */
    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    /** Sets the picker up for choosing several videos in one go. */
    public void prepareMultipleSelection() {
        this.multiple = true;
    }

    /** Opens Android's picker; its answer comes back to the activity's or fragment's onActivityResult. */
    public void pick() {
        Intent intent = createPickIntent();
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_VIDEO_DEVICE);
        } else {
            activity.startActivityForResult(intent, PICK_VIDEO_DEVICE);
        }
    }

    protected Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        if (!cameraEnabled) {
            return intent;
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_VIDEO_CAPTURE)});
        return chooser;
    }

    /** Takes the picker's result Intent (getData or, for several videos, getClipData) and copies the videos. */
    public void handleResult(Intent data) {
        final List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (!multiple && uris.size() > 1) {
            uris.subList(1, uris.size()).clear();
        }
        final Context context = getContext().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        COPIER.execute(new Runnable() {
            @Override
            public void run() {
                final List<PickedVideo> videos = new ArrayList<>();
                String error = null;
                try {
                    if (uris.isEmpty()) {
                        error = "No video was picked";
                    }
                    for (Uri uri : uris) {
                        videos.add(copyVideo(context, uri));
                    }
                } catch (IOException | RuntimeException e) {
                    error = "Cannot read the picked video: " + e.getMessage();
                }
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (message != null) {
                            callback.onError(message);
                        } else {
                            callback.onVideosChosen(videos);
                        }
                    }
                });
            }
        });
    }

    private Context getContext() {
        return fragment != null ? fragment.requireContext() : activity;
    }

    private static PickedVideo copyVideo(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String fileName = null;
        String originalPath = null;
        if (PickedFileCopier.isFile(uri)) {
            fileName = new File(uri.getPath()).getName();
            originalPath = uri.getPath();
        } else {
            fileName = PickedFileCopier.queryColumn(resolver, uri, OpenableColumns.DISPLAY_NAME);
            originalPath = PickedFileCopier.queryColumn(resolver, uri, MediaStore.MediaColumns.DATA);
        }
        if (fileName == null || fileName.isEmpty()) {
            fileName = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "video_" + System.currentTimeMillis();
        }
        if (originalPath == null || originalPath.isEmpty()) {
            originalPath = uri.toString();
        }
        File copy = PickedFileCopier.copy(context, uri, "picked_videos", fileName);
        return new PickedVideo(copy.getAbsolutePath(), originalPath, fileName, PickedFileCopier.readDuration(copy));
    }
}
