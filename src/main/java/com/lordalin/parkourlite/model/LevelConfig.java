/*
 * Builds the tuning values for one level, with speed and distance scaled from dip by Tools.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.utils.Tools;

public class LevelConfig {

    public float maxSpeed;
    public int unlockScore;
    public int maxBuildDistance;
    public int maxBoxesThrown;
    public int probAirplane;

    /**
     * Fields a branch does not set stay 0. STREET has no build distance, boxes or airplane chance,
     * and HARBOUR and PSYCHODREAM have no boxes or airplane chance. A null or unlisted level gets
     * all zeros, since the == comparisons never throw.
     */
    public static LevelConfig getByLevel(Level level) {
        LevelConfig lvlConfig = new LevelConfig();

        if (Level.STREET == level) {
            lvlConfig.maxSpeed = Tools.dipFloatToPixel(6);
            lvlConfig.unlockScore = 3500;
        } else if (Level.CITY == level) {
            lvlConfig.maxSpeed = Tools.dipFloatToPixel(6);
            lvlConfig.unlockScore = 4000;
            lvlConfig.maxBuildDistance = Tools.dipToPixel(340);
            lvlConfig.maxBoxesThrown = 1;
            lvlConfig.probAirplane = 10;
        } else if (Level.CONSTRUCTION == level) {
            lvlConfig.maxSpeed = Tools.dipFloatToPixel(7);
            lvlConfig.unlockScore = 4500;
            lvlConfig.maxBuildDistance = Tools.dipToPixel(340);
            lvlConfig.maxBoxesThrown = 2;
            lvlConfig.probAirplane = 15;
        } else if (Level.HARBOUR == level) {
            lvlConfig.maxSpeed = Tools.dipFloatToPixel(7);
            lvlConfig.unlockScore = 5000;
            lvlConfig.maxBuildDistance = Tools.dipToPixel(340);
        }else if (Level.PSYCHODREAM == level) {
            lvlConfig.maxSpeed = Tools.dipFloatToPixel(8);
            // PSYCHODREAM alone gets an unlockScore of -1 instead of a positive threshold.
            lvlConfig.unlockScore = -1;
            lvlConfig.maxBuildDistance = Tools.dipToPixel(340);
        }

        return lvlConfig;
    }
}
