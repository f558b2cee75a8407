/*
 * Shows the books, music and films menu; each public method taking a View opens one destination,
 * either the catalog search screen or a fixed web address in whatever app handles ACTION_VIEW.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class BooksMusicFilmsActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booksmusicfilms);
	}

	public void menuSearchCatalog(View view)
	{
		// An explicit intent, so the search screen opens inside this app.
		Intent i = new Intent(this, SearchCatalogActivity.class);
		startActivity(i);
	}

	public void showReadingLists(View view)
	{
		// An ACTION_VIEW intent on a web address lets the browser or another handler open it; if
		// no app can handle it, startActivity throws ActivityNotFoundException.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.libraryaware.com/278/Subscribers/Subscribe"));
		startActivity(browserIntent);
	}

	public void showBookReviews(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://0-search.ebscohost.com.catalog.example/login.aspx?authtype=ip,uid&profile=novmob"));
		startActivity(browserIntent);
	}

	public void showReadersConnection(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://readers.example/"));
		startActivity(browserIntent);
	}

	public void showReviewsForYou(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://reviewers.example/"));
		startActivity(browserIntent);
	}

	public void showNYTBestsellers(View view)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.example/nytimes-test.html"));
		startActivity(browserIntent);
	}

}
