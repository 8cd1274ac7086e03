/*
 * Hosts the level picker. On create it reads the highest level reached and the selected character
 * from shared preferences, then passes both, along with the preferences, to LevelView. The view
 * calls back into showInscructionsDialog and updateLevel. Bitmaps are loaded in onStart and
 * recycled in onStop, so they are held only while the screen is visible.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.lordalin.parkourlite.enums.GameCharacter;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.views.LevelView;

public class LevelActivity extends Activity {
	
	private LevelView levelView;
	
	private SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.level);

		levelView = (LevelView)findViewById(R.id.DifficultyView);
		levelView.setActivity(this);
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		updateLevel();	
		
		// The character is stored by enum name. valueOf throws if the stored text names no
		// GameCharacter constant.
		GameCharacter selectedCharacter = GameCharacter.valueOf(prefs.getString(Constants.SELECTED_CHARACTER_NAME, Constants.DEFAULT_CHARATCER.toString()));
		levelView.setSelectedCharacter(selectedCharacter);		
		levelView.setPrefs(prefs);
	}
	
	/**
	 * Saves the show-help flag as false before opening the instructions, so the preference records
	 * that help was already shown.
	 */
	public void showInscructionsDialog() {
		Editor editor = prefs.edit();
		editor.putBoolean(Constants.SHOW_HELP_KEY, false);
		editor.commit();
		
		Intent intent = new Intent(LevelActivity.this, InstructionsTabActivity.class);
		startActivityForResult(intent,0);
	}
	
	public void updateLevel() {
		 
		int levelAchieved = prefs.getInt(Constants.LEVEL_ACHIEVE_KEY, Constants.LEVEL_ACHIEVED_DEFAULT); 
		levelView.setAchievedLevelIndex(levelAchieved);
		// The achieved and selected indices both get the stored value, so the picker opens on the
		// highest level reached. For example, a stored 3 sets both to 3 before switchLevel.
		levelView.setSelectedLevelIndex(levelAchieved);
		levelView.switchLevel();

	}
	
	@Override
	protected void onStop() { 
		super.onStop(); 
		
		// Recycling here pairs with loadBitmaps in onStart. The view must not draw its bitmaps
		// between the two calls.
		levelView.recycleBitmaps();
    } 
	
	@Override
	protected void onStart() { 
		super.onStart(); 
		
		levelView.loadBitmaps();
    }
	
	@Override
	protected void onResume() {		
		super.onResume();
		onRestart();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CLOSE_APP asks every activity in the stack to close
		if (resultCode == Constants.CLOSE_APP) {
        	Intent i = new Intent();
        	setResult(Constants.CLOSE_APP, i);
        	// Returning CLOSE_APP to the parent lets it finish as well, so the close passes down
        	// the whole stack.
        	finish();	
		}
		// Re-reading the level after any child returns picks up any value a child committed under
		// LEVEL_ACHIEVE_KEY.
		updateLevel();
    	super.onActivityResult(requestCode, resultCode, data);    	
    }
	
}
