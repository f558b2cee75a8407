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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloads);
	}

	public void showEBooks(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/downloads/ebooks/")));
	}

	public void showAudiobooks(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/downloads/audiobooks/")));
	}

	public void showEMagazines(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/downloads/emagazines/")));
	}

}
