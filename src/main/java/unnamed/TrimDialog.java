/*
 * Builds the trim dialog from its arguments. Two sliders counted in whole seconds share one
 * maximum taken from the duration, and their labels show the chosen time. OK converts both
 * positions back to milliseconds and rejects a range whose end is not after its start. Only then
 * does it report to the listener and close the dialog; Cancel just closes it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.video.editor.converter.R;

/**
 * Lets the user set the trim range by time. Arguments START_TIME, END_TIME and END_DURATION (ms)
 * seed two sliders (one-second steps); "OK" hands the chosen start and end (ms) to the listener's
 * onProgress(start, end).
 */
public class TrimDialog extends DialogFragment {

    /**
     * Set by the caller before the dialog is shown. When it is null, OK still checks the range and
     * closes the dialog.
     */
    private StatusListener listener;
    private long startTime;
    private long endTime;
    private long duration;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            startTime = args.getLong("START_TIME", 0);
            endTime = args.getLong("END_TIME", 0);
            duration = args.getLong("END_DURATION", 0);
        }
        // With no END_DURATION, the larger of the two times becomes the length, so both bars can
        // still reach their positions; start 5000 and end 30000 give a 30000 ms range.
        if (duration <= 0) {
            duration = Math.max(endTime, startTime);
        }
        View view = View.inflate(requireContext(), R.layout.obaudiopicker_dialog_trim_time, null);
        final TextView startLabel = view.findViewById(R.id.txtTrimStart);
        final TextView endLabel = view.findViewById(R.id.txtTrimEnd);
        final SeekBar startBar = view.findViewById(R.id.seekTrimStart);
        final SeekBar endBar = view.findViewById(R.id.seekTrimEnd);
        Button okButton = view.findViewById(R.id.btnTrimOk);
        Button cancelButton = view.findViewById(R.id.btnTrimCancel);

        // Integer division drops the partial second: 125400 ms gives a maximum of 125.
        int maxSeconds = (int) (duration / 1000);
        startBar.setMax(maxSeconds);
        endBar.setMax(maxSeconds);
        // Clamped to the maximum, so a time beyond the duration sits at the end; an end of 200000
        // ms on that 125-second bar shows 125.
        startBar.setProgress((int) Math.min(startTime / 1000, maxSeconds));
        endBar.setProgress((int) Math.min(endTime / 1000, maxSeconds));
        // Labels are set by hand because the change listener is attached only after these first
        // setProgress calls.
        startLabel.setText(AppUtils.formatMillisAsTime(startBar.getProgress() * 1000L));
        endLabel.setText(AppUtils.formatMillisAsTime(endBar.getProgress() * 1000L));

        SeekBar.OnSeekBarChangeListener labelUpdater = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both bars and picks the label by which bar moved.
                TextView label = seekBar == startBar ? startLabel : endLabel;
                label.setText(AppUtils.formatMillisAsTime(progress * 1000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.setPressed(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setPressed(false);
            }
        };
        startBar.setOnSeekBarChangeListener(labelUpdater);
        endBar.setOnSeekBarChangeListener(labelUpdater);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long start = startBar.getProgress() * 1000L;
                long end = endBar.getProgress() * 1000L;
                // Also catches equal positions, such as both bars at 10 s, which would give an
                // empty range.
                if (end <= start) {
                    Toast.makeText(v.getContext(), R.string.selected_duration_very_less, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onProgress(start, end);
                }
                // The state-loss variant avoids the IllegalStateException a plain dismiss throws
                // if the click lands after the host saved its state.
                dismissAllowingStateLoss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
