/*
 * Programs submenu. Two buttons open external pages in the app that views web links, and three
 * start KidsEventsActivity with a "mode" extra that chooses what it loads.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class KidsProgramsActivity extends BaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    setContentView(R.layout.activity_kidsprograms);
	    
	}
	
	public void showMuseumPasses (View v)
	{
	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.museumkey.com/user/?code=LIBRARY_CODE"));
        startActivity(i);
        
    }
	
	public void showNewsletter (View v)
	{
	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/programs/"));
        startActivity(i);
	}
	
	public void menuTodaysEvents (View v)
	{
		Intent i = new Intent(this,KidsEventsActivity.class);
		// Today mode makes that screen fetch right away with "&range=current".
		i.putExtra("mode", KidsEventsActivity.MODE_TODAY);
		startActivity(i);
	}
	
	public void menuMonthEvents (View v)
	{
		Intent i = new Intent(this,KidsEventsActivity.class);
		// MODE_ALL fetches every event right away with "&range=all".
		i.putExtra("mode", KidsEventsActivity.MODE_ALL);
		startActivity(i);
	}
	
	public void menuAllEvents (View v)
	{
		Intent i = new Intent(this,KidsEventsActivity.class);
		// MODE_SEARCH loads nothing until the user searches, and those searches cover all dates.
		i.putExtra("mode", KidsEventsActivity.MODE_SEARCH);
		startActivity(i);
	}
}
