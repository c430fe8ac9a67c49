package com.alvovan.writepad;

/**
 * Listener interfaces through which the recognizer hands its enumerations and events to the screens.
 */
public class WritePadAPI {

	/**
	 * Receives the user dictionary words, one call a word, in stored order.
	 */
	public interface OnUserDictionaryListener {
		void onWordAdded(String word);
	}

	/**
	 * Receives the autocorrector word pairs, one call a pair, in stored order.
	 */
	public interface OnAutocorrectorListener {
		void onWordPairAdded(String wordFrom, String wordTo, int flags);
	}

	/**
	 * Told when shorthands were deleted elsewhere, so a list can reload.
	 */
	public interface OnShortHandDeleteListener {
		void onShortHandDelete();
	}
}
