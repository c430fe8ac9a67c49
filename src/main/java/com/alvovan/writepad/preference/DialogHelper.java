/*
 * Static factories build the settings dialogs: a flag-decorated language picker tied to a given
 * window token, a registration-code prompt, and editors for user-dictionary words, autocorrector
 * pairs and shorthands. Each editor fills its views from the value passed in. On OK it writes the
 * edits back and reports them through OnWordChanged, together with the list position the caller
 * supplied. The register prompt reports through OnEditAction instead. The language label and value
 * arrays and the active index are static fields, filled by createLanguageDialog and read by the
 * adapter and by LanguageOnClickListener.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alvovan.writepad.MainSettings;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.entity.AutocorrectorWordEntity;
import com.alvovan.writepad.text.DigitsLetterDashFilter;
import com.alvovan.writepad.utils.UserData;
import com.alvovan.writepad.widget.CustomAlertDialogBuilder;

/**
 * The Class DialogHelper, produces diferent dialogs that are shared btween multiple other classes or used only inside the DialogPreferecnces
 */
public class DialogHelper {
	
	/**
	 * The callback can be used by dialogs to inform the caller that the
	 * value has changed when dialog closes.
	 */
	public interface OnWordChanged {
		/**
		 * Every position argument is the one given to the matching create method, echoed back
		 * unchanged so the host can update that list row.
		 */
		void onAutocorrectorChanged(AutocorrectorWordEntity autocorrectorWord, int position);
		void onUserDictChanged(CharSequence word, int position);
		void onShortHandAdded(ShortHand shorthand, int position);	
	}
	
	public interface OnEditAction{
		void onRegisterOK(String registrationCode);
		void onRegisterCancel();
		/**
		 * Called only when the registration field gains focus; losing focus does not call it.
		 */
		void OnFocusChangeListener(); // allows to communicate with host on focus change
	}
	
	/**
	 * Used when the saved language matches no value. It must point at the same entry in both
	 * language arrays and in FLAG_DRAWABLE.
	 */
	private final static int DEFAULT_LANG_INDEX = 3;	// English
	/**
	 * Loaded only while null and never cleared here, so the labels read on first use stay for the
	 * life of the process.
	 */
	private static CharSequence[] languages = null;
	private static CharSequence[] languageValues = null;
	/**
	 * Recomputed on every createLanguageDialog call; getView compares each row position with it to
	 * decide which row is ticked.
	 */
	private static int activeLang = DEFAULT_LANG_INDEX;
	
	/**
	 * Indexed by list position, so the order must match the language arrays entry for entry. There
	 * are 13 flags, and a language list longer than that would make getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] FLAG_DRAWABLE = { R.drawable.flag_da, R.drawable.flag_de, R.drawable.flag_en_uk,
		R.drawable.flag_en, R.drawable.flag_es, R.drawable.flag_fr, R.drawable.flag_it, R.drawable.flag_nl,
		R.drawable.flag_nb, R.drawable.flag_pt_br, R.drawable.flag_pt_pt, R.drawable.flag_sv, R.drawable.flag_fi };
	/**
	 * Returns the dialog without showing it. token must belong to an existing window, because the
	 * dialog window is typed as attached to that window.
	 */
	public static AlertDialog createLanguageDialog(final Context context, IBinder token){

		AlertDialog.Builder mOptionsDialogBuilder = new AlertDialog.Builder(context);
		mOptionsDialogBuilder.setCancelable(true);
		mOptionsDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		final String language = MainSettings.getLanguage(context);
		if (languages==null){
			languages = context.getResources().getTextArray(R.array.preference_main_settings_language_list);
		}
		if(languageValues == null) {
			languageValues = context.getResources().getTextArray(R.array.preference_main_settings_language_list_values);
		}
		
		// The match ignores case. For example, a saved language equal to the value at index 5
		// gives activeLang 5; a language that matches nothing leaves it at 3.
		activeLang = DEFAULT_LANG_INDEX;		// default is English US
		for(int i=0; i<languageValues.length; i++) {
			if(languageValues[i].toString().equalsIgnoreCase(language)) {
				activeLang = i;
				break;
			}
		}
		
		// The keyboard's bottom padding is reused here as the gap between each flag and its label.
		final int defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.keyboard_bottom_padding);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		// getCount and getItem read the static languages array, so the adapter's own backing list,
		// which is empty, is never used.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_list_item_checked) {	// list adapter
			@Override
			public int getCount() {
				return languages.length;
			}
			
			@Override
			public String getItem(int position) {
				return languages[position].toString();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckedTextView view;
				// The list hands back scrolled-off rows as convertView; reusing them avoids
				// inflating a new row for every position.
				if (convertView == null) {	// create new view
					view = (CheckedTextView) layoutInflater.inflate(R.layout.simple_list_item_checked,
							null, false);
				} else {	// reuse existing view
					view = (CheckedTextView) convertView;
				}

				view.setText(getItem(position));
				view.setChecked(position == activeLang);
				
				view.setCompoundDrawablePadding(defaultPadding);
				// The flag is chosen by position alone, which is why FLAG_DRAWABLE must stay
				// aligned with the arrays.
				view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(FLAG_DRAWABLE[position]), null, null, null);
				
				return view;
			}
		};

		mOptionsDialogBuilder.setSingleChoiceItems(adapter, activeLang,new LanguageOnClickListener(context));
		mOptionsDialogBuilder.setSingleChoiceItems(languages, activeLang,new LanguageOnClickListener(context));
		mOptionsDialogBuilder.setTitle(R.string.preference_main_settings_language_summary);
		
		AlertDialog mOptionsDialog = mOptionsDialogBuilder.create();
		Window window = mOptionsDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Ties the dialog to the host's window. A context without an activity window of its own
		// needs this to show the dialog.
		lp.token = token;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		// With FLAG_NOT_FOCUSABLE unset, this flag lets the dialog sit above the input method
		// window without interacting with it.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		return mOptionsDialog;
	}
	

	
	/**
	 * Handles a tap on a language row. It closes the dialog, then saves and applies the value at
	 * the tapped index of languageValues.
	 */
	private static class LanguageOnClickListener implements DialogInterface.OnClickListener{
		private final Context context;

		
		private LanguageOnClickListener(Context context){
			this.context = context;

		}
		@Override
		public void onClick(DialogInterface di, int position) {
			di.dismiss();
			// Refills the value cache if it is still null. The tapped position indexes this array,
			// so its order must match the labels shown.
			if (languageValues==null){
				languageValues = context.getResources().getTextArray(R.array.preference_main_settings_language_list_values);
			}
			CharSequence languageCharSequence = languageValues[position];
			if (languageCharSequence != null)
			{
				EasyTracker.getInstance(context).send(
						MapBuilder.createEvent("ui_action", "preferences_action", "language_changed", null).build());
				String language = languageCharSequence.toString();
				// The preference is saved first, then the recognizer is switched to the same
				// language value.
				MainSettings.setLanguage(context, language);
				WritePadManager.setLanguage(language,context);
			}
				
		}
		
	}

	//register dialogs
	private static boolean isValidName(String str) {
		// Any occurrence of these characters fails the check, including space, dash and
		// underscore. For example "brb" passes and "b-r" fails. An empty string passes, so callers
		// test for emptiness on their own.
		final String BAD_CHARACTERS = " ,.~`@#$%^&*()_+=-{}[]\\|:;\"'/?<>";
		for (int i = 0; i < BAD_CHARACTERS.length(); i++) {
			char c = BAD_CHARACTERS.charAt(i);
			if (str.indexOf(c) != -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns a builder that the caller must create and show. The typed code goes to onRegisterOK
	 * as entered, limited only by the input filter. onEditAction may be null, in which case the
	 * buttons only close the dialog.
	 */
	public static AlertDialog.Builder createRegisterDialog(final Context context,int dialogTitle,int oKButtonText,int cancelButtonText,
			final OnEditAction onEditAction) {
		LayoutInflater mainInflater = LayoutInflater.from(context);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(dialogTitle);
		View registerView = mainInflater.inflate(R.layout.register_dialog, null);
		final EditText editText = (EditText) registerView.findViewById(R.id.registration_code);
		dialog.setView(registerView);

		dialog.setPositiveButton(oKButtonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(onEditAction!=null){
					onEditAction.onRegisterOK(editText.getText().toString());
				}
			}
		});


		dialog.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				if(onEditAction!=null){
					onEditAction.onRegisterCancel();
				}

				dialog.cancel();
			}
		});

		// Notify the host when the registration code field gains focus
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(onEditAction!=null) onEditAction.OnFocusChangeListener();
				}
			}
		});

		// setFilters replaces any filters the layout declared, such as a length limit, with this
		// one filter.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new DigitsLetterDashFilter();
		editText.setFilters(filters);

		return dialog;
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	//user dictionary dialog
	public static AlertDialog.Builder createDialog(final Context context,int dialogTitle,CharSequence str,
			final OnWordChanged onWordChanged, final int position) {

		// Builds a one-field editor for a user dictionary word; both the keyboard Go action and OK
		// report the text through onUserDictChanged.
		final LayoutInflater mainInflater = LayoutInflater.from(context);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(dialogTitle);

		View v = mainInflater.inflate(R.layout.edit_dictionary_word_dialog, null);
		final EditText editText = (EditText) v.findViewById(R.id.user_dictionary_word);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Go reports the word but does not close the dialog or log the analytics event.
				// Returning true consumes the action, and other actions fall through.
				if(actionId == EditorInfo.IME_ACTION_GO && onWordChanged!=null) {
					// getText returns the field's own Editable, so the host receives live text
					// rather than a snapshot.
					onWordChanged.onUserDictChanged(editText.getText(), position);

					return true;
				}

				return false;
			}
		});
		editText.setText(str);
		dialog.setView(v);

		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EasyTracker.getInstance(context).send(
						MapBuilder.createEvent("ui_action", "preferences_action", "userdictionary_edit", null).build());
				if(onWordChanged!=null) {
					onWordChanged.onUserDictChanged(editText.getText(), position);
				}
			}
		});


		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		return dialog;
	}

	//Autocorrector Dialog
	public static AlertDialog.Builder createAutocorrectorDialog(final Context context,int dialogTitle,
			final AutocorrectorWordEntity autocorrectorWord,final OnWordChanged onWordChanged, 
			final int position) {
		// autocorrectorWord must not be null. It is changed in place on OK, and that same object
		// is handed back to the callback.
		final LayoutInflater mainInflater = LayoutInflater.from(context);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(dialogTitle);

		View v = mainInflater.inflate(R.layout.edit_autcorrector_word_dialog, null);
		final EditText wordFromEditText = (EditText) v.findViewById(R.id.word_from_edittext);
		final EditText wordToEditText = (EditText) v.findViewById(R.id.word_to_edittext);
		final CheckBox checkAlwaysReplaceCheckBox = (CheckBox) v.findViewById(R.id.check_always_replace_edittext);
		final CheckBox checkIgnoreCaseCheckBox = (CheckBox) v.findViewById(R.id.check_ignore_case_checkbox);
		final CheckBox checkIsDisabledCheckBox = (CheckBox) v.findViewById(R.id.check_disabled_checkbox);

		// Html.fromHtml turns stored entities and tags into plain text; for example "&amp;" is
		// shown as "&".
		wordFromEditText.setText(Html.fromHtml(autocorrectorWord.getWordFrom()));
		wordToEditText.setText(Html.fromHtml(autocorrectorWord.getWordTo()));
		checkAlwaysReplaceCheckBox.setChecked(autocorrectorWord.isFlagAlwaysReplace());
		checkIgnoreCaseCheckBox.setChecked(autocorrectorWord.isIgnoreCase());
		checkIsDisabledCheckBox.setChecked(autocorrectorWord.isDisabled());
		dialog.setView(v);

		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EasyTracker.getInstance(context).send(
						MapBuilder.createEvent("ui_action", "preferences_action", "autocorrector_edit", null).build());
				// If either field is empty, the handler returns with the entity unchanged and no
				// callback. The from field is checked first.
				if(wordFromEditText.getText().length() == 0){
					wordFromEditText.requestFocus();
					return;
				}else
				if(wordToEditText.getText().length() == 0){
					wordToEditText.requestFocus();
					return;
				}

				// Only reached when both fields hold text; the plain typed text is stored as it
				// is.
				autocorrectorWord.setWordFrom(wordFromEditText.getText().toString());
				autocorrectorWord.setWordTo(wordToEditText.getText().toString());
				autocorrectorWord.setFlags(checkAlwaysReplaceCheckBox.isChecked(),
						checkIgnoreCaseCheckBox.isChecked(),
						checkIsDisabledCheckBox.isChecked());

				if(onWordChanged!=null){
					onWordChanged.onAutocorrectorChanged(autocorrectorWord, position);
				}

			}
		});


		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});

		return dialog;
	}
	
	/**
	 * The OK handler dismisses the dialog itself, and only once every check passes; each failure
	 * shows a toast instead.
	 */
	public static CustomAlertDialogBuilder createShortHandDialog(final Context context, int dialogTitle,
			final ShortHand shorthand, final OnWordChanged onWordChanged, final int position)
	{
		final LayoutInflater mainInflater = LayoutInflater.from(context);

		CustomAlertDialogBuilder dialog = new CustomAlertDialogBuilder(context);
		dialog.setTitle(dialogTitle);
		View v = mainInflater.inflate(R.layout.edit_shorthand_dialog, null);
		final EditText shortTextEditText = (EditText) v.findViewById(R.id.shorttext_edittext);
		final EditText fullTextEditText = (EditText) v.findViewById(R.id.fulltext_edittext);
		
		shortTextEditText.setText(shorthand.getShortText());
		fullTextEditText.setText(shorthand.getFullText());
		// The id travels in the tag and is copied back on OK, so the edited shorthand keeps the id
		// it came with.
		fullTextEditText.setTag(Integer.valueOf(shorthand.getId()));
		
		dialog.setView(v);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dueTiming, int which)
			{
				EasyTracker.getInstance(context).send(
						MapBuilder.createEvent("ui_action", "preferences_action", "shorthand_changed", null).build());
				
				String shortText = shortTextEditText.getText().toString().trim();
				// Looks up the trimmed short text. A match with a different id is a duplicate,
				// while a match with the same id is this entry, so saving it under its own text is
				// allowed.
				ShortHand existShortHand = UserData.getInstance(context).findShortHand(shortText);
				if (existShortHand != null && existShortHand.getId() != shorthand.getId())
				{// Error: the short text already exists
					Toast.makeText(context, R.string.shorthand_already_exist, Toast.LENGTH_LONG).show();
				}
				else
				{
					// Checks run in order (duplicate, empty, bad characters, length), and only the
					// first failure is reported. For example, " b " trims to "b", passes the
					// character check and, unless another shorthand already uses "b", fails the
					// length check.
					if (shortText.equals("")
							|| fullTextEditText.getText().toString().trim().equals(""))
					{
						Toast.makeText(context, R.string.shorthand_empty, Toast.LENGTH_LONG).show();
					}
					else if (!isValidName(shortText))
					{
						Toast.makeText(context, R.string.shorthand_invalid_name, Toast.LENGTH_LONG).show();
					}
					else if (shortText.length() < 2)
					{// there should be more than one symbol
						Toast.makeText(context, R.string.shorthand_more_than_one_symbol, Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						// The short text is stored trimmed; the full text is stored untrimmed,
						// although its emptiness was tested after trimming.
						shorthand.setShortText(shortText);
						shorthand.setFullText(fullTextEditText.getText().toString());
						shorthand.setUserDefined(true);
						// Restores the id from the tag set when the dialog was built.
						shorthand.setId((Integer)fullTextEditText.getTag());
						if(onWordChanged!=null){
							onWordChanged.onShortHandAdded(shorthand, position);
						}
						dueTiming.dismiss();
					}
				}
			}
		});

		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});

		return dialog;
	}
	
}
