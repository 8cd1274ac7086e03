/*
 * Shows the about screen, with the app's version name filled into its text, and handles taps from
 * that layout. One handler opens a mail composer with a fixed recipient and the app name as
 * subject. The other handlers each pass a fixed web address to startWebAction.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalin.parkourlite.utils.Tools;

public class AboutActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		TextView aboutText = (TextView)findViewById(R.id.about_1);
		// The about_1 string is a format string, and the version name read through the package
		// manager fills its placeholder.
		String about = getResources().getString(R.string.about_1, Tools.getVersionName(getPackageManager()));
		aboutText.setText(about);
	}
	
	public void sendEmail(View view) {
		final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@gamestudio.example"});
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		startActivityForResult (i,0);
	}
	
	public void openWebsite(View view) {
		startWebAction("http://gamestudio.example/parkour");
	}
	
	public void openFacebook(View view) {
		startWebAction("http://www.facebook.com/examplegame");
	}

	public void openTwitter(View view) {
		startWebAction("http://twitter.com/examplegame");
	}
	
	public void openAmericanParkour(View view) {
		startWebAction("http://americanparkour.com/");
	}	
	
	/**
	 * Hands the URL to whichever activity handles ACTION_VIEW for it, usually a browser. The
	 * request code 0 goes unchecked, since this class defines no onActivityResult.
	 */
	private void startWebAction(String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(url));
		startActivityForResult(myIntent,0);		
	}
	
}
