/*
 * Reports whether the system's current default input method is this app's InputPanel, by comparing
 * the secure setting's component id string.
 */
package com.alvovan.writepad.utils;

import android.content.Context;
import android.provider.Settings;

public class InputUtils {
	
	public static boolean checkInputMethod(Context context) {
		boolean result = false;
		
		String currentInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD	);
		
		result = currentInputMethod.equals("com.alvovan.writepad/.InputPanel");
		
		return result;
	}

}
