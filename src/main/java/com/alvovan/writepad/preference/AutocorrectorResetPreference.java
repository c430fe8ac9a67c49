/*
 * Asks for confirmation in a yes/no dialog opened from a settings screen, and resets the
 * autocorrector through WritePadManager only if the user agrees. onCreateDialogView fills the
 * shared yes_no_dialog layout with the reset summary text. onDialogClosed then gets the button
 * result, logs an analytics event and calls the reset.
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

public class AutocorrectorResetPreference extends DialogPreference {

	public AutocorrectorResetPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AutocorrectorResetPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	TextView dialogText;
	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.yes_no_dialog, null);
		dialogText = (TextView)view.findViewById(R.id.dialogText);
		// The same layout serves several confirmations; only this text tells the user which data
		// will be cleared.
		dialogText.setText(getContext().getResources().getString(R.string.preference_recognizer_edit_autocorrector_reset_summary));
		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel, back and a tap outside all arrive as false, so nothing is logged or reset unless
		// the positive button was pressed.
		if (positiveResult) {
			EasyTracker.getInstance(getContext()).send(
					MapBuilder.createEvent("ui_action", "preferences_action", "autocorrector_reset", null).build());
			WritePadManager.resetAutocorrector();
		}
	}
}
