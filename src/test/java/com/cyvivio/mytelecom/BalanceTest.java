/*
 * Exercises the balance features under Robolectric, using operator messages and simulated usage.
 * Recharge and transfer messages set the stored balance. The home screen shows the usage figures
 * and their shares. Costs follow the fixed rates, and the data count copes with counter drops and
 * unsupported counters. The low-balance warning comes once per recharge. Each test begins after
 * Phone.reset with English stored and the first-run screens passed, and with the mobile counter at
 * 1 MB, so later counter values are measured from that point.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.CallLog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;


@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
	private static final int MB = 1024 * 1024;
	/**
	 * The balance figure, 62.40, becomes balanceafterrecharge, not the recharged amount. Other
	 * tests replace "62.40" to choose a different balance.
	 */
	private static final String RECHARGE = "Dear customer, your recharged amount is 50.00 birr. Your current balance is 62.40 birr.";

	/**
	 * The order matches the values passed to Store.add: id, number, date, duration, type.
	 */
	static final String[] CALL_COLUMNS = { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
			CallLog.Calls.DURATION, CallLog.Calls.TYPE };

	private final MyTelecomObject object = MyTelecomObject.getInstance(Phone.app());
	private ServiceController<MyTelecomService> service;

	@Before
	public void setUp() {
		Phone.reset();
		Phone.prefs().edit().putString("lang", "en").putBoolean("termsagreed", true).putBoolean("firstRun", false).commit();
		// This gives a 1 MB baseline: the first data reading counts 0, and setting 11 MB later
		// counts 10 MB.
		ShadowTrafficStats.setMobileRxBytes(MB);
		ShadowTrafficStats.setMobileTxBytes(0);
	}

	@After
	public void tearDown() throws InterruptedException {
		if (service != null) {
			Phone.destroy(service);
		}
	}

	@Test
	public void rechargeSmsSetsTheBalance() {
		Phone.receiveSms("994", RECHARGE);
		// The stored balance is the "current balance" figure from the message.
		assertEquals(62.40f, Phone.prefs().getFloat("balanceafterrecharge", 0), 0.001);
		assertEquals(62.40f, object.getBalance(), 0.001);
		assertTrue(Phone.prefs().getBoolean("recharged2", false));
	}

	@Test
	public void otherRechargeWordingAndTransfersMoveTheBalance() {
		Phone.receiveSms("994", "Your recharged balance is 25.00 birr. Your balance is 30.00 birr.");
		assertEquals(30.00f, object.getBalance(), 0.001);
		// 11 MB − 1 MB = 10 MB, and 10 × 0.35 = 3.50 Br.
		ShadowTrafficStats.setMobileRxBytes(11 * MB); // 10 MB since the recharge: 3.50 Br

		Phone.receiveSms("994", "You transfer 10.00 birr to 0911223344. Your balance is 16.50 birr.");
		assertEquals(16.50f, object.getBalance(), 0.001);
		assertEquals(10.30f, Phone.prefs().getFloat("deductedamount", 0), 0.001);

		Phone.receiveSms("994", "The subscriber transferred 20.00 birr to you. Your balance is 36.50 birr.");
		assertEquals(36.50f, object.getBalance(), 0.001);
	}

	@Test
	public void homeScreenShowsTheFiguresOfTheUsageGiven() {
		Phone.receiveSms("994", RECHARGE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("62.40", text(activity, R.id.feature_title_1));

		// One minute ahead, so the call falls after the lastRechargeDate set by the recharge.
		long after = System.currentTimeMillis() + 60000;
		// A 120-second outgoing call, which is 2 minutes.
		Store.add(CallLog.Calls.CONTENT_URI, CALL_COLUMNS, 1, "0911223344", after, 120, CallLog.Calls.OUTGOING_TYPE);
		object.getCalldetailsNow();
		DBHelper db = new DBHelper(activity, "MyTelecom.db", null, 2);
		db.insertTextData("0911223344", after, "2.0", "2");
		db.close();
		ShadowTrafficStats.setMobileRxBytes(11 * MB);
		// 2 min at 0.83, 2 texts at 0.35 and 10 MB at 0.35: 1.66 + 0.70 + 3.50 = 5.86 Br
		Phone.receiveSms("994", "You transfer 10.00 birr to 0911223344. Your balance is 46.24 birr.");

		// Waits on the main looper so the updated figures reach the screen.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("46.24", text(activity, R.id.feature_title_1));
		// The spent amount is the drop in balance, 62.40 − 46.24 = 16.16, not the 5.86 of priced
		// usage.
		assertEquals("16.16 Br", text(activity, R.id.spent_balance_amount));
		assertEquals("2.00 min", text(activity, R.id.voice_detail));
		assertEquals("2 SMS", text(activity, R.id.sms_detail));
		assertEquals("10.00 MB", text(activity, R.id.data_detail));
		// The shares are taken of 5.86: calls 1.66 / 5.86 ≈ 28%, texts 0.70 / 5.86 ≈ 12%, data
		// 3.50 / 5.86 ≈ 60%.
		assertEquals("28%", text(activity, R.id.percent_1));
		assertEquals("12%", text(activity, R.id.percent_2));
		assertEquals("60%", text(activity, R.id.percent_3));
	}

	@Test
	public void aWholeBalanceCountsUpOnTheHomeScreen() {
		// A whole-number balance is counted up on screen, so the test waits before reading the
		// final "50.00".
		Phone.receiveSms("994", RECHARGE.replace("62.40", "50.00"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("50.00", text(activity, R.id.feature_title_1));
	}

	@Test
	public void lowBalanceWarnsOnceUntilTheNextRecharge() throws Exception {
		Phone.receiveSms("994", RECHARGE.replace("62.40", "4.50"));
		NotificationManager manager = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
		service = Robolectric.buildService(MyTelecomService.class).create();
		// The service works in real time, so the test polls for up to 2 seconds instead of idling
		// the looper.
		waitFor(() -> shadowOf(manager).size() == 1, 2000);
		assertTrue(Phone.prefs().getBoolean("lowbalancenotified", false));

		manager.cancelAll();
		// After the user clears it, the warning must not come back while lowbalancenotified is
		// still set.
		Thread.sleep(5500);
		assertEquals(0, shadowOf(manager).size());

		// A new recharge must allow the warning again; resetValues sets lowbalancenotified back to
		// false.
		Phone.receiveSms("994", RECHARGE.replace("62.40", "4.00"));
		waitFor(() -> shadowOf(manager).size() == 1, 6000);
	}

	@Test
	public void costsFollowTheRatesAndAddUp() {
		DBHelper db = new DBHelper(Phone.app(), "MyTelecom.db", null, 2);
		db.insertTextData("0911223344", 1, "2.0", "2");
		db.insertTextData("0911223344", 2, "1.0", "2");
		db.close();
		// 3 texts × 0.35 = 1.05.
		assertEquals(1.05, object.smsCost(0), 1e-9);
		assertEquals(3, Phone.prefs().getInt("totalSmsCount", 0));
		// 3 minutes × 0.83 = 2.49.
		assertEquals(2.49f, object.voiceCost(3), 1e-6);
		assertEquals(0.70, object.dataCost(2), 1e-9);

		Phone.prefs().edit().putInt("totalDuration", 180).commit();
		// This fixes the baseline at 1 MB. Raising the counter to 3 MB then adds 2 MB (0.70 Br),
		// and 180 s is 3 minutes (2.49 Br).
		object.getDataDetails();
		ShadowTrafficStats.setMobileRxBytes(3 * MB);
		assertEquals(1.05 + 2.49 + 0.70, object.getCost(), 1e-5);
	}

	@Test
	public void dataCountsGrowthAndRestartsAfterTheCounterGoesDown() {
		// The first reading has no stored reading before it, so it counts 0.
		assertEquals(0, object.getDataDetails(), 1e-9);
		ShadowTrafficStats.setMobileRxBytes(3 * MB);
		assertEquals(2, object.getDataDetails(), 1e-6);
		ShadowTrafficStats.setMobileRxBytes(MB); // after a reboot
		// The counter went down to 1 MB, so all of it counts: 2 + 1 = 3.
		assertEquals(3, object.getDataDetails(), 1e-6);
		ShadowTrafficStats.restoreDefaults();
		// With the default counters restored, the counters are unsupported and the method returns
		// −1.
		assertTrue(object.getDataDetails() < 0);
	}

	@Test
	public void balanceIsZeroWithoutARechargeAndNeverNegative() {
		// 600 s is 10 minutes × 0.83 = 8.30 Br.
		Phone.prefs().edit().putInt("totalDuration", 600).commit(); // 8.30 Br of calls
		assertEquals(0, object.getBalance(), 0);
		Phone.prefs().edit().putFloat("balanceafterrecharge", 5).commit();
		// 5 − 8.30 is below zero, so the balance shows 0.
		assertEquals(0, object.getBalance(), 0);
		Phone.prefs().edit().putFloat("balanceafterrecharge", 10).commit();
		// 10 − 8.30 = 1.70.
		assertEquals(1.70f, object.getBalance(), 1e-5);
	}

	@Test
	public void malformedOperatorSmsChangesNothing() {
		// The amount is written in words, so it does not parse.
		Phone.receiveSms("994", "Your recharged amount is fifty birr. Your current balance is 62.40 birr.");
		// The correct wording from any other sender must be ignored.
		Phone.receiveSms("0911223344", RECHARGE);
		assertFalse(Phone.prefs().contains("balanceafterrecharge"));
		assertFalse(Phone.prefs().getBoolean("recharged", false));
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls every 50 ms and fails the test once the time runs out.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
