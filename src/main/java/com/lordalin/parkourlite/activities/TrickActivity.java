/*
 * Shows a gallery of trick images from TrickImageAdapter and, under it, the selected trick's name
 * and text. The first trick is shown directly at start, and each selection after that calls
 * showTrick. playerPoints is computed once in onCreate and is used only in the text for flips that
 * have not been discovered.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.lordalin.parkourlite.adapters.TrickImageAdapter;
import com.lordalin.parkourlite.enums.DescriptionTrick;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.TrickUtil;

/**
 * The gallery of tricks: a selected trick shows its name and how it is done, or, for a flip not
 * discovered yet, how to discover it.
 */
public class TrickActivity extends Activity {

	private SharedPreferences prefs;
	private TextView tricksName;
	private TextView tricksDetail;
	/** The stored global score plus the points of the running game, if opened from one. */
	private int playerPoints;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tricks);
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		// The float extra is cut to int and reads 0 when absent. For example, a stored 1200 plus
		// 350.7 from the game gives 1550.
		playerPoints = prefs.getInt(Constants.GLOBAL_SCORE, 0) + (int) getIntent().getFloatExtra(Constants.CURRENT_LEVEL_POINTS, 0);

		((TextView) findViewById(R.id.tricksTitle)).setText(R.string.tricks);
		tricksName = (TextView) findViewById(R.id.tricksName);
		tricksDetail = (TextView) findViewById(R.id.tricksDetail);

		final TrickImageAdapter adapter = new TrickImageAdapter(this, prefs);
		Gallery gallery = (Gallery) findViewById(R.id.tricksGallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showTrick(adapter.getItem(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Called directly so the texts are filled in before any selection event arrives.
		showTrick(adapter.getItem(0));
	}

	private void showTrick(DescriptionTrick trick) {
		tricksName.setText(trick.getName());
		// A string id other than 0 means the trick has a fixed description. Only tricks with id 0
		// reach the discovery check.
		if (trick.getStringId() != 0) {
			tricksDetail.setText(trick.getStringId());
		} else if (!TrickUtil.isTrickDiscovered(prefs, trick)) {
			// discover_flip is formatted with the trick's points first and then the player's
			// points.
			tricksDetail.setText(getResources().getString(R.string.discover_flip, trick.getPoints(), playerPoints));
		} else {
			// A discovered trick without text clears the detail, so the previous trick's text does
			// not stay.
			tricksDetail.setText("");
		}
	}
}
