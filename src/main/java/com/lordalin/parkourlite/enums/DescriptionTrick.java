/*
 * Describes the tricks shown in the trick gallery. Each constant carries a drawable, a string
 * resource id (0 for SIDE_FLIP, FRONT_FLIP and BACK_FLIP), a starting discovered flag, a points
 * value and a display name. Only the discovered flag can change after construction.
 */
package com.lordalin.parkourlite.enums;

import com.lordalin.parkourlite.activities.R;

public enum DescriptionTrick {

    MONKEY_VAULT(R.drawable.trick_monkeyvault, R.string.monkey_vault, true, 0, "Monkey Vault"),
    SIDE_FLIP(R.drawable.trick_sideflip, 0, true, 0, "Side Flip"),
    FRONT_FLIP(R.drawable.trick_frontflip, 0, false, 20000, "Front Flip"),
    BACK_FLIP(R.drawable.trick_backflip, 0, false, 50000, "Back Flip"),
    BUTTERFLY_TWIST(R.drawable.trick_blocked, R.string.trick_blocked, true, 100000, "Butterfly Twist"),
    DOUBLE_LEG(R.drawable.trick_blocked, R.string.trick_blocked, true, 200000, "Double Leg");

    private int resource;
    private int stringId;
    private boolean discovered;
    private int points;
    private String name;

    private DescriptionTrick(int resource, int stringId, boolean discovered, int points, String name) {
        this.resource = resource;
        this.stringId = stringId;
        this.discovered = discovered;
        this.points = points;
        this.name = name;
    }

    public int getResource() {
        return resource;
    }

    public int getStringId() {
        return stringId;
    }

    public boolean isDiscovered() {
        return discovered;
    }

    public int getPoints() {
        return points;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are single shared instances, so this change is seen by every user of the
     * constant for the rest of the process. Nothing in this enum stores it elsewhere.
     */
    public void setDiscovered(boolean discovered) {
        this.discovered = discovered;
    }
}
