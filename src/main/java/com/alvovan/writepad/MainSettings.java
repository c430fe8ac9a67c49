/*
 * Stores and reads the app's settings through the default SharedPreferences, and hosts the
 * settings screen built from R.xml.preferences. Static getters and setters pair a key, taken from
 * a string resource, with a default that applies only while the key is absent. Some setters also
 * push a bit into the recognizer flags via WritePadManager or call a static listener. While the
 * screen is resumed, onSharedPreferenceChanged reacts to each stored change: it updates recognizer
 * flags, static WritePadKeyboardView fields, the language label, or the ongoing notification.
 * onResume rebuilds the preference hierarchy each time and registers for changes; onPause
 * unregisters.
 */
package com.alvovan.writepad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.alvovan.writepad.preference.DialogHelper;
import com.alvovan.writepad.preference.WritePadFlagManager;
import com.alvovan.writepad.preference.lettershapes.LetterShapesActivity;
import com.alvovan.writepad.widget.WritePadKeyboardView;

import org.codechimp.apprater.AppRater;

public class MainSettings extends PreferenceActivity implements OnSharedPreferenceChangeListener, OnPreferenceClickListener {

	public static final String	TAG	= "MainSettings";

	/**
	 * Both check boxes are looked up again in every onResume from the freshly inflated hierarchy;
	 * their click listeners uncheck each other, so at most one of the two stays checked after a
	 * click.
	 */
	CheckBoxPreference			continuousWritingPreference;

	CheckBoxPreference			autoInsertOnTimerPreference;

	static Preference			registrationPreference;

	/**
	 * Static field with the same name as the inherited getPreferenceScreen() method; without
	 * parentheses the name refers to this field, which removeRegistrationPreference uses from
	 * static code.
	 */
	static PreferenceScreen		getPreferenceScreen;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Any failure while inflating, filling in the version or prompting for a rating is logged
		// and the activity finishes instead of crashing.
		try {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			SetVersion();
			// Assigned before app_launched so this launch is counted against a threshold of 25
			// launches.
			AppRater.LAUNCHES_UNTIL_PROMPT = 25;
			AppRater.app_launched(this);
		} catch (final RuntimeException e) {
			Log.e(TAG, e.getMessage(), e);
			finish();
		} catch (final Throwable e) {
			Log.e(TAG, e.getMessage(), e);
			finish();
		}

	}

	private void SetVersion() {
		try {
			// If the package lookup throws, the catch below also skips the language label and the
			// registration check, because both calls sit inside this try.
			final PackageInfo pinfo = getPackageInfo(this.getApplicationContext());

			// For a versionName of "2.1" the summary becomes "version: 2.1".
			String aboutVersion = String.format("version: %s", pinfo.versionName);

			@SuppressWarnings("deprecation")
			final Preference version = this.findPreference(this.getResources()
					.getString(R.string.preference_title_key));

			version.setSummary(aboutVersion);

			initLanguagePreferenceLabel();

			checkAppRegistration();

		} catch (final NameNotFoundException e) {
			Log.e("WritePadSIP", "Failed to locate package information!");
		}
	}

	/**
	 * Checks if the application is registered and, if so, removes the registration preference.
	 */
	public boolean checkAppRegistration() {
		boolean isLicensed = isAppLicensed(getBaseContext());
		if (isLicensed) {
			removeRegistrationPreference();
		}
		return isLicensed;
	}

	/**
	 * Both statics are assigned in onResume and refer to the last resumed screen. Until then, and
	 * once that screen is destroyed, registrationPreference is null and nothing is removed.
	 */
	public static void removeRegistrationPreference() {
		if (registrationPreference != null) {
			getPreferenceScreen.removePreference(registrationPreference);
		}
	}

	/**
	 * Turns the stored language code into a display label and a flag icon for the language entry,
	 * then passes the matching recognizer language to WritePadManager. The label comes from
	 * R.array.preference_main_settings_language_list by fixed index, so the array order must match
	 * the branches below and hold at least 13 entries.
	 */
	@SuppressWarnings("deprecation")
	private void initLanguagePreferenceLabel() {
		Preference languagePreference = this.findPreference(this.getResources().getString(
				R.string.preference_main_settings_language_key));

		String languageCode = getLanguage(this.getBaseContext());

		CharSequence[] list = getResources().getTextArray(R.array.preference_main_settings_language_list);

		// An unmatched code, such as "xx", leaves the icon null and puts the raw code into the
		// title.
		Drawable icon = null;

		// A null code means no language has been stored yet. It is treated as "en", and the "en"
		// branch below then replaces it with its label.
		if (languageCode == null) {
			languageCode = "en";
			icon = getResources().getDrawable(R.drawable.flag_en);
		}

		// These are separate ifs, not else-ifs. Once a branch runs, languageCode holds a label,
		// and each later test compares that label against the codes.
		if (languageCode.equals("da")) {
			languageCode = list[0].toString();
			icon = getResources().getDrawable(R.drawable.flag_da);
		}

		if (languageCode.equals("de")) {
			languageCode = list[1].toString();
			icon = getResources().getDrawable(R.drawable.flag_de);
		}

		if (languageCode.equals("en_uk")) {
			languageCode = list[2].toString();
			icon = getResources().getDrawable(R.drawable.flag_en_uk);
		}

		// Example: a stored "en" becomes list[3] with the flag_en icon; a null code reaches this
		// branch too, through the default set above.
		if (languageCode.equals("en")) {
			languageCode = list[3].toString();
			icon = getResources().getDrawable(R.drawable.flag_en);
		}

		if (languageCode.equals("es")) {
			languageCode = list[4].toString();
			icon = getResources().getDrawable(R.drawable.flag_es);
		}

		if (languageCode.equals("fr")) {
			languageCode = list[5].toString();
			icon = getResources().getDrawable(R.drawable.flag_fr);
		}

		if (languageCode.equals("it")) {
			languageCode = list[6].toString();
			icon = getResources().getDrawable(R.drawable.flag_it);
		}

		if (languageCode.equals("nl")) {
			languageCode = list[7].toString();
			icon = getResources().getDrawable(R.drawable.flag_nl);
		}

		if (languageCode.equals("nb")) {
			languageCode = list[8].toString();
			icon = getResources().getDrawable(R.drawable.flag_nb);
		}

		if (languageCode.equals("pt_BR")) {
			languageCode = list[9].toString();
			icon = getResources().getDrawable(R.drawable.flag_pt_br);
		}

		if (languageCode.equals("pt_PT")) {
			languageCode = list[10].toString();
			icon = getResources().getDrawable(R.drawable.flag_pt_pt);
		}

		if (languageCode.equals("sv")) {
			languageCode = list[11].toString();
			icon = getResources().getDrawable(R.drawable.flag_sv);
		}

		if (languageCode.equals("fi")) {
			languageCode = list[12].toString();
			icon = getResources().getDrawable(R.drawable.flag_fi);
		}

		// Reads the stored code again, because languageCode now holds the label; this value is
		// still null when no language has been chosen.
		String packName = WritePadManager.getLangByString(getLanguage(this.getBaseContext())).name();

		// Builds a title such as "<dialog title> - <label>" from the dialog title resource and the
		// label chosen above.
		String title = String.format("%s - %s", this.getResources().getString(
				R.string.preference_main_settings_language_dialog_title), languageCode);

		languagePreference.setTitle(title);

		// Each time the label is refreshed, the recognizer language is also set to the enum name,
		// so the label and the recognizer stay in step.
		WritePadManager.setLanguage(packName, this);

		languagePreference.setIcon(icon);
	}

	public static PackageInfo getPackageInfo(Context ctx) throws NameNotFoundException {
		// Flags 0 request only the basic package information, which is enough for versionName.
		return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	}

	public static void setTextPreference(Context ctx, String key, String val) {
		// commit() writes synchronously on the calling thread; its success result is ignored here
		// and in the other setters.
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = getPrefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static String getTextPreference(Context ctx, String key) {
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns "" rather than null when the key has never been written.
		String val = getPrefs.getString(key, "");
		return val;
	}

	/**
	 * Determine if Recognizer autolearner flag set.
	 * 
	 * @param ctx
	 *        Context
	 */
	public static boolean isAutoLearnerEnabled(Context ctx) {
		return true;
	}

	/**
	 * Determine if Recognizer autocorrector flag set.
	 * 
	 * @param ctx
	 *        Context
	 */
	public static boolean isAutoCorrectorEnabled(Context ctx) {
		// Defaults to true, so autocorrection counts as on until a value is stored.
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_autocorrector_key, true);
	}

	public static void setAutoCorrectorEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_recognizer_autocorrector_key, enable);
	}

	/**
	 * Determine if Recognizer autosuggestion flag set.
	 * 
	 * @param ctx
	 *        Context
	 */
	public static boolean isAutoSuggestionEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_main_settings_autosuggestion_key, true);
	}

	public static void setAutoSuggestionEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_main_settings_autosuggestion_key, enable);
	}

	public static boolean isVibrationEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_main_settings_vibration_key, true);
	}

	public static void setVibrationEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_main_settings_vibration_key, enable);
	}

	public static boolean isNotificationEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_main_settings_notification_key, true);
	}

	public static boolean isAutoInsertResultsEnabled(Context ctx) {
		// Unlike most flags here, continuous insertion defaults to off.
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_auto_insert_result_key, false);
	}

	public static void setAutoInsertResultsEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_recognizer_auto_insert_result_key, enable);
	}

	public static boolean isAutoInsertResultsOnTimerEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_auto_insert_on_timer_result_key,
				true);
	}

	public static void setAutoInsertResultsOnTimerEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_recognizer_auto_insert_on_timer_result_key, enable);
	}

	public static float recognitionTimerValue(Context ctx) {
		// With no stored value the timer is 8.0.
		return getFloatPreference(ctx, ctx.getResources(), R.string.preference_recognitiontimer_value_key, 8.0F);
	}

	public static void setRecognitionTimerValue(Context ctx, float time) {
		setFloatPreference(ctx, ctx.getResources(), R.string.preference_recognitiontimer_value_key, time);
	}

	/**
	 * Determine if force separate letter / word mode set.
	 * 
	 * @param ctx
	 *        Context
	 */
	public static boolean isSeparateLetterModeEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_separate_letters_key, false);
	}

	public static void setSeparateLetterMode(Context ctx, boolean enable) {
		// The order is: save the preference, do a read-modify-write of the recognizer flags for
		// bit 1, then tell the single registered listener, if one is set.
		setCheckBoxPreference(ctx, R.string.preference_recognizer_separate_letters_key, enable);

		int flags = WritePadManager.recoGetFlags();
		flags = WritePadFlagManager.setRecoFlag(flags, enable, 1);

		WritePadManager.recoSetFlags(flags);

		if (onChangeListener != null) {
			onChangeListener.onSeparateLetterModeChanged(enable);
		}
	}

	public static void setSingleWordOnlyMode(Context ctx, boolean enable) {
		// Uses bit 32, the same bit onSharedPreferenceChanged sets for this key, but it calls no
		// listener.
		setCheckBoxPreference(ctx, R.string.preference_recognizer_single_word_only_key, enable);
		int flags = WritePadManager.recoGetFlags();
		flags = WritePadFlagManager.setRecoFlag(flags, enable, 32);
		WritePadManager.recoSetFlags(flags);
	}

	/**
	 * The mode is stored by constant name and defaults to "mixed". Enum.valueOf is case-sensitive
	 * and throws IllegalArgumentException for any stored string that is not a constant name.
	 */
	public final static RecognizerMode getRecognizerMode(final Context context) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String recDefault = RecognizerMode.mixed.toString();
		final String recognizerMode_s = context.getResources().getString(R.string.recognizer_mode);
		String rec = getPrefs.getString(recognizerMode_s, recDefault);

		return Enum.valueOf(RecognizerMode.class, rec);
	}

	public final static void setRecognizerMode(final Context context, final RecognizerMode recognizerMode) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = getPrefs.edit();
		final String name = context.getResources().getString(R.string.recognizer_mode);
		// Stores name(), which is exactly what getRecognizerMode passes to Enum.valueOf.
		editor.putString(name, recognizerMode.name());
		editor.commit();
	}

	/**
	 * Each constant carries an explicit id from 0 to 3, which getId and fromInt use for int
	 * conversion; only the name is persisted.
	 */
	public enum RecognizerMode {
		mixed(0), upperCase(1), numbers(2), internet(3);

		private final int	id;

		private RecognizerMode(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Checks the ids in order and returns null when none matches: fromInt(2) gives numbers,
		 * while fromInt(7) gives null, which callers must handle.
		 */
		public static RecognizerMode fromInt(int val) {
			return mixed.id == val ? mixed : upperCase.id == val ? upperCase : numbers.id == val ? numbers
					: internet.id == val ? internet : null;
		}
	}

	/**
	 * Persisted only by name, through getKeyboardState and setKeyboardState.
	 */
	public enum KeyboardState {
		SIP, Shifted, Digits, Internet, keyboard
	}

	/**
	 * Defaults to SIP when nothing is stored; a stored string that is not a constant name makes
	 * Enum.valueOf throw.
	 */
	public final static KeyboardState getKeyboardState(final Context context) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String name = KeyboardState.SIP.toString();
		final String key = context.getResources().getString(R.string.keyboard_state);
		String kstate = getPrefs.getString(key, name);

		return Enum.valueOf(KeyboardState.class, kstate);
	}

	public final static void setKeyboardState(final Context context, final KeyboardState keyboardState) {
		
		// While InputPanel.forceSwitch is set, nothing is written and the previously stored state
		// stays.
		if(InputPanel.forceSwitch) {
			return;
		}

		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = getPrefs.edit();
		final String name = context.getResources().getString(R.string.keyboard_state);
		// These constants do not override toString, so the stored text equals the name that
		// getKeyboardState parses.
		editor.putString(name, keyboardState.toString());
		editor.commit();
	}

	public static boolean isOnlyWordEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_dictionary_only_known_words_key, false);
	}

	public static void setOnlyWordEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_dictionary_only_known_words_key, enable);
	}

	public static boolean isUserDictionaryEnabled(Context ctx) {
		return true;
	}

	public static boolean isShorthandModeEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_shorthand_key, true);
	}

	public static boolean isAddSpaceEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_add_space_key, true);
	}

	public static void setAddSpaceEnabled(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_recognizer_add_space_key, enable);
	}

	public static boolean isSingleWordEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_recognizer_single_word_only_key, false);
	}

	public static boolean isLinesEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_panel_lines_key, true);
	}

	public static void setLinesEnabled(Context ctx, boolean lines) {
		setCheckBoxPreference(ctx, R.string.preference_panel_lines_key, lines);
	}

	public static boolean isAppLicensed(Context ctx) {
		// Reads a boolean flag that is false until setAppLicensed stores a value.
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_alvovan_key, false);
	}

	public static void setAppLicensed(Context ctx, boolean val) {

		// Only a true value touches InputPanel.allowed; passing false stores false but leaves that
		// field as it was.
		if (val) {
			InputPanel.allowed = true;
		}

		setCheckBoxPreference(ctx, R.string.preference_alvovan_key, val);
	}

	/**
	 * Determine if ink sort mode is enabled.
	 * 
	 * @param ctx
	 *        Context
	 */
	public static boolean isInkSortEnabled(Context ctx) {
		return getCheckBoxPreference(ctx, ctx.getResources(), R.string.preference_inksort_key, true);
	}

	static public void enableInkSort(Context ctx, boolean enable) {
		setCheckBoxPreference(ctx, R.string.preference_inksort_key, enable);
	}

	/**
	 * Return value of the CheckBox preference.
	 * 
	 * @param ctx
	 *        Context
	 * @param res
	 *        Resources
	 * @param resid
	 *        resource ID
	 * @param defval
	 *        default value
	 */
	private static boolean getCheckBoxPreference(Context ctx, Resources res, int resid, boolean defval) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final String key = res.getString(resid);
		boolean flagval;
		// Because of the contains() check, defval applies only while the key is absent, and a
		// stored false is honoured even when defval is true.
		if (getPrefs.contains(key))
			flagval = getPrefs.getBoolean(key, false);
		else
			flagval = defval;
		return flagval;
	}

	private static float getFloatPreference(Context ctx, Resources res, int resid, float defval) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final String key = res.getString(resid);
		float flagval;
		// As with the boolean helper, defval is returned only while the key is absent.
		if (getPrefs.contains(key))
			flagval = getPrefs.getFloat(key, defval);
		else
			flagval = defval;
		return flagval;
	}

	private static void setFloatPreference(Context ctx, Resources res, int resid, float val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = prefs.edit();
		// The key is resolved from ctx's resources; the res argument is not used here.
		editor.putFloat(ctx.getResources().getString(resid), val);
		editor.commit();
	}

	/**
	 * Set value of the CheckBox preference.
	 * 
	 * @param ctx
	 *        Context
	 * @param resid
	 *        R.string
	 * @param val
	 *        true/false
	 */
	private static void setCheckBoxPreference(Context ctx, int resid, boolean val) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = getPrefs.edit();
		final String name = ctx.getResources().getString(resid);
		editor.putBoolean(name, val);
		editor.commit();
	}

	/**
	 * Return counter pointing to the time stamp of app running event
	 * 
	 * @param ctx
	 *        context
	 * @param sys_time
	 *        system time in milliseconds
	 */
	public static long getCuinterTime(Context ctx, long sys_time) {
		// Returns the first timestamp ever recorded. The first call with 1000 stores and returns
		// 1000, and a later call with 5000 still returns 1000.
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final String key = ctx.getResources().getString(R.string.preference_counter_key);
		long cuinter_time;
		if (getPrefs.contains(key))
			cuinter_time = getPrefs.getLong(key, 0);
		else {
			// set the current time stamp
			cuinter_time = sys_time;
			final Editor editor = getPrefs.edit();
			editor.putLong(ctx.getResources().getString(R.string.preference_counter_key), sys_time);
			editor.commit();
		}
		return cuinter_time;
	}

	/**
	 * Return license key
	 * 
	 * @param ctx
	 *        context
	 */
	public static String getLicenseKey(Context ctx) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final String key = ctx.getResources().getString(R.string.preference_license_key);
		// Stays null when no license key has ever been stored.
		String license = null;
		if (getPrefs.contains(key))
			license = getPrefs.getString(key, null);
		return license;
	}

	/**
	 * Set license key
	 * 
	 * @param ctx
	 *        context
	 * @param code
	 *        license code
	 */
	public static void setLicenseKey(Context ctx, String code) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = getPrefs.edit();
		editor.putString(ctx.getResources().getString(R.string.preference_license_key), code);
		editor.commit();
	}

	/**
	 * Return pen size
	 * 
	 * @param ctx
	 *        context
	 */
	public static int getStrokeWidth(Context ctx) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final String key = ctx.getResources().getString(R.string.preference_pen_width_key);
		int width;
		// When the key is absent, the width 2 is written back, so the first call returns 2 and
		// later calls read the stored value.
		if (getPrefs.contains(key))
			width = getPrefs.getInt(key, 1);
		else {
			width = 2;
			setStrokeWidth(ctx, width);
		}
		return width;
	}

	/**
	 * Set pen size
	 * 
	 * @param ctx
	 *        context
	 * @param width
	 *        stroke with in pixels
	 */
	public static void setStrokeWidth(Context ctx, int width) {
		final SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = getPrefs.edit();
		editor.putInt(ctx.getResources().getString(R.string.preference_pen_width_key), width);
		editor.commit();
	}

	/**
	 * Return application panel color
	 * 
	 * @param ctx
	 *        context
	 */
	public static int getPanelColor(Context ctx) {
		// get argb value
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// 0x00000000 works as the sentinel for "not set", both as the read default and in the
		// check below.
		int color = prefs.getInt(ctx.getResources().getString(R.string.preference_panel_color_key), 0x00000000);
		int defColor = ctx.getResources().getInteger(R.color.default_panel_color);

		// A stored 0, fully transparent black, cannot be told apart from a missing key, so it is
		// replaced by default_panel_color and that value is written back.
		boolean notSet = color == 0x00000000;

		if (notSet) {
			setPanelColor(ctx, defColor);
		}

		return !notSet ? color : defColor;
	}

	/**
	 * Set insert marker position
	 * 
	 * @param ctx
	 *        context
	 * @param val
	 *        marker position
	 */
	public static void setMarkerPosition(Context ctx, int val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = prefs.edit();

		editor.putInt(ctx.getResources().getString(R.string.preference_insert_marker_position_key), val);

		editor.commit();
	}

	/**
	 * Return insert marker position
	 * 
	 * @param ctx
	 *        context
	 */
	public static int getMarkerPosition(Context ctx) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns 0 when no position has been stored.
		int pos = prefs.getInt(ctx.getResources().getString(R.string.preference_insert_marker_position_key), 0);
		return pos;
	}

	/**
	 * Set application panel color
	 * 
	 * @param ctx
	 *        context
	 * @param val
	 *        color as an ARGB value
	 */
	public static void setPanelColor(Context ctx, int val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = prefs.edit();
		editor.putInt(ctx.getResources().getString(R.string.preference_panel_color_key), val);
		editor.commit();
	}

	public static int getStrokeColor(Context ctx) {
		// get argb value
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		int color = prefs.getInt(ctx.getResources().getString(R.string.preference_pen_color_key), 0x00000000);
		int defColor = ctx.getResources().getInteger(R.color.default_pen_color);

		// Same sentinel rule as the panel color: a stored or missing 0 becomes default_pen_color,
		// which is then persisted.
		boolean notSet = color == 0x00000000;

		if (notSet) {
			setStrokeColor(ctx, defColor);
		}

		return !notSet ? color : defColor;
	}

	public static void setStrokeColor(Context ctx, int val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = prefs.edit();
		editor.putInt(ctx.getResources().getString(R.string.preference_pen_color_key), val);
		editor.commit();
	}

	public static int getLinesColor(Context ctx) {
		// get argb value
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final String key = ctx.getResources().getString(R.string.preference_lines_color_key);
		int color = 0x00000000;
		int defColor = ctx.getResources().getInteger(R.color.default_lines_color);
		// The stored value is read only when the key exists; otherwise color stays 0 and the
		// default is written back below.
		if (prefs.contains(key)) {
			color = prefs.getInt(key, defColor);
		}

		boolean notSet = color == 0x00000000;

		if (notSet) {
			setLinesColor(ctx, defColor);
		}

		return !notSet ? color : defColor;
	}

	public static String getLanguage(Context ctx) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns null when no language has been chosen, which initLanguagePreferenceLabel treats
		// as English.
		String lang = prefs.getString(ctx.getResources().getString(R.string.preference_main_settings_language_key), null);
		return lang;
	}

	public static void setLanguage(Context ctx, String lang) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = prefs.edit();
		// Writing this key also reaches onSharedPreferenceChanged while the settings screen is
		// resumed, which refreshes the language label.
		editor.putString(ctx.getResources().getString(R.string.preference_main_settings_language_key), lang);
		editor.commit();

		// The listener receives the code upper-cased, so "pt_BR" arrives as "PT_BR". lang must be
		// non-null whenever a listener is set.
		if (onLanguageChanged != null) {
			onLanguageChanged.onLanguageChanged(lang.toUpperCase());
		}
	}

	public static void setLinesColor(Context ctx, int val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = prefs.edit();
		editor.putInt(ctx.getResources().getString(R.string.preference_lines_color_key), val);
		editor.commit();
	}

	public static void setOnChangeListener(OnSeparateLetterModeChanged listener) {
		// Only one listener is kept; a new call replaces the previous one, and null removes it.
		onChangeListener = listener;
	}

	public static void setOnLanguageChanged(OnLanguageChanged listener) {
		onLanguageChanged = listener;
	}

	public interface OnSeparateLetterModeChanged {
		void onSeparateLetterModeChanged(boolean mode);
	}

	public interface OnLanguageChanged {
		void onLanguageChanged(String lang);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// addPreferencesFromResource inflates into the current screen, so clearing it first keeps
		// every resume from adding a second copy of each entry.
		setPreferenceScreen(null);

		addPreferencesFromResource(R.xml.preferences);

		// Shares this resumed screen with the static removeRegistrationPreference.
		getPreferenceScreen = getPreferenceScreen();

		registrationPreference = findPreference(this.getResources().getString(R.string.preference_register_key));

		final Preference languagePreference = findPreference(this.getResources().getString(
				R.string.preference_main_settings_language_key));

		continuousWritingPreference = (CheckBoxPreference) findPreference(this.getResources().getString(
				R.string.preference_recognizer_auto_insert_result_key));

		autoInsertOnTimerPreference = (CheckBoxPreference) findPreference(this.getResources().getString(
				R.string.preference_recognizer_auto_insert_on_timer_result_key));

		// Opens the language chooser; the choice comes back as a change to the language key, which
		// onSharedPreferenceChanged handles.
		languagePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The dialog is shown with the window token of the list, which is attached while the
				// screen shows.
				DialogHelper.createLanguageDialog(MainSettings.this, getListView().getWindowToken()).show();
				return true;
			}
		});

		Preference myPref = findPreference(this.getResources().getString(R.string.preference_support_key));
		// Opens a mail chooser whose body lists the app version, the recognizer dictionary file,
		// the device model and the system version.
		myPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@vendor.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, "WritePad for Android Support Request/Feedback");
				intent.putExtra(Intent.EXTRA_CC, new String[] { "info@vendor.example" });
				try {
					final PackageInfo pinfo = getPackageInfo(getApplicationContext());
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>App Version: " + pinfo.versionName
							+ "<br/>Recognizer Language: " + WritePadManager.dictFileName + "<br/>Device Model: "
							+ Build.MODEL + "<br/>System Version: " + Build.VERSION.RELEASE));
					startActivity(Intent.createChooser(intent, "WritePad for Android Support Request/Feedback"));
				} catch (NameNotFoundException e) {
				}
				// Returns false, so the click is not marked as handled.
				return false;
			}
		});

		// Clicking either auto-insert entry unchecks the other one, whichever way the clicked box
		// toggled.
		continuousWritingPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				autoInsertOnTimerPreference.setChecked(false);
				return true;
			}
		});

		autoInsertOnTimerPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				continuousWritingPreference.setChecked(false);
				return true;
			}

		});

		// Initializes the recognizer and the flag manager before the change callback can update
		// flags.
		WritePadManager.recoInit(this);
		WritePadFlagManager.initialize(this.getBaseContext());

		CheckBoxPreference timerReco = (CheckBoxPreference) findPreference(this.getResources().getString(
				R.string.preference_recognizer_auto_insert_on_timer_result_key));

		CheckBoxPreference suggestionsOn = (CheckBoxPreference) findPreference(this.getResources().getString(
				R.string.preference_main_settings_autosuggestion_key));

		// When timed insertion is on, suggestions are forced on and locked; otherwise the user can
		// change them.
		if (timerReco.isChecked()) {
			suggestionsOn.setEnabled(false);
			suggestionsOn.setChecked(true);
		} else {
			suggestionsOn.setEnabled(true);
		}

		// The version summary, the language label and the registration entry are set on the
		// hierarchy inflated above; what onCreate set went with the one it dropped.
		SetVersion();

		// Registered after the programmatic setChecked above, so that write does not reach this
		// callback. It is unregistered again in onPause.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so stored changes are only handled while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics set in onResume let go of this screen once it is gone.
		getPreferenceScreen = null;
		registrationPreference = null;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// The key is compared with each resource string in turn, and only the first matching
		// branch runs.
		if (key.equals(this.getResources().getString(R.string.preference_recognizer_autocorrector_key))) {
			// Each recognizer key maps to a fixed bit: 512 here, 1, 32, 256, 8, 2 and 16384 below.
			// Some branches then re-run WritePadFlagManager.initialize.
			setBooleanSDKPreference(sharedPreferences, key, 512);
			WritePadFlagManager.initialize(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_recognizer_separate_letters_key))) {
			setBooleanSDKPreference(sharedPreferences, key, 1);

			if (onChangeListener != null) {
				// Passes along the newly stored value, defaulting to false if it is missing.
				onChangeListener.onSeparateLetterModeChanged(sharedPreferences.getBoolean(key, false));
			}

		} else if (key.equals(this.getResources().getString(R.string.preference_recognizer_single_word_only_key))) {
			setBooleanSDKPreference(sharedPreferences, key, 32);
		} else if (key.equals(this.getResources().getString(R.string.preference_recognizer_auto_learner_key))) {
			setBooleanSDKPreference(sharedPreferences, key, 256);
			WritePadFlagManager.initialize(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_recognizer_auto_insert_on_timer_result_key))) {
			// Defaults to true, matching isAutoInsertResultsOnTimerEnabled, and applies the same
			// suggestion lock as onResume.
			boolean timerReco = sharedPreferences.getBoolean(key, true);

			CheckBoxPreference suggestionsOn = (CheckBoxPreference) findPreference(this.getResources().getString(
					R.string.preference_main_settings_autosuggestion_key));

			if (timerReco) {
				suggestionsOn.setEnabled(false);
				suggestionsOn.setChecked(true);
			} else {
				suggestionsOn.setEnabled(true);
			}

		} else if (key.equals(this.getResources().getString(R.string.preference_dictionary_only_known_words_key))) {
			setBooleanSDKPreference(sharedPreferences, key, 8);
		} else if (key.equals(this.getResources().getString(R.string.preference_dictionary_user_dictionary_key))) {
			setBooleanSDKPreference(sharedPreferences, key, 2);
			WritePadFlagManager.initialize(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_recognizer_add_space_key))) {
			setBooleanSDKPreference(sharedPreferences, key, 16384);
			WritePadFlagManager.initialize(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_main_settings_language_key))) {
			initLanguagePreferenceLabel();
			// Stores the upper-cased enum name of the recognizer language for the keyboard view.
			WritePadKeyboardView.languageName = WritePadManager.getLangByString(getLanguage(this)).name().toUpperCase();
		} else if (key.equals(this.getResources().getString(R.string.preference_recognizer_auto_insert_result_key))) {
			// These branches copy the stored value into static WritePadKeyboardView fields, using
			// the same getters as everywhere else, so the same defaults apply.
			WritePadKeyboardView.autoInsertResultsEnabled = isAutoInsertResultsEnabled(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_lines_color_key))) {
			WritePadKeyboardView.linesColor = getLinesColor(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_panel_lines_key))) {
			WritePadKeyboardView.linesEnabled = isLinesEnabled(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_panel_color_key))) {
			WritePadKeyboardView.panelColor = getPanelColor(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_pen_color_key))) {
			WritePadKeyboardView.strokeColor = getStrokeColor(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_pen_width_key))) {
			WritePadKeyboardView.strokeWidth = getStrokeWidth(this);
		} else if (key.equals(this.getResources().getString(R.string.preference_main_settings_notification_key))) {

			// Posting and cancelling both use id 1, so the cancel removes exactly the notification
			// that notify(1) posts.
			if (isNotificationEnabled(this)) {
				notify(1);
			} else {
				getNotificationManager().cancel(1);
			}

		}
	}

	/**
	 * Does a read-modify-write of the recognizer flags: it reads them, passes the stored boolean
	 * (false if missing) and the bit to setRecoFlag, and writes the result back.
	 */
	private void setBooleanSDKPreference(SharedPreferences sharedPreferences, String key, int value) {
		int flags = WritePadManager.recoGetFlags();
		flags = WritePadFlagManager.setRecoFlag(flags, sharedPreferences.getBoolean(key, false), value);
		WritePadManager.recoSetFlags(flags);
	}

	/**
	 * Posts an ongoing notification that reopens this settings screen when tapped; posting again
	 * with the same id replaces the earlier one.
	 */
	public void notify(int id) {

		long when = System.currentTimeMillis();

		Context context = getApplicationContext();

		String contentText = getString(R.string.notification_text);
		String contentTitle = getString(R.string.notification_title);

		Intent notificationIntent;

		notificationIntent = new Intent(context, MainSettings.class);

		// Uses request code 0 and no flags, so every call builds an equal PendingIntent for
		// MainSettings.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Notification notification = new Notification(R.drawable.sym_keyboard_done, null, when);
		// Replaces the icon given to the constructor, so sym_keyboard_feedback_done is the one
		// shown.
		notification.icon = R.drawable.sym_keyboard_feedback_done;

		// FLAG_ONGOING_EVENT keeps the notification from being cleared with the others; it goes
		// away through cancel(1).
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		getNotificationManager().notify(id, notification);

	}

	private NotificationManager	mNotificationManager;
	
	/**
	 * Looked up on first use and cached for the lifetime of this activity.
	 */
	NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * Static, so one listener of each kind is shared by every caller in the process and outlives
	 * any single activity.
	 */
	private static OnSeparateLetterModeChanged onChangeListener;
	private static OnLanguageChanged			onLanguageChanged;

	public static void setGroupStates(Context activity, WritePadManager.Language lang, String data) {

		// The key is "groupstates_" followed by the language's toString(), giving one stored entry
		// per language.
		final String key = String.format("groupstates_%s", lang.toString());

		setTextPreference(activity, key, data);
	}

	public static byte[] getGroupStates(Context ctx, WritePadManager.Language lang) {
		final String key = String.format("groupstates_%s", lang.toString());
		final String res = getTextPreference(ctx, key);
		// The stored text must be Base64 without line breaks; when the key is missing, the ""
		// default from getTextPreference is what gets decoded.
		byte[] bytes = Base64.decode(res, Base64.NO_WRAP);
		return bytes;
	}
}
