/*
 * Collects fixed values shared by the input method: the touch tolerance, shorthand keywords for
 * date and time, error texts, the storage folder path, the input method component id, and result
 * codes for shorthand handling.
 */
package com.alvovan.writepad;

import android.os.Environment;

/**
 * Provides application constants.
 */
public final class Constants {

	public static final float TOUCH_TOLERANCE = 2;
	public static final String SHORTHAND_DATE = "date";
	public static final String SHORTHAND_TIME = "time";
	public static final String SHORTHAND_DATETIME = "dt";
	
	public static final String ERROR_TEXT = "<--->";
	public static final String INPUT_ERROR = " Input Error!";
	public static final String LICENSE_ERROR = " Invalid License!";

	/**
	 * Computed once, when the class loads, from the external storage directory at that moment.
	 */
	public static final String SDCARD_WRITEPAD_FOLDER = Environment.getExternalStorageDirectory() + "/writepad";

	public static final String PACKAGE_NAME = "com.alvovan.writepad";
	/**
	 * Package name and class joined as "com.alvovan.writepad/.InputPanel", the flattened
	 * component form.
	 */
	public static final String WRITE_PAD_INPUT_METHOD = PACKAGE_NAME +
    		"/.InputPanel";
	public static class ShortHandResult {
		public static final int QUIT = -1;
		public static final int CONTINUE = 0;		
		public static final int SUCCESS = 1;
	}
}
