/*
 * Button whose XML-inflation constructor takes its default style from the delete_button theme
 * attribute instead of the platform's standard button style.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvovan.writepad.R;

public class DeleteButton extends Button {
	
	public DeleteButton(Context context)
	{
		super(context);
	}

	public DeleteButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.delete_button);
	}
	
	public DeleteButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
