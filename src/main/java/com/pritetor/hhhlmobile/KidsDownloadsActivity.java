/*
 * Keeps every handler of the parent and only swaps the layout and base link; the constructor runs
 * before onCreate and the handlers read them.
 */
package com.pritetor.hhhlmobile;

/**
 * The downloads menu on the kids' screen, linking to the kids' collections.
 */
public class KidsDownloadsActivity extends DownloadsActivity
{
	public KidsDownloadsActivity()
	{
		layout = R.layout.activity_kidsdownloads;
		downloadsUrl = "https://library.example/kids/downloads/";
	}
}
