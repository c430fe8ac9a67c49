/*
 * Dialog preference for stroke width in pixels, shown with a seek bar and a live "N px" label.
 * Seek bar progress is the width minus one. The dialog opens on MainSettings.getStrokeWidth,
 * updates the label on every change, and saves progress plus one through
 * MainSettings.setStrokeWidth only on the positive button.
 */
package com.alvovan.writepad.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvovan.writepad.MainSettings;
import com.alvovan.writepad.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Label under the bar. It always shows the width, which is progress + 1, not the raw progress.
     */
    TextView mProgressText;
    /**
     * Assigned in onCreateDialogView and read in onDialogClosed when the dialog closes.
     */
    SeekBar bar;

    // -------------------------------------------------------------------------
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // -------------------------------------------------------------------------
    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // -------------------------------------------------------------------------
    @Override
    protected View onCreateDialogView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View view = li.inflate(R.layout.seekbar, null);
        mProgressText = (TextView) view.findViewById(R.id.progress);
        bar = (SeekBar) view.findViewById(R.id.seek);
        // The listener is attached before setProgress, so the initial position also goes through
        // onProgressChanged when it changes the bar's value.
        bar.setOnSeekBarChangeListener(this);
        int v = MainSettings.getStrokeWidth(getContext());
        // the seek bar starts at 0 while the stroke width starts at 1
        bar.setProgress(v - 1);
        // Set explicitly because setProgress does not call the listener when the progress is
        // unchanged. For example, a stored width of 1 gives progress 0, the bar's starting value,
        // so no callback fires.
        setProgressText(v);
        return view;
    }

    // -------------------------------------------------------------------------
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 shows "1 px" and progress 9 shows "10 px".
        setProgressText(progress + 1);
        notifyChanged();
    }

    // -------------------------------------------------------------------------
    private void setProgressText(float progress) {
        // The cast drops any fraction. Callers here pass ints, so the text is the exact width.
        int v = (int) progress;
        mProgressText.setText(v + " px");
    }

    // -------------------------------------------------------------------------
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // -------------------------------------------------------------------------
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // -------------------------------------------------------------------------
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // 50 is the fallback when nothing is persisted under this preference's key.
        int mDefault = 50;
        int mValue;
        if (restorePersistedValue) {
            mValue = getPersistedInt(mDefault);
        } else {
            mValue = (Integer) defaultValue;
        }
        // Only when no persisted value is restored is the supplied default written, so an existing
        // stored value is never overwritten.
        if (!restorePersistedValue)
            persistInt(mValue);

    }

    // -------------------------------------------------------------------------
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // When the user selects "OK", persist the new value
        if (positiveResult) {
            // Converts back from progress to width. For example, progress 4 is saved as a width of
            // 5.
            MainSettings.setStrokeWidth(getContext(), bar.getProgress() + 1);
        }
    }
}
