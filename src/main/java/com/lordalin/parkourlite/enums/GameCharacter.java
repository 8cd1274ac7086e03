/*
 * Lists the playable characters, each with a portrait drawable, a display name and a varargs array
 * of sprite drawables. NATASHA passes two zero sprite ids.
 */
package com.lordalin.parkourlite.enums;

import com.lordalin.parkourlite.activities.R;

public enum GameCharacter {

    RYAN(R.drawable.character_ryan, "Ryan", R.drawable.sprite_ryan_1, R.drawable.sprite_ryan_2),
    DAVID(R.drawable.character_david, "David", R.drawable.sprite_david_1, R.drawable.sprite_david_2),
    NATASHA(R.drawable.character_natasha, "Natasha", 0, 0);

    private int rCharacter;
    private String name;
    private int[] rSprites;

    /**
     * The varargs array is stored as it is. getResourceSprites returns that same array, so writing
     * into it changes the constant's sprites for every caller.
     */
    private GameCharacter(int rCharacter, String name, int... rSprites) {
        this.rCharacter = rCharacter;
        this.name = name;
        this.rSprites = rSprites;
    }

    public int getResourceCharacter() {
        return rCharacter;
    }

    public int[] getResourceSprites() {
        return rSprites;
    }

    public String getName() {
        return name;
    }
}
