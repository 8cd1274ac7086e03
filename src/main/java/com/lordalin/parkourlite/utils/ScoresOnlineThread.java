/*
 * Uploads one player's score to the score server on a background thread and, when the upload is
 * accepted, marks that score's local database row as sent online. run does nothing unless the
 * score was flagged for online submission. saveOnlineScore posts a form with the name, score,
 * difficulty, device id, device details, app version and mode, and the selected character, and
 * reports success as a boolean. Exceptions thrown in run are swallowed, so the thread ends quietly
 * and the row stays unmarked.
 */
package com.lordalin.parkourlite.utils;

import android.content.SharedPreferences;
import android.os.Build;

import com.lordalin.parkourlite.adapters.ScoreDBAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ScoresOnlineThread extends Thread{
	
	private ScoreDBAdapter scoreDB;
	private int score;
	private long playerScoreId;
	private String username;
	private SharedPreferences settings;
	private String difficulty;
	private boolean isChecked;
	private String version;
	private String androidId;
	
	
	public ScoresOnlineThread(ScoreDBAdapter scoreDB,String username,int score, SharedPreferences settings,long playerScoreId,boolean isChecked,String difficulty,String version,String androidId){
		this.scoreDB = scoreDB;
		this.username = username;
		this.score = score;
		this.settings = settings;
		this.playerScoreId = playerScoreId;
		this.isChecked = isChecked;
		this.difficulty = difficulty;
		this.version = version;
		this.androidId = androidId;
	}
	
	
	@Override
	public void run() {
		try{
			if (isChecked){
				boolean onlineSuccess = saveOnlineScore();
				if(onlineSuccess){
					// The database is opened only for this single update and closed right after,
					// and only when the server accepted the score.
					scoreDB.open();
					scoreDB.updateOnlineStatus(playerScoreId,true);
					scoreDB.close();
				}
			}			
		}
		catch(Exception e)
		{		}
	}

	private boolean saveOnlineScore() {
		HttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(Constants.INSERT_SCORE_URL);    
            	
	        List<NameValuePair> nvps = new ArrayList <NameValuePair>();
	        nvps.add(new BasicNameValuePair("n", username ));
	        nvps.add(new BasicNameValuePair("s",String.valueOf(score)));
	        nvps.add(new BasicNameValuePair("sce", this.difficulty));
	        nvps.add(new BasicNameValuePair("aid", this.androidId));
	        // -1 is sent when no FPS factor has been saved yet.
	        float fpsFactor = settings.getFloat(Constants.SAVED_FPS_FACTOR,-1);
	        nvps.add(new BasicNameValuePair("fps", String.valueOf(fpsFactor )));
	        String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
	        nvps.add(new BasicNameValuePair("dm", deviceModel));
	        nvps.add(new BasicNameValuePair("osv", Build.VERSION.SDK));
	        nvps.add(new BasicNameValuePair("app_version", this.version));
	        nvps.add(new BasicNameValuePair("app_mode", Constants.APP_MODE));
	        // Falls back to the default character's name when none has been chosen.
	        nvps.add(new BasicNameValuePair(Constants.CHARACTER_PARAM, this.settings.getString(Constants.SELECTED_CHARACTER_NAME, Constants.DEFAULT_CHARATCER.toString())));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
	        HttpResponse httpResponse =  httpclient.execute(httppost);
	        InputStream instream = httpResponse.getEntity().getContent();
			// The body is read before the status is checked; because line breaks are dropped while
			// reading, a body of "error" followed by a newline still matches below.
			String res = Tools.convertStreamToString(instream);
			
			// A body of exactly "error" counts as a failure even with a 200 status; otherwise only
			// status 200 counts as success.
			if("error".equals(res)){
				httpclient.getConnectionManager().shutdown();
				return false;
			}
	        
	        switch (httpResponse.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
            	httpclient.getConnectionManager().shutdown();
            	return true;
            default:
            	httpclient.getConnectionManager().shutdown();
            	return false;
			}

			
		} catch(Exception e) {
			httpclient.getConnectionManager().shutdown();
			return false;
		}
	}

}
