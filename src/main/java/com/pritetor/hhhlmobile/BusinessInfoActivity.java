/*
 * Shows the business, investments and consumers resources screen, reports one app view to
 * analytics when it is created, and opens a fixed web address from each public View-taking method.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class BusinessInfoActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);

		// Report the screen view to analytics
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		// The map holds raw measurement parameters: "&t" sets the hit type to appview and "&cd"
		// gives the screen name under which the view is counted.
		HashMap<String, String> hitParams = new HashMap<String, String>();
		hitParams.put("&t", "appview");
		hitParams.put("&cd", "Business Investments Consumers");
		// Sent on every onCreate, so each recreation of the activity counts as another view.
		t.send(hitParams);

	}

	public void showVRC(View view)
	{
		// Each handler builds an ACTION_VIEW intent on its own fixed address and leaves loading it
		// to whatever app handles web links.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example"));
		startActivity(browserIntent);
	}

	public void showBusinessLink(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://businesslink.example/"));
		startActivity(browserIntent);
	}

	public void showPlunkett(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://0-www.plunkettresearchonline.com.catalog.example/loginlb.aspx?un321=username"));
		startActivity(browserIntent);
	}

	public void showConsumerReports(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/search-consumer-reports/"));
		startActivity(browserIntent);
	}

	public void showReferenceUSA(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.referenceusa.com"));
		startActivity(browserIntent);
	}

	public void showSP(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://0-na.capitaliq.com.catalog.example/ip/library"));
		startActivity(browserIntent);
	}

	public void showMorningstar(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://library.morningstar.com/Membership/Authenticate.html?stat=2&Name=Example%20Library"));
		startActivity(browserIntent);
	}

}
