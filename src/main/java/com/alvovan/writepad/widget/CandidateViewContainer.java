/*
 * LinearLayout subclass that adds no behavior; both constructors pass straight to the parent, so
 * layout comes from XML attributes or defaults.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Simple container of candidates views.
 */
public class CandidateViewContainer extends LinearLayout {

	public CandidateViewContainer(Context context) {
		super(context);
	}

	public CandidateViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
}
