/*
 * Watches a content URI it is registered on by its caller and, on each change, clears the "number"
 * entry in the private "MyTelecom" preferences if one is stored. Changes this observer causes
 * itself are delivered too, since deliverSelfNotifications returns true.
 */
package com.cyvivio.mytelecom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;

@SuppressLint("SimpleDateFormat")
public class History extends ContentObserver {
	Context c;
	private static SharedPreferences sharedPrefs;

	public History(Handler handler, Context cc) {
		super(handler);
		this.c = cc;
		sharedPrefs = c.getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		SharedPreferences sp = c.getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);
		String number = sp.getString("number", null);
		if (number != null) {
			// Putting null removes the key, and commit writes it synchronously, so the next change
			// finds no number.
			sp.edit().putString("number", null).commit();
		}
	}
}
