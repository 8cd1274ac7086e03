/*
 * Holds one obstacle's type, its canvas, a hit flag and a floor limit.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.views.GL2DCanvas;

public class AnnoyingObject {

    public boolean hit = false;
    public float limitFloor = 0;
    
    public AnnoyingObjectType type;
    
    public GL2DCanvas canvas;

}
