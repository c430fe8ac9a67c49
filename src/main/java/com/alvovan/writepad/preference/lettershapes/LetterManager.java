/*
 * Builds letter shapes from the nested callbacks of the handwriting engine and keeps them as
 * titled collections of groups, letters and strokes. Callers must nest the calls in order: begin a
 * collection, begin a group, begin a letter, begin a stroke, add points, then end each level in
 * reverse; each end call attaches the current object to its parent. The current* fields hold the
 * object being filled at each level, and the right, bottom and top extents are pushed into the
 * open collection as each group begins.
 */
package com.alvovan.writepad.preference.lettershapes;

import android.graphics.PointF;

import handwriting.HandwritingEngine;

import java.util.ArrayList;
import java.util.List;

public class LetterManager implements HandwritingEngine.LetterShapeBuilder {

    Letter currentLetter;
    List<PointF> currentStroke;
    LetterGroup currentLetterGroup;
    private float rightOfGroup;
    private float bottomGroup;

    /**
     * Starts above expected coordinates so the first group's top replaces it.
     */
    private float topOfGroup = 1000;


    List<LetterGroupCollection> letterGroupCollections = new ArrayList<LetterGroupCollection>();
    LetterGroupCollection currentLetterGroupCollection;

    public void beginLetterGroupCollections(String title) {
        currentLetterGroupCollection = new LetterGroupCollection(title);

        // The first collection has its title at y 155 and later ones at 225.
        if (letterGroupCollections.size() == 0) {
            currentLetterGroupCollection.setTitlePosition(6, 155);
        } else {
            currentLetterGroupCollection.setTitlePosition(6, 225);
        }

    }

    public float getMaxRight() {
        return rightOfGroup;
    }

    public void endLetterGroupCollections() {
        // Nothing is added until this call, so an open collection is missing from
        // getLetterGroupCollections.
        letterGroupCollections.add(currentLetterGroupCollection);

    }

    public void beginLetterGroup(int groupId, int state, float left, float top, float right, float bottom) {

        // A positive groupId restarts the top tracking, so the top comes from this group and not
        // from earlier ones.
        if (groupId>0) {
            topOfGroup = 1000;
        }
        // Right and bottom are running maxima across every group seen, not only groups in the
        // current collection.
        rightOfGroup = right > rightOfGroup ? right : rightOfGroup;
        bottomGroup = bottom > bottomGroup ? bottom : bottomGroup;
        topOfGroup = top < topOfGroup ? top : topOfGroup;
        currentLetterGroupCollection.setRightGroup(rightOfGroup);
        currentLetterGroupCollection.setTopGroup(topOfGroup);
        currentLetterGroupCollection.setBottomGroup(bottomGroup);


        currentLetterGroup = new LetterGroup(groupId, state, left, top, right, bottom);
    }

    public void beginLetter() {
        currentLetter = new Letter();
    }

    public void beginStroke() {
        currentStroke = new ArrayList<PointF>();
    }

    public void add(float x, float y) {
        // Requires beginStroke and beginLetter first; each point also widens the letter's bounding
        // box.
        PointF point = new PointF(x, y);
        currentStroke.add(point);
        currentLetter.calcMaxRectF(point);
    }

    public void endStroke() {
        // A fresh list from beginStroke keeps each stroke separate; points added after this still
        // reach the stored list.
        currentLetter.addStroke(currentStroke);
    }

    public void endLetter() {
        currentLetterGroup.add(currentLetter);
    }

    public void endLetterGroup() {
        currentLetterGroupCollection.add(currentLetterGroup);
    }

    public List<LetterGroupCollection> getLetterGroupCollections() {
        return letterGroupCollections;
    }
}
