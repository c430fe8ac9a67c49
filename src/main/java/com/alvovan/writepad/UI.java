/*
 * Holds a single shared string constant, USER.
 */
package com.alvovan.writepad;

public final class UI {

	public static final String USER = "user";
}
