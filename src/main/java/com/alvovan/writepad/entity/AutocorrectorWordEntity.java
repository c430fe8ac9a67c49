/*
 * Holds one autocorrect pair: a source word, its replacement and an int of bit flags. Pairs sort
 * and print by the source word. The flag bits are ignore case (0x01), always replace (0x02) and
 * disabled (0x04). The boolean setFlags overload sets or clears each bit, and the isX methods test
 * them. Copies are made field by field through setAll.
 */
package com.alvovan.writepad.entity;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

public class AutocorrectorWordEntity extends CheckableEntity implements Serializable, Comparable<AutocorrectorWordEntity> {

    /**
     * Built once from an HTML entity and placed between the two words in toString, so "teh" and
     * "the" print with the arrow between them.
     */
    private static final Spanned ARROW = Html.fromHtml("&rarr;");
    private String wordFrom;
    private String wordTo;
    private int flags;

    /**
     * Starts both words empty and flags at zero, so a new pair has no flag set.
     */
    public AutocorrectorWordEntity() {
        this.wordFrom = "";
        this.wordTo = "";
    }

    /**
     * Keeps the words exactly as given, without the trim that the setters apply.
     */
    public AutocorrectorWordEntity(String wordFrom, String wordTo, int flags) {
        this.wordFrom = wordFrom;
        this.wordTo = wordTo;
        this.flags = flags;
    }

    public AutocorrectorWordEntity(AutocorrectorWordEntity autocorrectorWordEntity) {
        setAll(autocorrectorWordEntity);
    }

    /**
     * Copies only the three pair fields and leaves any state inherited from CheckableEntity as it
     * is.
     */
    public void setAll(AutocorrectorWordEntity autocorrectorWordEntity) {
        this.wordFrom = autocorrectorWordEntity.getWordFrom();
        this.wordTo = autocorrectorWordEntity.getWordTo();
        this.flags = autocorrectorWordEntity.getFlags();
    }

    public String getWordFrom() {
        return wordFrom;
    }

    public void setWordFrom(String wordFrom) {
        // Trims surrounding spaces; a null argument throws NullPointerException here.
        this.wordFrom = wordFrom.trim();
    }

    public String getWordTo() {
        return wordTo;
    }

    public void setWordTo(String wordTo) {
        this.wordTo = wordTo.trim();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Each bit is changed on its own and all other bits are kept. For example, flags 0x04 with
     * (true, false, false) becomes 0x06 after the first test, stays 0x06 after the second and ends
     * as 0x02.
     */
    public void setFlags(boolean isAlwaysReplace, boolean isIgnoreCase, boolean isDisabled) {
        if (isAlwaysReplace) {
            flags |= 0x02;
        } else {
            flags &= ~0x02;
        }
        if (isIgnoreCase) {
            flags |= 0x01;
        } else {
            flags &= ~0x01;
        }
        if (isDisabled) {
            flags |= 0x04;
        } else {
            flags &= ~0x04;
        }
    }

    public String toString() {
        return getWordFrom() + ARROW + getWordTo();
    }

    @Override
    public int compareTo(AutocorrectorWordEntity another) {
        // Compares only source words, case-sensitively, so two pairs with the same source compare
        // equal whatever their replacements.
        return wordFrom.compareTo(another.wordFrom);
    }

    public boolean isFlagAlwaysReplace() {
        return (getFlags() & 0x02) != 0;
    }

    public boolean isIgnoreCase() {
        return (getFlags() & 0x01) != 0;
    }

    public boolean isDisabled() {
        return (getFlags() & 0x04) != 0;
    }

}
