/*
 * Runs each reset through its row on the settings screen and the Yes of its dialog, then checks
 * what the recognizer still knows. learn adds a dictionary word, an autocorrector pair and a
 * learned replacement, and known reports all three in one string. The first half resets one store
 * at a time. The second learns everything again, then shows reset_all emptying all three, the
 * manager's letter group states and the stored group states.
 */
package com.alvovan.writepad;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The resets of the settings screen, each confirmed in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

	private MainSettings settings;

	@Test
	public void eachResetEmptiesWhatItNamesOnceConfirmed() {
		TestSupport.freshInstall();
		settings = Robolectric.buildActivity(MainSettings.class).setup().get();
		learn();
		// All three apply: "lots" is known, "lt" becomes "let" and "lo" becomes "10".
		assertEquals("lots let 10", known());
		reset("reset_user_dictionary");
		assertEquals("- let 10", known());
		reset("reset_autocorrector");
		assertEquals("- lt 10", known());
		reset("reset_autolearner");
		assertEquals("- lt lo", known());

		learn();
		WritePadManager.getLetterShape("A", 320, 400);
		// Two taps at this point of the A shape leave group 0 in state 1.
		WritePadManager.touchGroupLetter(15, 135);
		WritePadManager.touchGroupLetter(15, 135);
		assertEquals(1, WritePadManager.getLetterGroupStates()[0]);
		// A stored state is written first, so the reset can be seen to empty it.
		MainSettings.setGroupStates(settings, WritePadManager.Language.en, "AQ==");
		reset("reset_all");
		assertEquals("- lt lo", known());
		assertEquals(0, WritePadManager.getLetterGroupStates()[0]);
		assertEquals(0, MainSettings.getGroupStates(settings, WritePadManager.Language.en).length);
	}

	private static void learn() {
		WritePadManager.recoAddWord("lots");
		WritePadManager.learnAutocorrectorWord("lt", "let", 0, true);
		WritePadManager.learnReplaceWord("lo", 0, "10", 0);
	}

	/** Whether the user dictionary knows the word, what pair and what learned word apply. */
	private static String known() {
		return (WritePadManager.isDictionaryWord("lots", WritePadManager.recoGetFlags()) ? "lots" : "-") + " "
				+ TestSupport.recognize("lt") + " " + TestSupport.recognize("lo");
	}

	/** Taps the preference's row in the settings and Yes in the dialog it opens. */
	private void reset(String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		List<Preference> rows = new ArrayList<Preference>();
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			rows.add((Preference) screen.getRootAdapter().getItem(i));
		}
		// The click uses the row's position in the root adapter, found with indexOf.
		int row = rows.indexOf(settings.findPreference(key));
		settings.getListView().performItemClick(null, row, row);
		TestSupport.ok(TestSupport.shownDialog());
	}
}
