/*
 * Tests the background side of the app: MyTelecomService watching the SMS and call stores,
 * call-back notices from incoming SMS, restarts, clock warnings, and the poll that dials a pending
 * code. Each row goes into Store followed by a change notice and an idle main looper. Results are
 * then read from the app's database, preferences, notifications or started intents. setUp puts the
 * last recharge one minute back so rows can be dated just before or after it; tearDown destroys
 * any started service and waits for its poll thread.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private static final Uri SMS = Uri.parse("content://sms");
	private static final String[] SMS_COLUMNS = { "body", "address", "type", "date" };
	/**
	 * The number inside this text is the one the notification and the dialog show and call.
	 */
	private static final String CALL_BACK = "Please call back to 0911223344. Thank you.";

	private final NotificationManager manager =
			(NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
	private ServiceController<MyTelecomService> service;
	/**
	 * Rows at lastRecharge plus 1000 to 3000 ms fall after the recharge yet are still in the past.
	 */
	private long lastRecharge;

	@Before
	public void setUp() {
		Phone.reset();
		lastRecharge = System.currentTimeMillis() - 60000;
		Phone.prefs().edit().putLong("lastRechargeDate", lastRecharge).putString("lang", "en").commit();
	}

	@After
	public void tearDown() throws InterruptedException {
		if (service != null) {
			Phone.destroy(service);
		}
	}

	@Test
	public void sentTextsAreCountedAndFailedOnesDropped() {
		startService();
		sentText(lastRecharge + 1000, 2, 200);
		assertEquals(1, textRows());
		assertEquals(0.70, MyTelecomObject.getInstance(Phone.app()).smsCost(0), 1e-9);

		// A failed-message row with the same date removes the counted text.
		Store.add(Uri.parse("content://sms/failed"), new String[] { "date" }, String.valueOf(lastRecharge + 1000));
		ShadowLooper.idleMainLooper();
		assertEquals(0, textRows());
	}

	@Test
	public void onlyNewSentTextsSinceTheRechargeCount() {
		startService();
		// This row is stored first, so the later row dated lastRecharge + 1000 falls behind it and
		// is skipped.
		sentText(lastRecharge + 2000, 2, 10);
		sentText(lastRecharge - 1000, 2, 10); // before the recharge
		sentText(lastRecharge + 3000, 1, 10); // received, not sent
		sentText(lastRecharge + 1000, 2, 10); // older than the newest stored row
		assertEquals(1, textRows());
	}

	@Test
	public void outgoingCallsAreRecorded() {
		startService();
		Store.add(CallLog.Calls.CONTENT_URI, BalanceTest.CALL_COLUMNS, 7, "0911223344", lastRecharge + 1000, 95,
				CallLog.Calls.OUTGOING_TYPE);
		Store.add(CallLog.Calls.CONTENT_URI, BalanceTest.CALL_COLUMNS, 8, "0911223344", lastRecharge + 2000, 30,
				CallLog.Calls.INCOMING_TYPE);
		Store.add(CallLog.Calls.CONTENT_URI, BalanceTest.CALL_COLUMNS, 6, "0911223344", lastRecharge - 1000, 30,
				CallLog.Calls.OUTGOING_TYPE);
		ShadowLooper.idleMainLooper();
		// Only the outgoing call after the recharge counts: 95, not 95 + 30 + 30.
		assertEquals(95, Phone.prefs().getInt("totalDuration", 0));
		// Opens the same database name and version to read what the service wrote.
		DBHelper db = new DBHelper(Phone.app(), "MyTelecom.db", null, 2);
		Cursor calls = db.getCallData();
		assertEquals(1, calls.getCount());
		calls.close();
		db.close();
	}

	@Test
	public void callBackSmsNotifiesAndTheDialogCallsBack() {
		// The lookup URI for the number in the text returns this name, so the notice is titled
		// with it.
		Store.add(lookup("0911223344"), new String[] { PhoneLookup.DISPLAY_NAME }, "Abebe Kebede");
		Phone.receiveSms("8994", CALL_BACK);

		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Abebe Kebede", notification.extras.getString(Notification.EXTRA_TITLE));
		// The notice's tap intent is replayed to build the dialog as a user opening it would.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		CallBackDialogActivity dialog = Robolectric.buildActivity(CallBackDialogActivity.class, open).setup().get();
		assertEquals("Abebe Kebede", ((TextView) dialog.findViewById(R.id.name_field)).getText().toString());
		assertEquals("0911223344", ((TextView) dialog.findViewById(R.id.number_field)).getText().toString());

		dialog.findViewById(R.id.callback_call_button).performClick();
		Intent call = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0911223344", call.getDataString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void callBackFromAnUnknownNumberNamesTheNumberAndTheSettingOffPostsNothing() {
		Phone.receiveSms("8994", CALL_BACK);
		assertEquals("0911223344", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// Clearing first makes the count below cover only the second text.
		manager.cancelAll();
		Phone.prefs().edit().putBoolean("callbacknotification", false).commit();
		Phone.receiveSms("8994", CALL_BACK);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void theServiceStartsAgainAfterItsDestroyAndAtBoot() throws InterruptedException {
		startService();
		Phone.destroy(service);
		// Cleared so that tearDown does not destroy the service a second time.
		service = null;
		ShadowLooper.idleMainLooper();
		assertEquals(MyTelecomService.class.getName(),
				shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());

		Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(MyTelecomService.class.getName(),
				shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aClockChangeWarns() {
		startService();
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void thePollDialsAPendingCodeOnce() throws InterruptedException {
		// A pending code left in the "number" preference for the poll thread to dial.
		Phone.prefs().edit().putString("number", "*999#").commit();
		startService();
		Intent call = null;
		// The dial happens on the poll thread, not the main looper, so the test polls for up to 40
		// × 50 ms = 2 s.
		for (int i = 0; i < 40 && call == null; i++) {
			Thread.sleep(50);
			call = shadowOf(Phone.app()).getNextStartedActivity();
		}
		assertEquals("*999#", call.getData().getSchemeSpecificPart());
		// The preference is removed after dialing, which keeps the poll from dialing the code
		// again.
		assertEquals(null, Phone.prefs().getString("number", null));
	}

	@Test
	public void firstStartAddsTheDeveloperContactOnce() {
		Phone.prefs().edit().putBoolean("termsagreed", true).commit();
		String number = Phone.app().getString(R.string.developer_number);
		Store.add(lookup("0000"), new String[] { PhoneLookup.DISPLAY_NAME }, "Someone"); // contacts, without the developer
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// The third insert carries the developer contact's phone number.
		ContentValues phone = Store.inserted.get(2);
		assertEquals(number, phone.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));

		Store.inserted.clear();
		// Now the developer's number is found, so a second start inserts nothing.
		Store.add(lookup(number), new String[] { PhoneLookup.DISPLAY_NAME }, "Developer");
		Phone.prefs().edit().putBoolean("firstRun", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(0, Store.inserted.size());
	}

	private void startService() {
		// Only onCreate runs; onStartCommand is not called.
		service = Robolectric.buildService(MyTelecomService.class).create();
	}

	private static Uri lookup(String number) {
		return Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	}

	/** A text of this length and SMS type in the store, then the store's change. */
	private static void sentText(long date, int type, int length) {
		Store.add(SMS, SMS_COLUMNS, "x".repeat(length), "0911223344", String.valueOf(type), String.valueOf(date));
		Phone.app().getContentResolver().notifyChange(Uri.parse("content://sms/sent"), null);
		ShadowLooper.idleMainLooper();
	}

	private static int textRows() {
		DBHelper db = new DBHelper(Phone.app(), "MyTelecom.db", null, 2);
		Cursor texts = db.getTextData();
		int count = texts.getCount();
		texts.close();
		db.close();
		return count;
	}
}
