/*
 * Shows a menu whose three handlers each open a browser view of one path under a base link. The
 * layout and the base are plain fields, so a subclass can swap them before onCreate reads them.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Links to the library's downloadable eBooks, audiobooks and eMagazines.
 */
public class DownloadsActivity extends BaseActivity
{
	int layout = R.layout.activity_downloads;
	/**
	 * Each handler appends a path segment to this value, so it must end with a slash.
	 */
	String downloadsUrl = "https://library.example/downloads/";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}

	public void showEBooks(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadsUrl + "ebooks/")));
	}

	public void showAudiobooks(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadsUrl + "audiobooks/")));
	}

	public void showEMagazines(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadsUrl + "emagazines/")));
	}

}
