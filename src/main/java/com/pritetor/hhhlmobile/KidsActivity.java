/*
 * Shows the kids' menu screen and sends its buttons onward: one opens the kids catalog search in
 * whatever app views web links, and the others start the programs, downloads, research and games
 * screens. When created, it reads an optional "mode" extra into iMode and sends one app-view hit
 * naming the screen to Google Analytics.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class KidsActivity extends BaseActivity {
	/**
	 * Stays 0 when the launching intent has no extras or no "mode" key.
	 */
	int iMode = 0;
	
	public static final int MODE_EBOOKS             = 1;
	public static final int MODE_AUDIOBOOKS         = 2;
	public static final int MODE_EMAGAZINES         = 3;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    {
	        iMode = extras.getInt("mode",0);
	    }
	    
	    setContentView(R.layout.activity_kids);
	    
	    Tracker _GaTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
	    // The double-brace initializer makes an anonymous HashMap subclass that holds the hit type
	    // and the screen name.
	    _GaTracker.send(new HashMap<String,String>(){{
	    	put("&t","appview");
	    	put("&cd","Kids Menu");
	    }});
	    
	}
	
	public void showKidsCatalog (View v)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://search.livebrary.com/search~S25"));
        startActivity(i);
	}
	
	public void menuPrograms(View v)
	{
		startActivity(new Intent(this,KidsProgramsActivity.class));
	}
	
	public void menuDownloads(View v)
	{
		startActivity(new Intent(this,KidsDownloadsActivity.class));
	}
	
	public void menuResearch(View v)
	{
		startActivity(new Intent(this,KidsResearchActivity.class));
	}
	
	public void menuGames (View v)
	{
		startActivity(new Intent(this, GamesActivity.class));
	}
	
}
