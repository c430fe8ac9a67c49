/*
 * Runs an HSV color picker over the inflated color_dialog view: a vertical hue strip sets hue, and
 * a gradient area sets saturation from x and value from y. Both touch handlers update the shared
 * HSVObject, move the hue arrow or the tube marker to match, and repaint the new-color swatch,
 * while the old-color swatch keeps the starting color. Views and the HSV object are created on
 * first use, and getCurrentColor reads the result.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alvovan.writepad.R;

public class ColorPickerControl {

	HSVObject hsvObject;
	private View mainView;
	View viewHue;
	View viewOldColor;
	View viewNewColor;
	ColorPickerView colorGradientArea;
	ImageView arrow;
	ImageView viewTube;
	int oldColor;
	private final Context context;

	public ColorPickerControl(Context context, int oldColor) {
		this.context = context;
		this.oldColor = oldColor;

		// The HSV state must be set from oldColor before the arrow, tube and gradient are
		// positioned, since each of them reads it.
		this.getHSVObject().setRGBColor(oldColor);

		setColorArrow();
		setColorPointer();

		getColorPickerView().setHue(getHSVObject().getHue());

		getViewOldColor().setBackgroundColor(oldColor);
		getViewNewColor().setBackgroundColor(oldColor);

		getHueView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Down, move and up are handled and consumed; any other action returns false.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {

					float y = event.getY();

					// Clamps y into the strip so the computed hue stays within 0 to 360.
					if (y < 0.f) {
						y = 0.f;
					}

					if (y > getSizeUiDp().getHeight()) {
						y = getSizeUiDp().getHeight() - 0.001f;
					}

					// Hue runs from 360 at the top to near 0 at the bottom. With a height of 240,
					// y = 60 gives 360 - 1.5 * 60 = 270.
					float hue = 360.f
							- 360.f / getSizeUiDp().getHeight() * y;
					getHSVObject().setHue(hue);

					// The top edge maps to 360, which is stored as the same hue, 0.
					if (getHSVObject().getHue() == 360.f) {
						getHSVObject().setHue(0.f);
					}

					getColorPickerView().setHue(getHSVObject().getHue());

					setColorArrow();

					getViewNewColor().setBackgroundColor(
							getHSVObject().getCurrentColor());

					result = true;

				}
				return result;
			}
		});

		getColorPickerView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {

					float x = event.getX();
					float y = event.getY();

					// x and y are clamped to the area. With a width of 240, x = 60 gives
					// saturation 0.25, and y = 0 gives value 1.
					if (x < 0.f) {
						x = 0.f;
					}
					if (x > getSizeUiDp().getWidth()) {
						x = getSizeUiDp().getWidth();
					}

					if (y < 0.f) {
						y = 0.f;
					}
					if (y > getSizeUiDp().getHeight()) {
						y = getSizeUiDp().getHeight();
					}

					getHSVObject().setSaturation(
							1.f / getSizeUiDp().getWidth() * x);

					getHSVObject().setValue(
							1.f - 1.f / getSizeUiDp().getHeight() * y);

					setColorPointer();

					getViewNewColor().setBackgroundColor(
							getHSVObject().getCurrentColor());

					result = true;

				}
				return result;
			}
		});
	}

	private HSVObject getHSVObject() {
		if (null == hsvObject) {
			hsvObject = new HSVObject();
		}
		return hsvObject;
	}

	/**
	 * Picks the area size by screen class and orientation. Screen-size bits equal to 4 mean extra
	 * large, giving 440x200 in portrait or 540x270 in landscape; any other size gets 240x240 or
	 * 240x130. A new object is built on each call from the current configuration.
	 */
	private ColorLayoutSize getSizeUiDp() {
		final int XLARGE = 4;
		final int screenSize = context.getResources().getConfiguration().screenLayout;
		boolean isExtraLarge = (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) == XLARGE;
		boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		return isExtraLarge ? isPortrait ? new ColorLayoutSize(context, 440f, 200f)
				: new ColorLayoutSize(context, 540f, 270f) : isPortrait ? new ColorLayoutSize(context, 240f, 240f)
						: new ColorLayoutSize(context, 240f, 130f);
	}

	private ColorPickerView getColorPickerView() {
		if (null == colorGradientArea) {
			colorGradientArea = (ColorPickerView) getMainView().findViewById(R.id.color_picker_view);
		}
		return colorGradientArea;
	}

	private ImageView getArrow() {
		if (null == arrow) {
			arrow = (ImageView) getMainView().findViewById(R.id.image_arrow_id);
		}
		return arrow;
	}

	/**
	 * Inflated without a parent, so the caller must attach it to a window or container.
	 */
	public View getMainView() {
		if (null == mainView) {
			mainView = LayoutInflater.from(context)
					.inflate(R.layout.color_dialog, null);
		}
		return mainView;
	}

	View getHueView() {
		if (null == viewHue) {
			viewHue = getMainView().findViewById(R.id.image_viewHue_id);
		}
		return viewHue;
	}

	View getViewOldColor() {
		if (null == viewOldColor) {
			viewOldColor = getMainView().findViewById(R.id.view_old_color_id);
		}
		return viewOldColor;
	}

	View getViewNewColor() {
		if (null == viewNewColor) {
			viewNewColor = getMainView().findViewById(R.id.view_new_color_id);
		}
		return viewNewColor;
	}

	View getViewTube() {
		if (null == viewTube) {
			viewTube = (ImageView) getMainView().findViewById(R.id.tube_id);
		}
		return viewTube;
	}

	/**
	 * Places the arrow by inverting the hue formula. Hue 0 gives y = height, which is moved to 0
	 * so that hue 0 sits at the top like hue 360. Then 4 px is added.
	 */
	protected void setColorArrow() {
		AbsoluteLayout.LayoutParams layoutParams;
		float y = getSizeUiDp().getHeight() - getHSVObject().getHue()
				* getSizeUiDp().getHeight() / 360.f;

		if (y == getSizeUiDp().getHeight()) {
			y = 0.f;
		}

		layoutParams = (AbsoluteLayout.LayoutParams) getArrow().getLayoutParams();
		layoutParams.y = (int) (y + 4.f);

		getArrow().setLayoutParams(layoutParams);
	}

	/**
	 * Places the tube at x = saturation × width and y = (1 − value) × height, each plus 3 px.
	 * Saturation 0.5 and value 1 on a 240-wide area give (123, 3).
	 */
	protected void setColorPointer() {
		float deltaX = getHSVObject().getSaturation()
				* getSizeUiDp().getWidth();
		float deltaY = (1.f - getHSVObject().getValue())
				* getSizeUiDp().getHeight();
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getViewTube()
				.getLayoutParams();
		layoutParams.x = (int) (deltaX + 3.f);
		layoutParams.y = (int) (deltaY + 3.f);
		getViewTube().setLayoutParams(layoutParams);
	}

	public int getCurrentColor() {
		return getHSVObject().getCurrentColor();
	}
}
