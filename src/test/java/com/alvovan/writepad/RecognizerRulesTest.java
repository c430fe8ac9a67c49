/*
 * Calls the recognizer manager's static API directly, without any screen. setUp gives each test a
 * fresh install and starts the recognizer with the app context. recognize sets the recognizer
 * flags, then recognises a letter string. pairs registers a listener before enumerating the word
 * list, so each pair reaches it as "from to". Each test builds its results as short strings and
 * compares them in one assert.
 */
package com.alvovan.writepad;

import android.app.Application;
import android.graphics.RectF;

import com.alvovan.writepad.WritePadManager.Language;
import com.alvovan.writepad.preference.lettershapes.LetterGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules of the recognizer that the screens and the panel rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizerRulesTest {

	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.freshInstall();
		WritePadManager.recoInit(app);
	}

	@Test
	public void languagesAreFoundInAnyCaseAnUnknownOneIsEnglishAndNullTheOneInUse() {
		// With French in use, a null name gives French, case is ignored, and an unknown name falls
		// back to English.
		WritePadManager.setLanguage("fr", app);
		assertEquals(Arrays.asList(Language.pt_BR, Language.de, Language.en, Language.fr),
				Arrays.asList(WritePadManager.getLangByString("PT_br"), WritePadManager.getLangByString("De"),
						WritePadManager.getLangByString("xx"), WritePadManager.getLangByString(null)));
	}

	@Test
	public void aWordListRebuiltAfterADeleteHoldsNoDeletedPair() {
		WritePadManager.learnAutocorrectorWord("lt", "let", 0, true);
		WritePadManager.learnAutocorrectorWord("lo", "low", 0, true);
		// After the reset the enumerated list is empty. Only the pair learned again afterwards
		// survives the save and the restart.
		WritePadManager.recoResetResult();
		assertEquals(Arrays.asList(), pairs());
		WritePadManager.learnAutocorrectorWord("lo", "low", 0, false);
		WritePadManager.saveWordList();
		TestSupport.restart();
		assertEquals(Arrays.asList("lo low"), pairs());
	}

	@Test
	public void theSpellingListIsTheWordItsAlternativesAndTheWordAgainSplitWhereThePanelSplitsIt() {
		for (String word : new String[] { "lottery", "lots", "lit", "loud" }) {
			WritePadManager.recoAddWord(word);
		}
		// The separator is read from EditToolHolder's private static field, so the split matches
		// the panel's.
		char separator = ReflectionHelpers.<Character>getStaticField(EditToolHolder.class, "PM_ALTSEP");
		String list = WritePadManager.analyzeWord(WritePadManager.spellCheckWord("lot", true));
		// The list starts and ends with "lot" and holds the added words in between; "loud" is not
		// among them.
		assertEquals(Arrays.asList("lot", "lit", "lots", "lottery", "lot"), Arrays.asList(list.split(String.valueOf(separator))));
	}

	@Test
	public void pairFlagsTheUserDictionaryAndOnlyKnownWordsChangeWhatIsRecognized() {
		List<String> seen = new ArrayList<String>();
		// Under flags 512, pair flags 0 leave "lt" as it is, 0x01 turns it into "let", and 0x05
		// leaves it again; the pair's upper case does not stop the match.
		for (int pairFlags : new int[] { 0, 0x01, 0x05 }) {
			WritePadManager.learnAutocorrectorWord("LT", "let", pairFlags, false);
			seen.add(recognize(512, "lt"));
		}
		WritePadManager.recoAddWord("Lot");
		// With "Lot" in the user dictionary and flags 512|2, pair flags 0 give the dictionary's
		// "Lot" and 0x02 give "lots".
		for (int pairFlags : new int[] { 0, 0x02 }) {
			WritePadManager.learnAutocorrectorWord("Lot", "lots", pairFlags, false);
			seen.add(recognize(512 | 2, "lot"));
		}
		// With no flags, "lot" comes back as written; flag 8 turns the unknown "lt" into "<--->".
		seen.add(recognize(0, "lot"));
		seen.add(recognize(8, "lt"));
		assertEquals(Arrays.asList("lt", "let", "lt", "Lot", "lots", "lot", "<--->"), seen);
	}

	@Test
	public void aTappedGroupCyclesItsStateButTheLastGroupAtZeroStaysThere() {
		List<LetterGroup> groups =
				WritePadManager.getLetterShape("A", 320, 400).getLetterGroupCollections().get(0).getLetterGroupCollection();
		List<String> seen = new ArrayList<String>();
		// Taps group 0 five times, then groups 1 and 2 twice each. Each entry records the states
		// after setSelected and the manager's saved bytes, and the two agree. Group 0 runs 0, 1,
		// 2, 0, 1, group 1 goes to 1 and stays there, and group 2, the last, stays at 0.
		for (int tapped : new int[] { 0, 0, 0, 0, 0, 1, 1, 2, 2 }) {
			RectF rect = groups.get(tapped).getRect();
			WritePadManager.touchGroupLetter(rect.centerX(), rect.centerY());
			byte[] saved = WritePadManager.getLetterGroupStates();
			String states = "";
			for (LetterGroup group : groups) {
				group.setSelected(group == groups.get(tapped), groups);
				states += group.getGroupState();
			}
			seen.add(states + "=" + saved[0] + saved[1] + saved[2]);
		}
		assertEquals(Arrays.asList("000=000", "100=100", "200=200", "000=000", "100=100", "100=100", "110=110", "110=110",
				"110=110"), seen);
	}

	private static String recognize(int flags, String letters) {
		WritePadManager.recoSetFlags(flags);
		return TestSupport.recognize(letters);
	}

	private static List<String> pairs() {
		final List<String> pairs = new ArrayList<String>();
		WritePadManager.setOnAutocorrectorWordListener(new WritePadAPI.OnAutocorrectorListener() {
			@Override
			public void onWordPairAdded(String wordFrom, String wordTo, int flags) {
				pairs.add(wordFrom + " " + wordTo);
			}
		});
		WritePadManager.getEnumWordList();
		TestSupport.idle(10);
		return pairs;
	}
}
