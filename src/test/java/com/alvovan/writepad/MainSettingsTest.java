/*
 * Exercises the settings activity by clicking its list rows and answering the dialogs they open.
 * Each test then checks the stored preference and the static fields of the recognizer and keyboard
 * view that the change reaches. setUp gives every test a fresh install. open() must run before
 * find, click or answer, because they read the settings field it sets. find matches a row by key
 * or title, click turns that row into a position and performs an item click, and answer presses a
 * button on the latest dialog. click and answer both idle afterwards, before the asserts read
 * anything.
 */
package com.alvovan.writepad;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alvovan.writepad.widget.WritePadKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen as a user runs it: its entries clicked, their dialogs answered.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

	private Application app;
	private MainSettings settings;

	@Before
	public void setUp() {
		app = TestSupport.freshInstall();
	}

	private void open() {
		settings = Robolectric.buildActivity(MainSettings.class).setup().get();
	}

	/**
	 * Returns the first row whose key or title text equals the argument, or null when none does.
	 * The title goes through String.valueOf, so a row with no title is compared as the text "null"
	 * instead of throwing.
	 */
	private Preference find(String keyOrTitle) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle()))) {
				return preference;
			}
		}
		return null;
	}

	/**
	 * Rows are compared by identity with find's result, so an entry that matches nothing ends in
	 * an AssertionError instead of a click.
	 */
	private void click(String keyOrTitle) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == find(keyOrTitle)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				TestSupport.idle(10);
				return;
			}
		}
		throw new AssertionError("no entry " + keyOrTitle);
	}

	private void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		TestSupport.idle(10);
	}

	/**
	 * Sends only an ACTION_DOWN at the given view coordinates, with down time and event time both
	 * now; no MOVE or UP follows.
	 */
	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void itShowsTheVersionAndTheLanguageWhoseDialogChoiceReachesTheRecognizer() {
		open();
		assertEquals("version: 1.0", find("title").getSummary());
		assertEquals("Language - English (US)", find("main_settings_language").getTitle());
		assertNotNull(find("main_settings_language").getIcon());
		click("main_settings_language");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView languages = dialog.getListView();
		// Picks index 1 of the language list. The later asserts show that this entry is German: it
		// is stored as "de" and reaches both the recognizer and the keyboard view's label.
		languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
		TestSupport.idle(10);
		assertEquals("de", MainSettings.getLanguage(app));
		assertEquals(WritePadManager.Language.de, WritePadManager.getLanguage());
		assertEquals("Language - Deutsch", find("main_settings_language").getTitle());
		assertEquals("DE", WritePadKeyboardView.languageName);
	}

	@Test
	public void theLanguageLabelIsTheNameOfTheStoredCode() {
		// The title shows each stored code's display name, paired here by position; an unknown
		// code, "xx", is shown as it is.
		String[] codes = { "da", "en_uk", "pt_BR", "pt_PT", "fi", "xx" };
		String[] labels = { "Dansk", "English (UK)", "Português (Brasil)", "Português (Portugal)", "Suomi", "xx" };
		for (int i = 0; i < codes.length; i++) {
			MainSettings.setLanguage(app, codes[i]);
			open();
			assertEquals("Language - " + labels[i], find("main_settings_language").getTitle());
		}
	}

	@Test
	public void eachRecognizerBoxSetsItsFlag() {
		open();
		String[] keys = { "recognizer_autocorrector", "recognizer_separate_letters", "recognizer_single_word_only",
				"dictionary_only_known_words", "recognizer_add_space" };
		// Each key's recognizer bit, by position. Clicking the box must flip that bit, whichever
		// way it starts.
		int[] flags = { 512, 1, 32, 8, 16384 };
		for (int i = 0; i < keys.length; i++) {
			int before = WritePadManager.recoGetFlags() & flags[i];
			click(keys[i]);
			assertNotEquals(keys[i], before, WritePadManager.recoGetFlags() & flags[i]);
		}
		// the auto learner and the user dictionary stay on for the recognizer, whatever their boxes say
		click("recognizer_auto_learner");
		click("dictionary_user_dictionary");
		assertEquals(256 | 2, WritePadManager.recoGetFlags() & (256 | 2));
	}

	@Test
	public void theTimerBoxLocksSuggestionsOnAndExcludesContinuousWriting() {
		open();
		click("main_settings_autosuggestion");
		assertTrue(MainSettings.isAutoSuggestionEnabled(app));
		// Suggestions are now on, and their entry is greyed out while the timer option is on.
		assertFalse(find("main_settings_autosuggestion").isEnabled());
		// Ticking continuous insertion clears the timer option, unlocks the suggestions entry and
		// sets the keyboard view's static flag.
		click("recognizer_auto_insert_result");
		assertFalse(MainSettings.isAutoInsertResultsOnTimerEnabled(app));
		assertTrue(find("main_settings_autosuggestion").isEnabled());
		assertTrue(WritePadKeyboardView.autoInsertResultsEnabled);
		// Ticking the timer option again clears continuous insertion, so the two are not left on
		// together.
		click("recognizer_auto_insert_on_timer_result");
		assertFalse(MainSettings.isAutoInsertResultsEnabled(app));
	}

	@Test
	public void theNotificationIsPostedAndCancelledAndOpensTheSettings() {
		open();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first click leaves no notification and the second posts id 1. It is an ongoing event
		// whose content intent opens this screen.
		click("main_settings_notification");
		assertEquals(0, Shadows.shadowOf(manager).size());
		click("main_settings_notification");
		Notification notification = Shadows.shadowOf(manager).getNotification(1);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(MainSettings.class.getName(),
				Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void supportOpensAMailChooserAndEachScreenEntryItsScreen() {
		open();
		// Support starts a chooser that wraps a mailto intent, rather than the mail intent itself.
		click("support");
		Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("mailto:support@vendor.example",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		// This entry is found by its title, since find also compares titles.
		click("Edit word pairs");
		assertEquals("com.alvovan.writepad.preference.AutocorrectorListActivity",
				Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRegistrationCodeIsRefusedAndTheEntryGoesOnceLicensed() {
		open();
		click("register");
		// The dialog is read only after the click has shown it.
		Dialog dialog = ((DialogPreference) find("register")).getDialog();
		((EditText) dialog.findViewById(R.id.registration_code)).setText("ABCD-1234");
		answer(DialogInterface.BUTTON_POSITIVE);
		// A refused code shows a toast and stores neither the licence flag nor a key.
		assertEquals(app.getString(R.string.invalid_registration_code), ShadowToast.getTextOfLatestToast());
		assertFalse(MainSettings.isAppLicensed(app));
		assertNull(MainSettings.getLicenseKey(app));
		// Once the licence flag is set, a newly opened screen has no register row.
		MainSettings.setAppLicensed(app, true);
		open();
		assertNull(find("register"));
	}

	@Test
	public void aColourPickedOnTheHueBarAndTheFieldIsStoredAndReachesThePanel() {
		open();
		int before = MainSettings.getPanelColor(app);
		click("panel_color");
		Dialog dialog = ((DialogPreference) find("panel_color")).getDialog();
		// A press on the hue bar, then one on the colour field. The picked colour only has to
		// differ from the stored one and be copied to the panel's static colour.
		touch(dialog.findViewById(R.id.image_viewHue_id), 10, 60);
		touch(dialog.findViewById(R.id.color_picker_view), 200, 40);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNotEquals(before, MainSettings.getPanelColor(app));
		assertEquals(MainSettings.getPanelColor(app), WritePadKeyboardView.panelColor);
	}

	@Test
	public void thePenWidthDialogShowsAndStoresTheWidth() {
		open();
		click("pen_width");
		Dialog dialog = ((DialogPreference) find("pen_width")).getDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seek);
		// A fresh install shows progress 1, and progress 4 shows "5 px" and stores a width of 5.
		assertEquals(1, bar.getProgress());
		bar.setProgress(4);
		assertEquals("5 px", ((android.widget.TextView) dialog.findViewById(R.id.progress)).getText().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, MainSettings.getStrokeWidth(app));
		assertEquals(5, WritePadKeyboardView.strokeWidth);
	}

	@Test
	public void theRatingPromptShowsAtTheSetNumberOfLaunches() {
		// Twenty-four launches, each built and destroyed, show no prompt. The 25th, made by
		// open(), shows it, and its positive button opens the store details page for this package.
		for (int i = 1; i < 25; i++) {
			Robolectric.buildActivity(MainSettings.class).setup().destroy();
		}
		assertNull(ShadowDialog.getLatestDialog());
		open();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.alvovan.writepad",
				Shadows.shadowOf(app).getNextStartedActivity().getDataString());
	}
}
