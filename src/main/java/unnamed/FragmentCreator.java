package unnamed;

import android.os.Bundle;

/** The audio picker's FragmentProvider: a fragment that can make a fresh copy of its screen. */
public interface FragmentCreator {

    String getTag();

    BaseAudioFragment createFragment(Bundle bundle);
}
