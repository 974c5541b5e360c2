/*
 * Shows the terms screen. Tapping the agree button records agreement in the "MyTelecom"
 * preferences, then opens MainActivity and closes this screen.
 */
package com.cyvivio.mytelecom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown until the terms are agreed. Agreeing stores termsagreed and settingsfirst, so MainActivity
 * opens on the settings section once.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		Button agreeButton = (Button) findViewById(R.id.agree_button);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SharedPreferences.Editor mEditor = getSharedPreferences("MyTelecom", Context.MODE_PRIVATE).edit();
				mEditor.putBoolean("termsagreed", true);
				mEditor.putBoolean("settingsfirst", true);
				// commit writes synchronously, so both flags are stored before MainActivity starts
				// and reads them.
				mEditor.commit();

				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				// Finishing removes this screen from the back stack, so Back does not return to
				// the terms.
				finish();
			}
		});
	}
}
