package com.lordalin.parkourlite.model;

/**
 * DemolitionBall.intersects uses the enum of this name from the enums package.
 */
public enum ParkouristAction {
	RUNNING, JUMPING, FRONT_JUMPING, FALLING, ROLLING;
}
