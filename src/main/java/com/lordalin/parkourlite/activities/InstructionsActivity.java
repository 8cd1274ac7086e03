/*
 * Shows one page of instructions full screen without a title bar, using the layout id passed in
 * the launching intent. Buttons in those layouts call closeInstructions, or goToFlipsAndTricks,
 * which opens TrickActivity and finishes this page.
 */
package com.lordalin.parkourlite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordalin.parkourlite.utils.Constants;

public class InstructionsActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Needs an INSTRUCTIONS_TAB_LAYOUT extra holding a layout resource id; each tab supplies
		// one.
		int layout = getIntent().getExtras().getInt(Constants.INSTRUCTIONS_TAB_LAYOUT);
		setContentView(layout);
	}
		
	public void closeInstructions(View view) {
		finish();
	}
	
	public void goToFlipsAndTricks(View view) {
		Intent i = new Intent(this, TrickActivity.class);
		startActivityForResult(i,0);
		finish();
	}
	
}
