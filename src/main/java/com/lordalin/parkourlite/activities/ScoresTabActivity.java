/*
 * Builds a full-screen tab host with the local and the online score activities, and an options
 * menu item that opens a level filter dialog. The chosen level is written to the preferences that
 * both tabs read. The tab shown at that moment is told to reload at once, because each tab
 * otherwise reloads only in onResume. The starting tab comes from an intent extra.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.lordalin.parkourlite.utils.Constants;

/**
 * Hosts the local and the online scores, each tab its own activity, and the level filter that
 * both obey.
 */
public class ScoresTabActivity extends TabActivity {

	private TabHost tabHost;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.scores_tab);

		// Tabs are added in order, so index 0 is local and 1 is online. The TAB_TO_SHOW extra
		// picks one and defaults to local.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("local").setIndicator(getResources().getString(R.string.local), null)
				.setContent(new Intent(this, ScoresActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("online").setIndicator(getResources().getString(R.string.online), null)
				.setContent(new Intent(this, ScoresOnlineActivity.class)));

		// The menu's star opens the online tab.
		tabHost.setCurrentTab(getIntent().getIntExtra(Constants.TAB_TO_SHOW, 0));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, getResources().getString(R.string.filter)).setIcon(R.drawable.filter);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens the level filter: all levels or one, stored by its name and read by both tabs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Index 0 means all levels, and entries 1 to 5 are the translated level names. The chosen
		// name itself is stored, and ScoresActivity.selectedLevel maps it back to a Level.
		final String[] levels = { getString(R.string.all), getString(R.string.street), getString(R.string.city),
				getString(R.string.construction), getString(R.string.harbour), getString(R.string.psychodream) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.level_filter));
		builder.setItems(levels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Choice 0 stores DEFAULT_SCORE_LEVEL rather than the translated word for all.
				// Picking the third entry stores the city string.
				editor.putString(Constants.SELECTED_SCORE_LEVEL, which == 0 ? Constants.DEFAULT_SCORE_LEVEL : levels[which]);
				editor.commit();
				// Only the tab shown reloads now; the other one reloads when it resumes.
				Activity current = getCurrentActivity();
				if (current instanceof ScoresActivity) {
					((ScoresActivity) current).loadScores();
				} else if (current instanceof ScoresOnlineActivity) {
					((ScoresOnlineActivity) current).loadScores();
				}
			}
		});
		builder.show();
		return super.onOptionsItemSelected(item);
	}
}
