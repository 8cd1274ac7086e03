/*
 * Names the three states a game session can be in: playing, paused or over.
 */
package com.lordalin.parkourlite.enums;

public enum GameState {

    PLAYING, PAUSED, GAME_OVER
}
