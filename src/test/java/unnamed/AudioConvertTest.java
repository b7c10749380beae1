package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The home "audio converter" card, the picker's list of the device's mp3s, the conversion by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class AudioConvertTest extends AudioFlow.SongsTest {
    @Test
    public void convertsPickedMp3ToM4aFromHomeCard() {
        // The only song in the table, so it is row 0 when tapSong picks it below.
        File song = AudioFlow.song(mediaStore, tmp.getRoot(), "Tone", 3, 440);

        Intent pick = AudioFlow.tapCard(AudioFlow.home(), R.id.audio_converter_cardview);
        // An audio_opt of 1 goes with the converter flow; the share intent at the end carries the
        // same 1 back.
        assertEquals(1, pick.getIntExtra("audio_opt", 0));
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), edit.getComponent().getClassName());
        // BaseActivity hosts several screens; with 12 in this extra, the fragment lookup just
        // below finds AudioConvertFragment.
        assertEquals(12, edit.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, edit).setup().get();
        // songUrl is the MediaStore _data path of the tapped row, which is the absolute path
        // song() stored.
        assertEquals(song.getAbsolutePath(), AudioFlow.fragment(screen, AudioConvertFragment.class).songUrl);

        screen.findViewById(R.id.m4a).performClick();
        // Progress 0 is the lowest bitrate step of the seek bar: 128 / 5 = 25.6, so about 25 kb/s
        // is expected below.
        AudioFlow.fragment(screen, AudioConvertFragment.class).getSeekbarWithIntervals().setProgress(0);
        screen.findViewById(R.id.btnConvert).performClick();
        // ffmpeg runs off the main thread, so idleUntil keeps pumping the main looper until the
        // screen finishes or 30 s pass.
        assertTrue("ffmpeg finishes and the screen closes", TestSupport.idleUntil(screen::isFinishing, 30000));

        // The output keeps the song's base name, takes the chosen extension and lands under
        // AudioConvertTools on external storage.
        File out = new File(Environment.getExternalStorageDirectory(), "AudioConvertTools/Tone.m4a");
        assertTrue(out.isFile());
        assertEquals("aac", TestSupport.run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_name", "-of", "default=nw=1:nk=1", out.getAbsolutePath()).trim());
        // Converting may change the length only slightly; 150 ms of difference is allowed.
        assertEquals(TestSupport.probeDurationMs(song), TestSupport.probeDurationMs(out), 150);
        // Min is a fifth of the song's 128 kb/s.
        assertEquals(25, audioKbps(out), 3);

        // Finishing the conversion starts the share screen, which receives the output path and the
        // flow flags.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), share.getStringExtra("img_path"));
        assertEquals(1, share.getIntExtra("audio_opt", 0));
        assertEquals(1, share.getIntExtra("is_from_video", 0));

        // Max asks for 128 kb/s more than the song (256): well above the 128 kb/s ffmpeg writes when no bitrate is given.
        BaseActivity max = Robolectric.buildActivity(BaseActivity.class, edit).setup().get();
        max.findViewById(R.id.m4a).performClick();
        // Progress 2 is the highest step: 128 + 128 = 256 kb/s requested.
        AudioFlow.fragment(max, AudioConvertFragment.class).getSeekbarWithIntervals().setProgress(2);
        max.findViewById(R.id.btnConvert).performClick();
        assertTrue(TestSupport.idleUntil(max::isFinishing, 30000));
        assertTrue(audioKbps(out) > 160);
    }

    /**
     * ffprobe prints bit_rate in bits per second; integer division turns, for example, 25600 into
     * 25 kb/s.
     */
    private static long audioKbps(File f) {
        return Long.parseLong(TestSupport.run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=bit_rate", "-of", "default=nw=1:nk=1", f.getAbsolutePath()).trim()) / 1000;
    }

    @Test
    public void presetsFixTheFormat() {
        AudioFlow.song(mediaStore, tmp.getRoot(), "Bell", 2, 880);
        // Opens the picker directly with the converter's audio_opt, skipping the home screen.
        AudioPickerMainActivity picker = AudioFlow.picker(new Intent(RuntimeEnvironment.getApplication(),
                AudioPickerMainActivity.class).putExtra("audio_opt", 1));
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        AudioConvertFragment convert = AudioFlow.fragment(screen, AudioConvertFragment.class);

        // Notification (and alarm): m4a only.
        screen.findViewById(R.id.notification).performClick();
        // The notification preset checks m4a and leaves it as the only enabled format.
        assertTrue(convert.radioM4A.isChecked() && convert.radioM4A.isEnabled());
        assertFalse(convert.radioMP3.isEnabled() || convert.radioWAV.isEnabled() || convert.radioWAV.isChecked());
        // Ringtone: wav only, and that is what is written.
        screen.findViewById(R.id.rington).performClick();
        assertTrue(convert.radioWAV.isChecked() && convert.radioWAV.isEnabled());
        // Choosing a preset replaces the previous one's choice, so m4a is now both unchecked and
        // disabled.
        assertFalse(convert.radioM4A.isEnabled() || convert.radioM4A.isChecked());
        // No format is tapped here, so the file written shows what the ringtone preset chose.
        screen.findViewById(R.id.btnConvert).performClick();
        assertTrue(TestSupport.idleUntil(screen::isFinishing, 30000));
        File out = new File(Environment.getExternalStorageDirectory(), "AudioConvertTools/Bell.wav");
        // pcm_s16le is ffprobe's name for 16-bit little-endian PCM, the usual content of a wav.
        assertEquals("pcm_s16le", TestSupport.run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_name", "-of", "default=nw=1:nk=1", out.getAbsolutePath()).trim());
    }

    @Test
    public void pickerListsOnlyExistingMp3RowsOfMediaStore() {
        // The real file is 2 s long; the extra rows reuse its path or point at a missing file, so
        // each one tests a single filter.
        File song = AudioFlow.song(mediaStore, tmp.getRoot(), "Beta", 2, 440);
        AudioFlow.addRow(mediaStore, "Alpha", "Band", 61000, song.getAbsolutePath(), "audio/mpeg");
        AudioFlow.addRow(mediaStore, "Ogg", "Band", 5000, song.getAbsolutePath(), "audio/ogg");
        AudioFlow.addRow(mediaStore, "Silent", "Band", 0, song.getAbsolutePath(), "audio/mpeg");
        AudioFlow.addRow(mediaStore, "Gone", "Band", 5000, new File(tmp.getRoot(), "gone.mp3").getPath(), "audio/mpeg");

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AudioPickerMainActivity.class)
                .putExtra("audio_opt", 1);
        // Of the five rows, the list must drop the ogg mime type, the zero duration and the
        // missing file, which leaves Alpha and Beta.
        MyMusicFragment3 tab = AudioFlow.myMusic(AudioFlow.picker(pick));

        assertEquals(View.VISIBLE, tab.recyclerView.getVisibility());
        assertEquals(2, tab.musicList.size());
        assertEquals("Alpha", tab.musicList.get(0).getTitle());
        assertEquals("Band", tab.musicList.get(0).getAlbum_name());
        // 61000 ms is 61 s, shown as minutes and seconds: 01:01.
        assertEquals("01:01", tab.musicList.get(0).getDuration());
        assertEquals("Beta", tab.musicList.get(1).getTitle());
        assertEquals(song.getAbsolutePath(), tab.musicList.get(1).getData());
        // row() lays the list out first; without layout no view holder exists for position 0.
        View row = AudioFlow.row(tab.recyclerView, 0);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.Title)).getText().toString());
        assertEquals("01:01", ((TextView) row.findViewById(R.id.Time)).getText().toString());
    }
}
