/*
 * Shows the account's notices as text. onCreate starts GetNotices, which shows a blocking progress
 * dialog and then fetches the notifications URL with the user's barcode appended, off the UI
 * thread. It stores the reply in notices, and onPostExecute writes that reply to the text view.
 */
package com.pritetor.hhhlmobile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

public class NoticesActivity extends BaseActivity {
	private static final String url = "https://catalog.example/gateway/notifications.xqy?barcode=";
	ProgressDialog pDialog;
	String notices = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices);

		new GetNotices().execute();
	}
	
	private class GetNotices extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NoticesActivity.this);
			pDialog.setMessage("Getting Account Information...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			WebService sh = new WebService();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url+getUserBarcode(), WebService.GET);

			// Stored on the activity so onPostExecute, which runs on the UI thread, can read it;
			// the local TextView there shadows the field name, hence the qualified access.
			NoticesActivity.this.notices = jsonStr;
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			TextView notices = (TextView) findViewById(R.id.txtNotices); 
			String separator = System.getProperty("line.separator");
			// Only the literal two characters backslash and n are replaced, not real newlines;
			// each becomes two line separators, so a\nb shows as a, a blank line, then b.
			notices.setText(NoticesActivity.this.notices.replace("\\n", separator+separator));
		}

	}
}
