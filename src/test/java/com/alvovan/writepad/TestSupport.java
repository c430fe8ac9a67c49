package com.alvovan.writepad;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.alvovan.writepad.utils.UserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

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
}
