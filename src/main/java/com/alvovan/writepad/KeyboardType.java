package com.alvovan.writepad;

/**
 * Provides keyboard type
 */
public enum KeyboardType {

    /** The SIP_INPUT.  **/
	SIP_INPUT,

    /** The KEYBOARD_INPUT. **/
	KEYBOARD_INPUT,
}
