/*
 * Shows a tutorial page from the app's assets in a WebView, chosen by the configured language,
 * with an Up button that closes it. Languages without a page fall back to English, and analytics
 * tracking starts in onStart.
 */
package com.alvovan.writepad;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

public class Tutorial extends SherlockFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tutorial);

		// Show the Up button in the action bar.
		final ActionBar supportBar = getSupportActionBar();
		supportBar.setDisplayHomeAsUpEnabled(true);
		WebView wv = (WebView) findViewById(R.id.tutorial_view);
		// The stored language is resolved to its enum and lowercased, then resolved again below.
		String language = WritePadManager.getLangByString(MainSettings.getLanguage(this)).name().toLowerCase();
		WritePadManager.Language lang = WritePadManager.getLangByString(language);
        // Only en, de, fr and es have tutorial pages; any other language uses en.
        if(!lang.equals(WritePadManager.Language.en) && !lang.equals(WritePadManager.Language.de)
        && !lang.equals(WritePadManager.Language.fr) && !lang.equals(WritePadManager.Language.es)) {
        	lang = WritePadManager.Language.en;
        }
		String tutorialUrl = String.format("file:///android_asset/panel_%s.html", lang);
		wv.loadUrl(tutorialUrl);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button closes the tutorial.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onStart() {
		// Tracking starts before super.onStart().
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
}
