package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.video.editor.converter.R;

import java.util.ArrayList;

/**
 * Tabs of the two audio pickers.
 * <ul>
 * <li>Library picker (ObAudioPickerMainActivity): local music, then downloaded music when the
 * server is on (3 pages without recording, 4 with), then recording when enabled, then text to
 * speech.</li>
 * <li>App picker (AudioPickerMainActivity): my music and downloaded music, both told the
 * audio_opt they were opened for.</li>
 * </ul>
 */
public class AudioPickerPagerAdapter extends FragmentStatePagerAdapter {

    private static final int TAB_LOCAL = 1;
    private static final int TAB_DOWNLOADED = 2;
    private static final int TAB_RECORDING = 3;
    private static final int TAB_TEXT_TO_SPEECH = 4;
    private static final int TAB_MY_MUSIC = 5;
    private static final int TAB_APP_DOWNLOADED = 6;

    private final Context context;
    private final ArrayList<Integer> tabs = new ArrayList<>();
    private final int audioOption;

    /**
     * Library picker. pageCount counts every tab; the downloaded (server) tab is there when the
     * count leaves room for it beside local, recording and text to speech.
     */
    public AudioPickerPagerAdapter(Context context, FragmentManager fragmentManager, int pageCount, boolean isRecordingEnable) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.audioOption = 0;
        int fixedTabs = 2 + (isRecordingEnable ? 1 : 0);
        tabs.add(TAB_LOCAL);
        if (pageCount > fixedTabs) {
            tabs.add(TAB_DOWNLOADED);
        }
        if (isRecordingEnable) {
            tabs.add(TAB_RECORDING);
        }
        tabs.add(TAB_TEXT_TO_SPEECH);
    }

    /** App picker, for the tool given by audioOption (1 convert, 2 mix, 3 split, 5 merge). */
    public AudioPickerPagerAdapter(Context context, FragmentManager fragmentManager, int audioOption) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.audioOption = audioOption;
        tabs.add(TAB_MY_MUSIC);
        tabs.add(TAB_APP_DOWNLOADED);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (tabs.get(position)) {
            case TAB_DOWNLOADED:
                fragment = new MyMusicFragment4();
                break;
            case TAB_RECORDING:
                fragment = new AudioPickerFragment();
                break;
            case TAB_TEXT_TO_SPEECH:
                fragment = new TextToSpeechFragment();
                break;
            case TAB_MY_MUSIC:
                fragment = new MyMusicFragment3();
                break;
            case TAB_APP_DOWNLOADED:
                fragment = new MyMusicFragment2();
                break;
            case TAB_LOCAL:
            default:
                fragment = new MyMusicFragment();
                break;
        }
        if (tabs.get(position) == TAB_MY_MUSIC || tabs.get(position) == TAB_APP_DOWNLOADED) {
            Bundle bundle = new Bundle();
            bundle.putInt("audio_opt", audioOption);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (tabs.get(position)) {
            case TAB_DOWNLOADED:
            case TAB_APP_DOWNLOADED:
                return context.getString(R.string.obaudiopicker_downloaded);
            case TAB_RECORDING:
                return context.getString(R.string.obaudiopicker_tab_recording);
            case TAB_TEXT_TO_SPEECH:
                return context.getString(R.string.obaudiopicker_tab_text_to_speech);
            case TAB_MY_MUSIC:
                return context.getString(R.string.obaudiopicker_tab_my_music);
            case TAB_LOCAL:
            default:
                return context.getString(R.string.obaudiopicker_tab_local_music);
        }
    }
}
