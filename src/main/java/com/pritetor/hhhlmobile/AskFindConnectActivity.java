/*
 * A screen of outbound links for the library that records one analytics screen view each time it
 * is created. Every public method taking a View has the signature a layout click attribute needs,
 * and each one builds an intent and starts it. Most methods open a fixed web address with
 * ACTION_VIEW, and the system chooses a browser or matching app. showFacebook first shows a
 * three-item list and opens the page for the chosen item. The two information handlers open
 * AskFindConnectInformationActivity and differ only in the boolean extra they pass.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AskFindConnectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the layout that BaseActivity.onCreate set, so super.onCreate must run
		// first; the inherited account list is still loaded there.
		setContentView(R.layout.activity_askfindconnect);
		// GA Code
		Tracker t = GoogleAnalytics.getInstance(this).getTracker(
				"UA-XXXXXXXX-X");
		// The hit is a plain map: hit type "appview" plus a screen name make it a screen view, and
		// send hands it to the tracker fetched for the property id above.
		Map<String, String> build;
		build = new HashMap<String, String>();
		build.put(Fields.HIT_TYPE, "appview");
		build.put(Fields.SCREEN_NAME, "Ask Find Connect");
		t.send(build);
		// End GA Code

	}

	public void showFacebook(View v) {
		// Item positions are the indexes the switch below receives, so tapping the second item
		// gives index 1 and opens the second page; reordering this array without the cases would
		// open the wrong pages.
		final CharSequence[] items = {"Library Facebook", "Teen Facebook", "Children's Services"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Our Facebook Pages");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int index) {
		    	Intent intent = null;
		    	switch (index) {
		    		case 0:
		    			intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://m.facebook.com/examplelibrary"));
		    			startActivity(intent);
		    			break;
		    		case 1:
		    			intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://m.facebook.com/pages/Example-Library-Teen-Area/00000000000?ref=mf"));
		    			startActivity(intent);
		    			break;
		    		case 2:
		    			intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://www.facebook.com/examplelibrarychildrens"));
		    			startActivity(intent);
		    			break;
		    		
		    	}
		    }
		});
		builder.show();
		
	}

	public void showTwitter(View v) {
		// Like the other single-link handlers, this passes an ACTION_VIEW intent to the system,
		// which picks the app that shows the address.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://twitter.com/examplelibrary"));
		startActivity(intent);
	}
	
	public void showPinterest(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://pinterest.com/examplelibrary/"));
		startActivity(intent);
	}
	
	public void showBlogs(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://library-mobile.example/gateway/blogs.xqy"));
		startActivity(intent);
	}
	
	public void showFlickr(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://m.flickr.com/photos/examplelibrary/"));
		startActivity(intent);
	}
	
	public void showDelicious(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.delicious.com/examplelibrary"));
		startActivity(intent);
	}
	public void showInstagram(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://instagram.com/examplelibrary"));
		startActivity(intent);
	}
	
	public void showGoogle(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://plus.google.com/000000000000000000000"));
		startActivity(intent);
	}
	
	public void showYoutube(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.youtube.com/user/ExampleLibrary"));
		startActivity(intent);
	}

	public void showWebsite(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://library.example/"));
		startActivity(intent);
	}
	
	public void showDixInformation(View v) {
		Intent intent = new Intent(this, AskFindConnectInformationActivity.class);
		// Both information handlers start the same activity and differ only in this extra: true
		// here, false in showMelvilleInformation.
		intent.putExtra("isDix", true);
		startActivity(intent);
	}

	public void showMelvilleInformation(View v) {
		Intent intent = new Intent(this, AskFindConnectInformationActivity.class);
		intent.putExtra("isDix", false);
		startActivity(intent);
	}

}
