package com.alvovan.writepad.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Alert dialog builder whose positive button does not close the dialog by itself: its listener
 * runs and decides, by calling dismiss(), whether the dialog closes.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

	private DialogInterface.OnClickListener positiveListener;
	private boolean canceledOnTouchOutside = true;

	public CustomAlertDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		positiveListener = listener;
		return super.setPositiveButton(textId, null);
	}

	public CustomAlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		return this;
	}

	@Override
	public AlertDialog create() {
		final AlertDialog dialog = super.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The button exists only once the dialog is shown; its own handler (which dismisses) is
		// replaced then.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (button != null) {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (positiveListener != null) {
								positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						}
					});
				}
			}
		});
		return dialog;
	}
}
