// Stands in for kbeanie multipicker's AudioPickerCallback (the multipicker is not served; the app names it
// unnamed.AudioPickerListener): told the picked audio files (as cache copies) or an error.
package unnamed;

import java.util.List;

public interface AudioPickerListener {

    void onAudiosChosen2(List<AudioFile> files);

    void onError(String message);
}
