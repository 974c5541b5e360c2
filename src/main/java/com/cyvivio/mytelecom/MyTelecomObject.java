/*
 * Estimates the prepaid balance by pricing what the phone used since the last recharge, and holds
 * state that the app's screens and service share. Usage comes from three sources:
 * getCalldetailsNow copies the system call log into call_history, smsCost adds up the sms_history
 * rows, and getDataDetails adds up the mobile byte counters. getCost prices all three at the fixed
 * rates, and getBalance subtracts that cost from the stored post-recharge balance. resetValues
 * starts the count again after a recharge. Every figure is kept in the "MyTelecom" preferences, so
 * any reader of that file sees the same values.
 */
package com.cyvivio.mytelecom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.HashSet;

/**
 * One instance over the application context and the "MyTelecom" preferences. It keeps the
 * balance: what the phone spends since the last recharge (calls, texts, mobile data) at the
 * operator's rates, and the notifications, contacts and dialing that the app's parts share.
 */
public class MyTelecomObject {
	/** Birr a minute of an outgoing call. */
	public static final float VOICE_RATE_PER_MINUTE = 0.83f;
	/** Birr a text. */
	public static final double SMS_RATE_PER_TEXT = 0.35;
	/** Birr an MB of mobile data. */
	public static final double DATA_RATE_PER_MB = 0.35;

	/**
	 * A fixed id, so each call notification replaces the one before it instead of piling up. Other
	 * notifications use their message's hash as the id.
	 */
	private static final int CALL_NOTIFICATION_ID = 1;
	/**
	 * Kept as a double so growth / BYTES_PER_MB divides in floating point; 2097152 bytes gives 2.0
	 * MB.
	 */
	private static final double BYTES_PER_MB = 1024 * 1024;

	private static MyTelecomObject instance;

	/**
	 * Always the application context, set by getInstance, so the single instance never keeps an
	 * activity alive.
	 */
	private final Context context;
	private final SharedPreferences sharedPrefs;
	/**
	 * Loaded on first use by getFont and reused for every later bitmap.
	 */
	private Typeface figureFont;
	private Typeface clockFont;

	private MyTelecomObject(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads cannot both build an instance. If the caller's application
	 * context differs from the stored one, a new instance is built on the new context.
	 */
	public static synchronized MyTelecomObject getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new MyTelecomObject(appContext);
		}
		return instance;
	}

	public Resources getResources() {
		return context.getResources();
	}

	/**
	 * MB of mobile data used since the last recharge. Each call adds the growth of the mobile
	 * byte counters since the reading it stored last. A counter that went down was reset (after
	 * a reboot), so all of it is new. Negative when the phone cannot count mobile bytes.
	 */
	public synchronized double getDataDetails() {
		// These counters count from device boot, so they can drop back after a reboot.
		long rx = TrafficStats.getMobileRxBytes();
		long tx = TrafficStats.getMobileTxBytes();
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			return -1;
		}
		long reading = rx + tx;
		// The stored reading defaults to the current one, so the first call ever counts no growth
		// (the tests get 0 MB).
		long lastReading = sharedPrefs.getLong("lastDataReading", reading);
		// Example: the stored reading is 3 MB and the counter now shows 1 MB. The counter went
		// down, so the full 1 MB is new, and a running total of 2 MB becomes 3 MB.
		long growth = (reading >= lastReading) ? reading - lastReading : reading;
		float realDataCount = (float) (sharedPrefs.getFloat("realDataCount", 0) + growth / BYTES_PER_MB);

		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		// Storing this reading means the next call only counts bytes added after it.
		mEditor.putLong("lastDataReading", reading);
		mEditor.putFloat("realDataCount", realDataCount);
		mEditor.commit();
		return realDataCount;
	}

	public double dataCost(double mb) {
		return mb * DATA_RATE_PER_MB;
	}

	/**
	 * Copies the call log's outgoing calls since the last recharge into call_history, each once
	 * (callId is the call log row's id), then stores their seconds as "totalDuration".
	 */
	public synchronized void getCalldetailsNow() {
		// With no stored recharge time the default is now, so no call already in the log
		// qualifies.
		long lastRechargeDate = sharedPrefs.getLong("lastRechargeDate", System.currentTimeMillis());
		DBHelper db = new DBHelper(context, "MyTelecom.db", null, 2);

		HashSet<String> storedIds = new HashSet<String>();
		Cursor stored = db.getCallData();
		while (stored.moveToNext()) {
			storedIds.add(stored.getString(stored.getColumnIndex("callId")));
		}
		stored.close();

		// The query can return null, and then only totalDuration is refreshed from the rows
		// already stored.
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		if (c != null) {
			// The formatters and the Calendar are built once and reused for every row.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			java.util.Calendar when = java.util.Calendar.getInstance();
			while (c.moveToNext()) {
				String callId = c.getString(c.getColumnIndex(CallLog.Calls._ID));
				long date = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
				int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
				// Only outgoing calls cost money, and only those made at or after the last
				// recharge count.
				if (type == CallLog.Calls.OUTGOING_TYPE && date >= lastRechargeDate && !storedIds.contains(callId)) {
					when.setTimeInMillis(date);
					db.insertCallData(c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)),
							dateFormat.format(when.getTime()), timeFormat.format(when.getTime()),
							c.getString(c.getColumnIndex(CallLog.Calls.DURATION)), "OUTGOING", callId,
							when.get(java.util.Calendar.HOUR_OF_DAY));
					storedIds.add(callId);
				}
			}
			c.close();
		}
		db.close();

		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		// The total is computed again from the whole table, not only from the new rows, so it
		// always matches call_history.
		mEditor.putInt("totalDuration", getVoiceRaw());
		mEditor.commit();
	}

	/** Seconds of the calls in call_history. */
	public int getVoiceRaw() {
		DBHelper db = new DBHelper(context, "MyTelecom.db", null, 2);
		Cursor c = db.getCallData();
		int seconds = 0;
		while (c.moveToNext()) {
			// Durations are stored as text and parsed; a row that is not a number would throw
			// here.
			seconds += Integer.parseInt(c.getString(c.getColumnIndex("duration")));
		}
		c.close();
		db.close();
		return seconds;
	}

	/** The cost of these minutes, also stored as "totalCallCost". */
	public float voiceCost(float minutes) {
		// Example: 3 minutes × 0.83 = 2.49 Br.
		float cost = minutes * VOICE_RATE_PER_MINUTE;
		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		// This overwrites the stored value instead of adding to it, so totalCallCost always
		// reflects the last minutes priced.
		mEditor.putFloat("totalCallCost", cost);
		mEditor.commit();
		return cost;
	}

	/**
	 * The cost of the texts in sms_history plus extraTexts (the callers pass 0); stores
	 * "totalSmsCount" and "totalSmsCost".
	 */
	public double smsCost(int extraTexts) {
		DBHelper db = new DBHelper(context, "MyTelecom.db", null, 2);
		Cursor c = db.getTextData();
		int texts = extraTexts;
		while (c.moveToNext()) {
			// Counts are stored as text such as "2.0": parsing as a double and then truncating
			// turns it into 2. Two rows of "2.0" and "1.0" give 3 texts, which cost 1.05 Br.
			texts += (int) Double.parseDouble(c.getString(c.getColumnIndex("noofmessages")));
		}
		c.close();
		db.close();

		double cost = texts * SMS_RATE_PER_TEXT;
		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		mEditor.putInt("totalSmsCount", texts);
		mEditor.putFloat("totalSmsCost", (float) cost);
		mEditor.commit();
		return cost;
	}

	/** What calls, texts and data cost since the last recharge, added as the home screen adds them. */
	public double getCost() {
		double smsCost = smsCost(0);
		double dataRaw = getDataDetails();
		// The stored seconds are preferred. Java evaluates the default argument every time, so
		// getVoiceRaw still reads the table on each call. Example: 180 s gives 3.0 min.
		float voiceRaw = (float) sharedPrefs.getInt("totalDuration", getVoiceRaw()) / 60;
		// A negative value means the counters are unsupported, so data then adds nothing.
		double dataCost = (dataRaw >= 0) ? dataCost(dataRaw) : 0;
		// voiceCost also writes totalCallCost, so every getCost refreshes it.
		return voiceCost(voiceRaw) + smsCost + dataCost;
	}

	/** 0 until a recharge amount is known; never below 0. */
	public float getBalance() {
		float balanceAfterRecharge = sharedPrefs.getFloat("balanceafterrecharge", 0);
		// A stored 0 means no recharge amount is known yet, so no cost is subtracted.
		if (balanceAfterRecharge == 0) {
			return 0;
		}
		// Example: 10 − 8.30 = 1.70. With 5 the result would be −3.30, which is returned as 0.
		float balance = (float) (balanceAfterRecharge - getCost());
		return (balance < 0) ? 0 : balance;
	}

	/**
	 * After a recharge: counting starts again from now, both history tables are emptied, and the
	 * low-balance warning can come again.
	 */
	public synchronized void resetValues() {
		// This runs first so lastDataReading holds the current counter value before realDataCount
		// is set to 0. Without it, bytes used before the recharge would count against the new
		// balance.
		getDataDetails();

		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		mEditor.putBoolean("recharged", false);
		mEditor.putFloat("oldSmsCost", 0);
		mEditor.putFloat("totalSmsCost", 0);
		mEditor.putFloat("realDataCount", 0);
		mEditor.putInt("totalDuration", 0);
		mEditor.putFloat("totalCallCost", 0);
		// Calls logged before this moment are skipped by getCalldetailsNow from now on.
		mEditor.putLong("lastRechargeDate", System.currentTimeMillis());
		mEditor.putInt("totalSmsCount", 0);
		// balanceafterrecharge must already hold the new amount when this runs, or the old amount
		// is copied.
		mEditor.putFloat("totalBalance", sharedPrefs.getFloat("balanceafterrecharge", 0));
		mEditor.putFloat("totalCost", 0);
		mEditor.putBoolean("lowbalancenotified", false);
		mEditor.commit();

		DBHelper mDbHelper = new DBHelper(context, "MyTelecom.db", null, 2);
		// Emptying the tables makes getVoiceRaw and smsCost start again from 0.
		mDbHelper.deleteCallTable();
		mDbHelper.deleteTextTable();
		mDbHelper.close();
	}

	/**
	 * A confirmed recharge: the home screen resets once (recharged2), and the first-run notice and
	 * the balance's blink end.
	 */
	public void sendCardInfo() {
		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		mEditor.putBoolean("recharged2", true);
		mEditor.putBoolean("displaynotice", false);
		mEditor.putBoolean("anotherrecharged", false);
		mEditor.putBoolean("doanimate", false);
		mEditor.commit();
	}

	/** A notification whose tap opens MainActivity; the same message replaces itself. */
	public void sendNotification(String title, String message, Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the message's hash as the id means the same text replaces its earlier
		// notification, while a different text adds a new one.
		notify(context, message.hashCode(), title, message, intent);
	}

	/** {name, number} of the contact with this number; the number is the name when none has it. */
	public String[] getContactDetails(String number) {
		String name = findContactName(number);
		// With no matching contact, both entries hold the number.
		return new String[] { (name == null) ? number : name, number };
	}

	/**
	 * Stores the caller for CallBackDialogActivity and posts a notification that opens it. Null
	 * details post nothing.
	 */
	public void sendCallNotification(String[] details, Context context) {
		if (details == null) {
			return;
		}
		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		// The caller is stored before the notification is posted, so CallBackDialogActivity can
		// read it when the notification is tapped.
		mEditor.putString("callername", details[0]);
		mEditor.putString("callernumber", details[1]);
		mEditor.commit();

		Intent intent = new Intent(context, CallBackDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notify(context, CALL_NOTIFICATION_ID, details[0],
				details[1] + " " + getResources().getString(R.string.call_back_notice), intent);
	}

	public boolean contactExists(String number) {
		return findContactName(number) != null;
	}

	public boolean getInternetStatus() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Dials the code left pending under "number" once, and clears it. */
	public void executer() {
		String code = sharedPrefs.getString("number", null);
		if (code == null) {
			return;
		}
		SharedPreferences.Editor mEditor = sharedPrefs.edit();
		// The code is cleared before dialing, so a second call to executer, or one made while the
		// dial starts, finds nothing to dial.
		mEditor.putString("number", null);
		mEditor.commit();

		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// Uri.encode escapes characters such as #. Left raw, a # would begin the URI's fragment
		// and cut the code short.
		callIntent.setData(Uri.parse("tel:" + Uri.encode(code)));
		// The context is the application context, not an activity, so starting an activity needs a
		// new task.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
	}

	/** Today in the Ethiopian calendar: weekday, month date, year, in the app's language. */
	public String getToday() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Calendar here is the app's own class. The Gregorian month is passed counted from 1, so
		// java.util.Calendar's 0-based MONTH gets + 1.
		Day today = Calendar.toEthiopian(now.get(java.util.Calendar.MONTH) + 1,
				now.get(java.util.Calendar.DAY_OF_MONTH), now.get(java.util.Calendar.YEAR));
		String[] weekdays = getResources().getStringArray(R.array.ethiopian_weekdays);
		String[] months = getResources().getStringArray(R.array.ethiopian_months);
		// Weekday 0 is the first name in the array, and months are counted from 1.
		return weekdays[today.getDay()] + ", " + months[today.getMonth() - 1] + " " + today.getDate() + ", "
				+ today.getYear();
	}

	/**
	 * The text drawn in a width x height bitmap at (x, y): font 1 is the figures' font, any other
	 * the clock's.
	 */
	public Bitmap buildUpdate(String text, int width, int height, int x, int y, int textSize, int color, int font) {
		// ARGB_8888 starts fully transparent, so only the text's pixels are drawn.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(getFont(font));
		paint.setTextSize(textSize);
		paint.setColor(color);
		// The y value is the text's baseline, not its top edge.
		canvas.drawText(text, x, y, paint);
		return bitmap;
	}

	/**
	 * Synchronized so two threads never load the same font asset twice.
	 */
	private synchronized Typeface getFont(int font) {
		if (font == 1) {
			if (figureFont == null) {
				figureFont = Typeface.createFromAsset(context.getAssets(), "fonts/Harabara.otf");
			}
			return figureFont;
		}
		if (clockFont == null) {
			clockFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans.ttf");
		}
		return clockFont;
	}

	private String findContactName(String number) {
		// PhoneLookup matches the number against stored contacts even when it is written in a
		// different format.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = context.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		String name = null;
		if (c != null) {
			if (c.moveToFirst()) {
				// When several contacts share the number, only the first one found is used.
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	private void notify(Context context, int id, String title, String text, Intent intent) {
		// This uses request code 0 and no flags. setAutoCancel then removes the notification when
		// it is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.caution)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}
}
