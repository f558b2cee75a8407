/*
 * Kids research submenu. Each button handler either opens a resource's web address with an
 * ACTION_VIEW intent or, for two entries, shows an alert saying the resource is no longer
 * available. Nothing is kept between calls: each handler builds its own intent or dialog, and the
 * screen holds no state beyond its layout.
 */
package com.pritetor.hhhlmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class KidsResearchActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    setContentView(R.layout.activity_kidsresearch);
	}
	
	public void showGrolier (View v)
	{
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(KidsResearchActivity.this);
		alertDialog.setTitle("Grolier");
        alertDialog.setMessage("This resource no longer available.");
        // The Close listener only dismisses the dialog; no other action follows it.
        alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        
        alertDialog.show();	
	}
	
	public void showInfobits (View v)
	{
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://galesupport.com/novelGeo/novelGeoLink.php?loc=nysl_li_scls&db=ITKE"));
        // startActivity throws ActivityNotFoundException when no installed app can view the link,
        // and these handlers do not catch it.
        startActivity(i);
	}
	
	public void showNovelist (View v)
	{
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://0-search.ebscohost.com.search.livebrary.com/login.aspx?authtype=ip,cookie,uid&profile=novpk8"));
        startActivity(i);
	}
	
	public void showCLCD (View v)
	{
	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://0-www.childrenslit.com.search.livebrary.com"));
        startActivity(i);
	}
	
	public void showELibrary (View v)
	{
        // Same pattern as showGrolier; only the title differs.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(KidsResearchActivity.this);
		alertDialog.setTitle("ELibrary");
        alertDialog.setMessage("This resource no longer available.");
        alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    });
        
        alertDialog.show();
	}
}
