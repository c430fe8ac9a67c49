/*
 * Drives the user dictionary screens through Robolectric and checks that their changes survive a
 * reload of the recognizer. One test adds words through the options menu, edits one by tapping its
 * row, and removes two through the context menu and the action mode. It then restarts and deletes
 * through the delete screen, restarting again to see what was saved. Each change goes through
 * write or TestSupport helpers that idle the main looper, so list rows are read only after pending
 * work has run.
 */
package com.alvovan.writepad;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovan.writepad.preference.UserDictionaryActivity;
import com.alvovan.writepad.preference.UserDictionaryDeleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user dictionary screens, and what the recognizer keeps of them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDictionaryTest {

	@Test
	public void wordsAreListedAddedEditedDeletedAndKeptByTheRecognizer() {
		TestSupport.freshInstall();
		TestSupport.runTasksAtOnce();
		UserDictionaryActivity screen = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.user_dictionary_listview);
		// The words are entered out of order, but the assertion below expects them listed sorted:
		// alpha, beta, gamma, lots.
		for (String word : new String[] { "lots", "beta", "alpha", "gamma" }) {
			TestSupport.menuItem(screen, R.id.add);
			write(word);
		}
		assertEquals(Arrays.asList("alpha", "beta", "gamma", "lots"), TestSupport.rows(list, R.id.word_text));
		// Tapping the second row, beta, opens a dialog, and delta is written there; with the two
		// removals after it, delta and lots are left.
		list.performItemClick(list.getChildAt(1), 1, 1);
		write("delta");
		TestSupport.pickFromContextMenuOfFirstRow(list, 0);
		TestSupport.longPressAndPick(screen, list, 1, R.id.delete);
		assertEquals(Arrays.asList("delta", "lots"), TestSupport.rows(list, R.id.word_text));

		// Restart drops the in-memory recognizer and store, so the delete screen lists only what
		// was saved.
		TestSupport.restart();
		ActivityController<UserDictionaryDeleteActivity> deleteController = Robolectric.buildActivity(UserDictionaryDeleteActivity.class).setup();
		UserDictionaryDeleteActivity deleteScreen = deleteController.get();
		list = (ListView) deleteScreen.findViewById(R.id.user_dictionary_listview);
		assertEquals(Arrays.asList("delta", "lots"), TestSupport.rows(list, R.id.word_text));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// left and back: the rows come back unchecked, and only what is checked then is deleted
		deleteController.pause().resume();
		TestSupport.idle(10);
		list.performItemClick(list.getChildAt(1), 1, 1);
		deleteScreen.findViewById(R.id.ok_btn).performClick();
		TestSupport.idle(10);
		assertTrue(deleteScreen.isFinishing());

		TestSupport.restart();
		screen = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.user_dictionary_listview);
		assertEquals(Arrays.asList("delta"), TestSupport.rows(list, R.id.word_text));
	}

	/**
	 * Acts on whichever dialog was shown last, so it must follow the call that opened that dialog.
	 */
	private static void write(String word) {
		AlertDialog dialog = TestSupport.shownDialog();
		((EditText) dialog.findViewById(R.id.user_dictionary_word)).setText(word);
		TestSupport.ok(dialog);
	}
}
