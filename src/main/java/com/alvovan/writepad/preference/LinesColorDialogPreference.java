/*
 * Dialog preference for the color of the lines. The picker opens on the stored lines color, and
 * the chosen color is written back through MainSettings only when the dialog closes with the
 * positive button.
 */
package com.alvovan.writepad.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.alvovan.writepad.MainSettings;
import com.alvovan.writepad.widget.ColorPickerControl;

public class LinesColorDialogPreference extends DialogPreference {

    public LinesColorDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinesColorDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new picker is made each time the dialog view is built, and onDialogClosed reads from it,
     * so that method needs onCreateDialogView to have run first.
     */
    ColorPickerControl colorPickerControl;

    // ---------------------------------------------------------------------
    @Override
    protected View onCreateDialogView() {
        // The picker starts from the stored value, so opening and confirming without changes
        // writes back the same color.
        colorPickerControl = new ColorPickerControl(getContext(), MainSettings.getLinesColor(getContext()));
        return colorPickerControl.getMainView();
    }

    // ---------------------------------------------------------------------
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancel or dismiss leaves the stored color untouched.
        if (positiveResult) {
            MainSettings.setLinesColor(getContext(), colorPickerControl.getCurrentColor());
        }
    }
}
