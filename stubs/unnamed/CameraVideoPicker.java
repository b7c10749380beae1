// Stands in for kbeanie multipicker's CameraVideoPicker (the multipicker is not served; the app names it
// unnamed.CameraVideoPicker): like VideoPicker, but pick() asks Android's camera to record a new video
// (request code 5333); handleResult copies the recording into the app's cache the same way.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class CameraVideoPicker extends VideoPicker {

    public CameraVideoPicker(Activity activity) {
        super(activity);
    }

    public CameraVideoPicker(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected Intent createPickIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }
}
