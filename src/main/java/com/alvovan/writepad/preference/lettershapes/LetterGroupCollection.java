/*
 * Collects the letter groups under one title and keeps the right, top and bottom extents that the
 * builder passes in while groups are added. The title is placed at x 6 on the stored top edge of
 * the groups.
 */
package com.alvovan.writepad.preference.lettershapes;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LetterGroupCollection {

    List<LetterGroup> letterGroupCollection;
    private String title;
    /**
     * Written by setTitlePosition, but getTitlePosition does not read it.
     */
    PointF titlePosition;
    private float maxBottomGroup;
    private float topOfGroup;
    private float rightOfGroup;

    public LetterGroupCollection(String title) {
        this.title = title;
        letterGroupCollection = new ArrayList<LetterGroup>();
        titlePosition = new PointF();
    }

    public String getTitle() {
        return title;
    }

    public List<LetterGroup> getLetterGroupCollection() {
        return letterGroupCollection;
    }

    public void add(LetterGroup letterGroup) {
        letterGroupCollection.add(letterGroup);
    }

    public void setTitlePosition(float x, float y) {
        titlePosition.set(x, y);
    }


    public PointF getTitlePosition() {
        // A new point is made per call, so changing it does not move the title.
        return  new PointF( 6,topOfGroup);
    }


    public float getBottomGroup() {
        return maxBottomGroup;
    }

    public void setBottomGroup(float bottomGroup) {
        this.maxBottomGroup = bottomGroup;
    }

    public void setTopGroup(float maxTopGroup) {
        this.topOfGroup = maxTopGroup;
    }

    public void setRightGroup(float rightGroup) {
        this.rightOfGroup = rightGroup;
    }

    public float getRightOfGroup() {
        return rightOfGroup;
    }
}
