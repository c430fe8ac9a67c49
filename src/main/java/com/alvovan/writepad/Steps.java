/*
 * Runs a multi-page setup flow in a ViewFlipper: enabling the input method in system settings,
 * switching to it through the picker, choosing how recognition results are inserted, and then
 * either returning a result or opening the tutorial. Pages advance from the Next button, from
 * onResume when an input method of this package is already enabled, and from a polling loop
 * started after the picker opens. That loop shares mHandler and mInputMethodChangedTask, and its
 * check advances the flipper and stops polling once InputUtils reports success. When the app is
 * unlicensed, leaving the flow goes through a registration dialog first.
 */
package com.alvovan.writepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alvovan.writepad.preference.DialogHelper;
import com.alvovan.writepad.utils.InputUtils;
import com.alvovan.writepad.utils.Registration;

import java.util.List;

public class Steps extends Activity {
	private Button tutorialBtn;
	private Button selectBtn;
	private CheckBox checkBoxTimeout;
	private CheckBox checkBoxContinuous;
	private boolean recognitionOptionsShown;
	/**
	 * Polling interval in milliseconds for the input method check.
	 */
	public final static int SLEEP = 500;
	/**
	 * Holds the registration dialog so its focus callback can reach the dialog window; it is set
	 * only after dialog.show() returns.
	 */
	private AlertDialog show;
	/**
	 * Tags stored on the buttons; the select button's click handler picks its action by comparing
	 * its tag with these.
	 */
	private static final String tagTutorial = "tutorial";
	private static final String tagSelect = "select";
	private static final String tagDone = "done";
	private static final String tagNext = "next";
	// Keeps polling until the input method has been switched
	private Runnable mInputMethodChangedTask = new Runnable() {

        public void run() {
            // Each re-post goes through mHandler.sendMessageAtTime, so every 500 ms tick runs
            // checkInputMethod; once it succeeds the post is refused and the loop ends.
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + SLEEP);
        }
    };
	private ViewFlipper viewSwitcher;
	private Button doneBtn;

    // Drops scheduled messages once the input method check succeeds
    private Handler mHandler = new Handler() {

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // postAtTime ends up here, so returning false drops the message without queuing it,
            // which is what stops the polling.
            return (checkInputMethod()) ? false : super.sendMessageAtTime(msg, uptimeMillis);
        }
    };
	@Override
	protected void onResume() {
		super.onResume();
		// The warning view is only made visible here and never hidden, so it stays until the
		// activity is recreated.
		if (!MainSettings.isAppLicensed(getBaseContext())) {
			TextView lic_text = (TextView) findViewById(R.id.license_warning);
			lic_text.setText(R.string.step_3_of_3_desc);
			lic_text.setVisibility(View.VISIBLE);
		}
		InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> inputMethods = imeManager.getEnabledInputMethodList();
		// While the enable page shows, the flipper advances once an input method from this package
		// is enabled, so the enable step is skipped when it is already done.
		for (InputMethodInfo inputMethodInfo: inputMethods) {
			// After the first showNext the displayed child is 1, so further matching entries do
			// not advance the flipper again.
			if(inputMethodInfo.getPackageName().equals("com.alvovan.writepad") && viewSwitcher.getDisplayedChild() == 0){
				viewSwitcher.showNext();			
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mInputMethodChangedTask);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.steps);
		viewSwitcher = (ViewFlipper) this.findViewById(R.id.switcher);
		Button enableBtn = (Button) findViewById(R.id.enable_btn);
		enableBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
			}
		});
		checkBoxTimeout = (CheckBox) findViewById(R.id.timeout);
		checkBoxContinuous = (CheckBox) findViewById(R.id.contWriting);
		// The guard skips all checkbox wiring if the layout lacks either view.
		if (checkBoxTimeout != null && checkBoxContinuous != null) {
			checkBoxTimeout.setChecked(MainSettings.isAutoInsertResultsOnTimerEnabled(Steps.this));
			checkBoxContinuous.setChecked(MainSettings.isAutoInsertResultsEnabled(Steps.this));
			checkBoxTimeout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two options are mutually exclusive: checking timeout unchecks continuous
					// and saves false for it, while unchecking timeout leaves continuous as it
					// was.
					MainSettings.setAutoInsertResultsOnTimerEnabled(Steps.this, checkBoxTimeout.isChecked());
					if (checkBoxTimeout.isChecked()) {
						checkBoxContinuous.setChecked(false);
						MainSettings.setAutoInsertResultsEnabled(Steps.this, checkBoxContinuous.isChecked());
					}
				}
			});
			checkBoxContinuous.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainSettings.setAutoInsertResultsEnabled(Steps.this, checkBoxContinuous.isChecked());
					if (checkBoxContinuous.isChecked()) {
						checkBoxTimeout.setChecked(false);
						MainSettings.setAutoInsertResultsOnTimerEnabled(Steps.this, checkBoxTimeout.isChecked());
					}
				}
			});
		}
		Button nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewSwitcher.showNext();
			}
		});
		doneBtn = (Button) findViewById(R.id.done_btn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tutorialBtn = (Button) findViewById(R.id.tutorial_btn);
		tutorialBtn.setTag(tagTutorial);
		tutorialBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlicensed users get the registration dialog, and that dialog's callbacks do the
				// navigation and finish.
				if (!MainSettings.isAppLicensed(getBaseContext())) {
					promptRegCode(tagTutorial);
				} else {
					Intent intent = new Intent(Steps.this, Tutorial.class); // Show Tutorial Panel
					startActivity(intent);
					finish();
				}
			}
		});
		selectBtn = (Button) findViewById(R.id.select_btn);
		selectBtn.setTag(tagSelect);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectBtn.getTag().equals(tagDone)) {
					if (!MainSettings.isAppLicensed(getBaseContext())) {
						promptRegCode(tagDone);
					} else {
						Intent intent = new Intent();
						// RESULT_OK reports to the calling activity that setup completed.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else if (selectBtn.getTag().equals(tagNext)) {
					viewSwitcher.showNext();
					recognitionOptionsShown = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showInputMethodPicker();
					// Posting already runs one check at once through sendMessageAtTime, and the
					// task then checks again every SLEEP ms.
					mHandler.postAtTime(mInputMethodChangedTask, SystemClock.uptimeMillis() + SLEEP);
				}

			}
		});
	}

	/**
	 * Shows the registration dialog; tag selects the follow-up: tagDone returns RESULT_OK, and any
	 * other tag opens Tutorial.
	 */
	private void promptRegCode(final String tag) {
		AlertDialog.Builder dialog = DialogHelper.createRegisterDialog(this,
				R.string.register_title, R.string.ok, R.string.register_later, new DialogHelper.OnEditAction() {

			@Override
			public void onRegisterOK(String key) {
				Context context = getBaseContext();
				// The key is checked in upper case but saved as typed.
				if (Registration.checkRegistrationCode(key.toUpperCase())) {
					MainSettings.setAppLicensed(context, true);
					MainSettings.setLicenseKey(context, key);
					MainSettings.removeRegistrationPreference();					
					if (tag.equals(tagDone)) {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setResult(Activity.RESULT_OK, intent);
					} else {
						Intent intent = new Intent(Steps.this, Tutorial.class);
						startActivity(intent);
					}
					finish();
				} else {
					// With an invalid key nothing is saved and the activity is not finished.
					Toast.makeText(context, R.string.invalid_registration_code, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onRegisterCancel() {
				// Cancelling takes the same path as a valid key but leaves the license unset.
				if (tag.equals(tagDone)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(Activity.RESULT_OK, intent);
				} else {
					Intent intent = new Intent(Steps.this, Tutorial.class);
					startActivity(intent);
				}
				finish();

			}

			@Override
			public void OnFocusChangeListener() {
				// Depends on show having been assigned by the dialog.show() call below.
				show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		});
		show = dialog.show();
	}
	/**
	 * Returns true and advances one page when InputUtils reports the input method is set, also
	 * removing any pending polling task.
	 */
	private boolean checkInputMethod() {
        if (InputUtils.checkInputMethod(this)) {
        	viewSwitcher.showNext();
            mHandler.removeCallbacks(mInputMethodChangedTask);
            return true;
        }
        return false;
    }

}
