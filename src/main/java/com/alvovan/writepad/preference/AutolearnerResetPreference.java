/*
 * Clears what the recognizer has learned, but only after the user confirms in a yes/no dialog. The
 * dialog body reuses the yes_no_dialog layout with the auto-learner summary text. A positive close
 * logs an analytics event and then calls WritePadManager.recoResetLearner; any other close does
 * nothing.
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
 * The Class handler for the autolearner reset, which must pop up a prompt - are you sure?
 */
public class AutolearnerResetPreference extends DialogPreference {

	public AutolearnerResetPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AutolearnerResetPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	TextView dialogText;
	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.yes_no_dialog, null);
		dialogText = (TextView)view.findViewById(R.id.dialogText);
		// This string is the only visible difference from the autocorrector reset prompt, which
		// inflates the same layout.
		dialogText.setText(getContext().getResources().getString(R.string.preference_recognizer_auto_learner_reset_summary));
		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// False covers cancel, back and an outside tap, so the learner survives every close except
		// the positive button.
		if (positiveResult) {
			EasyTracker.getInstance(getContext()).send(
					MapBuilder.createEvent("ui_action", "preferences_action", "autolearner_reset", null).build());
			WritePadManager.recoResetLearner();
		}
	}
}
