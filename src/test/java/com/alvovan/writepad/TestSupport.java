package com.alvovan.writepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.alvovan.writepad.utils.UserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * What every test starts from: a fresh install on a device whose default keyboard is another one.
 */
final class TestSupport {

	static final String OTHER_KEYBOARD = "com.android.inputmethod.latin/.LatinIME";

	private TestSupport() {
	}

	/**
	 * Robolectric keeps statics between tests: the recognizer and the shorthand store of the last
	 * test are dropped, as a new process would have them.
	 */
	static Application freshInstall() {
		ReflectionHelpers.setStaticField(WritePadManager.class, "engine", null);
		ReflectionHelpers.setStaticField(WritePadManager.class, "language", WritePadManager.Language.en);
		ReflectionHelpers.setStaticField(UserData.class, "instance", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(EditToolHolder.class, "runtimeLearner").clear();
		InputPanel.allowed = false;
		InputPanel.forceSwitch = false;
		Application app = RuntimeEnvironment.getApplication();
		setDefaultInputMethod(OTHER_KEYBOARD);
		// the host binds the recognizer service as a device does
		RecognizerService service = Robolectric.setupService(RecognizerService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, RecognizerService.class), service.onBind(null));
		return app;
	}

	static void setDefaultInputMethod(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD, id);
	}

	static void idle(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger touch along the points x0, y0, x1, y1, ... */
	static void stroke(View view, float... points) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i, action, points[i], points[i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	static void tap(View view) {
		stroke(view, 1, 1, 1, 1);
	}

	/**
	 * A new process on the same device: the recognizer and the shorthand store load again from
	 * what was saved.
	 */
	static void restart() {
		ReflectionHelpers.setStaticField(WritePadManager.class, "engine", null);
		ReflectionHelpers.setStaticField(UserData.class, "instance", null);
		WritePadManager.recoInit(RuntimeEnvironment.getApplication());
	}

	/** AsyncTasks run their background part at once; their results come with idling the looper. */
	static void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	/** The text that each row shown (a few rows, all on screen) has in the view of that id. */
	static List<String> rows(ListView list, int textId) {
		idle(10);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps the item of the screen's options menu. */
	static void menuItem(Activity screen, int id) {
		screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle(10);
	}

	/** The dialog shown last, once it is up. */
	static AlertDialog shownDialog() {
		idle(10);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	/**
	 * A finger held on the row of the list until it counts as a long press, then a tap on the item
	 * of the action mode that the screen started.
	 */
	static void longPressAndPick(Activity screen, ListView list, int position, int itemId) {
		idle(10);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long down = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0);
		list.dispatchTouchEvent(event);
		idle(1000);
		event.setAction(MotionEvent.ACTION_UP);
		list.dispatchTouchEvent(event);
		event.recycle();
		ReflectionHelpers.<ActionMode>getField(screen, "actionMode").getMenu().performIdentifierAction(itemId, 0);
		idle(10);
	}

	/**
	 * Picks from the context menu of the first row, as a right click opens it (a long press starts
	 * the action mode instead).
	 */
	static void pickFromContextMenuOfFirstRow(ListView list, int itemIndex) {
		list.showContextMenu();
		shownDialog().getListView().performItemClick(null, itemIndex, itemIndex);
		idle(10);
	}

	/**
	 * The stroke of the letter i, t, l, o or s (dot, flat line, upright line, loop, other) written
	 * at x.
	 */
	static float[] letter(char letter, float x) {
		float[] loop = new float[34];
		for (int i = 0; i <= 16; i++) {
			loop[2 * i] = x + 20 + (float) Math.cos(Math.PI * i / 8) * 20;
			loop[2 * i + 1] = 60 + (float) Math.sin(Math.PI * i / 8) * 20;
		}
		float[][] strokes = { { x + 20, 60, x + 21, 61 }, { x, 60, x + 20, 60, x + 40, 60 },
				{ x + 20, 20, x + 20, 60, x + 20, 100 }, loop, { x, 20, x + 20, 100, x + 40, 20 } };
		return strokes["itlos".indexOf(letter)];
	}

	/** What the recognizer makes of the letters written side by side. */
	static String recognize(String letters) {
		WritePadManager.recoResetInk();
		for (int k = 0; k < letters.length(); k++) {
			WritePadManager.recoAddStroke(letter(letters.charAt(k), 20 + k * 50));
		}
		return WritePadManager.recoRecognize();
	}
}
