/*
 * Inflates the layout, then fills four text views from string resources picked by one boolean
 * extra, so a single screen serves both branches.
 */
package com.pritetor.hhhlmobile;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the name, address, phone and hours of the Dix Hills branch, or of the Melville branch when
 * the "isDix" extra is false.
 */
public class AskFindConnectInformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_askfindconnectinformation);

		// Defaults to true, so an intent without the extra shows the first branch.
		boolean isDix = getIntent().getBooleanExtra("isDix", true);
		((TextView) findViewById(R.id.branchName)).setText(isDix ? R.string.dix_name : R.string.melville_name);
		((TextView) findViewById(R.id.branchAddress)).setText(isDix ? R.string.dix_address : R.string.melville_address);
		((TextView) findViewById(R.id.branchPhone)).setText(isDix ? R.string.dix_phone : R.string.melville_phone);
		((TextView) findViewById(R.id.branchHours)).setText(isDix ? R.string.dix_hours : R.string.melville_hours);
	}
}
