/*
 * Draws the letter shape groups it receives as a LetterManager and reports its size to a listener.
 * OnLetterChanged stores the manager and invalidates, and onDraw then draws each collection's
 * title, its groups' lines, letters and selection rects. onSizeChanged forwards new dimensions so
 * the owner can reload shapes laid out for them.
 */
package com.alvovan.writepad.preference.lettershapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.alvovan.writepad.widget.AbsoluteLayout;

public class LetterView extends AbsoluteLayout implements LetterShapesActivity.OnLetterShapeChangeListener {
	public interface OnLetterViewSizeChangedListener {
		public void onLetterViewSizeChanged(int w, int h);
	}

	OnLetterViewSizeChangedListener sizeChangedListener;

	public LetterView(Context context) {
		super(context);
		init();
	}

	public LetterView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public LetterView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}

	public void setSizeChangedListener(OnLetterViewSizeChangedListener listener) {
		sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (sizeChangedListener != null) {
			sizeChangedListener.onLetterViewSizeChanged(w, h);
		}
	}

	Paint textPaint;
	Paint dividerLinePaint;

	/**
	 * Shared by all three constructors: titles use size-20 text, dividers a 1-pixel stroke.
	 */
	private void init() {
		textPaint = new Paint();
		textPaint.setTextSize(20);
		textPaint.setAntiAlias(true);
		dividerLinePaint = new Paint();
		dividerLinePaint.setStrokeWidth(1);
		dividerLinePaint.setAntiAlias(true);

	}

	private LetterManager letterManager;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a manager with at least one collection has arrived.
		if (letterManager != null && letterManager.getLetterGroupCollections().size() > 0) {
			int index = 0;
			boolean isNeedToDrawLine = true;
			float bottomGroup = 0;
			for (LetterGroupCollection lgc : letterManager.getLetterGroupCollections()) {
				// With two or more collections a single divider is drawn under the first one, 5
				// below its bottom, from x 4 to the manager's max right; that bottom is kept to
				// place later titles.
				if (isNeedToDrawLine && letterManager.getLetterGroupCollections().size() > 1) {
					canvas.drawLine(4, 5 + lgc.getBottomGroup(), letterManager.getMaxRight(), 5 + lgc.getBottomGroup(),
							dividerLinePaint);
					bottomGroup = lgc.getBottomGroup();
					isNeedToDrawLine = false;
				}
				String str = lgc.getTitle();
				// The first title sits at y 120; later ones sit 45 below the first collection's
				// bottom, so a bottom of 300 puts them at 345.
				canvas.drawText(str, lgc.getTitlePosition().x, index == 0 ? 120 : 45 + bottomGroup, textPaint);
				index++;
				for (LetterGroup lg : lgc.getLetterGroupCollection()) {
					lg.drawLines(canvas);
					for (Letter letter : lg.getLetters()) {
						letter.onDraw(canvas);
						lg.drawSelectionRect(canvas);
					}
				}
			}
		}
	}

	public LetterManager getLetterManager() {
		return letterManager;
	}

	@Override
	public void OnLetterChanged(LetterManager letterManager) {
		this.letterManager = letterManager;
		invalidate();
	}
}
