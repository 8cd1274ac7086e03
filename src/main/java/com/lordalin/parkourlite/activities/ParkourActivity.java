package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.adapters.ScoreDBAdapter;
import com.lordalin.parkourlite.enums.DescriptionTrick;
import com.lordalin.parkourlite.enums.GameCharacter;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.model.PlayerScore;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.ScoresOnlineThread;
import com.lordalin.parkourlite.utils.Tools;
import com.lordalin.parkourlite.utils.TrickUtil;
import com.lordalin.parkourlite.views.CityRenderer;
import com.lordalin.parkourlite.views.LoadingView;
import com.lordalin.parkourlite.views.ParkourRenderer;
import com.lordalin.parkourlite.views.StreetRenderer;
import com.lordalin.parkourlite.views.StructureRenderer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity where you actually test your skills.
 */
public class ParkourActivity extends Activity implements GestureOverlayView.OnGestureListener {

	/** Reference to the {@link GLSurfaceView} */
	private GLSurfaceView glSurfaceView;
	/** Reference to the {@link Renderer} */
	private ParkourRenderer renderer;
	/** Reference to the loading {@link View}. */
	private LoadingView loadingView;
	/** {@link GestureLibrary} to load gestures. */
	private GestureLibrary gestureLib;
	/** Flag indicating if the instructions should be forced on screen. */
	public boolean showHelp;
	/** Preference of the application. */
	public SharedPreferences prefs;
	/** The current {@link Level}. */
	private Level level;	
	/** Handler sending messages to finish loading or shows the rank dialog. */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These codes share the values 0 and 1 with NLEVEL_UNLOCK and TRICK_DISCOVERED, so
			// each code must go to its own handler.
			switch (msg.what) {
				case END_LOADING: {
					findViewById(R.id.LoadingView).setVisibility(View.INVISIBLE);
					// The loading view is hidden before the instructions open and the ad is added.
					forceInstructionsDialog();
					addAdMob();
					break;
				}
				case SHOW_RANK_DIALOG: {
					showRankDialog();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/** Indicates if the current level is locked or not */
	public boolean isLevelLocked;
	/** Point of reference for the current gesture */
	private PointF p = new PointF();
	/** Checkbox to save the score online */
	private CheckBox scoresOnlineCheckbox;
	/** The scoredatabaseadapter used to access locally the score */
	private ScoreDBAdapter scoreDB;
	/** Text input for the player name */
	private EditText tNameInput;
	/** When set, the activity sets its result and finishes once stopped. */
	public boolean stopFlag;
	/** Dialog used to check the music and effect gameplay. */
	private Dialog soundsDialog;
	/** Alert dialog used to save your score locally or online. */
	private AlertDialog.Builder dialogBuilder;
	
	/** Asks for a frame every 30 ms until the activity is destroyed. */
	private Timer timer;
	
	/** Index for the end of the loading. */
	private static final int END_LOADING = 0;
	/** Index to show the rank dialog. */
	private static final int SHOW_RANK_DIALOG = 1;
	/** Index to say that a trick has been discovered. */
	private static final int TRICK_DISCOVERED = 1;
	/** Index to warn the user that a new level has been unlocked. */
	private static final int NLEVEL_UNLOCK = 0;
	
	
	/**
	 * Called when the activity is first created.
	 * @param savedInstanceState the saved instance state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve preference
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		// Must run after prefs is set and before the switch below, which reads level.
		reloadLevelSpecs();
		showHelp = prefs.getBoolean(Constants.SHOW_HELP_KEY, Constants.DEFAULT_SHOW_HELP);
		// The extras must hold CHARACTER_PARAM as a GameCharacter constant name, or valueOf below
		// throws.
		String gameCharaceter = getIntent().getExtras().getString(Constants.CHARACTER_PARAM);
		// Load rank
		scoreDB = new ScoreDBAdapter(this);
		
		setContentView(R.layout.parkour);
		
		// Load OpenGL
		glSurfaceView = (GLSurfaceView) findViewById(R.id.GLSurfaceView);
		// Load the loading view
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		
		// Each Level passed in must map to a renderer here, because the calls below assume
		// renderer is set.
		switch (level) {
			case STREET: {
				renderer = new StreetRenderer(this,this);
				break;
			}
			case CITY: {
				renderer = new CityRenderer(this,this);
				break;
			}
			case CONSTRUCTION: {
				renderer = new StructureRenderer(this,this);
				break;
			}
		}
		renderer.setLevelLocked(isLevelLocked);
		renderer.setDifficulty(level); 
		renderer.setGameCharacter(GameCharacter.valueOf(gameCharaceter));
		renderer.globalScore = prefs.getInt(Constants.GLOBAL_SCORE, 0);
		
		// With no stored FPSfactor, this run measures the frame rate and gestures stay off. Once
		// saveAvgFPS stores the factor, later runs skip the test.
		if (!prefs.contains(Constants.SAVED_FPS_FACTOR)) {
			renderer.fpsTest = true;
			loadingView.fpsTest = true;
		}
		else {
			renderer.fpsTest = false;
			renderer.fpsFactor = prefs.getFloat(Constants.SAVED_FPS_FACTOR, 1);
			loadingView.fpsTest = false;
			Log.i("FPS FACTOR", String.valueOf(renderer.fpsFactor));
		}
		
		// Bind renderer to open GL
		renderer.setView(glSurfaceView);
		glSurfaceView.setRenderer(renderer);
		// Must follow setRenderer, since GLSurfaceView only accepts a render mode once its
		// renderer is set. Frames are then drawn only when requested.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		timer = new Timer();
		TimerTask ttask = new TimerTask() {
			public void run() {
				glSurfaceView.requestRender();
			}
		};
		// Draws one frame at once on this thread, then asks for a frame every 30 ms (about 33 per
		// second). In this render mode, these requests set the frame rate.
		ttask.run();
		timer.schedule(ttask, 0, 30);
 
		// Retrieving gestures
		gestureLib = GestureLibraries.fromRawResource(ParkourActivity.this, R.raw.gestures);
		// finish() only schedules the close, so the rest of onCreate still runs.
		if (!gestureLib.load()) {
			finish();
		}
		
		// Load the gesture panel
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGestureListener(this);

		initDialogs();
	
		// The activity finishes when stopped unless this flag is cleared.
		stopFlag = true;
		
	}

	/**
	 * Updates the real {@link Handler} in charge of waiting for the loading to finish before showing 
	 * the level.
	 */
	public void updateLoadingScreen() {
		// Callers may run off the UI thread. The handler was created on the UI thread, so the view
		// work runs there.
		Message m = new Message();
		m.what = END_LOADING;
		mHandler.sendMessage(m);
	}
	
	/**
	 * Updates the real {@link Handler} in charge of showing the rank dialog.
	 */
	public void updateRankDialog() {
		Message m = new Message();
		m.what = SHOW_RANK_DIALOG;
		mHandler.sendMessage(m);
	}
	
	/**
	 * Reloads the specification of the current level.
	 */
	private void reloadLevelSpecs() {
		int levelIndex = getIntent().getExtras().getInt(Constants.LEVEL_PARAM);
		level = Level.values()[levelIndex];
		int levelAchievedIndex = prefs.getInt(Constants.LEVEL_ACHIEVE_KEY, Constants.LEVEL_ACHIEVED_DEFAULT); 
		// A level counts as locked when its index is at or past the stored "levelAchieved". For
		// example, with levelAchieved 2, index 1 is open and index 2 is locked.
		isLevelLocked = levelIndex >= levelAchievedIndex;
	}
	
	/**
	 * Initialize the sound dialog to stop and start music and effects.
	 */
	private void initDialogs() {
		boolean musicOn = prefs.getBoolean(Constants.MUSIC_KEY, Constants.DEFAULT_MUSIC);
		boolean effectsOn = prefs.getBoolean(Constants.EFFECTS_KEY, Constants.DEFAULT_EFFECTS);
		renderer.setEffectsOn(effectsOn);
		renderer.setMusicOn(musicOn);
		
		final CharSequence[] items = { getResources().getString(R.string.music), getResources().getString(R.string.effects) };
		boolean[] selections = { musicOn, effectsOn };
		
		// Sound dialog
		AlertDialog.Builder soundsBuilder = new AlertDialog.Builder(this);
		soundsBuilder.setTitle(getResources().getString(R.string.sounds));
		soundsBuilder.setIcon(R.drawable.sound);
		soundsBuilder.setPositiveButton(getResources().getString(R.string.ok), null);
		soundsBuilder.setMultiChoiceItems(items, selections, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				// A row is told apart by its label text, and any row that isn't music is treated
				// as effects.
				if (items[which].equals(getResources().getString(R.string.music))) {
					editor.putBoolean(Constants.MUSIC_KEY, isChecked);
					renderer.setMusicOn(isChecked);
					if (isChecked) {
						renderer.resumeMusic();
					} else {
						renderer.pauseMusic();
					}
				} else {
					renderer.setEffectsOn(isChecked);
					editor.putBoolean(Constants.EFFECTS_KEY, isChecked);
				}
				editor.commit();
			}
		});
		soundsDialog = soundsBuilder.create();
	}
	
	/**
	 * This method adds an AdMob "banner" to the surface layout.
	 */
	private void addAdMob() {
		AdView adView = new AdView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(params);
		RelativeLayout surfaceLayout = (RelativeLayout) findViewById(R.id.SurfaceLayout);
		surfaceLayout.addView(adView);
	}
	
	/**
	 * Force the display of the instructions.
	 */
	private void forceInstructionsDialog() {
		// Force the help menu.
		if (showHelp) {
			SharedPreferences.Editor editor = prefs.edit();
			// The flag is stored before the instructions open, so they are forced only once.
			editor.putBoolean(Constants.SHOW_HELP_KEY, false);
			editor.commit();

			showHelp = false;
			// The game is paused before the instructions cover it.
			renderer.pauseGame();
			Intent intent = new Intent(ParkourActivity.this, InstructionsTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * {@link Handler} in charge of showing messages without blocking the Game.
	 */
	private final Handler toastHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.game_toast, (ViewGroup) findViewById(R.id.game_toast));
			ImageView image = (ImageView) layout.findViewById(R.id.image);
			if (msg.what == NLEVEL_UNLOCK) {
				image.setImageResource(R.drawable.nextlevel_icon);
			}
			else if (msg.what == TRICK_DISCOVERED) {
				image.setImageResource(R.drawable.trick_icon);
			}
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText((String) msg.obj);

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.TOP, 1, 16);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}
	};
	
	/**
	 * Creates the rank dialog whose buttons save the last game score in the local score data base
	 * and in the online score data base if the checkbox is checked.
	 */
	private void createRankDialog() {
		dialogBuilder = new AlertDialog.Builder(this);
		View layout = View.inflate(ParkourActivity.this, R.layout.rank_dialog, null);
		tNameInput = (EditText) layout.findViewById(R.id.nameInput);
		scoresOnlineCheckbox = (CheckBox) layout.findViewById(R.id.scoresOnlineCheckbox);
		boolean isChecked = prefs.getBoolean(Constants.SCORES_CHECKED, true);
		scoresOnlineCheckbox.setChecked(isChecked);
		tNameInput.setText(prefs.getString(Constants.LAST_NAME, getResources().getString(R.string.anonymous)));
		dialogBuilder.setView(layout);
		// The player must pick a button. One restarts the level and the other leaves.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Manage online and local scores.
					if (!"".equals(tNameInput.getText().toString())) {
						long playerScoreId = saveLocalScore(tNameInput.getText().toString(), (int)renderer.score);
						// 0 means the score was not stored locally, so it is not sent online
						// either.
						if (playerScoreId != 0) {
							
							ScoresOnlineThread t = 
								new ScoresOnlineThread(scoreDB, tNameInput.getText().toString(), (int)renderer.score, 
										prefs, playerScoreId, scoresOnlineCheckbox.isChecked(),
										renderer.getDifficulty().toString(), Tools.getVersionName(getPackageManager()), Tools.getAndroidId(ParkourActivity.this));
							t.start();
						}
					}
					renderer.initLevel();
				}
		});

		dialogBuilder.setNegativeButton(getResources().getString(R.string.save_leave), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Manage online and local scores.
					if (!"".equals(tNameInput.getText().toString())) {
						long playerScoreId = saveLocalScore(tNameInput.getText().toString(), (int)renderer.score);
						if (playerScoreId != 0) {
							
								ScoresOnlineThread t = 
									new ScoresOnlineThread(scoreDB, tNameInput.getText().toString(), (int)renderer.score,
											prefs, playerScoreId, scoresOnlineCheckbox.isChecked(),
											renderer.getDifficulty().toString(), Tools.getVersionName(getPackageManager()), Tools.getAndroidId(ParkourActivity.this));
								t.start();
						}
					}
					renderer.releaseSounds();
					// Clears the flag so onStop does not set the result.
					stopFlag = false;
					finish();
				}
		});
	}
	
	/**
	 * Shows the rank dialog. 
	 */
	private void showRankDialog() {
		createRankDialog();
		// Create and show the dialog.
		dialogBuilder.setTitle(getResources().getString(R.string.your_score, (int) renderer.score));
		dialogBuilder.show();
	}
	
	/**
	 * Store the last score in the local data base.
	 * @param name of the player.
	 * @param score of the player.
	 * @return the long index returned by the data base operation (0 if nothing was saved).
	 */
	private long saveLocalScore(String name, int score) {
		// Save the name and the checkbox state in the preferences
		SharedPreferences.Editor editor = prefs.edit();
		// Name and checkbox state are kept even when the score is not ranked.
		editor.putBoolean(Constants.SCORES_CHECKED, scoresOnlineCheckbox.isChecked());
		editor.putString(Constants.LAST_NAME, tNameInput.getText().toString());
		editor.commit();

		long l = 0;
		scoreDB.open();
		// Stores the score only when getBetterRankings returns below MAX_SCORES. The check uses
		// renderer.score, which callers also pass as score.
		if (scoreDB.getBetterRankings((int)renderer.score) < Constants.MAX_SCORES) {
			PlayerScore playerScore = new PlayerScore();
			playerScore.setName(name);
			playerScore.setScore(score);
			playerScore.setLevel(renderer.getDifficulty().toString());
			playerScore.setSavedOnline(false);
			l = scoreDB.addPlayerScore(playerScore);
		}
		scoreDB.close();
		return l;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Sounds and graphics are released on every stop. While stopFlag stays true, the activity
		// also sets its result and finishes.
		glSurfaceView.onPause();
		loadingView.recycleBitmaps();
		
		// Release sounds
		renderer.releaseSounds();
		// Release the bitmaps
		renderer.releaseGraphics();
		
		if (stopFlag) {
			Intent i = new Intent();
			setResult(Constants.CLOSE_APP, i);
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with recycleBitmaps in onStop.
		loadingView.loadBitmaps();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Ends the timer's thread, which would otherwise go on and keep this activity.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Blocks until the renderer has finished loading, so pauseGame never runs during a load.
	 */
	@Override
	protected void onPause() {
		// Wait for the renderer to finish loading.
		while (!renderer.finishLoading) {
		}
		super.onPause();
		renderer.pauseGame();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are ignored while loading.
		if (!renderer.finishLoading) {
			return false;
		}

		// Leaving with the back key skips the result set in onStop.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			stopFlag = false;
		}

		// The volume keys don't pause the game.
		if (KeyEvent.KEYCODE_VOLUME_UP != keyCode && KeyEvent.KEYCODE_VOLUME_DOWN != keyCode) {
			renderer.pauseGame();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no menu while loading.
		if (!renderer.finishLoading) {
			return false;
		}
		
		// Add the sound menu
		menu.add(0, 0, 0, getResources().getString(R.string.sounds)).setIcon(R.drawable.sound);
		// Add the help menu
		menu.add(0, 1, 1, getResources().getString(R.string.instructions)).setIcon(R.drawable.help);
		// Add the tricks menu
		menu.add(0, 2, 2, getResources().getString(R.string.tricks)).setIcon(R.drawable.trick_icon);
		// Add the exit button
		menu.add(0, 3, 3, getResources().getString(R.string.quit_game)).setIcon(R.drawable.exit_game);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Show the sounds dialog
		if (item.getItemId() == 0) {
			soundsDialog.show();
		}
		// Show the how to play Activity
		else if (item.getItemId() == 1) {
			Intent intent = new Intent(ParkourActivity.this, InstructionsTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, 0);
		}
		else if (item.getItemId() == 2) {
			Intent intent = new Intent(ParkourActivity.this, TrickActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.CURRENT_LEVEL_POINTS, renderer.score);
			startActivityForResult(intent, 0);
		}
		// Close the game
		else if (item.getItemId() == 3) {
			// Release sounds
			renderer.releaseSounds();
			stopFlag = false;
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Check if the current level has been unlocked.
	 * Display message to notify the user.
	 */
	public void unlockLevel () {
		// Re-reads the achieved level so the lock check sees the latest value. The toast is shown even
		// when the level was already open or has no next level.
		reloadLevelSpecs();
		if (isLevelLocked) {
			Level nextLevel = level.getNextLevel();
			if (nextLevel != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(Constants.LEVEL_ACHIEVE_KEY, nextLevel.getIndex());
				editor.commit();
			}
		}
		Message m = new Message();
		m.what = NLEVEL_UNLOCK;
		m.obj = getResources().getString(R.string.level_unlocked);
		toastHandler.sendMessage(m);
	}
	
	/**
	 * Checks if the trick has been discovered.
	 * Send a {@link Message} to tell the user if th trick has not yet been discovered.
	 */
	public void checkDiscoveredTrick (DescriptionTrick dTrick) {
		// The toast appears only the first time a trick is found.
		if (!TrickUtil.isTrickDiscovered(prefs, dTrick)) {
			TrickUtil.setTrickDiscovered(prefs, dTrick, true);
			Message m = new Message();
			m.what = TRICK_DISCOVERED;
			m.obj = getResources().getString(R.string.trick_discovered, dTrick.getName());
			toastHandler.sendMessage(m);
		}
	}

	// Gestures
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		// Called when the gesture is cancelled
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		// Deactivate gestures during the FPS test, on short taps and without a gesture.
		if (renderer.fpsTest || isShortTap(event) || overlay.getGesture() == null) {
			return;
		}
		
		ArrayList<Prediction> predictions = gestureLib.recognize(overlay.getGesture());
		// Only the best prediction is used, and only if its score is above 1.8.
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			if (prediction.score > 1.8) {
				if ("long_jump".equals(prediction.name)) {
					// Vertical movement wins and gives a jump. Horizontal movement to the right
					// gives a front jump, and to the left it does nothing.
					if (Math.abs(p.y - event.getY()) > Math.abs(p.x - event.getX())) {
						renderer.jump(45);
					} else if (event.getX() > p.x) {
						renderer.frontJump();
					}
				} else if ("front_jump".equals(prediction.name)) {
					// Horizontal movement either way gives a front jump. Screen y grows downward,
					// so a downward stroke rolls and an upward one jumps.
					if (Math.abs(p.x - event.getX()) > Math.abs(p.y - event.getY())) {
						renderer.frontJump();
					} else if (event.getY() > p.y) { 
						renderer.roll(true);
					} else {
						renderer.jump(45);
					}
				} else if ("roll".equals(prediction.name)) {
					// Vertical movement rolls. Horizontal movement to the right gives a front
					// jump, and to the left it does nothing.
					if (Math.abs(p.y - event.getY()) > Math.abs(p.x - event.getX())) {
						renderer.roll(true);
					} else if (event.getX() > p.x) {
						renderer.frontJump();
					}
				} else if ("front_flip".equals(prediction.name)) {
					renderer.frontFlip();
					checkDiscoveredTrick(DescriptionTrick.FRONT_FLIP);
				} else if ("back_flip".equals(prediction.name)) {
					renderer.backFlip();
					checkDiscoveredTrick(DescriptionTrick.BACK_FLIP);
				} else if ("side_flip".equals(prediction.name)) {
					renderer.sideFlip();
				} else if ("monkey_vault".equals(prediction.name)) {
					renderer.monkeyVault();
				}
			}
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		// Resume the game when touch event occur.
		if (GameState.PAUSED == renderer.gameState) {
			renderer.resumeGame();
		}
		else {
			p.x = event.getX();
			p.y = event.getY();
		}
	}
	
	/**
	 * Checks if a short tap has been detected.
	 * @param event motion {@link MotionEvent} detected by the current actvity.
	 * @return true if a short tap has been detected, false otherwise.
	 */
	private boolean isShortTap (MotionEvent event) {
		float difx = Math.abs(event.getX() - p.x);
		float dify = Math.abs(event.getY() - p.y);
		
		boolean tapped = false;
		// Both axes must stay within 6 dip of the start point to count as a tap.
		if (difx <= Tools.dipToPixel(6.0F) && dify <= Tools.dipToPixel(6.0F)) {
			renderer.jump(35);
			tapped = true;
		}
		return tapped;
	}
	
	/**
	 * Once stored, the next onCreate skips the FPS test.
	 */
	public void saveAvgFPS() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(Constants.SAVED_FPS_FACTOR, renderer.fpsFactor);
		editor.commit();
	}
	
	public void saveGlobalScore() {
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as an int, and onCreate reads it back into the renderer.
		editor.putInt(Constants.GLOBAL_SCORE, (int)renderer.globalScore);
		editor.commit();
	}
}
