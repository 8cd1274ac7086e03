/*
 * Fetches the score server's list for the selected level and this device's best rank, and shows
 * them with the local tab's row adapter. loadScores clears the list and shows a loading text. A
 * worker thread then makes two form POSTs through post and hands the results back to the UI
 * thread. Any exception on the way ends in showNoNetwork instead. The level is read from the same
 * preferences as the local tab, so the filter set in ScoresTabActivity applies to both.
 */
package com.lordalin.parkourlite.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lordalin.parkourlite.model.PlayerScore;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The online scores tab: the score server's best scores and this device's best rank, fetched
 * off the UI thread.
 */
public class ScoresOnlineActivity extends ListActivity {

	private SharedPreferences prefs;
	private TextView userBestScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scores_online);
		prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		userBestScore = (TextView) findViewById(R.id.userBestScore);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new request starts on every resume, including a return from another tab.
		loadScores();
	}

	public void loadScores() {
		// Read on the UI thread before the worker starts; the worker uses only these final copies.
		final String level = ScoresActivity.selectedLevel(this, prefs);
		final String androidId = Tools.getAndroidId(this);
		((TextView) getListView().getEmptyView()).setText(R.string.loading_scores);
		// With no adapter, the list shows its empty view, which now reads as loading.
		setListAdapter(null);
		new Thread() {
			public void run() {
				try {
					final List<PlayerScore> scores = new ArrayList<PlayerScore>();
					// The answer must be a JSON array of objects holding name, score and level. A
					// missing key, or a body that is not an array, throws and is handled like no
					// network.
					JSONArray rows = new JSONArray(post(Constants.GET_SCORES_URL, Constants.LEVEL_PARAM, level));
					for (int i = 0; i < rows.length(); i++) {
						PlayerScore score = new PlayerScore();
						score.setName(rows.getJSONObject(i).getString("name"));
						score.setScore(rows.getJSONObject(i).getLong("score"));
						score.setLevel(rows.getJSONObject(i).getString("level"));
						scores.add(score);
					}
					// The body null means that this device has no score yet.
					String best = post(Constants.GET_USER_BEST_SCORE, "aid", androidId, Constants.LEVEL_PARAM, level);
					// A body other than null must be an array whose first object holds a
					// zero-based position, so position 0 shows as rank 1.
					final String rank = "null".equals(best) ? null
							: String.valueOf(new JSONArray(best).getJSONObject(0).getLong("position") + 1);
					// The UI is updated only after both requests succeeded; if either one fails,
					// neither the list nor the rank appears. The empty text then switches from
					// loading to no_local_scores, so an empty answer does not read as still
					// loading.
					runOnUiThread(new Runnable() {
						public void run() {
							userBestScore.setText(rank == null ? getString(R.string.no_score_yet) : getString(R.string.best_rank_mge, rank));
							((TextView) getListView().getEmptyView()).setText(R.string.no_local_scores);
							setListAdapter(new ScoresActivity.ScoreAdapter(ScoresOnlineActivity.this, scores));
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							showNoNetwork();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Both text spots say there is no network and a dialog explains. The list is left without an
	 * adapter.
	 */
	private void showNoNetwork() {
		((TextView) getListView().getEmptyView()).setText(R.string.no_network);
		userBestScore.setText(R.string.no_network);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.no_network));
		builder.setMessage(getResources().getString(R.string.no_network_mge));
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.show();
	}

	/** Posts the fields, given as name, value, name, value..., and returns the answer's body. */
	private static String post(String url, String... fields) throws Exception {
		// A new client is made for each call. The finally shuts its connection manager down even
		// when execute or reading throws, and the exception still reaches the caller.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Fields must come in pairs; an odd count throws at fields[i + 1]. For example,
			// ("aid", id, LEVEL_PARAM, level) gives two form fields.
			for (int i = 0; i < fields.length; i += 2) {
				nvps.add(new BasicNameValuePair(fields[i], fields[i + 1]));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			// The body is read into a string before the finally shuts the client down, because the
			// stream belongs to that connection.
			return Tools.convertStreamToString(httpClient.execute(httpPost).getEntity().getContent());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
