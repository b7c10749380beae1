package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SeekBar that stops only on a list of labelled intervals, with the labels in a row below it.
 * The progress is the index of the selected interval.
 */
public class SeekbarWithIntervals extends LinearLayout {

    private final SeekBar seekBar;

    private final LinearLayout labels;

    private final List<String> intervals = new ArrayList<>();

    public SeekbarWithIntervals(Context context) {
        this(context, null);
    }

    public SeekbarWithIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(0);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        labels = new LinearLayout(context);
        labels.setOrientation(HORIZONTAL);
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One stop per label, in the given order; the selection moves back into range if needed.
     */
    public void setIntervals(List<String> intervals) {
        this.intervals.clear();
        this.intervals.addAll(intervals);
        labels.removeAllViews();
        int count = this.intervals.size();
        for (int i = 0; i < count; i++) {
            TextView label = new TextView(getContext());
            label.setText(this.intervals.get(i));
            // The first label sits under the left end, the last under the right end.
            label.setGravity(i == 0 ? Gravity.START : (i == count - 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL));
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        seekBar.setMax(Math.max(0, count - 1));
    }

    /**
     * The index of the selected interval.
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Selects the interval at this index.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
