/*
 * Lists obstacle kinds, each pairing a float hit power with an integer sound id that its getters
 * expose unchanged.
 */
package com.lordalin.parkourlite.enums;

public enum AnnoyingObjectType {

    BOX(1, 1),
    TRASH(3, 2),
    CAT(2, 4),
    ROCK(3, 1),
    DRUM(3, 1);

    private float hitPow;

    private int soundId;

    private AnnoyingObjectType(float hitPow, int soundId) {
        this.hitPow = hitPow;
        this.soundId = soundId;
    }

    public float getHitPow() {
        return hitPow;
    }

    public int getSoundId() {
        return soundId;
    }
}
