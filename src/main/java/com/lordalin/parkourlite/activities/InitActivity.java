/*
 * Runs a splash screen that updates configuration through Tools and plays a thunder sound if the
 * saved menu-track setting is on and the ringer is in normal mode. After three seconds a posted
 * Runnable opens MenuActivity. The activity finishes itself when it stops, and onDestroy releases
 * the sound player.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.Tools;

public class InitActivity extends Activity {
	
	/**
	 * Delay in milliseconds before the menu opens.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;

	public MediaPlayer mp;
	private SharedPreferences settings;
    private AudioManager manager;
    private boolean withEffects;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Tools.updateConfInit(this, getResources());
	
		setContentView(R.layout.init);
		
		mp = MediaPlayer.create(InitActivity.this, R.raw.thunder);		
		settings = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	withEffects = settings.getBoolean(Constants.MENU_TRACK, Constants.DEFAULT_MENU_TRACK);
    	// Sound needs both the saved setting and a normal ringer, so a silent or vibrate ringer
    	// keeps the splash quiet.
    	if (withEffects && manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			mp.start();
		}
		
		new Handler().postDelayed(new Runnable(){
			public void run() {
				// A splash left before now has finished: the menu doesn't open over other apps.
				if (isFinishing()) {
					return;
				}
				Intent mainIntent = new Intent(InitActivity.this, MenuActivity.class);
				InitActivity.this.startActivity(mainIntent);
				// Stops the thunder only under the same check that started it, since the player
				// was started only then.
				if (withEffects && manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					mp.stop();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
	
	@Override
	protected void onStop() {
		// Finishing on stop takes the splash off the back stack once the menu covers it, so Back
		// from the menu does not return here.
		finish();
		super.onStop();		
	}
	
	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}
	
}
