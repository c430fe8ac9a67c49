/*
 * Opens the launcher, tutorial and about activities on a fresh install and checks what each does
 * next. The launcher stays open and its next button starts the setup wizard. When this keyboard is
 * the default input method, the launcher instead finishes and starts the tutorial. up builds an
 * action bar item with the home id, and the tutorial and about screens answer it by finishing.
 */
package com.alvovan.writepad;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alvovan.writepad.preference.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launcher, the tutorial and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.freshInstall();
	}

	private static ActionMenuItem up(android.content.Context context) {
		return new ActionMenuItem(context, 0, android.R.id.home, 0, 0, "");
	}

	@Test
	public void theLauncherShowsItsScreenAndNextOpensTheWizard() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.next_btn).performClick();
		assertEquals(Steps.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withThisKeyboardTheDefaultTheLauncherOpensTheTutorial() {
		TestSupport.setDefaultInputMethod(Constants.WRITE_PAD_INPUT_METHOD);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(Tutorial.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withAnAccountTheLicenceCheckRunsAndItsRefusalLeavesTheAppUnlicensed() {
		// A Google-type account makes the launcher run its licence check. The idle lets the check
		// run, and it ends without licensing the app.
		Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		TestSupport.idle(10);
		controller.destroy();
		assertFalse(MainSettings.isAppLicensed(app));
	}

	@Test
	public void theTutorialPageIsTheLanguagesOrTheEnglishOne() {
		String[] languages = { "de", "es", "fr", "it", "pt_BR" };
		// Each language maps to its page by position. Italian and Brazilian Portuguese have no
		// page of their own and get the English one.
		String[] pages = { "de", "es", "fr", "en", "en" };
		for (int i = 0; i < languages.length; i++) {
			MainSettings.setLanguage(app, languages[i]);
			Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
			WebView page = (WebView) tutorial.findViewById(R.id.tutorial_view);
			assertEquals("file:///android_asset/panel_" + pages[i] + ".html", Shadows.shadowOf(page).getLastLoadedUrl());
			tutorial.onOptionsItemSelected(up(tutorial));
			assertTrue(tutorial.isFinishing());
		}
	}

	@Test
	public void aboutShowsTheLinkedSiteAndTheVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView site = (TextView) about.findViewById(R.id.site_url);
		// The site text carries at least one URLSpan, so it is shown as a link.
		assertTrue(((android.text.Spanned) site.getText()).getSpans(0, site.length(), URLSpan.class).length > 0);
		assertEquals("WritePad  1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		about.onOptionsItemSelected(up(about));
		assertTrue(about.isFinishing());
	}
}
