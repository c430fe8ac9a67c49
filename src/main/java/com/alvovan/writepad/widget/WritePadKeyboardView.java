package com.alvovan.writepad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alvovan.writepad.KeyboardType;
import com.alvovan.writepad.WritePadManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's writing area. In KEYBOARD_INPUT it is the typing keyboard; in SIP_INPUT it takes
 * ink: each finished stroke goes to the recognizer, and once the pen rests the strokes are
 * recognized and the text handed to the OnInkListener.
 */
public class WritePadKeyboardView extends KeyboardView {

	/**
	 * Panel settings, copied here by the input panel and kept current by MainSettings.
	 */
	public static String languageName = "";
	public static boolean autoInsertResultsEnabled;
	public static int linesColor = Color.LTGRAY;
	public static boolean linesEnabled = true;
	public static int panelColor = Color.WHITE;
	public static int strokeColor = Color.BLUE;
	public static int strokeWidth = 2;

	/** Pen rest, in milliseconds, after which the ink is recognized. */
	private static final int RECOGNITION_DELAY = 500;
	private static final int GUIDE_LINES = 3;
	private static final float ERASER_SIZE_DP = 36;

	public interface OnEraserClickListener {
		void onClick();
	}

	/**
	 * Told when a stroke begins and when the ink has been recognized (an empty text when no ink is
	 * left).
	 */
	public interface OnInkListener {
		void onStrokeStarted();

		void onInkRecognized(String text);
	}

	private KeyboardType keyboardType = KeyboardType.SIP_INPUT;
	private final List<Path> paths = new ArrayList<Path>();
	private Path currentPath;
	private final List<Float> currentPoints = new ArrayList<Float>();
	private boolean eraserTouched;
	private OnEraserClickListener onEraserClickListener;
	private OnInkListener onInkListener;
	private final Paint paint = new Paint();
	private final RectF eraserRect = new RectF();

	private final Handler handler = new Handler();
	private final Runnable recognizeTask = new Runnable() {
		public void run() {
			recognize();
		}
	};

	public WritePadKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WritePadKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnEraserClickListener(OnEraserClickListener listener) {
		onEraserClickListener = listener;
	}

	public void setOnInkListener(OnInkListener listener) {
		onInkListener = listener;
	}

	/**
	 * Shows the keyboard or the writing area; analytics sends the switch as an event.
	 */
	public void setKeyboardType(KeyboardType type, boolean analytics) {
		keyboardType = type;
		if (analytics) {
			EasyTracker.getInstance(getContext()).send(
					MapBuilder.createEvent("ui_action", "keyboard_action", type.name(), null).build());
		}
		invalidateAllKeys();
	}

	public KeyboardType getKeyboardType() {
		return keyboardType;
	}

	/**
	 * The writing area keeps its size and its ink whether the candidates show or not.
	 */
	public void setCandidatesViewShown(boolean shown) {
	}

	/**
	 * Drops all ink, here and in the recognizer.
	 */
	public void cleanView() {
		handler.removeCallbacks(recognizeTask);
		paths.clear();
		currentPath = null;
		WritePadManager.recoResetInk();
		invalidate();
	}

	public boolean isPathListEmpty() {
		return paths.isEmpty();
	}

	public void removeLastPath() {
		if (!paths.isEmpty()) {
			paths.remove(paths.size() - 1);
		}
		invalidate();
	}

	/**
	 * The recognizer's strokes changed: the strokes left are recognized again, or the text cleared
	 * when none is left.
	 */
	public void notifyDataChanged(int strokeCount) {
		handler.removeCallbacks(recognizeTask);
		if (strokeCount > 0) {
			recognize();
		} else if (onInkListener != null) {
			onInkListener.onInkRecognized("");
		}
	}

	private void recognize() {
		String text = WritePadManager.recoRecognize();
		if (onInkListener != null) {
			onInkListener.onInkRecognized(text);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (keyboardType == KeyboardType.KEYBOARD_INPUT) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (HTCPenEvent.PenAction(event) & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				handler.removeCallbacks(recognizeTask);
				if (onEraserClickListener != null && getEraserRect().contains(x, y)) {
					eraserTouched = true;
					return true;
				}
				if (onInkListener != null) {
					onInkListener.onStrokeStarted();
				}
				currentPath = new Path();
				currentPath.moveTo(x, y);
				currentPoints.clear();
				addPoint(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentPath != null) {
					for (int i = 0; i < event.getHistorySize(); i++) {
						currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
						addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					currentPath.lineTo(x, y);
					addPoint(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (eraserTouched) {
					eraserTouched = false;
					if (getEraserRect().contains(x, y)) {
						onEraserClickListener.onClick();
					}
					return true;
				}
				if (currentPath != null) {
					currentPath.lineTo(x, y);
					addPoint(x, y);
					paths.add(currentPath);
					currentPath = null;
					float[] points = new float[currentPoints.size()];
					for (int i = 0; i < points.length; i++) {
						points[i] = currentPoints.get(i);
					}
					WritePadManager.recoAddStroke(points);
					handler.postDelayed(recognizeTask, RECOGNITION_DELAY);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				eraserTouched = false;
				currentPath = null;
				break;
		}
		invalidate();
		return true;
	}

	private void addPoint(float x, float y) {
		currentPoints.add(x);
		currentPoints.add(y);
	}

	/** The eraser mark, in the top right corner of the writing area. */
	private RectF getEraserRect() {
		float size = ERASER_SIZE_DP * getResources().getDisplayMetrics().density;
		eraserRect.set(getWidth() - size, 0, getWidth(), size);
		return eraserRect;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (keyboardType == KeyboardType.KEYBOARD_INPUT) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawColor(panelColor);
		paint.reset();
		paint.setAntiAlias(true);
		if (linesEnabled) {
			paint.setColor(linesColor);
			paint.setStrokeWidth(1);
			for (int i = 1; i <= GUIDE_LINES; i++) {
				float y = getHeight() * i / (GUIDE_LINES + 1f);
				canvas.drawLine(0, y, getWidth(), y, paint);
			}
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		canvas.drawText(languageName, 10, getHeight() - 10, paint);
		RectF eraser = getEraserRect();
		canvas.drawRect(eraser, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText("Del", eraser.left + 4, eraser.centerY() + paint.getTextSize() / 3, paint);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Path path : paths) {
			canvas.drawPath(path, paint);
		}
		if (currentPath != null) {
			canvas.drawPath(currentPath, paint);
		}
	}
}
