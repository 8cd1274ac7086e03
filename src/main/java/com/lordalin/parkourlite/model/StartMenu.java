/*
 * Returns the first start action, in enum order, whose area contains the touch point, or null if
 * none does.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.enums.StartMenuAction;

public class StartMenu {

	public StartMenuAction getAction(int x, int y) {

		for (StartMenuAction action : StartMenuAction.values()) {
			if (action.rectArea.contains(x, y)) {
				return action;
			}
		}
		return null;
	}
}
