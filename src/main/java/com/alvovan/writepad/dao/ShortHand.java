package com.alvovan.writepad.dao;

import com.alvovan.writepad.Constants;
import com.alvovan.writepad.entity.CheckableEntity;

import java.text.DateFormat;
import java.util.Date;

/**
 * A shorthand: a short text that stands for a full text. Id 0 marks one that is not stored yet.
 * The built-in date, time and date-time shorthands are not user-defined, and their full text is
 * the current date, time or both.
 */
public class ShortHand extends CheckableEntity implements Comparable<ShortHand> {

	private int id;
	private String shortText;
	private String fullText;
	private boolean userDefined;

	public ShortHand() {
		this(0, "", "", false);
	}

	public ShortHand(int id, String shortText, String fullText, boolean userDefined) {
		this.id = id;
		this.shortText = shortText;
		this.fullText = fullText;
		this.userDefined = userDefined;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	/**
	 * For the built-ins this is worked out at each call, so it always gives the current moment.
	 */
	public String getFullText() {
		if (!userDefined) {
			if (Constants.SHORTHAND_DATE.equals(shortText)) {
				return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
			} else if (Constants.SHORTHAND_TIME.equals(shortText)) {
				return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
			} else if (Constants.SHORTHAND_DATETIME.equals(shortText)) {
				return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
			}
		}
		return fullText;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	public boolean isUserDefined() {
		return userDefined;
	}

	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}

	public String toString() {
		return shortText;
	}

	@Override
	public int compareTo(ShortHand another) {
		return shortText.compareTo(another.shortText);
	}

}
