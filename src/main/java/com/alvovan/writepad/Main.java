/*
 * Shows the start screen, whose button opens the setup steps. On creation it either jumps to the
 * tutorial when the input method check passes or, if the device has at least one account, runs a
 * Play licensing check. A successful check is recorded in MainSettings through a Handler. The
 * checker is released in onDestroy when it was created.
 */
package com.alvovan.writepad;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.alvovan.writepad.utils.InputUtils;

import org.codechimp.apprater.AppRater;

/**
 * Main activity of writepad application.
 */
public class Main extends SherlockFragmentActivity {

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	private LicenseCheckerCallback mLicenseCheckerCallback;

	private LicenseChecker mChecker;
	private Handler mHandler;
	/**
	 * This field is static, so every instance shares it. It decides both whether the checker is
	 * built and whether onDestroy releases it.
	 */
	private static boolean isAccountExists;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		Button nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, Steps.class));
			}
		});
		mHandler = new Handler();
		// The device id, together with the package name and salt, ties the policy's stored license
		// data to this device and app.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Construct the LicenseCheckerCallback. The library calls this when done.
		// Construct the LicenseChecker with a policy.
		AccountManager am = AccountManager.get(getBaseContext());
		Account[] accounts = am.getAccounts();
		isAccountExists = (accounts.length > 0);
		if (isAccountExists) {
			mLicenseCheckerCallback = new MyLicenseCheckerCallback() ;
			mChecker = new LicenseChecker(this, 
					new ServerManagedPolicy(
							this, new AESObfuscator(SALT, getPackageName(), deviceId)
							),
							BASE64_PUBLIC_KEY  // Your public licensing key.
					);
		}
		// Ask "Is the input method for this application enabled"
		if (InputUtils.checkInputMethod(this)) {
			// When the input method check passes, the activity moves to the tutorial and finishes
			// without starting a license check.
			Intent intent = new Intent(this, Tutorial.class);
			startActivity(intent);
			finish();
			
		} else if (isAccountExists) {
			mChecker.checkAccess(mLicenseCheckerCallback);
		}
		
		AppRater.store = Config.store;
	}
	
	/**
	 * The result is posted to the Handler, so the settings write runs on the thread that created
	 * the activity. Only a positive result writes the flag; a negative one leaves any earlier
	 * stored value unchanged.
	 */
	private void licenseResult(final boolean licensed) {
		mHandler.post(new Runnable() {
			public void run() {
				if (licensed) {
					MainSettings.setAppLicensed(getBaseContext(), true);
				}
			}
		});
	}
	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow(int policyReason) {
			// A reply that arrives once the activity is finishing is ignored, so settings are not
			// touched.
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should allow user access.
			licenseResult(true);
		}

		public void dontAllow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should not allow access.
			licenseResult(false);
		}

		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			
			licenseResult(false);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isAccountExists) {
			mChecker.onDestroy();
		}
	}
	
}
