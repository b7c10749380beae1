// Stands in for kbeanie multipicker's VideoPickerCallback (the multipicker is not served; the app names it
// unnamed.VideoPickerCallback): receives the videos VideoPicker copied, or the reason it could not.
package unnamed;

import java.util.List;

public interface VideoPickerCallback {
    void onVideosChosen(List<PickedVideo> videos);

    void onError(String message);
}
