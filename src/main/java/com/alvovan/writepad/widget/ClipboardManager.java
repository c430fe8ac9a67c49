/*
 * Abstract text clipboard whose subclasses implement reading, presence testing and writing of
 * text.
 */
package com.alvovan.writepad.widget;

public abstract class ClipboardManager {
	
	public abstract CharSequence getText();

	public abstract boolean hasText();

	public abstract void setText(CharSequence text);

}
