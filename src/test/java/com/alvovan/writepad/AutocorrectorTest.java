/*
 * Drives the autocorrector screens through Robolectric. Pairs are added through the add dialog,
 * then one is edited and two are removed on the list screen. After a restart, a third is removed
 * on the delete screen. Once more after a restart, the list is read back. The test ends by
 * checking that the recognizer turns the remaining source word into its edited target.
 */
package com.alvovan.writepad;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovan.writepad.preference.AutocorrectorDeleteListActivity;
import com.alvovan.writepad.preference.AutocorrectorListActivity;
import com.alvovan.writepad.preference.WritePadFlagManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The autocorrector pairs' screens, as a user runs them, and what the recognizer keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AutocorrectorTest {

	@Test
	public void pairsAreListedAddedEditedDeletedAndKeptByTheRecognizer() {
		TestSupport.freshInstall();
		TestSupport.runTasksAtOnce();
		AutocorrectorListActivity screen = Robolectric.buildActivity(AutocorrectorListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.autocorrector_listview);
		// Each string is a source word and its replacement, which fill splits on the space. They
		// are added out of alphabetical order on purpose.
		for (String pair : new String[] { "lt let", "ll all", "lo low", "ls less" }) {
			TestSupport.menuItem(screen, R.id.add);
			AlertDialog dialog = fill(pair);
			((CheckBox) dialog.findViewById(R.id.check_ignore_case_checkbox)).setChecked(true);
			TestSupport.ok(dialog);
		}
		// Rows read source→target and come back sorted by source word: added as lt, ll, lo, ls,
		// they show as ll, lo, ls, lt.
		assertEquals(Arrays.asList("ll→all", "lo→low", "ls→less", "lt→let"), TestSupport.rows(list, R.id.word_text));

		// Clicking the fourth row, lt→let, opens its edit dialog, and fill then changes the target
		// to lit.
		list.performItemClick(list.getChildAt(3), 3, 3);
		TestSupport.ok(fill("lt lit"));
		// These two steps each take away the row that is first at that moment, first ll→all and
		// then lo→low, which leaves the two rows asserted next.
		TestSupport.pickFromContextMenuOfFirstRow(list, 0);
		TestSupport.longPressAndPick(screen, list, 0, R.id.delete);
		assertEquals(Arrays.asList("ls→less", "lt→lit"), TestSupport.rows(list, R.id.word_text));

		// After a restart, the delete screen lists the same two pairs, so they were stored and not
		// only held by the first screen.
		TestSupport.restart();
		AutocorrectorDeleteListActivity deleteScreen =
				Robolectric.buildActivity(AutocorrectorDeleteListActivity.class).setup().get();
		list = (ListView) deleteScreen.findViewById(R.id.autocorrector_listview);
		assertEquals(Arrays.asList("ls→less", "lt→lit"), TestSupport.rows(list, R.id.word_text));
		list.performItemClick(list.getChildAt(0), 0, 0);
		deleteScreen.findViewById(R.id.ok_btn).performClick();
		TestSupport.idle(10);
		assertTrue(deleteScreen.isFinishing());

		TestSupport.restart();
		screen = Robolectric.buildActivity(AutocorrectorListActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.autocorrector_listview);
		assertEquals(Arrays.asList("lt→lit"), TestSupport.rows(list, R.id.word_text));
		// The flags are initialized from the screen before recognizing, and "lt" then comes back
		// as the edited target.
		WritePadFlagManager.initialize(screen);
		assertEquals("lit", TestSupport.recognize("lt"));
	}

	private static AlertDialog fill(String pair) {
		AlertDialog dialog = TestSupport.shownDialog();
		((EditText) dialog.findViewById(R.id.word_from_edittext)).setText(pair.split(" ")[0]);
		((EditText) dialog.findViewById(R.id.word_to_edittext)).setText(pair.split(" ")[1]);
		return dialog;
	}
}
