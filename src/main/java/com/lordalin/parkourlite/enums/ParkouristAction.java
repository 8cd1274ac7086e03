/*
 * Lists the player's actions. Only the trick constants pass a score value; every other constant
 * keeps the default of 0.
 */
package com.lordalin.parkourlite.enums;

public enum ParkouristAction {

    RUNNING, JUMPING, FRONT_JUMPING,
    FRONT_FLIP(40), BACK_FLIP(40), SIDE_FLIP(20), MONKEY_VAULT(100), BUTTERFLY_TWIST(80), DOUBLE_LEG(80),
    FALLING, ROLLING;

    /**
     * This field is public and not final, so any code can change a constant's score for the whole
     * process.
     */
    public int score = 0;

    private ParkouristAction() {
    }

    private ParkouristAction(int scoreAction) {
        this.score = scoreAction;
    }

}
