/*
 * Maps each start menu entry to a string resource id and a touch rectangle. The rectangles are
 * given in dip and turned into pixels once, when the enum loads. STAR has no text id (0), and no
 * offset is applied, unlike DifficultyMenuAction.
 */
package com.lordalin.parkourlite.enums;

import android.graphics.Rect;

import com.lordalin.parkourlite.activities.R;

import static com.lordalin.parkourlite.utils.Tools.dipToPixel;

public enum StartMenuAction {

    /**
     * PLAY, for example, spans 50 to 241 dip across and 205 to 255 dip down.
     */
    PLAY(R.string.play, new Rect(dipToPixel(50), dipToPixel(205), dipToPixel(241), dipToPixel(255))),
    SCORES(R.string.local_scores, new Rect(dipToPixel(260), dipToPixel(205), dipToPixel(451), dipToPixel(255))),
    ABOUT(R.string.about, new Rect(dipToPixel(260), dipToPixel(260), dipToPixel(451), dipToPixel(310))),
    BUY(R.string.buy, new Rect(dipToPixel(50), dipToPixel(260), dipToPixel(241), dipToPixel(310))),
    SOUND(R.string.sounds, new Rect(dipToPixel(15), dipToPixel(10), dipToPixel(70), dipToPixel(65))),
    STAR(0, new Rect(dipToPixel(410), dipToPixel(10), dipToPixel(466), dipToPixel(62)));

    private int textId;
    /**
     * Callers get this exact Rect instance, so changing it moves the hit area for every user of
     * the constant.
     */
    public Rect rectArea;

    private StartMenuAction(int textId, Rect rect) {
        this.textId = textId;
        this.rectArea = rect;
    }

    public int getTextId() {
        return textId;
    }
}
