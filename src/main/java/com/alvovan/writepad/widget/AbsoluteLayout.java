package com.alvovan.writepad.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's AbsoluteLayout under the project's own name; children place themselves through
 * the inherited AbsoluteLayout.LayoutParams.
 */
@SuppressWarnings("deprecation")
public class AbsoluteLayout extends android.widget.AbsoluteLayout {

	public AbsoluteLayout(Context context) {
		super(context);
	}

	public AbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
