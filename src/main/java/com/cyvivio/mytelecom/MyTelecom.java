/*
 * Application class that, on each device configuration change, reapplies the language chosen in
 * the "lang" preference to the app's resources so the new system configuration does not override
 * it.
 */
package com.cyvivio.mytelecom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class MyTelecom extends Application {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setLocale();
	}
	
	private void setLocale(){
		Locale locale;
		Resources res = this.getResources();
		Configuration conf = new Configuration(res.getConfiguration());
		
		// read the language preference
		SharedPreferences sharedPrefs = this.getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);		
		// An unset preference defaults to "am"; any stored value other than "am" selects "en".
		if (sharedPrefs.getString("lang","am").compareTo("am") == 0){
			locale = new Locale("am");
		} else{
			locale = new Locale("en");
		}
		conf.locale = locale;
		// updateConfiguration changes the shared Resources in place, so later lookups use the
		// chosen locale.
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}
}
