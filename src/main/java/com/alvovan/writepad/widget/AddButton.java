/*
 * A Button whose attribute-set constructor uses the theme's add_button attribute as its default
 * style. The one-argument constructor skips that attribute, and the three-argument one uses the
 * caller's style.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvovan.writepad.R;

public class AddButton extends Button {

	public AddButton(Context context) {
		super(context);
	}
	
	public AddButton(Context context, AttributeSet attrs){
		super(context, attrs, R.attr.add_button);
	}
	
	public AddButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
