/*
 * Runs the export of the user dictionary and the autocorrector pairs to the card, and their import
 * from a picked file, end to end. One word and one pair are exported into the writepad folder. A
 * second export meets the file already there and must be confirmed. Everything is then reset and
 * both files are imported again through the file explorer, after which the words are dictionary
 * words again and the pair applies. Last, a folder put in place of the dictionary file makes the
 * confirmed export end on an error dialog.
 */
package com.alvovan.writepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.alvovan.writepad.preference.ExportUserDictionaryPreference;
import com.alvovan.writepad.preference.ExportWordListPreference;
import com.alvovan.writepad.preference.ImportFileDictionary;
import com.alvovan.writepad.preference.ImportFileWordList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Export of the user dictionary and the word list to the card, and their import from a picked file.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	@Test
	public void theWordsAndPairsGoToTheCardWithTheOverwritePromptAndComeBackFromAPickedFile() throws Exception {
		Application app = TestSupport.freshInstall();
		// the card is the one the folder was worked out on (each test gets another one here)
		ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SDCARD_WRITEPAD_FOLDER).getParentFile().toPath());
		WritePadManager.recoInit(app);
		WritePadManager.recoAddWord("lots");
		WritePadManager.learnAutocorrectorWord("lt", "let", 1, true);
		File words = new File(Constants.SDCARD_WRITEPAD_FOLDER, "UserDictionary_en.csv");
		File pairs = new File(Constants.SDCARD_WRITEPAD_FOLDER, "WordList_en.csv");
		finishedAfterOk(Robolectric.buildActivity(ExportUserDictionaryPreference.class).setup().get());
		finishedAfterOk(Robolectric.buildActivity(ExportWordListPreference.class).setup().get());
		// The pair goes out as one comma-separated line: the source, the target and the third
		// argument that was given to learnAutocorrectorWord.
		assertEquals(Arrays.asList("lt,let,1"), Files.readAllLines(pairs.toPath(), StandardCharsets.UTF_8));

		WritePadManager.recoAddWord("alpha");
		Activity export = Robolectric.buildActivity(ExportUserDictionaryPreference.class).setup().get();
		// The dictionary file already exists from the first export, so this export first shows a
		// prompt naming that file.
		AlertDialog prompt = TestSupport.shownDialog();
		assertEquals(app.getString(R.string.preference_import_filename_already_exists, words.getName()),
				Shadows.shadowOf(prompt).getMessage().toString());
		TestSupport.ok(prompt);
		finishedAfterOk(export);
		// The overwritten file holds the whole dictionary, one word per line, in the order the
		// words were added.
		assertEquals(Arrays.asList("lots", "alpha"), Files.readAllLines(words.toPath(), StandardCharsets.UTF_8));

		// After the reset, the words and the pair can only come back through the two imports
		// below.
		WritePadManager.resetAll(app);
		pick(Robolectric.buildActivity(ImportFileDictionary.class).setup().get(), words);
		pick(Robolectric.buildActivity(ImportFileWordList.class).setup().get(), pairs);
		TestSupport.restart();
		assertTrue(WritePadManager.isDictionaryWord("lots", 2) && WritePadManager.isDictionaryWord("alpha", 2));
		WritePadManager.recoSetFlags(512);
		assertEquals("let", TestSupport.recognize("lt"));

		// a folder in the way of the file: the overwrite fails, and the screen says so
		assertTrue(words.delete() && new File(words, "kept").mkdirs());
		Robolectric.buildActivity(ExportUserDictionaryPreference.class).setup();
		TestSupport.ok(TestSupport.shownDialog());
		assertEquals(app.getString(R.string.voice_error), Shadows.shadowOf(TestSupport.shownDialog()).getTitle().toString());
	}

	/**
	 * Confirms the dialog the screen shows and expects the screen to finish as a result.
	 */
	private static void finishedAfterOk(Activity screen) {
		TestSupport.ok(TestSupport.shownDialog());
		assertTrue(screen.isFinishing());
	}

	/** Opens the writepad folder from the card's root and taps the file. */
	private static void pick(Activity explorer, File file) {
		ListView list = (ListView) explorer.findViewById(android.R.id.list);
		// The explorer opens at the card root, where no ".." row is shown and folder names carry a
		// trailing slash. So the folder is looked up as "writepad/", and the file by its plain
		// name in the folder's listing.
		for (String name : new String[] { "writepad/", file.getName() }) {
			int row = TestSupport.rows(list, android.R.id.text1).indexOf(name);
			list.performItemClick(list.getChildAt(row), row, row);
		}
		assertTrue(explorer.isFinishing());
	}
}
