/*
 * Holds one handwritten letter as a list of strokes, each a list of points, and draws it on a
 * canvas. While the points arrive, calcMaxRectF widens a bounding box, which getMaxRectF turns
 * into a rectangle for hit tests and for the selection outline. The first onDraw builds and caches
 * a Path, starting each stroke with moveTo, smoothing its middle points into quadratic curves and
 * ending it with a straight line. mX and mY carry the previous point between curve steps.
 */
package com.alvovan.writepad.preference.lettershapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Letter {
    /**
     * Each inner list is one pen-down to pen-up stroke, in drawing order.
     */
    private List<List<PointF>> strokes;
    Paint mPaint = new Paint();
    private Path path;
    /**
     * The last point reached by the path, used as the control point of the next curve.
     */
    protected float mX, mY;
    // The minima start above any point, so the first point sets them.
    float maxX, maxY, minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
    int offsetY=130;

    RectF maxRectF;
    private boolean drawSelection;

    public Letter() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3f);
        mPaint.setAntiAlias(true);
        maxRectF = new RectF();
        strokes = new ArrayList<List<PointF>>();
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void addStroke(List<PointF> currentStroke) {
        strokes.add(currentStroke);
    }

    public List<List<PointF>> getStrokes() {
        return strokes;
    }

    /**
     * The shared rectangle is reset from the current extremes on each call, so callers get the
     * same object back every time.
     */
    public RectF getMaxRectF() {
        maxRectF.set(minX, minY, maxX, maxY);
        return maxRectF;
    }


    public boolean isContains(float x, float y){
        return getMaxRectF().contains(x,y);
    }

    /**
     * Called once per point as strokes are built; each coordinate only pushes one edge outward,
     * never inward.
     */
    public void calcMaxRectF(PointF pointF) {
        if (pointF.x> maxX){
            maxX = pointF.x;
        }
        if (pointF.x< minX){
            minX = pointF.x;
        }
        if ( pointF.y> maxY){
            maxY = pointF.y;
        }
        if ( pointF.y< minY){
            minY = pointF.y;
        }
    }

    public void setDrawSelection(boolean value){
        drawSelection = value;
    }


    void setPreviousPoint(float x,float y){
        this.mX =x;
        this.mY =y;
    }


    public void onDraw(Canvas canvas) {


        // maxRectF holds the bounds from the last getMaxRectF or isContains call, not necessarily
        // the latest points.
        if (drawSelection) {
            canvas.drawRect(maxRectF.left, maxRectF.top, maxRectF.right, maxRectF.bottom, mPaint);
        }
        // The path is built once and then reused, so strokes added after the first draw do not
        // appear.
        if (path == null) {
            path = new Path();
            for (List<PointF> points: getStrokes()){
                for (  int i =0; i<points.size(); i++) {
                    PointF point = points.get(i);
                    if (i==0) {
                        path.moveTo(point.x, point.y );
                        setPreviousPoint(point.x,point.y);
                        // A stroke of one point, such as a dot, is a small circle in the path.
                        if (points.size() == 1) {
                            path.addCircle(point.x, point.y, 1f, Path.Direction.CW);
                        }
                    }
                    else {
                        // For points (0,0), (10,0), (20,10): moveTo(0,0), then a curve with
                        // control (0,0) ending at (5,0), then lineTo(20,10) for the last point.
                        if (i+1<points.size()){
                            quadTo(mX, mY, point.x, point.y, path);
                            setPreviousPoint(point.x,point.y);
                        }
                        else {
                            if (points.size() <= i+1) {
                                path.lineTo(point.x, point.y);
                            }
                        }
                    }
                }

            }
        }
        canvas.drawPath(path, mPaint);

    }

    // Smooths the stroke by curving to the midpoint between the previous and current point
    private void quadTo(float x1, float y1, float x2, float y2, Path path) {

        // Midpoint of the previous and current point; for (0,0) and (10,0) the curve ends at (5,0)
        // with control (0,0).
        float cx0 = (x2 + x1) / 2;
        float cy0 = (y2 + y1) / 2;

        path.quadTo(x1, y1, cx0, cy0);

        setPreviousPoint(x2,y2);
    }
}
