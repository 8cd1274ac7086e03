/*
 * Orders difficulties: getNextLevel steps from EASY to MEDIUM to HARD to INFINITE, and returns
 * null after INFINITE.
 */
package com.lordalin.parkourlite.enums;

public enum Difficulty {

    EASY,
    MEDIUM,
    HARD,
    INFINITE;

    public Difficulty getNextLevel() {
        return this == HARD ? INFINITE : this == MEDIUM ? HARD : this == EASY ? MEDIUM : null;
    }
}
