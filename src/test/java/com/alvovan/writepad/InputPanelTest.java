/*
 * Runs the input method the way the system runs it, against an EditText in a plain activity, and
 * checks what the panel shows and what reaches the field. Each test starts from a fresh install
 * with timer insertion off and the app licensed, then starts the panel through startPanel. It then
 * draws letters, clicks toolbar buttons or presses keyboard keys. Finally it reads the shown text,
 * the candidate row, the field's text and the key codes the panel sent.
 */
package com.alvovan.writepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.utils.UserData;
import com.alvovan.writepad.widget.AlternativeLayout;
import com.alvovan.writepad.widget.WritePadKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The input method run as the system runs it, shown on a text field of an app.
 */
@RunWith(RobolectricTestRunner.class)
public class InputPanelTest {

	private Application app;
	private InputPanel panel;
	private View window;
	private EditText editor;
	/**
	 * Holds the key codes the panel sent through the connection, one per key, since only key-up
	 * events are recorded.
	 */
	private final List<Integer> keysSent = new ArrayList<Integer>();

	@Before
	public void setUp() {
		app = TestSupport.freshInstall();
		// Timer insertion stays off unless a test turns it on, so only the tests that check the
		// timer see text inserted by it.
		MainSettings.setAutoInsertResultsOnTimerEnabled(app, false);
		MainSettings.setAppLicensed(app, true);
	}

	private void startPanel(int inputType, int imeOptions) {
		panel = Robolectric.setupService(InputPanel.class);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		editor = new EditText(activity);
		editor.setInputType(inputType);
		editor.setImeOptions(imeOptions);
		activity.setContentView(editor);
		EditorInfo info = new EditorInfo();
		// Wraps the field's own connection, so every key the panel sends is recorded and still
		// reaches the field.
		InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					keysSent.add(event.getKeyCode());
				}
				return super.sendKeyEvent(event);
			}
		};
		// the system gives the panel its window, starts it on the field and shows it
		ReflectionHelpers.callInstanceMethod(panel.getWindow(), "setToken",
				ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
		InputMethod method = (InputMethod) panel.onCreateInputMethodInterface();
		method.startInput(connection, info);
		method.showSoftInput(0, null);
		// The panel's views are looked up in this decor view, not in the activity that holds the
		// field.
		window = panel.getWindow().getWindow().getDecorView();
		TestSupport.idle(10);
	}

	private void startPanel() {
		startPanel(InputType.TYPE_CLASS_TEXT, 0);
	}

	private WritePadKeyboardView pad() {
		return (WritePadKeyboardView) window.findViewById(R.id.WritePadKeyboardView);
	}

	/**
	 * A null text counts as no text, so assertions on an empty result hold either way.
	 */
	private String shown() {
		CharSequence text = ((AlternativeLayout) window.findViewById(R.id.reco_text)).getText();
		return text == null ? "" : text.toString();
	}

	private List<String> candidates() {
		ViewGroup candidates = (ViewGroup) window.findViewById(R.id.candidates);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < candidates.getChildCount(); i++) {
			texts.add(((TextView) candidates.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private void click(int id) {
		window.findViewById(id).performClick();
	}

	/** Writes the letters side by side, then lets the pen rest. */
	private void write(String letters, float left) {
		// Letters are placed 50 apart, starting at left: "lot" at 20 puts its letters at 20, 70
		// and 120.
		for (int k = 0; k < letters.length(); k++) {
			TestSupport.stroke(pad(), TestSupport.letter(letters.charAt(k), left + k * 50));
		}
		// 600 is longer than the pad's 500 ms recognition delay, so the recognition posted after
		// the last stroke is due by the time write returns.
		TestSupport.idle(600);
	}

	private void pressKey(int code) {
		// Finds the key by its first code and taps its centre, with the stroke starting and ending
		// on the same point, so the keyboard sees a press without movement.
		for (Keyboard.Key key : pad().getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				TestSupport.stroke(pad(), key.x + key.width / 2, key.y + key.height / 2, key.x + key.width / 2, key.y + key.height / 2);
				TestSupport.idle(10);
				return;
			}
		}
		throw new AssertionError("no key " + code);
	}

	@Test
	public void inkIsRecognizedWordByWordAndAddCommitsItWithASpace() {
		startPanel();
		write("lot", 20);
		// Starting the second word at 400 leaves a wide gap after "lot", and the shown text comes
		// out as two words.
		write("is", 400);
		assertEquals("lot is", shown());
		click(R.id.add);
		assertEquals("lot is ", editor.getText().toString());
		assertEquals("", shown());
		// With nothing left to commit, add sends Enter as a key event instead of text.
		click(R.id.add);
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_ENTER), keysSent);
	}

	@Test
	public void deleteTakesBackTheLastStrokeThenDeletesACharacter() {
		startPanel();
		write("lo", 20);
		// Delete first takes back ink: the last stroke, then the only one left. No key is sent
		// until the ink is gone, and only then does delete send a DEL key.
		click(R.id.delete);
		assertEquals("l", shown());
		click(R.id.delete);
		assertEquals("", shown());
		assertTrue(keysSent.isEmpty());
		click(R.id.delete);
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DEL), keysSent);
	}

	@Test
	public void pointAndSpaceCommitThePendingWordOrTheirSymbol() {
		startPanel();
		write("lo", 20);
		// Point commits the pending word followed by a period and a space.
		click(R.id.point);
		assertEquals("lo. ", editor.getText().toString());
		// With nothing pending, space adds just a space, so the text ends in two spaces.
		click(R.id.space);
		assertEquals("lo.  ", editor.getText().toString());
	}

	@Test
	public void withoutTheAddedSpaceAddCommitsTheWordAloneAndAPickReplacesWhatTheTimerInserted() throws InterruptedException {
		MainSettings.setAddSpaceEnabled(app, false);
		startPanel();
		write("lo", 20);
		click(R.id.add);
		assertEquals("lo", editor.getText().toString());
		// Turned on mid-test, the timer inserts the second "lo" on its own.
		MainSettings.setAutoInsertResultsOnTimerEnabled(app, true);
		MainSettings.setRecognitionTimerValue(app, 1);
		write("lo", 20);
		Thread.sleep(400);
		TestSupport.idle(10);
		// The timer put the second "lo" directly after the first, with no space, because adding
		// spaces is off here.
		assertEquals("lolo", editor.getText().toString());
		((ViewGroup) window.findViewById(R.id.candidates)).getChildAt(candidates().indexOf("10")).performClick();
		// Picking the candidate "10" replaces only the text the timer inserted.
		assertEquals("lo10", editor.getText().toString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void shownWordsKeepTheirSizeOnADenseScreenAndNoneStaysCurrentAfterACommit() {
		startPanel();
		write("lo", 20);
		AlternativeLayout shownText = (AlternativeLayout) window.findViewById(R.id.reco_text);
		// On xhdpi, the word's text size must equal the dimension's pixel size within half a
		// pixel, so the density is applied only once.
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.alternative_text_size),
				((TextView) shownText.getChildAt(0)).getTextSize(), 0.5f);
		click(R.id.add);
		// Once add has committed the word, the layout's last text is empty.
		assertEquals("", shownText.getLastText().toString());
	}

	@Test
	public void modeButtonCyclesTheModesAndWhatIsRecognized() {
		startPanel();
		write("lo", 20);
		List<String> seen = new ArrayList<String>();
		// Four clicks step through four modes, recording the shown reading of the same ink and the
		// mode's name after each. The fourth click lands on mixed.
		for (int i = 0; i < 4; i++) {
			click(R.id.recognition_mode);
			seen.add(shown() + " " + MainSettings.getRecognizerMode(app));
		}
		assertEquals(Arrays.asList("LO upperCase", "10 numbers", "lo internet", "lo mixed"), seen);
	}

	@Test
	public void aTappedWordListsItsAlternativesAndAPickedOneReplacesItAndIsLearned() {
		startPanel();
		write("lo", 20);
		View word = ((ViewGroup) window.findViewById(R.id.reco_text)).getChildAt(0);
		TestSupport.tap(word);
		List<String> alternatives = candidates();
		assertEquals(Arrays.asList("lo", "Lo", "LO", "10"), alternatives);
		((ViewGroup) window.findViewById(R.id.candidates)).getChildAt(3).performClick();
		assertEquals("10", shown());
		click(R.id.add);
		// Writing "lo" again after committing "10" shows "10", so the picked alternative was
		// learned.
		write("lo", 20);
		assertEquals("10", shown());
	}

	@Test
	public void candidatesOfferPhrasesAndUserDictionaryCompletions() {
		startPanel();
		// A user dictionary word is offered as a completion of the written prefix. Two written
		// words are offered as phrase variants that differ in capitalisation.
		WritePadManager.recoAddWord("lots");
		write("lot", 20);
		assertTrue(candidates().toString(), candidates().contains("lots"));
		write("is", 400);
		assertTrue(candidates().toString(), candidates().containsAll(Arrays.asList("lot is", "Lot is", "lot Is")));
	}

	@Test
	public void unlicensedTheTextIsTheLicenceErrorAndNothingIsCommitted() {
		MainSettings.setAppLicensed(app, false);
		InputPanel.allowed = true;
		startPanel();
		write("lo", 20);
		// Unlicensed, the shown text is the licence error instead of the ink's reading, and add
		// commits none of it.
		assertEquals(Constants.LICENSE_ERROR, shown());
		click(R.id.add);
		assertEquals("", editor.getText().toString());
	}

	@Test
	public void aShownShorthandGetsItsButtonWhichInsertsTheFullText() {
		// The shorthand is saved before the panel starts. Writing its name then shows a button
		// labelled with that name, and clicking it inserts the full text.
		UserData.getInstance(app).saveShortHand(new ShortHand(0, "lol", "laughing", true));
		startPanel();
		write("lol", 20);
		Button button = (Button) window.findViewById(R.id.btn_short_hand);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("lol", button.getText().toString());
		button.performClick();
		assertEquals("laughing", editor.getText().toString());
	}

	@Test
	public void continuousWritingCommitsTheShownResultWhenTheNextStrokeBegins() {
		MainSettings.setAutoInsertResultsEnabled(app, true);
		startPanel();
		write("lo", 20);
		// With continuous writing on, the first stroke of the next word commits the previous
		// result with a space, even when written at the same position.
		write("is", 20);
		assertEquals("lo ", editor.getText().toString());
		assertEquals("is", shown());
	}

	@Test
	public void theTimerInsertsTheResult() throws InterruptedException {
		MainSettings.setAutoInsertResultsOnTimerEnabled(app, true);
		MainSettings.setRecognitionTimerValue(app, 1);
		startPanel();
		write("lo", 20);
		Thread.sleep(400);
		TestSupport.idle(10);
		// Adding spaces is on here, so the timer inserts the word with a trailing space.
		assertEquals("lo ", editor.getText().toString());
	}

	@Test
	public void theKeyboardTypesShiftsFollowsTheActionAndGoesBackToInk() {
		final List<Integer> actions = new ArrayList<Integer>();
		startPanel(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				actions.add(actionId);
				return true;
			}
		});
		// The keyboard button switches the pad to typing and hides the writing toolbar.
		click(R.id.keyboard);
		assertEquals(View.GONE, window.findViewById(R.id.sip_toolbar).getVisibility());
		pressKey('h');
		// Shift applies to the next key only, so the typed text is "hIi".
		pressKey(Keyboard.KEYCODE_SHIFT);
		pressKey('i');
		pressKey('i');
		// Enter runs the field's GO action instead of typing a newline.
		pressKey('\n');
		assertEquals("hIi", editor.getText().toString());
		assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO), actions);
		// The keyboard choice is saved, so a restarted panel comes up in KEYBOARD_INPUT. Its
		// mode-change key then goes back to ink and saves SIP.
		assertEquals(MainSettings.KeyboardState.keyboard, MainSettings.getKeyboardState(app));
		startPanel();
		assertEquals(KeyboardType.KEYBOARD_INPUT, pad().getKeyboardType());
		pressKey(Keyboard.KEYCODE_MODE_CHANGE);
		assertEquals(View.VISIBLE, window.findViewById(R.id.sip_toolbar).getVisibility());
		assertEquals(MainSettings.KeyboardState.SIP, MainSettings.getKeyboardState(app));
	}

	@Test
	public void aPasswordFieldGetsTheKeyboardAndTheKeptChoiceStays() {
		// A password field is given the keyboard for this session, but the saved choice stays SIP.
		startPanel(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
		assertEquals(KeyboardType.KEYBOARD_INPUT, pad().getKeyboardType());
		assertEquals(MainSettings.KeyboardState.SIP, MainSettings.getKeyboardState(app));
	}

	@Test
	public void theMicKeyCommitsWhatSpeechRecognitionReturns() {
		// A service answering the recognition service action is registered so the panel finds a
		// speech recognizer. The shadow then hands back two results, and only the first is
		// committed.
		ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
		Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
		Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
				new IntentFilter(RecognitionService.SERVICE_INTERFACE));
		startPanel();
		click(R.id.keyboard);
		pressKey(InputPanel.KEYCODE_VOICE);
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("hello there", "hello")));
		Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		assertEquals("hello there", editor.getText().toString());
	}

	@Test
	public void settingsOpensTheSettingsAndALongPressOnKeyboardTheLanguageDialog() {
		startPanel();
		click(R.id.settings);
		assertEquals(MainSettings.class.getName(),
				Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Long-pressing the keyboard button opens the language list as an AlertDialog, and the
		// asserted count is the number of rows in that list.
		window.findViewById(R.id.keyboard).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(13, dialog.getListView().getCount());
	}
}
