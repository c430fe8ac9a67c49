/*
 * Represents one framed group of letters, with a bounding rectangle, a selection flag and a state
 * from 0 to 2 that the user cycles by selecting an already selected group. The state is drawn as
 * red marks in the group's lower-right corner: a circle with one slash per letter for state 1,
 * plus a second slash that makes a cross for state 2. The cycle counts how many groups in the
 * passed collection have a state above zero, so that a state-0 group advances only while at least
 * one other group also stays at state 0. drawLines adds two dashed guide lines around the vertical
 * center of the rectangle.
 */
package com.alvovan.writepad.preference.lettershapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class LetterGroup {

    private RectF rect;

    private boolean selected;
    List<Letter> letters;

    private int groupId;

    private int groupState;
    Paint selectionRectPaint;
    Paint stateCirclePaint;
    Paint linesPaint;

    float centerXOfGroup, centerYOfGroup;

    public LetterGroup(int groupId, int state, float left, float top, float right, float bottom) {
        this.groupId = groupId;
        this.groupState = state;

        rect = new RectF(left, top, right, bottom);
        // Center of the rectangle; for left 0 and right 100, centerXOfGroup is 50.
        centerXOfGroup = rect.left + ((rect.right - rect.left) / 2);
        centerYOfGroup = rect.top + ((rect.bottom - rect.top) / 2);
        letters = new ArrayList<Letter>();


        selectionRectPaint = new Paint();
        selectionRectPaint.setStrokeWidth(1);
        selectionRectPaint.setAntiAlias(true);
        selectionRectPaint.setColor(Color.BLACK);
        selectionRectPaint.setStyle(Paint.Style.STROKE);


        stateCirclePaint = new Paint();
        stateCirclePaint.setStrokeWidth(4);
        stateCirclePaint.setAntiAlias(true);
        stateCirclePaint.setColor(Color.RED);
        stateCirclePaint.setStyle(Paint.Style.STROKE);


        // Create a paint object
        DashPathEffect dashPath = new DashPathEffect(new float[]{2, 2}, 1);
        linesPaint = new Paint();
        linesPaint.setPathEffect(dashPath);
        linesPaint.setStrokeWidth(1);
        linesPaint.setAntiAlias(true);
        linesPaint.setStyle(Paint.Style.STROKE);
        linesPaint.setDither(true);
        linesPaint.setStrokeCap(Paint.Cap.BUTT);
        linesPaint.setStrokeMiter(13.0f);
        linesPaint.setColor(Color.rgb(255,219,170));

    }

    public RectF getRect() {
        return rect;
    }

    public int getGroupState() {
        return groupState;
    }

    public int getGroupId() {
        return groupId;
    }

    public void add(Letter letter) {
        letters.add(letter);
    }

    public List<Letter> getLetters() {
        return letters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected, List<LetterGroup> letterGroupCollection) {
        // The state only advances when a group that is already selected is selected again; a first
        // selection only sets the flag.
        if (this.selected && selected) {
            int groupsState = getDisabledGroupsCount(letterGroupCollection);
            // && binds tighter than ||, so groups at state 1 or 2 always advance, while a state-0
            // group advances only if more than one group is at state 0: with 3 groups and 2
            // already above zero, 3 - 2 = 1 and it stays at 0.
            if (this.groupState > 0 || letterGroupCollection.size() > 1 && (letterGroupCollection.size() - groupsState > 1)) {
                // The state steps 0 to 1 to 2 and then back to 0.
                if (this.groupState < 2) {
                    this.groupState++;
                } else {
                    this.groupState = 0;
                }

            }
        }
        this.selected = selected;

    }

    private int getDisabledGroupsCount(List<LetterGroup> letterGroupCollection) {
        int count = 0;
        for (LetterGroup group : letterGroupCollection) {
            if (group.getGroupState() > 0) {
                count++;
            }
        }
        return count;
    }

    public void drawSelectionRect(Canvas canvas) {

        // Marks sit 20 pixels in from the lower-right corner and move 50 pixels further left for
        // each letter.
        float centerRight = rect.right - 20;
        float centerBottom = rect.bottom - 20;
        int radiusCircle = 15;
        if (isSelected()) {
            canvas.drawRoundRect(rect, 10, 10, selectionRectPaint);
        }

        if (groupState > 0) {
            for (int i = 0; i < letters.size(); i++) {

                float cx = centerRight - (i * 50);
                float radius = radiusCircle;
                float cy = centerBottom;

                canvas.drawCircle(cx, cy, radius, stateCirclePaint);
                //A
                double angle = Math.PI * 3 / 4;
                // With y growing downward, 3π/4 and 7π/4 give the lower-left and upper-right
                // points of the circle, about 10.6 pixels from the center for radius 15.
                float x1 = (float) (cx + radius * Math.cos(angle));
                float y1 = (float) (cy + radius * Math.sin(angle));

                //A1
                angle = Math.PI * 7 / 4;
                float x2 = (float) (cx + radius * Math.cos(angle));
                float y2 = (float) (cy + radius * Math.sin(angle));

                canvas.drawLine(x1,y1,x2,y2,stateCirclePaint);
            }
        }

        // State 2 adds the slash from lower-right (π/4) to upper-left (5π/4), turning each
        // circle's mark into a cross.
        if (groupState > 1) {
            for (int i = 0; i < letters.size(); i++) {
                float cx = centerRight - (i * 50);
                float radius = 15;
                float cy = centerBottom;
                //A
                double angle = Math.PI / 4;
                float x1 = (float) (cx + radius * Math.cos(angle));
                float y1 = (float) (cy + radius * Math.sin(angle));

                //A1
                angle = Math.PI * 5 / 4;
                float x2 = (float) (cx + radius * Math.cos(angle));
                float y2 = (float) (cy + radius * Math.sin(angle));

                canvas.drawLine(x1,y1,x2,y2,stateCirclePaint);

            }
        }
    }

    public void drawLines( Canvas canvas) {
        // The lines are inset 5 pixels from each side and run 9 pixels above and below the
        // vertical center, 18 pixels apart.
        float line1CoordinateX = rect.left + 5;
        float line2CoordinateX = rect.right - 5;
        //top of lineNode
        float line1CoordinateY = centerYOfGroup - 9;
        //bottom of lineNode
        float line2CoordinateY = centerYOfGroup + 9;

        canvas.drawLine(line1CoordinateX, line1CoordinateY, line2CoordinateX, line1CoordinateY, linesPaint);
        canvas.drawLine(line1CoordinateX, line2CoordinateY, line2CoordinateX, line2CoordinateY, linesPaint);

    }
}
