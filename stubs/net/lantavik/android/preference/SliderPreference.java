/*
 * Stand-in for the slider preference library, which no registry serves; its resource ids are the
 * ones in src/main/java/net/lantavik/android/preference/R.java. A dialog preference with a seek
 * bar that keeps the auto-insert timer as a float, in tenths of a second (8 when nothing is
 * stored): the bar shows the stored value, OK stores the new one (at least 1), and the summary
 * shows it in seconds.
 */
package net.lantavik.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

public class SliderPreference extends DialogPreference {

    private static final float DEFAULT_VALUE = 8.0F;

    /** android:summary; a "%s" in it is replaced by the value in seconds. */
    private CharSequence summaryFormat;
    private SeekBar seekBar;

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference);
        summaryFormat = a.getText(R.styleable.SliderPreference_android_summary);
        a.recycle();
    }

    private float getValue() {
        return getPersistedFloat(DEFAULT_VALUE);
    }

    @Override
    public CharSequence getSummary() {
        String seconds = String.valueOf(getValue() / 10);
        if (summaryFormat == null) {
            return seconds;
        }
        String format = summaryFormat.toString();
        return format.contains("%") ? String.format(format, seconds) : format + " " + seconds;
    }

    @Override
    protected View onCreateDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slider_preference_dialog, null);
        seekBar = (SeekBar) view.findViewById(R.id.slider_preference_seekbar);
        seekBar.setProgress((int) getValue());
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            float value = Math.max(1, seekBar.getProgress());
            if (callChangeListener(Float.valueOf(value))) {
                persistFloat(value);
                // Binds the row again, so the summary shows the new value.
                notifyChanged();
            }
        }
    }
}
