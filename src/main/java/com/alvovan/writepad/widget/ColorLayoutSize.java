/*
 * Holds a picker area size in unscaled units and converts it to pixels by multiplying by the
 * pick_single_dp dimension, so a width of 240 with a 1.5 px dimension gives 360.
 */
package com.alvovan.writepad.widget;

import android.content.Context;

import com.alvovan.writepad.R;

public class ColorLayoutSize {

	private final Context context;
	public float width;
	public float height;

	ColorLayoutSize(Context context, float w, float h) {
		this.context = context;
		this.width = w;
		this.height = h;
	}

	public float getWidth() {
		return width * getSingleDp();
	}

	public float getHeight() {
		return height * getSingleDp();
	}

	float getSingleDp() {
		return context.getResources().getDimension(R.dimen.pick_single_dp);
	}
}
