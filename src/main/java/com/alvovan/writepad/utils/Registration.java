/*
 * Checks a registration code by delegating to a native routine in the WritePadUtils library, which
 * is loaded when the class is first initialized.
 */
package com.alvovan.writepad.utils;

public class Registration {
	
	static {
	    System.loadLibrary("WritePadUtils");
	}
	
	private static native boolean validateCode(String code);
	
	public static boolean checkRegistrationCode(String sCode) {
		return validateCode(sCode);
	}
}
