/*
 * Button whose XML-inflation constructor takes its default style from the operation_button theme
 * attribute, so themes can style these buttons apart from ordinary ones.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvovan.writepad.R;

public class OperationButton extends Button {
	
	public OperationButton(Context context)
	{
		super(context);
		
	}

	public OperationButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.operation_button);
		
	}
	
	public OperationButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
