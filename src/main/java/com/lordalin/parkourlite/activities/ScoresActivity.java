/*
 * Lists this device's saved scores for the level picked in the shared preferences, and lets the
 * user send a score that has not been sent yet to the score server. onCreate opens the preferences
 * and the scores database adapter, and shows the tip dialog once. onResume reloads the list each
 * time the tab returns, so a changed filter or a newly sent score shows. loadScores reads the rows
 * and hands them to ScoreAdapter, which ScoresOnlineActivity also uses. Touching an unsent row
 * runs a ScoresOnlineThread on a worker thread and then reloads the list on the UI thread.
 */
package com.lordalin.parkourlite.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalin.parkourlite.adapters.ScoreDBAdapter;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.model.PlayerScore;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.ScoresOnlineThread;
import com.lordalin.parkourlite.utils.Tools;

import java.util.List;

/**
 * The local scores tab: the best scores of this device; touching one not sent yet sends it
 * online.
 */
public class ScoresActivity extends ListActivity {

	private SharedPreferences prefs;
	private ScoreDBAdapter scoreDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scores);
		// The preferences file is named after the app's name string. ScoresOnlineActivity,
		// ScoresTabActivity and TrickActivity open the same file, which is how the level filter
		// and the tip flag are shared.
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		scoreDB = new ScoreDBAdapter(this);

		// The tip is shown on the first visit only.
		if (prefs.getBoolean(Constants.SHOW_LOCAL_SCORES_HELP, Constants.DEFAULT_LOCAL_SCORES_HELP)) {
			SharedPreferences.Editor editor = prefs.edit();
			// The flag is cleared and committed before the dialog shows, so the tip does not
			// return even if the user leaves without pressing ok.
			editor.putBoolean(Constants.SHOW_LOCAL_SCORES_HELP, false);
			editor.commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.local_scores_tip_subject));
			builder.setMessage(getResources().getString(R.string.local_scores_tip_body));
			builder.setPositiveButton(getResources().getString(R.string.ok), null);
			builder.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadScores();
	}

	/** The level of the filter as the scores store it, or "ALL". */
	static String selectedLevel(Context context, SharedPreferences prefs) {
		// The stored value is a level name written by ScoresTabActivity, or DEFAULT_SCORE_LEVEL.
		// When Tools.getLevelFromString yields null for it, the default is returned instead, so
		// callers get either a Level's toString() or DEFAULT_SCORE_LEVEL.
		Level level = Tools.getLevelFromString(prefs.getString(Constants.SELECTED_SCORE_LEVEL, Constants.DEFAULT_SCORE_LEVEL),
				context.getResources());
		return level == null ? Constants.DEFAULT_SCORE_LEVEL : level.toString();
	}

	public void loadScores() {
		// The database is opened only for this read and closed at once; the returned list is used
		// after closing.
		scoreDB.open();
		List<PlayerScore> scores = scoreDB.fetchAllPlayersScore(selectedLevel(this, prefs));
		scoreDB.close();
		// A new adapter replaces the whole list. Ranks come from position, so the order of
		// fetchAllPlayersScore is the ranking shown.
		setListAdapter(new ScoreAdapter(this, scores));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final PlayerScore score = (PlayerScore) getListAdapter().getItem(position);
		// A score that was already sent only gets a toast, so it cannot be sent twice from here.
		if (score.isSavedOnline()) {
			Toast.makeText(this, getResources().getString(R.string.score_already_saved), Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.save_score_online));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Everything the sender needs is gathered here on the UI thread: the row's name,
				// score, id and level, the app version, the device id, and the shared scoreDB and
				// prefs.
				final ScoresOnlineThread sender = new ScoresOnlineThread(scoreDB, score.getName(), (int) score.getScore(), prefs,
						score.getId(), true, score.getLevel(), Tools.getVersionName(getPackageManager()),
						Tools.getAndroidId(ScoresActivity.this));
				Toast.makeText(ScoresActivity.this, getResources().getString(R.string.saving_score), Toast.LENGTH_SHORT).show();
				// Sends off the UI thread, then shows the list as the sender left it.
				new Thread() {
					public void run() {
						// run() is called directly, so the sending happens on this worker thread
						// and not on one the sender starts itself.
						sender.run();
						runOnUiThread(new Runnable() {
							public void run() {
								// The reload is posted to the UI thread because setListAdapter
								// touches views. It only runs after sender.run() returns.
								loadScores();
							}
						});
					}
				}.start();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.show();
	}

	/** Rows of layout row: rank from 1, name, score and the level's name. */
	static class ScoreAdapter extends ArrayAdapter<PlayerScore> {

		ScoreAdapter(Context context, List<PlayerScore> scores) {
			super(context, R.layout.row, scores);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list passes one; otherwise layout row is inflated.
			View row = convertView != null ? convertView : View.inflate(getContext(), R.layout.row, null);
			// Position 0 shows rank 1. getLevel() must be the name of a Level constant, or
			// Level.valueOf throws while the row is drawn.
			PlayerScore score = getItem(position);
			((TextView) row.findViewById(R.id.rankText)).setText(String.valueOf(position + 1));
			((TextView) row.findViewById(R.id.nameText)).setText(score.getName());
			((TextView) row.findViewById(R.id.scoreText)).setText(String.valueOf(score.getScore()));
			((TextView) row.findViewById(R.id.levelText)).setText(Tools.getLevelName(Level.valueOf(score.getLevel()), getContext().getResources()));
			return row;
		}
	}
}
