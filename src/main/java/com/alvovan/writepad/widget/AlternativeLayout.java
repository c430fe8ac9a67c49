/*
 * Shows a line of text as one TextView child per space-separated word, so single words can be
 * highlighted, edited and touched. setText rebuilds the children, and addWord creates each one and
 * makes it the current view that append and removeLastSymbol edit. getText joins the children back
 * into one string. A touch highlights the touched word, clears the others and is passed to an
 * OnTouchItemListener, and an optional OnChangeTextProxy may change each word's shown text as it
 * is added.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovan.writepad.R;

public class AlternativeLayout extends LinearLayout {
	
	private OnChangeTextProxy onChangeTextProxy;
	private OnTouchItemListener onTouchItemListener;
	
	/**
	 * The word being edited: addWord sets it to the newest child, and removeLastSymbol moves it
	 * back one child when a word empties.
	 */
	private TextView currentTextView;
	
	/**
	 * Holds the full text given to setText, and is then overwritten by the text of whichever word
	 * is touched.
	 */
	private CharSequence mText;
	
	public AlternativeLayout (Context context) {
		super (context);
		init();
	}
	
	public AlternativeLayout (Context context, AttributeSet attrs) {
		super (context, attrs);
		init();
	}
	
	private void init() {
		setBackgroundResource(R.drawable.textfield_default);
	}
	
	public void setOnChangeTextProxy(OnChangeTextProxy proxy) {
		this.onChangeTextProxy = proxy;
	}
	
	public void setOnTouchItemListener(OnTouchItemListener listener) {
		this.onTouchItemListener = listener;
	}
	
	public void append(CharSequence cs) {
		currentTextView.append(cs);
	}
	
	/**
	 * Drops the last character of the current word. An emptied word is removed and the previous
	 * child becomes current, or null when none remain, since getChildAt(-1) returns null.
	 */
	public void removeLastSymbol() {
		CharSequence cs = currentTextView.getText();
		currentTextView.setText(cs.subSequence(0, cs.length() - 1));
		
		if (currentTextView.length() <= 0) {
			removeView(currentTextView);
			currentTextView = (TextView) getChildAt(getChildCount() - 1);
		}
	}
	
	/**
	 * Joins the words with single spaces, so "ab" and "cd" give "ab cd" once the trailing space is
	 * dropped. If the last word itself contains a space, only that word is returned. The result is
	 * null only when there are no children.
	 */
	public CharSequence getText () {
		int count = getChildCount();
		StringBuilder str = new StringBuilder();
		Log.d("WritePad getText begin:", " " + count);
		for (int i = 0; i < count; i++) {
			TextView view = (TextView) getChildAt(i);
			Log.d("WritePad getText:", view.getText().toString() + "||" + str.toString());
			str.append(view.getText()).append(' ');
		}
		if (count > 0) {
			TextView lastView = (TextView) getChildAt(count - 1);
			if (lastView.getText().toString().contains(" ")) {
				str = new StringBuilder();
				str.append(lastView.getText()).append(' ');
			}
		}
		
		int length = str.length();
		
		if (length > 0) {
			str.deleteCharAt(length - 1);
		}
		return (length > 0) ? str.toString() : null;
	}
	
	public CharSequence getText(int position) {
		View view = getChildAt(position);
		return view == null ? null : ((TextView)view).getText();
	}
	
	public int getLastTextIndex() {
		return getChildCount() - 1;
	}
	
	public CharSequence getLastText() {
		return currentTextView != null ? currentTextView.getText() : "";
	}
	
	public void setText(final CharSequence sequence) {
		removeAllViewsInLayout();
		// The removed words are no longer current; addWord sets the new last one.
		currentTextView = null;
		mText = sequence;
		
		int length = sequence.length();
		int index = 0;
		int idx = 0;

		
		// The whole text is matched against the two fixed messages, and on a match every word is
		// drawn red italic.
		boolean isError = sequence.equals(" Input Error!")
			    || sequence.equals(" Invalid License!");
		
		// Each space ends a word, so consecutive spaces yield empty words. isLast is true only for
		// a space that ends the sequence: "ab " gives addWord(0, "ab", ..., true) and no trailing
		// word.
		for (int i = 0; i < length; ++i) {
			char ch = sequence.charAt(i);
			if (ch == ' ') {
				CharSequence text = sequence.subSequence(index, i);
				
				boolean isLast = (i + 1) == length;
				addWord(idx++, text, isError, isLast);
				index = i + 1;
			}
		}
		
		// Adds the text after the final space, always as the last word; "ab cd" yields "ab" (not
		// last) and then "cd" (last).
		if (index < length) {
			addWord(idx++, sequence.subSequence(index, length), isError, true);
		}
		
		invalidate();
	}
	
	public void setText(final int position, final CharSequence sequence) {
		TextView view = (TextView) getChildAt(position);
		view.setText(sequence);
		view.setBackgroundDrawable(null);
	}
	
	public void clearSelection() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			if (view.getBackground() != null)
				view.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * position becomes the view's tag, which the touch handler reads back as the word's index.
	 */
	public void addWord(final int position, CharSequence str, boolean isError, final boolean isLast) {
		TextView view = new TextView(getContext());
		view.setTag(Integer.valueOf(position));
		
		if (isError) {
			view.setTextColor(Color.RED);
			view.setTypeface(Typeface.DEFAULT, Typeface.ITALIC); 
		} else {
			view.setTextColor(Color.BLACK);
			view.setTypeface(Typeface.DEFAULT); 
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.alternative_text_size));
		
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the layout is disabled, the event is consumed and nothing is highlighted
				// or forwarded.
				if (!isEnabled()) {
					return true;
				}
				mText = ((TextView)v).getText();
				
				final int pos = (Integer) v.getTag();
				// Only a press changes highlighting: the touched word gets the pressed background
				// and every other word loses its background.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.highlight_small_pressed);
					int count = getChildCount();
					for (int i = 0; i < count; ++i) {
						if (i != pos) {
							View v1 = getChildAt(i);
							if (v1.getBackground() != null)
								v1.setBackgroundDrawable(null);
						}
					}
				}
				// The listener's answer becomes the view's answer. With no listener the result is
				// false, so the event falls through to the TextView's own handling.
				return AlternativeLayout.this.onTouch(v, pos, event);
			}
		});
		// Set before the text, so the new word is current for append and removeLastSymbol.
		this.currentTextView = view;
		
		// The proxy may replace the word's shown text, given its index and whether it ends the
		// sequence.
		if (onChangeTextProxy != null) {
			view.setText(onChangeTextProxy.getText(position, str, isLast));
		} else {
			view.setText(str);
		}
		
		// Each word takes full height and content width, with a 5 px gap to its right.
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 5, 0);
		
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER_VERTICAL);
		addView(view);
	}
	
	private boolean onTouch(View v, int pos, MotionEvent event) {
		return onTouchItemListener != null && onTouchItemListener.onTouch(v, pos, event);
	}
	
	public interface OnChangeTextProxy {
		CharSequence getText(int position, CharSequence sequence, boolean isLast);
	}
	
	public interface OnTouchItemListener {
		boolean onTouch(View v, int position, MotionEvent event);
	}
}
