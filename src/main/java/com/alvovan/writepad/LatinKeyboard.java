package com.alvovan.writepad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * Keyboard with shift state handling and an enter key that follows the editor's ime options.
 */
public class LatinKeyboard extends Keyboard 
{
	/** The CAPS-Lock state.  **/
	private static final int SHIFT_LOCKED = 2;
	
	/** The CAPS-Lock off. **/
	private static final int SHIFT_OFF = 0;
	
	/** The CAPS-Lock key. **/
	private static final int SHIFT_ON = 1;

	private final Drawable mOnShiftIcon;
	private final Drawable mOffShiftIcon;
	private final Drawable mOnShiftFeedbackIcon;
	private final Drawable mOffShiftFeedbackIcon;

	private final int xmlLayoutResId;
	private final int mode;
	private final boolean alphabetMode;

	private final Resources resources;

	/** The Shift key. **/
	private Key mShiftKey;
	
	/** The Enter key. **/
	private Key mEnterKey;

	/** The keyboard options. **/
	private int options;

	/** The Shift status. **/
	private int mShiftState = SHIFT_OFF;

	/**
	 * Constructor (parameterized) of class {@link LatinKeyboard}.
	 * 
	 * @param context the context.
	 * @param layoutTemplateResId the keyboard xml layout resource ID.
	 * @param mode the keyboard mode.
	 * @param alphabetMode the alphabet mode.
	 */
	public LatinKeyboard(final Context context, final int layoutTemplateResId, final int mode, boolean alphabetMode) 
	{
		// The superclass parses the layout here and calls createKeyFromXml for every key.
		// mShiftKey and mEnterKey must keep no field initializers, or the keys found during this
		// call would be reset to null.
		super(context, layoutTemplateResId, mode);
		this.xmlLayoutResId = layoutTemplateResId;
		this.mode = mode;
		this.alphabetMode = alphabetMode;
		resources = context.getResources();
		mOnShiftIcon = resources.getDrawable(R.drawable.sym_keyboard_shift_on);
		mOffShiftIcon = resources.getDrawable(R.drawable.sym_keyboard_shift);
		mOnShiftFeedbackIcon = resources.getDrawable(R.drawable.sym_keyboard_feedback_shift_locked);
		mOffShiftFeedbackIcon = resources.getDrawable(R.drawable.sym_keyboard_feedback_shift);
		// Bounds set to intrinsic size, since a drawable without bounds draws nothing.
		mOnShiftFeedbackIcon.setBounds(0, 0, mOnShiftFeedbackIcon.getIntrinsicWidth(), mOnShiftFeedbackIcon.getIntrinsicHeight());
		mOffShiftFeedbackIcon.setBounds(0, 0, mOffShiftFeedbackIcon.getIntrinsicWidth(), mOffShiftFeedbackIcon.getIntrinsicHeight());
		if (mShiftKey != null) {
			mShiftKey.icon = mOffShiftIcon;
			mShiftKey.iconPreview = mOffShiftFeedbackIcon;
		}
	}

	/**
	 * Returns the keyboard mode.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Returns the keyboard xml layout resource id.
	 */
	public int getXmlLayoutResId() {
		return xmlLayoutResId;
	}

	/**
	 * Returns the alphabet mode.
	 */
	public boolean isAlphabetMode() {
		return alphabetMode;
	}

    /*
     * (non-Javadoc)
     * @see
     * android.inputmethodservice.Keyboard#createKeyFromXml(android.content
     * .res.Resources, android.inputmethodservice.Keyboard.Row, int, int,
     * android.content.res.XmlResourceParser)
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        Key key = new LatinKey(res, parent, x, y, parser, false);
        // Code 10 is the newline character, which marks the enter key.
        final int pkCode = key.codes[0];
        if (pkCode == 10)
            mEnterKey = key;
        else if (pkCode == Keyboard.KEYCODE_SHIFT)
            mShiftKey = key;

        if (isShifted() && Character.isLetter(pkCode))
            key.codes[0] = Character.toUpperCase(pkCode);
        return key;
    }

	/**
	 * Returns the keyboard options, set through {@link #setImeOptions}
	 * previously.
	 * 
	 * @return The keyboard options
	 */
	public int getOptions() {
		return options;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.Keyboard#isShifted()
	 */
	@Override
	public boolean isShifted() {
		// Without a shift key the keyboard never reports shifted, whatever mShiftState holds.
		return (mShiftKey != null && mShiftState != SHIFT_OFF);
	}

	/** Sets the new shift CAPS-Lock status. */
	public void setShiftLocked(boolean shiftLocked) {
		// Passing false clears only the key highlight; mShiftState is left for setShifted to
		// change.
		if (mShiftKey != null) {
			mShiftKey.on = shiftLocked;
			if (shiftLocked) {
				mShiftState = SHIFT_LOCKED;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.inputmethodservice.Keyboard#setShifted(boolean)
	 */
	@Override
	/**
	 * Method which enable or disable the shift key.
	 */
	public boolean setShifted(boolean shiftState) {
		boolean shiftChanged = false;
		/* Call keyboard shift method before continuing. */
		super.setShifted(shiftState);
		if (mShiftKey != null) {
			/* The state changes when shifting from off, or unshifting from on or locked. */
			if (shiftState == (mShiftState == SHIFT_OFF)) {
				shiftChanged = true;
			}
			
			if (shiftChanged) {
				// Unshifting from locked goes straight to off and drops the lock.
				mShiftState = shiftState ? SHIFT_ON : SHIFT_OFF;
				if (shiftState) {
					mShiftKey.icon = mOnShiftIcon;
					mShiftKey.iconPreview = mOnShiftFeedbackIcon;
				} else {
					mShiftKey.icon = mOffShiftIcon;
					mShiftKey.iconPreview = mOffShiftFeedbackIcon;
				}
			}
			
			// The key is highlighted only while locked; plain shift shows just the shift-on icon.
			mShiftKey.on = (mShiftState == SHIFT_LOCKED);
		}
		// Reports whether this class's state changed, not the superclass result.
		return shiftChanged;
	}

	/**
	 * Method which set the enter key options.
	 * @param options the new options
	 */
	void setImeOptions(int options) {
		// Keeps the action bits (0xff) and the no-enter-action flag (0x40000000). With that flag
		// set, e.g. IME_ACTION_DONE gives 0x40000006, no case matches, and the return icon is
		// shown.
		this.options = (options & 0x400000ff);

		if (mEnterKey != null) {
			// Switch the mEnterKey's icon and label.
			mEnterKey.popupCharacters = null;
			mEnterKey.popupResId = 0;
			mEnterKey.text = null;
			switch (this.options) {
			case EditorInfo.IME_ACTION_GO:
				mEnterKey.iconPreview = null;
				mEnterKey.icon = null;
				mEnterKey.label = resources.getText(R.string.label_go_key);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				mEnterKey.iconPreview = null;
				mEnterKey.icon = null;
				mEnterKey.label = resources.getText(R.string.label_next_key);
				break;
			case EditorInfo.IME_ACTION_DONE:
				mEnterKey.iconPreview = null;
				mEnterKey.icon = null;
				mEnterKey.label = resources.getText(R.string.label_done_key);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				mEnterKey.iconPreview = null;
				mEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
				mEnterKey.label = null;
				break;
			case EditorInfo.IME_ACTION_SEND:
				mEnterKey.iconPreview = null;
				mEnterKey.icon = null;
				mEnterKey.label = resources.getText(R.string.label_send_key);
				break;
			default:
				mEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
				mEnterKey.iconPreview = null;
				mEnterKey.label = null;
				break;
			}
		}
	}

	/**
	 * Key that draws non-sticky modifier keys with the single state, and can
	 * toggle its pressed state on release when shift lock is enabled.
	 */
	static class LatinKey extends Keyboard.Key {
		/** The KEY_STATE_FUNCTIONAL_NORMAL. **/
		private static final int[] KEY_STATE_FUNCTIONAL_NORMAL = { android.R.attr.state_single };

		/** The KEY_STATE_FUNCTIONAL_PRESSED. **/
		private static final int[] KEY_STATE_FUNCTIONAL_PRESSED = {android.R.attr.state_single, android.R.attr.state_pressed };
		
		private final boolean mShiftLockEnabled;

		/**
		 * Constructor (parameterized) of class {@link LatinKey}.
		 * 
		 * @param res the resources.
		 * @param parent the parent.
		 * @param x the key x position.
		 * @param y the key y position.
		 * @param parser the XmlResourceParser.
		 * @param mShiftLockEnabled the mShiftLockEnabled flag.
		 */
		LatinKey(final Resources res, final Keyboard.Row parent, final int x, final int y, final XmlResourceParser parser,
			final boolean mShiftLockEnabled) {

			super(res, parent, x, y, parser);
			this.mShiftLockEnabled = mShiftLockEnabled;
			// A popupResId of 0 means no popup keyboard opens on long press, so an empty popup
			// list opens nothing.
			if (popupCharacters != null && popupCharacters.length() == 0) {
				// If there is a keyboard with no keys specified in
				// popupCharacters
            	popupResId = 0;
			}
		}
		
		/**
		 * Returns the state of functional key.
		 * 
		 * @return Returns <code>true</code> true, if is functional key. <code>false</code> otherwise.
		 */
		private boolean isFunctionalKey() {
			// Modifier keys that are not sticky draw with state_single, plus state_pressed while
			// held.
			return !sticky && modifier;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.inputmethodservice.Keyboard.Key#getCurrentDrawableState()
		 */
		@Override
		public int[] getCurrentDrawableState() {
			if (isFunctionalKey()) {
				if (pressed) {
					return KEY_STATE_FUNCTIONAL_PRESSED;
				}
				return KEY_STATE_FUNCTIONAL_NORMAL;
			}
			return super.getCurrentDrawableState();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.inputmethodservice.Keyboard.Key#onReleased(boolean)
		 */
		@Override
		public void onReleased(boolean inside) {
			if (!mShiftLockEnabled) {
				super.onReleased(inside);
			} else {
				// With shift lock enabled, each release toggles the pressed look instead of
				// clearing it.
				pressed = !pressed;
			}
		}

		@Override
        public boolean isInside(final int x, final int y) {
            // Shift the touch point for bottom-edge, delete and shift keys
            // before testing whether it is within the key.
            int _y = y;
            int _x = x;
            if ((edgeFlags & EDGE_BOTTOM) != 0 || codes[0] == Keyboard.KEYCODE_DELETE ||
                    codes[0] == Keyboard.KEYCODE_SHIFT) {
                // The test point moves up by a tenth of the height, so touches up to that far
                // below the key still hit it. For example, a key 80 high gains 8 below and loses 8
                // at the top.
                _y -= height / 10;
            }

            if (codes[0] == Keyboard.KEYCODE_SHIFT) {
                // Moving the point right shifts the shift key's hit area left; a key 120 wide
                // reaches 20 further left.
                _x += width / 6;
            }

            if (codes[0] == Keyboard.KEYCODE_DELETE) {
                // The delete key's hit area moves right by a sixth of its width.
                _x -= width / 6;
            }

            return super.isInside(_x, _y);
		}
	}
}
