/*
 * Runs the main menu: it draws MenuView, plays a looping menu track with volume fades, and shows
 * the user's ranking. On each resume it shows the last cached ranking at once. A worker thread
 * then posts the device id and a level to a ranking URL, caches the one-based position in
 * preferences and hands it to rankingHandler. The music methods share soundOn, restart and the
 * fades counter. evaluateMusic and startMusic build a fresh silent player when restart is false,
 * then fade in. stopMusic and onPause fade out and pause.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.admob.android.ads.AdManager;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.Tools;
import com.lordalin.parkourlite.views.MenuView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends Activity {
	
	private MenuView menuView;
	private SharedPreferences prefs;
	private MediaPlayer mediaPlayer;
	
	private String androidId;
	
	/**
	 * Public and static, so other classes can read or set this intent.
	 */
	public static Intent musicService;
	
	private boolean phoneVolumeOn;

	private boolean soundOn;
	private boolean restart;
	/** Counts the fades begun; a fade stops once a later one has begun. */
	private volatile int fades;
	
	/**
	 * This handler is created on the main thread, so the ranking thread can send its text here and
	 * the view is updated on that thread rather than from the worker.
	 */
	private final Handler rankingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	String text = (String)msg.obj;
        	menuView.setRankingText(text);
        	menuView.invalidate();
            super.handleMessage(msg);
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		androidId = Tools.getAndroidId(this);
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		soundOn = prefs.getBoolean(Constants.MENU_TRACK, Constants.DEFAULT_MENU_TRACK);
		Tools.density = this.getResources().getDisplayMetrics().density;

		setContentView(R.layout.menu);
		menuView = (MenuView)findViewById(R.id.MenuView);
		
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// A silent or vibrate ringer turns menu music off for this session without changing the
		// saved setting.
		phoneVolumeOn = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		if (!phoneVolumeOn) {
			soundOn = false;
		}		
		
		mediaPlayer = MediaPlayer.create(this, R.raw.menu_track);
		mediaPlayer.setLooping(true);
		
		AdManager.setTestDevices( new String[] {
			    "emulator", 
			    "D7C92EE0B68677C7759825F67D89291D"
			} );
	}
	
	private void updateRankingText() {

		// Shows the cached ranking at once, or an empty string if none was saved, while the
		// network call runs.
		String text = prefs.getString(Constants.BEST_SCORE, "");
		menuView.setRankingText(text);
    	
    	Thread t = new Thread () {
			public void run () {
				try {
					String score = getBestUserScore(Constants.DEFAULT_SCORE_LEVEL);
					
					Editor editor = prefs.edit();
					editor.putString(Constants.BEST_SCORE, score);
					editor.commit();
					
					// An empty result still overwrites the cache, but only a non-empty one is sent
					// to the view.
					if (!"".equals(score)) {
						Message msg = new Message();
		        	    msg.obj = score;
		        	    rankingHandler.sendMessage(msg);
					}					

				} catch (Exception e) {
					e.printStackTrace();
				}			         
				super.run();
			}
		};
		
		t.start();		    	
	}
	
	/**
	 * Posts the device id under aid and the level, reads the body as a JSON array, and returns the
	 * position field of its first object plus one. A body of the literal text null leaves the
	 * result empty. Any failure is rethrown wrapped in a new Exception.
	 */
	private String getBestUserScore(final String level) throws Exception {
		
		String userScore = "";
		
		HttpClient httpClient = null;
		
		try {
			HttpPost httpPost = null;			

			// Instantiate an HttpClient
			httpClient = new DefaultHttpClient();
			// Instantiate an HttpPost.
			httpPost = new HttpPost(Constants.GET_USER_BEST_SCORE);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Add your data
			nvps.add(new BasicNameValuePair("aid", androidId));
			nvps.add(new BasicNameValuePair(Constants.LEVEL_PARAM, level));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			
			// Execute the request
			HttpResponse response = httpClient.execute(httpPost);
			
			HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            
            String result = Tools.convertStreamToString(is);
			if (result != null && !"null".equals(result)) {
				JSONArray dataArray = new JSONArray(result);
				JSONObject dataObject = dataArray.getJSONObject(0);
				// Position counts from zero, so one is added for display. For example, position 4
				// gives "5".
				userScore = String.valueOf(dataObject.getLong("position") + 1);	

			}
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			// The finally block shuts down the client's connections whether the request succeeded
			// or threw.
			httpClient.getConnectionManager().shutdown();
		}
		
		return userScore;
	}
	
	@Override
	protected void onResume() {
		// Each resume refreshes the ranking in the background and restarts the music if sound is
		// on.
		updateRankingText();
		evaluateMusic();
		super.onResume();
	}
	
	/**
	 * Stores the choice under MENU_TRACK, the same key the splash screen reads to decide whether
	 * to play its sound.
	 */
	public void saveMusicOption(boolean option) {
		Editor editor = prefs.edit();
		editor.putBoolean(Constants.MENU_TRACK, option);
		editor.commit();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			// Exceptions are swallowed, so a failure while recycling bitmaps cannot crash the
			// stop.
			menuView.recycleBitmaps();
		} catch (Exception e) {
		} 

	}

	@Override
	protected void onPause() { 
		try {
			// Leaving the menu fades out playing music without clearing soundOn, so evaluateMusic
			// starts it again on the next resume.
			forceMusicStop();
		} catch (Exception e) {
		}
		 
		super.onPause();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CLOSE_APP asks every activity in the stack to close
		if (resultCode == Constants.CLOSE_APP) {
			finish();
			Log.d("MenuActivity", "Finishing activity...");
		}
    	super.onActivityResult(requestCode, resultCode, data);    	
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		menuView.loadBitmaps();
	}
	
	public boolean isSoundOn() {
		return soundOn;
	}
	
	/**
	 * soundOn is cleared before the fade so a later resume keeps the music off. The fade then
	 * pauses the player.
	 */
	public void stopMusic() {
		soundOn = false;
		fadeOutMusic();
	}
	
	public void forceMusicStop() {
		try {
			if (soundOn) {
				fadeOutMusic();
			}
		} catch (Exception e) {
		} 
	}

	public void startMusic() {
		soundOn = true;
		
		// restart tracks whether a fresh player exists; endMusic and evaluateMusic clear it when they
		// stop the player, because a stopped MediaPlayer must be prepared again before start.
		if (!restart) {
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, R.raw.menu_track);
			mediaPlayer.setLooping(true);
			mediaPlayer.setVolume(0, 0);
			restart = true;
		}
		 
		mediaPlayer.start();
		fadeInMusic();
	}

	/**
	 * On resume, when sound is on, it creates a fresh silent player if restart is false, then
	 * starts and fades in. Otherwise it stops the player and clears restart, so the next start
	 * builds a new one.
	 */
	private void evaluateMusic() {
		try {
			if (soundOn) {		
				if (!restart) {
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(this, R.raw.menu_track);
					mediaPlayer.setLooping(true);
					mediaPlayer.setVolume(0, 0);
					restart = true;
				}
				mediaPlayer.start();
				fadeInMusic();		
			} else {
				restart = false;
				mediaPlayer.stop();
			}
		} catch (Exception e) {
		} 
	}
		
	/**
	 * Stops playback at once without fading, and only while sound is on. Clearing restart makes
	 * the next start build a new player.
	 */
	public void endMusic() {
		try {
			if (soundOn) {
				restart = false;
				mediaPlayer.stop();
			}
		} catch (Exception e) {
		} 		
	}

	private void fadeInMusic() {
		// Each fade takes a new number from fades. Its loop runs only while that number is still
		// the latest, so a fade-out begun mid fade-in ends the fade-in.
		final int fade = ++fades;
		Thread t = new Thread() {
			public void run() {
				// Steps of 0.001 from 0 to 1 give about 1000 setVolume calls, a millisecond apart.
				float vol = 0;
				while (vol < 1 && fade == fades) {
					try {
						mediaPlayer.setVolume(vol, vol);
						vol += 0.001F;
						Thread.sleep(1);
					} catch (Exception e) {
						// A failed setVolume or an interrupted sleep ends the fade, leaving the
						// volume where it was.
						break;
					} 
				}
			}
		};
		t.start();		
	}
	
	private void fadeOutMusic() {
		final int fade = ++fades;
		Thread t = new Thread() {
			public void run() {
				float vol = 1;
				
				try {					
					// Counts down from full volume in about a second. Starting a later fade
					// changes fades and ends this loop early.
					while (vol > 0 && fade == fades) {
						mediaPlayer.setVolume(vol, vol);
						vol -= 0.001F;
						Thread.sleep(1);
					}
					// Pauses rather than stops, so start can resume the same player; an exception,
					// or a fade begun since, skips the pause.
					if (fade == fades) {
						mediaPlayer.pause();
					}
				} catch (Exception e) {
					
				}
			}
		};
		t.start();
	}
	
}
