/*
 * A preference row whose dialog asks the user to confirm a reset of all recognizer settings. The
 * dialog body is inflated from a yes/no layout and filled with the reset summary string each time
 * the dialog is built. On a positive answer it first sends an analytics event and then calls
 * WritePadManager.resetAll with the stored context.
 */
package com.alvovan.writepad.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;

/**
 * Confirmation dialog that resets all recognizer settings
 **/
public class AllResetPreference extends DialogPreference {
    /**
     * The text shown in the <b>AlertDialog</b>
     */
    TextView dialogText;

    /**
     * The context given at construction, handed later to WritePadManager.resetAll.
     */
    private Context _context;

    public AllResetPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
    }

    /**
     * The two-argument form is the one Android uses when the preference is inflated from XML; it
     * also keeps the context.
     */
    public AllResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, because DialogPreference puts the returned view into its dialog
        // itself.
        View view = inflater.inflate(R.layout.yes_no_dialog, null);

        dialogText = (TextView) view.findViewById(R.id.dialogText);

        dialogText.setText(getContext().getResources().getString(R.string.preference_recognizer_reset_all_summary));

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // False when the dialog is cancelled or answered negatively; in that case nothing is sent
        // and nothing is reset.
        if (positiveResult) {
            // The event is recorded before the reset runs.
            EasyTracker.getInstance(getContext()).send(MapBuilder
                            .createEvent("ui_action",     // Event category (required)
                                    "preferences_action",  // Event action (required)
                                    "all_reset",          // Event label
                                    null)            // Event value
                            .build()
            );
            WritePadManager.resetAll(_context);
        }
    }

}
