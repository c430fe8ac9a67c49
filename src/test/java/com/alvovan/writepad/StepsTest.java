/*
 * Drives the setup wizard, built fresh in setUp on a fresh install, by clicking its views and
 * reading the ViewFlipper's shown page. Select moves on to page 1 only once this keyboard is the
 * default input method, and next moves there too. The two insert options exclude each other and
 * are saved as they change. The tutorial button asks an unlicensed user for a code first.
 */
package com.alvovan.writepad;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The setup wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class StepsTest {

	private Application app;
	private Steps steps;

	@Before
	public void setUp() {
		app = TestSupport.freshInstall();
		steps = Robolectric.buildActivity(Steps.class).setup().get();
	}

	private void click(int id) {
		steps.findViewById(id).performClick();
		TestSupport.idle(10);
	}

	private int page() {
		return ((ViewFlipper) steps.findViewById(R.id.switcher)).getDisplayedChild();
	}

	@Test
	public void enableOpensTheInputMethodSettingsAndSelectWaitsUntilThisKeyboardIsSelected() {
		// Enable opens the system input method settings.
		click(R.id.enable_btn);
		assertEquals(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS,
				Shadows.shadowOf(app).getNextStartedActivity().getAction());
		click(R.id.select_btn);
		// Three polling intervals pass with another keyboard as the default, and the page stays at
		// 0. The same wait after the switch reaches page 1.
		TestSupport.idle(Steps.SLEEP * 3);
		assertEquals(0, page());
		TestSupport.setDefaultInputMethod(Constants.WRITE_PAD_INPUT_METHOD);
		TestSupport.idle(Steps.SLEEP * 3);
		assertEquals(1, page());
	}

	@Test
	public void enabledAlreadyTheWizardSkipsTheEnableStepOnceAndResumingKeepsItsPage() {
		// With this app's panel listed as an enabled input method, the wizard opens at page 1, and
		// a pause and resume leave it there.
		Shadows.shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
				Collections.singletonList(new InputMethodInfo(app.getPackageName(), InputPanel.class.getName(), "WritePad", null)));
		ActivityController<Steps> controller = Robolectric.buildActivity(Steps.class).setup();
		steps = controller.get();
		assertEquals(1, page());
		controller.pause().resume();
		assertEquals(1, page());
	}

	@Test
	public void theTwoOptionsExcludeEachOtherAndAreSaved() {
		CheckBox timeout = (CheckBox) steps.findViewById(R.id.timeout);
		CheckBox continuous = (CheckBox) steps.findViewById(R.id.contWriting);
		// The timer option is checked on a fresh install. Ticking continuous writing clears it and
		// saves both values.
		assertTrue(timeout.isChecked());
		click(R.id.contWriting);
		assertFalse(timeout.isChecked());
		assertTrue(MainSettings.isAutoInsertResultsEnabled(app));
		assertFalse(MainSettings.isAutoInsertResultsOnTimerEnabled(app));
		click(R.id.timeout);
		assertFalse(continuous.isChecked());
		assertFalse(MainSettings.isAutoInsertResultsEnabled(app));
		// Clicking the timer option again unticks it, which leaves both options off.
		click(R.id.timeout);
		assertFalse(MainSettings.isAutoInsertResultsOnTimerEnabled(app));
		assertFalse(MainSettings.isAutoInsertResultsEnabled(app));
		click(R.id.next_btn);
		assertEquals(1, page());
		click(R.id.done_btn);
		assertTrue(steps.isFinishing());
	}

	@Test
	public void unlicensedItWarnsAndTheTutorialAsksForACodeThatIsRefused() {
		// When the app is unlicensed, the warning is visible and shows the third step's text.
		TextView warning = (TextView) steps.findViewById(R.id.license_warning);
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertEquals(app.getString(R.string.step_3_of_3_desc), warning.getText().toString());
		click(R.id.tutorial_btn);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.registration_code)).setText("ABCD-1234");
		// A refused code shows a toast and keeps the wizard open. The negative button on the
		// second prompt then opens the tutorial without a code and finishes the wizard.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle(10);
		assertEquals(app.getString(R.string.invalid_registration_code), ShadowToast.getTextOfLatestToast());
		assertFalse(MainSettings.isAppLicensed(app));
		assertFalse(steps.isFinishing());
		click(R.id.tutorial_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle(10);
		assertEquals(Tutorial.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(steps.isFinishing());
	}

	@Test
	public void licensedTheTutorialOpensWithoutAsking() {
		// When the app is licensed, no dialog is shown at all.
		MainSettings.setAppLicensed(app, true);
		click(R.id.tutorial_btn);
		assertEquals(Tutorial.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
