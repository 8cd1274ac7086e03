/*
 * Builds a full-screen tab host with six instruction tabs. Each tab runs its own
 * InstructionsActivity, launched with an intent whose INSTRUCTIONS_TAB_LAYOUT extra names that
 * tab's layout resource. Each label comes from a string resource. The tabs differ only in tag,
 * label and layout, so adding a page means adding one more addTab call with its own layout.
 */
package com.lordalin.parkourlite.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.lordalin.parkourlite.utils.Constants;

public class InstructionsTabActivity extends TabActivity {
	
	private TabHost tabHost;
	 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The title bar has to be removed before setContentView. The fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        setContentView(R.layout.instructions_tab);
     
        // TabActivity finds the TabHost in instructions_tab, which must carry the id
        // android.R.id.tabhost.
        tabHost = getTabHost();
  
        // The newTabSpec tag only identifies the tab. The null icon leaves a text-only indicator,
        // and the intent's layout extra alone decides what the tab shows.
        tabHost.addTab(tabHost.newTabSpec("local").setIndicator(getResources().getString(R.string.basic), null)
                .setContent(new Intent(this, InstructionsActivity.class).putExtra(Constants.INSTRUCTIONS_TAB_LAYOUT, R.layout.instructions_basic)));
        tabHost.addTab(tabHost.newTabSpec("street").setIndicator(getResources().getString(R.string.street), null)
                .setContent(new Intent(this, InstructionsActivity.class).putExtra(Constants.INSTRUCTIONS_TAB_LAYOUT, R.layout.instructions_street)));
        tabHost.addTab(tabHost.newTabSpec("city").setIndicator(getResources().getString(R.string.city), null)
                .setContent(new Intent(this, InstructionsActivity.class).putExtra(Constants.INSTRUCTIONS_TAB_LAYOUT, R.layout.instructions_city)));
        tabHost.addTab(tabHost.newTabSpec("construction").setIndicator(getResources().getString(R.string.construction), null)
                .setContent(new Intent(this, InstructionsActivity.class).putExtra(Constants.INSTRUCTIONS_TAB_LAYOUT, R.layout.instructions_construction)));
        tabHost.addTab(tabHost.newTabSpec("harbour").setIndicator(getResources().getString(R.string.harbour), null)
                .setContent(new Intent(this, InstructionsActivity.class).putExtra(Constants.INSTRUCTIONS_TAB_LAYOUT, R.layout.instructions_harbour)));
        // The tag and the label key differ here, which has no effect because neither one picks the
        // content.
        tabHost.addTab(tabHost.newTabSpec("psychedelic").setIndicator(getResources().getString(R.string.psychodream), null)
                .setContent(new Intent(this, InstructionsActivity.class).putExtra(Constants.INSTRUCTIONS_TAB_LAYOUT, R.layout.instructions_psychedelic)));
        
        // Index 0 is the first tab added, the basic instructions.
        tabHost.setCurrentTab(0);
    }
	
}
