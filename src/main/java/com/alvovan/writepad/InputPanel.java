/*
 * An Android input method that shows either a handwriting panel, whose recognized ink becomes
 * text, or a Latin keyboard, and sends the result to the focused editor through the current
 * InputConnection. onCreate loads the recognizer, binds RecognizerService, copies drawing settings
 * into WritePadKeyboardView's static fields and registers settings listeners, which onDestroy
 * removes again. onCreateInputView builds editToolHolder, keyboardView and keyboard, and
 * onStartInputView relies on them to pick a mode for each editor. Ink callbacks hand recognized
 * text to editToolHolder; key presses pass through onKey to commit characters, toggle shift,
 * perform the editor action, switch mode or start speech recognition.
 */
package com.alvovan.writepad;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.preference.WritePadFlagManager;
import com.alvovan.writepad.utils.UserData;
import com.alvovan.writepad.widget.CandidateViewContainer;
import com.alvovan.writepad.widget.WritePadKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The input method: a writing panel whose ink is recognized into words, and a typing keyboard
 * it can switch to.
 */
public class InputPanel extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
		WritePadKeyboardView.OnInkListener {

	/**
	 * Taken from the licence setting when the panel is created; unlicensed, recognized text shows
	 * the licence error.
	 */
	public static boolean allowed;

	/**
	 * Set while the editor forces the keyboard (a password field), so that the choice kept is the
	 * user's.
	 */
	public static boolean forceSwitch;

	/** Key code of the mic key of the *_mic keyboards. */
	static final int KEYCODE_VOICE = -102;

	/**
	 * Set in onCreate and read by other code through isSpeakRecognitionSupported.
	 */
	private static boolean speakRecognitionSupported;

	/**
	 * Prediction suits the editor's input type.
	 */
	boolean mPredictionOn;

	/**
	 * The view fields and keyboard stay null until onCreateInputView runs.
	 */
	private EditToolHolder editToolHolder;
	private WritePadKeyboardView keyboardView;
	private LatinKeyboard keyboard;
	private CandidateViewContainer candidateView;
	private RecoServiceConnection recoServiceConnection;
	private SpeechRecognizer speechRecognizer;
	/**
	 * True only in the locked state of handleShift; createKeyboard clears it because a new
	 * keyboard starts unlocked.
	 */
	private boolean capsLock;

	/**
	 * Whether the device offers speech recognition, found when the panel is created.
	 */
	public static boolean isSpeakRecognitionSupported() {
		return speakRecognitionSupported;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once per service creation, so a licence change shows only after the service is
		// created again.
		allowed = MainSettings.isAppLicensed(this);
		speakRecognitionSupported = SpeechRecognizer.isRecognitionAvailable(this);
		// recoInit loads an engine only when none exists; RecognizerService makes the same call,
		// and whichever runs first loads it.
		WritePadManager.recoInit(this);
		WritePadFlagManager.initialize(this);
		recoServiceConnection = new RecoServiceConnection();
		// BIND_AUTO_CREATE starts the service if needed; onDestroy undoes this with unbindService.
		bindService(new Intent(this, RecognizerService.class), recoServiceConnection, Context.BIND_AUTO_CREATE);

		// A language change rebuilds the keyboard so its layout follows the language; before the
		// input view exists there is no view to update, and onCreateInputView builds the keyboard
		// later.
		MainSettings.setOnLanguageChanged(new MainSettings.OnLanguageChanged() {
			@Override
			public void onLanguageChanged(String lang) {
				WritePadManager.setLanguage(lang, InputPanel.this);
				// Read after setLanguage, so an unknown name shows as EN.
				WritePadKeyboardView.languageName = WritePadManager.getLanguage().name().toUpperCase();
				if (keyboardView != null) {
					keyboard = createKeyboard();
					keyboardView.setKeyboard(keyboard);
				}
			}
		});
		MainSettings.setOnChangeListener(new MainSettings.OnSeparateLetterModeChanged() {
			@Override
			public void onSeparateLetterModeChanged(boolean mode) {
				if (keyboardView != null) {
					// Passes the number of strokes the recognizer currently holds.
					keyboardView.notifyDataChanged(WritePadManager.recoStrokeCount());
				}
			}
		});

		// The views read these static fields; they are copied from the settings here, at service
		// creation.
		WritePadKeyboardView.languageName = WritePadManager.getLanguage().name().toUpperCase();
		WritePadKeyboardView.autoInsertResultsEnabled = MainSettings.isAutoInsertResultsEnabled(this);
		WritePadKeyboardView.linesColor = MainSettings.getLinesColor(this);
		WritePadKeyboardView.linesEnabled = MainSettings.isLinesEnabled(this);
		WritePadKeyboardView.panelColor = MainSettings.getPanelColor(this);
		WritePadKeyboardView.strokeColor = MainSettings.getStrokeColor(this);
		WritePadKeyboardView.strokeWidth = MainSettings.getStrokeWidth(this);
	}

	@Override
	public void onDestroy() {
		// Cleared so MainSettings no longer calls into this destroyed service.
		MainSettings.setOnLanguageChanged(null);
		MainSettings.setOnChangeListener(null);
		unbindService(recoServiceConnection);
		// The recognizer exists only once the mic key has been pressed.
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateInputView() {
		// inflated with the service as the views' context: EditToolHolder casts it to InputPanel
		View view = getLayoutInflater().cloneInContext(this).inflate(R.layout.input, null);
		editToolHolder = new EditToolHolder(view);
		keyboardView = editToolHolder.getWritePadKeyboardView();
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setOnInkListener(this);
		// createKeyboard also resets capsLock.
		keyboard = createKeyboard();
		keyboardView.setKeyboard(keyboard);
		editToolHolder.getKeyboardButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the keyboard button also stores the keyboard as the kept choice.
				setKeyboardType(KeyboardType.KEYBOARD_INPUT, true);
			}
		});
		return view;
	}

	@Override
	public View onCreateCandidatesView() {
		// The framework calls this; setSuggestions also calls it when no candidates view exists
		// yet.
		candidateView = (CandidateViewContainer) getLayoutInflater().inflate(R.layout.candidates, null);
		return candidateView;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// Splits inputType into class and variation; for example TYPE_CLASS_TEXT |
		// TYPE_TEXT_VARIATION_PASSWORD (0x81) gives class 0x1 and variation 0x80, so password is
		// true.
		int inputClass = info.inputType & InputType.TYPE_MASK_CLASS;
		int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
		// && binds tighter than ||, giving two groups: text passwords and numeric passwords.
		boolean password = inputClass == InputType.TYPE_CLASS_TEXT
				&& (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
				|| inputClass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		// Prediction is only for text that is not a password and has no
		// TYPE_TEXT_FLAG_NO_SUGGESTIONS; number, phone and date fields never get it.
		mPredictionOn = inputClass == InputType.TYPE_CLASS_TEXT && !password
				&& (info.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
		// handleEnter later reads the action from these options.
		keyboard.setImeOptions(info.imeOptions);
		forceSwitch = password;
		if (password) {
			// A password field always gets the typing keyboard; other editors get the mode last
			// stored in the settings.
			setKeyboardType(KeyboardType.KEYBOARD_INPUT, false);
		} else {
			setKeyboardType(MainSettings.getKeyboardState(this) == MainSettings.KeyboardState.keyboard
					? KeyboardType.KEYBOARD_INPUT : KeyboardType.SIP_INPUT, false);
		}
	}

	/**
	 * Shows the keyboard or the writing panel and keeps the choice.
	 */
	private void setKeyboardType(KeyboardType type, boolean analytics) {
		editToolHolder.setKeyboardType(type, analytics);
		// The stored state is what onStartInputView restores for the next non-password editor.
		MainSettings.setKeyboardState(this, type == KeyboardType.KEYBOARD_INPUT
				? MainSettings.KeyboardState.keyboard : MainSettings.KeyboardState.SIP);
	}

	private LatinKeyboard createKeyboard() {
		// When a language change rebuilds the keyboard, the current editor's options are copied so
		// the Enter action survives; with no editor there is nothing to copy.
		LatinKeyboard latinKeyboard = new LatinKeyboard(this, KeyboardSwitcher.getXmlLayoutRes(this), 0, true);
		EditorInfo info = getCurrentInputEditorInfo();
		if (info != null) {
			latinKeyboard.setImeOptions(info.imeOptions);
		}
		capsLock = false;
		return latinKeyboard;
	}

	// ------------------------------------------------------------------ ink

	/**
	 * With continuous writing, a stroke begun while a result is shown first commits that result.
	 */
	@Override
	public void onStrokeStarted() {
		// Empty text means nothing is pending, so nothing is committed.
		if (WritePadKeyboardView.autoInsertResultsEnabled && editToolHolder.getText().length() > 0) {
			editToolHolder.addTextFromTimer(false);
		}
	}

	/**
	 * Shows the recognized text; when the text is a shorthand, its button takes the place of the
	 * candidates (a tap on the button while they show would only close them).
	 */
	@Override
	public void onInkRecognized(String text) {
		editToolHolder.setText(text);
		ShortHand shortHand = null;
		// Whitespace-only text, or shorthand mode off, skips the lookup and hides the shorthand
		// button.
		if (text.trim().length() > 0 && MainSettings.isShorthandModeEnabled(this)) {
			shortHand = UserData.getInstance(this).findShortHand(text.trim());
		}
		if (shortHand != null) {
			editToolHolder.hideCandidatesManually();
			editToolHolder.setShortHand(shortHand);
		} else {
			editToolHolder.hideShortHand();
		}
	}

	// ------------------------------------------------------------------ the editor

	/**
	 * Shows the suggestions in the candidates view; picking one hands it, with its index, to the
	 * panel. The empty first entry of a recognition discards the text.
	 */
	public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
		if (candidateView == null) {
			setCandidatesView(onCreateCandidatesView());
		}
		// Old entries are removed so each call shows exactly the given list.
		candidateView.removeAllViews();
		int padding = getResources().getDimensionPixelSize(R.dimen.keyboard_bottom_padding);
		for (int i = 0; i < suggestions.size(); i++) {
			// Final copies for the click listener; index is the entry's position in suggestions.
			final int index = i;
			final String suggestion = suggestions.get(i);
			TextView item = new TextView(this);
			// An empty suggestion is shown as a multiplication sign so it has something to tap.
			item.setText(suggestion.length() > 0 ? suggestion : "\u00d7");
			item.setTextSize(18);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The raw suggestion is passed, so the × entry passes an empty string.
					editToolHolder.replaceText(suggestion, index);
				}
			});
			candidateView.addView(item);
		}
	}

	/**
	 * Down then up makes one full press; without a connected editor nothing is sent.
	 */
	public void keyDownUp(int keyCode) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	/**
	 * Commits the text to the editor.
	 */
	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// Cursor position 1 leaves the cursor just after the committed text.
			ic.commitText(text, 1);
		}
	}

	public void handleBackspace() {
		keyDownUp(KeyEvent.KEYCODE_DEL);
	}

	// ------------------------------------------------------------------ the keyboard

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				handleBackspace();
				break;
			case Keyboard.KEYCODE_SHIFT:
				handleShift();
				break;
			case Keyboard.KEYCODE_MODE_CHANGE:
				setKeyboardType(KeyboardType.SIP_INPUT, true);
				break;
			case KEYCODE_VOICE:
				startVoiceRecognition();
				break;
			// The keyboard's Enter key sends code 10.
			case '\n':
				handleEnter();
				break;
			default:
				// Other codes are taken as characters: code 97 gives "a", or "A" while shifted.
				String text = String.valueOf((char) primaryCode);
				if (keyboardView.isShifted()) {
					text = text.toUpperCase();
				}
				onText(text);
				// A one-letter shift ends after one character; a locked shift stays on.
				if (keyboardView.isShifted() && !capsLock) {
					keyboardView.setShifted(false);
				}
				break;
		}
	}

	/**
	 * Off, shifted for one letter, locked, off again.
	 */
	private void handleShift() {
		// Trace: first press sets shifted; second press, already shifted and unlocked, locks it
		// and redraws the keys; third press clears lock and shift.
		if (!keyboardView.isShifted()) {
			keyboardView.setShifted(true);
		} else if (!capsLock) {
			capsLock = true;
			keyboard.setShiftLocked(true);
			keyboardView.invalidateAllKeys();
		} else {
			capsLock = false;
			keyboard.setShiftLocked(false);
			keyboardView.setShifted(false);
		}
	}

	/**
	 * Performs the editor's action where it has one, else sends Enter.
	 */
	private void handleEnter() {
		// The action is the low bits of the editor options; for example IME_ACTION_SEARCH (3)
		// without IME_FLAG_NO_ENTER_ACTION runs performEditorAction(3).
		int action = keyboard.getOptions() & EditorInfo.IME_MASK_ACTION;
		InputConnection ic = getCurrentInputConnection();
		if (ic != null && (keyboard.getOptions() & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
				&& action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
			ic.performEditorAction(action);
		} else {
			// Reached with the no-enter flag, no action, or no connected editor.
			keyDownUp(KeyEvent.KEYCODE_ENTER);
		}
	}

	/**
	 * Starts speech recognition; its best result is committed.
	 */
	private void startVoiceRecognition() {
		// Created on first use and reused by later presses; onDestroy releases it.
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			speechRecognizer.setRecognitionListener(new RecognitionListener() {
				@Override
				public void onResults(Bundle results) {
					ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					// Only the first match is committed; a missing or empty list commits nothing.
					if (matches != null && !matches.isEmpty()) {
						onText(matches.get(0));
					}
				}

				@Override
				public void onError(int error) {
					// Every error code gives the same short toast.
					Toast.makeText(InputPanel.this, R.string.voice_error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
				}

				@Override
				public void onBeginningOfSpeech() {
				}

				@Override
				public void onRmsChanged(float rmsdB) {
				}

				@Override
				public void onBufferReceived(byte[] buffer) {
				}

				@Override
				public void onEndOfSpeech() {
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
				}

				@Override
				public void onEvent(int eventType, Bundle params) {
				}
			});
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Free-form model for dictation rather than short search phrases.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		speechRecognizer.startListening(intent);
	}

	/**
	 * Key presses, releases and swipes are ignored; only onKey and onText act.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
