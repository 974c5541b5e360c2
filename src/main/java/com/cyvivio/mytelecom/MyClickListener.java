/*
 * Places a call to a fixed number when a view is tapped, using the number and the activity the
 * listener was built with.
 */
package com.cyvivio.mytelecom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Calls the number of a row in the emergency and important number lists.
 */
public class MyClickListener implements OnClickListener {
	String number;
	Activity activity;

	public MyClickListener(String number, Activity activity) {
		this.number = number;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// ACTION_CALL dials at once instead of opening the dialer, and it needs the CALL_PHONE
		// permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number));
		activity.startActivity(callIntent);
	}
}
