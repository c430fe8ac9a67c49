/*
 * Holds one color as a three-element HSV array (hue, saturation, value), created on first access.
 * All getters and setters read and write that same array in place. setRGBColor and getCurrentColor
 * convert to and from packed ARGB ints.
 */
package com.alvovan.writepad.widget;

import android.graphics.Color;

/**
 * Class keeps all HSV color values in degrees and saturation level
 * 
 */
public class HSVObject
{

	private float[] hsvColor;

	/**
	 * Returns the live internal array, so a caller that writes into it changes this object.
	 */
	public float[] getRGBColor()
	{
		if (hsvColor == null)
		{
			hsvColor = new float[3];
		}

		return hsvColor;
	}

	public float getHue()
	{
		return getRGBColor()[0];
	}

	public float getSaturation()
	{
		return getRGBColor()[1];
	}

	public float getValue()
	{
		return getRGBColor()[2];
	}

	public void setHue(float hue)
	{
		getRGBColor()[0] = hue;
	}

	public void setSaturation(float saturation)
	{
		getRGBColor()[1] = saturation;
	}

	public void setValue(float value)
	{
		getRGBColor()[2] = value;
	}

	public void setRGBColor(int rgbInteger)
	{
		// colorToHSV overwrites all three entries of the held array.
		Color.colorToHSV(rgbInteger, getRGBColor());
	}

	public int getCurrentColor()
	{
		return Color.HSVToColor(getRGBColor());
	}

}
