/*
 * Vibrates the device for the given milliseconds through the system Vibrator service, but only
 * when MainSettings reports vibration enabled for this context.
 */
package com.alvovan.writepad.utils;

import android.content.Context;
import android.os.Vibrator;

import com.alvovan.writepad.MainSettings;

public class VibratorManager {
	public static void vibrate (long milliseconds, Context context) {
		if (MainSettings.isVibrationEnabled(context)) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}
	}
}
