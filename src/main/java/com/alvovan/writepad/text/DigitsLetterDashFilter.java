package com.alvovan.writepad.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for registration codes: keeps letters, digits and '-' and drops every other
 * character.
 */
public class DigitsLetterDashFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '-') {
				kept.append(c);
			}
		}
		// null keeps the source unchanged.
		return kept.length() == end - start ? null : kept;
	}

}
