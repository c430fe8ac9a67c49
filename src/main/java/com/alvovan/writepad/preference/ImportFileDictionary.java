/*
 * Imports the file the user picks in the FileExplorer screen into the user dictionary. On success
 * it saves the dictionary and closes the screen. On failure it shows an error dialog whose OK
 * closes the screen.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.widget.FileExplorer;

import java.io.File;

/**
 * File explorer that imports the chosen file into the user dictionary.
 */
public class ImportFileDictionary extends FileExplorer {

	/** {@inheritDoc} */
	@Override
	protected void processFileClick(File file) {
		// recoInit runs on every file click, ahead of the import call that uses the recognizer.
		WritePadManager.recoInit(this);
		boolean result = WritePadManager.importUserDictionary(file.getPath());
		if (result) {
			// Saving happens only after a successful import; a failed import saves nothing.
			WritePadManager.saveUserDict();
			finish();
			
		} else {			
			String message = result ? "[" + file.getName() + "]"
					: this.getBaseContext().getString(R.string.voice_error);
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon).setTitle(getBaseContext().getString(R.string.ime_name))
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
		
		
	}
}
