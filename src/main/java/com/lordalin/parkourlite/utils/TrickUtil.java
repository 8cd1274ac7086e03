/*
 * Reads and writes a per-trick "discovered" flag in shared preferences under a key made of trick_,
 * the trick's name and _discovered; a flag that was never saved falls back to the trick's own
 * isDiscovered value.
 */
package com.lordalin.parkourlite.utils;

import android.content.SharedPreferences;

import com.lordalin.parkourlite.enums.DescriptionTrick;

public class TrickUtil {
	
	
	public static boolean isTrickDiscovered(SharedPreferences prefs,DescriptionTrick descriptionTrick){
		
		
		return prefs.getBoolean(Constants.TRICK_DISCOVERED_ONE + descriptionTrick.toString() + Constants.TRICK_DISCOVERED_TWO, descriptionTrick.isDiscovered());
		
		
	}
	
	
	public static void setTrickDiscovered(SharedPreferences prefs,DescriptionTrick trick ,boolean discovered){
		
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Constants.TRICK_DISCOVERED_ONE + trick.toString() + Constants.TRICK_DISCOVERED_TWO, discovered);
		// commit writes synchronously on the calling thread.
		editor.commit();
			
	}

}
