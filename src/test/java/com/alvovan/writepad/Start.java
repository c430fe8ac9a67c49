package com.alvovan.writepad;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the program in its host, Robolectric: the launcher's screen as the launcher opens it, and
 * the input method as the system runs it on a text field; prints what each shows.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// a device always has a default input method; here another keyboard is it
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				"com.android.inputmethod.latin/.LatinIME");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		print("Main", main.getWindow().getDecorView(), "");

		// the host starts the bound recognizer service as a device does
		RecognizerService service = Robolectric.setupService(RecognizerService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, RecognizerService.class), service.onBind(null));
		InputPanel panel = Robolectric.setupService(InputPanel.class);
		View input = panel.onCreateInputView();
		EditorInfo info = new EditorInfo();
		info.inputType = InputType.TYPE_CLASS_TEXT;
		panel.onStartInputView(info, false);
		print("InputPanel", input, "");
	}

	private static void print(String title, View view, String indent) {
		if (title != null) {
			System.out.println("== " + title);
		}
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id.length() > 0 ? " #" + id : "") + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(null, ((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
