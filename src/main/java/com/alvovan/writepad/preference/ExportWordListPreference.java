/*
 * Exports the recognizer's word list as a CSV file in the WritePad folder, named after "WordList"
 * and the current language short name. The activity shows no preferences and only hosts dialogs.
 * If the file exists, it asks before overwriting; otherwise it exports at once and reports the
 * result. Each button, and back on any dialog, finishes the activity.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alvovan.writepad.Constants;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.utils.IOUtils;

import java.io.File;

/**
 * The Class ExportWordListPreference which is the UI class to handle
 * export of the word list to the SD card.
 */
public class ExportWordListPreference extends PreferenceActivity {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs ahead of the short name and export calls, which go through the same manager.
		WritePadManager.recoInit(this);

		// For a short name of en, this gives <folder>/WordList_en.csv, so word lists for different
		// languages do not overwrite each other.
		final String fileName = String.format("%s/%s_%s.csv",
				Constants.SDCARD_WRITEPAD_FOLDER,
				"WordList",
				WritePadManager.getLanguageShortName());

		File checkDir = new File(Constants.SDCARD_WRITEPAD_FOLDER);
		if (!checkDir.exists()){
			IOUtils.createDirectory(Constants.SDCARD_WRITEPAD_FOLDER);
		}
		final File file = new File(fileName);
		// Back on any of the dialogs closes the screen too.
		final DialogInterface.OnCancelListener finishOnCancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		};
		if (file.exists()) {
			String message = String.format(getBaseContext().getString(
					R.string.preference_import_filename_already_exists),
					file.getName());
			// Unlike the user dictionary export, the overwrite question is the title here, with no
			// separate message.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setOnCancelListener(finishOnCancel)
			.setTitle(message)
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			})
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EasyTracker.getInstance(ExportWordListPreference.this).send(
							MapBuilder.createEvent("ui_action", "preferences_action", "export_wordlist", null).build());
					// The existing file is deleted before the new export; the delete result is
					// ignored, and a failed export shows the error title with no message.
					file.delete();
					boolean result = WritePadManager.exportWordList(fileName);
					new AlertDialog.Builder(ExportWordListPreference.this)
					.setIcon(R.drawable.icon)
					.setOnCancelListener(finishOnCancel)
					.setTitle(ExportWordListPreference.this.getResources().getString(result ? R.string.done : R.string.voice_error))
					.setMessage(result ? fileName : null)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					}).show();			}
			}).show();			
		}
		else
		{
			// Reached only when no file exists at the path, so no prompt is needed.
			boolean result = WritePadManager.exportWordList(fileName);

			String message;
			if (result) {
				// On success the bracketed path is the dialog title; on failure the error string
				// is.
				message = String.format("[%s]", fileName);
			} else {
				message = String.format(
						getBaseContext().getString(R.string.voice_error));
			}

			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setOnCancelListener(finishOnCancel)
			.setTitle(message)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();			
		}
		
	}
	
}
