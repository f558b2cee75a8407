/*
 * Shows a menu of game buttons that share buttonPressed as their click handler. Each button opens
 * a fixed web page in whatever app handles ACTION_VIEW.
 */
package com.pritetor.hhhlmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class GamesActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_games);
	}
	
	
	/**
	 * Maps ids games1 to games13 to a URL each; any other id does nothing.
	 */
	public void buttonPressed (View v) {
		
		switch (v.getId()) {
		// The first twelve ids open pages on one games site; games13 points to a different site.
		case R.id.games1:
			Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/tictactoe/index.html"));
			startActivity(i1);
			break;
		case R.id.games2:
			Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/math/index.html"));
			startActivity(i2);
			break;
		case R.id.games3:
			Intent i3 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/osa/index.html"));
			startActivity(i3);
			break;
		case R.id.games4:
			Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/tens/index.html"));
			startActivity(i4);
			break;
		case R.id.games5:
			Intent i5 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/fractop/index.html"));
			startActivity(i5);
			break;
		case R.id.games6:
			Intent i6 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/grammar/index.html"));
			startActivity(i6);
			break;
		case R.id.games7:
			Intent i7 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/whichword/index.html"));
			startActivity(i7);
			break;
		case R.id.games8:
			Intent i8 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/roots/index.html"));
			startActivity(i8);
			break;
		case R.id.games9:
			Intent i9 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/plurals/index.html"));
			startActivity(i9);
			break;
		case R.id.games10:
			Intent i10 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/hangman/index.html"));
			startActivity(i10);
			break;
		case R.id.games11:
			Intent i11 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/match/index.html"));
			startActivity(i11);
			break;
		case R.id.games12:
			Intent i12 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.funbrain.com/match2/index.html"));
			startActivity(i12);
			break;
		case R.id.games13:
			Intent i13 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://library.example/music-contest.php"));
			startActivity(i13);
			break;
		}
		
	}
	
}
