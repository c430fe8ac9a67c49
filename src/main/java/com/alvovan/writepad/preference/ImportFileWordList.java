/*
 * Imports a word list from the file the user taps in the inherited file explorer. It initializes
 * recognition with this activity, passes the file path to WritePadManager.importWordList, and on
 * success saves the word list and closes the screen. On failure it shows an alert whose OK button
 * also closes the screen.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.widget.FileExplorer;

import java.io.File;

public class ImportFileWordList extends FileExplorer {

    // -------------------------------------------------------------------------
    @Override
    protected void processFileClick(File file) {
        // Recognition is initialized before the import so that importWordList has an engine to
        // load the words into.
        WritePadManager.recoInit(this);
        boolean res = WritePadManager.importWordList(file.getPath());
        if (res) {
            // The word list is saved before finish() so the imported words are kept after this
            // screen closes.
            WritePadManager.saveWordList();
            finish();
        } else {
            String errMsg = null;
            if (res)
                errMsg = "[" + file.getName() + "]";
            else
                errMsg = getBaseContext().getString(R.string.voice_error);
            // The screen only closes from the dialog's OK button, so the user sees the error
            // first.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setMessage(errMsg)
                    .setTitle(getBaseContext().getString(R.string.ime_name))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }
}
