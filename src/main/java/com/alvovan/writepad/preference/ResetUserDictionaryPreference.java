/*
 * Dialog preference that asks for confirmation and, on the positive button, resets the user
 * dictionary through WritePadManager. The yes/no layout's text view is filled with the reset
 * summary string when the dialog view is built.
 */
package com.alvovan.writepad.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;

public class ResetUserDictionaryPreference extends DialogPreference {

    // -------------------------------------------------------------------------
    public ResetUserDictionaryPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // -------------------------------------------------------------------------
    public ResetUserDictionaryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept as a field, but it is only used inside onCreateDialogView.
     */
    TextView dialogText;

    // -------------------------------------------------------------------------
    @Override
    protected View onCreateDialogView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View view = li.inflate(R.layout.yes_no_dialog, null);
        dialogText = (TextView) view.findViewById(R.id.dialogText);
        // The generic yes/no layout gets its message here, so the same layout can serve other
        // confirmations.
        dialogText.setText(getContext().getResources().getString(R.string.preference_dictionary_user_dictionary_reset_summary));
        return view;
    }

    // -------------------------------------------------------------------------
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // When the user selects "OK", reset the user dictionary
        if (positiveResult) {
            // The reset happens only on the positive button. A negative or dismissed close does
            // nothing.
            WritePadManager.recoResetUserDict();
        }
    }
}
