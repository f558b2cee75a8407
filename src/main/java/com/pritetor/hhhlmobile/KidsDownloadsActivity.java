package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Links to the downloadable kids' eBooks, audiobooks and eMagazines.
 */
public class KidsDownloadsActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kidsdownloads);
	}

	public void showEBooks(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/kids/downloads/ebooks/")));
	}

	public void showAudiobooks(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/kids/downloads/audiobooks/")));
	}

	public void showEMagazines(View view)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/kids/downloads/emagazines/")));
	}

}
