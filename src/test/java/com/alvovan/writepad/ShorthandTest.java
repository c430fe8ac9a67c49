/*
 * Walks the shorthand screens in one test, with tasks run at once so each list reload is seen
 * right away. The list starts with three built-in entries, sorted by short text, and two more are
 * added through the menu's dialog. The first row's edit dialog is then filled with four bad short
 * texts; each is refused with a toast while the dialog stays open, and a valid edit follows.
 * Long-press deletes refuse a built-in row, and the delete screen removes the checked rows and
 * finishes.
 */
package com.alvovan.writepad;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovan.writepad.preference.ShortHandListActivity;
import com.alvovan.writepad.preference.ShorthandDeleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shorthand screens: the list, the add and edit dialog with its checks, the deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShorthandTest {

	@Test
	public void shorthandsAreListedAddedCheckedEditedAndOnlyOwnOnesDeleted() {
		TestSupport.runTasksAtOnce();
		Application app = TestSupport.freshInstall();
		ShortHandListActivity screen = Robolectric.buildActivity(ShortHandListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.shorthand_listview);
		assertEquals(Arrays.asList("date", "dt", "time"), TestSupport.rows(list, R.id.shorthand_short_text));
		for (String shortHand : new String[] { "omw on my way", "brb be right back" }) {
			TestSupport.menuItem(screen, R.id.add);
			// The first three characters are the short text, and the rest after the space is the
			// full text.
			TestSupport.ok(fill(shortHand.substring(0, 3), shortHand.substring(4)));
		}
		assertEquals(Arrays.asList("brb", "date", "dt", "omw", "time"), TestSupport.rows(list, R.id.shorthand_short_text));

		// After sorting, row 0 is "brb", and clicking it opens its edit dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		int[] faults = { R.string.shorthand_already_exist, R.string.shorthand_empty, R.string.shorthand_invalid_name,
				R.string.shorthand_more_than_one_symbol };
		// By position: a short text already in use, a blank one, one with a hyphen and a single
		// character give these four faults.
		String[] shortTexts = { "omw", " ", "b-b", "b" };
		for (int i = 0; i < faults.length; i++) {
			AlertDialog dialog = fill(shortTexts[i], "be back");
			TestSupport.ok(dialog);
			assertEquals(app.getString(faults[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
		AlertDialog dialog = fill("brb", "be back");
		TestSupport.ok(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("be back", TestSupport.rows(list, R.id.shorthand_full_text).get(0));

		// Row 1 is the built-in "date", which is refused with a message; row 3 is the added "omw",
		// which is removed.
		TestSupport.longPressAndPick(screen, list, 1, R.id.delete);
		assertEquals(app.getString(R.string.system_shorthand_message), ShadowToast.getTextOfLatestToast());
		TestSupport.longPressAndPick(screen, list, 3, R.id.delete);
		assertEquals(Arrays.asList("brb", "date", "dt", "time"), TestSupport.rows(list, R.id.shorthand_short_text));

		ShorthandDeleteActivity deleteScreen = Robolectric.buildActivity(ShorthandDeleteActivity.class).setup().get();
		ListView deleteList = (ListView) deleteScreen.findViewById(R.id.shorthand_listview);
		assertEquals("be back", TestSupport.rows(deleteList, R.id.shorthand_full_text).get(0));
		// Rows 0 and 1, "brb" and "date", are checked; only "brb" goes, and the built-in "date"
		// stays.
		deleteList.performItemClick(deleteList.getChildAt(0), 0, 0);
		deleteList.performItemClick(deleteList.getChildAt(1), 1, 1);
		deleteScreen.findViewById(R.id.ok_btn).performClick();
		TestSupport.idle(10);
		assertTrue(deleteScreen.isFinishing());
		// The list screen shows the removal without being reopened.
		assertEquals(Arrays.asList("date", "dt", "time"), TestSupport.rows(list, R.id.shorthand_short_text));
	}

	private static AlertDialog fill(String shortText, String fullText) {
		AlertDialog dialog = TestSupport.shownDialog();
		((EditText) dialog.findViewById(R.id.shorttext_edittext)).setText(shortText);
		((EditText) dialog.findViewById(R.id.fulltext_edittext)).setText(fullText);
		return dialog;
	}
}
