/*
 * Orders the levels. getIndex finds a constant's position by scanning values(). getNextLevel and
 * getPreviousLevel step through that order, returning null past either end; for example, STREET
 * has no previous level and PSYCHODREAM no next one.
 */
package com.lordalin.parkourlite.enums;

public enum Level {

    STREET,
    CITY,
    CONSTRUCTION,
    HARBOUR,
    PSYCHODREAM;

    public int getIndex() {
        int i = 0;
        for (Level level : Level.values()) {
            if (this == level) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public Level getNextLevel() {
        int nIndex = getIndex() + 1;
        return nIndex < Level.values().length ? Level.values()[nIndex] : null;
    }

    public Level getPreviousLevel() {
        int pIndex = getIndex() - 1;
        return pIndex >= 0 ? Level.values()[pIndex] : null;
    }
}
