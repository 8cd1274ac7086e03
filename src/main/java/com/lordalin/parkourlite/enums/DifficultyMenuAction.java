/*
 * Maps each difficulty button to its touch rectangle. The rectangles are given in dip, turned into
 * pixels once when the enum class loads, then shifted sideways by the shared xOffset.
 */
package com.lordalin.parkourlite.enums;

import android.graphics.Rect;

import static com.lordalin.parkourlite.utils.Tools.dipToPixel;

public enum DifficultyMenuAction {

    EASY(new Rect(dipToPixel(23), dipToPixel(15), dipToPixel(78), dipToPixel(65))),
    MEDIUM(new Rect(dipToPixel(83), dipToPixel(15), dipToPixel(138), dipToPixel(65))),
    HARD(new Rect(dipToPixel(143), dipToPixel(15), dipToPixel(198), dipToPixel(65))),
    INFINITE(new Rect(dipToPixel(203), dipToPixel(15), dipToPixel(258), dipToPixel(65)));

    /**
     * The offset is read only on the first getRectArea call for each constant. Setting it after
     * that leaves that constant's cached rectangle where it was.
     */
    public static int xOffset = 0;

    private Rect rectArea;
    private Rect rectOffsetArea;

    private DifficultyMenuAction(Rect rectAction) {
        this.rectArea = rectAction;
    }

    public Rect getRectArea() {
        // The unshifted rectArea is copied, so the offset is never applied twice. For example, an
        // xOffset of 10 moves EASY's left edge to dipToPixel(23) + 10.
        if (rectOffsetArea == null) {
            Rect tmpRect = new Rect(rectArea);
            tmpRect.offset(xOffset, 0);
            rectOffsetArea = tmpRect;
        }
        return rectOffsetArea;
    }

    /**
     * Reverses Difficulty.getNextLevel; EASY has no previous level and gets null.
     */
    public DifficultyMenuAction getPreviousLevel() {
        return this == INFINITE ? HARD : this == HARD ? MEDIUM : this == MEDIUM ? EASY : null;
    }

}
