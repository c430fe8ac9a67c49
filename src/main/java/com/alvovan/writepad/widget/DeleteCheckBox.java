/*
 * CheckBox whose XML-inflation constructor takes its default style from the delete_button theme
 * attribute, the same one DeleteButton uses.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.alvovan.writepad.R;

public class DeleteCheckBox extends CheckBox {
	
	public DeleteCheckBox(Context context)
	{
		super(context);
		
	}

	public DeleteCheckBox(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.delete_button);
		
	}
	
	public DeleteCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
