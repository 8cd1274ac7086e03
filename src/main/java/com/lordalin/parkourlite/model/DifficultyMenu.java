/*
 * Maps a touch point to the first difficulty action, in enum order, whose area contains it;
 * otherwise it keeps the action passed in.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.enums.DifficultyMenuAction;

public class DifficultyMenu {

    public DifficultyMenuAction getAction(DifficultyMenuAction action, int x, int y) {

        for (DifficultyMenuAction dAction : DifficultyMenuAction.values()) {
            if (dAction.getRectArea().contains(x, y))
                return dAction;
        }

        return action;
    }
}
