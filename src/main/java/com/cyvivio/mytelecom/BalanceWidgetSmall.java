/*
 * Keeps a compact home-screen widget showing the remaining balance and the amount consumed, with
 * no clock. The provider starts UpdateService and broadcasts "UpdateMeOnCreation". The service's
 * receiver calls update() for the filtered actions. update() applies the stored language and
 * handles a pending recharge by zeroing the usage totals in the shared "MyTelecom" preferences and
 * clearing the call and text tables. It then recomputes the costs through MyTelecomObject, stores
 * the balance and pushes the two amounts to every instance. It shares those preference keys with
 * the larger widget's service.
 */
package com.cyvivio.mytelecom;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class BalanceWidgetSmall extends AppWidgetProvider {
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Runs the service's onDestroy, which unregisters its receiver.
		context.stopService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Intent i = new Intent(context, UpdateService.class);

		context.startService(i);
		// Triggers an immediate draw once the service's receiver is registered.
		context.sendBroadcast(new Intent("UpdateMeOnCreation"));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		Intent i = new Intent(context, UpdateService.class);
		context.startService(i);
		context.sendBroadcast(new Intent("UpdateMeOnCreation"));

	}

	public static final class UpdateService extends Service {
		/**
		 * Differs from the large widget's action, so a start intent reaches only this service's
		 * update().
		 */
		static final String ACTION_UPDATE = "com.cyvivio.mytelecom.balance.action.UPDATE_SMALL";

		/**
		 * Unlike the large widget's filter, this one reacts to system locale changes but not to
		 * time or time-zone changes.
		 */
		private static final IntentFilter sIntentFilter;

		float balance = 0.00f;
		float voiceCost = 0.00f;
		float smsCost = 0.00f;
		float dataCost = 0.00f;

		int smsRaw;
		int finalIndex;
		double dataRaw;
		float voiceRaw;

		static {
			sIntentFilter = new IntentFilter();
			sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
			sIntentFilter.addAction("UpdateMeOnRecharge");
			sIntentFilter.addAction("UpdateMeOnHeaderChange");
			sIntentFilter.addAction("UpdateMeOnLocaleChange");
			sIntentFilter.addAction("UpdateMeOnCreation");
			sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
			sIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			sIntentFilter
					.addAction(Intent.ACTION_LOCALE_CHANGED);

		}

		private final BroadcastReceiver balanceChangedReceiver = new BalanceWidgetSmallUpdateReceiver(
				this);

		@Override
		public void onCreate() {
			super.onCreate();
			reinit();
			// ACTION_TIME_TICK only reaches runtime-registered receivers, hence registration here;
			// it is undone in onDestroy.
			registerReceiver(balanceChangedReceiver, sIntentFilter);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			unregisterReceiver(balanceChangedReceiver);
		}

		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			try {
				// A null intent or any exception from update() is caught and ignored.
				if (ACTION_UPDATE.equals(intent.getAction())) {
					update();
				}
			} catch (Exception e) {
			}
		}

		public IBinder onBind(Intent intent) {
			return null;
		}

		final void update() {
			SharedPreferences mySharedPrefv = getSharedPreferences("MyTelecom",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mySharedPrefv.edit();

			final RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_layout_small);

			// Unset or "am" selects Amharic; every other value selects English.
			String language = mySharedPrefv.getString("lang", "am");
			Locale locale;
			if (language.compareTo("am") == 0) {
				locale = new Locale("am");
			} else {
				locale = new Locale("en");
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());

			// After a recharge, clear the accumulated usage and the stored call/text records
			if (mySharedPrefv.getBoolean("recharged", false)) {
				MyTelecomObject.getInstance(getBaseContext()).getDataDetails();
			
				mEditor.commit();
				// Clearing the shared flag means later updates, in this service or the large
				// widget's, no longer see a pending recharge.
				mEditor.putBoolean("recharged", false);
				mEditor.putFloat("oldSmsCost", 0);
				mEditor.putFloat("totalSmsCost", 0);
				mEditor.putFloat("realDataCount", 0);
				mEditor.putInt("totalDuration", 0);
				mEditor.putFloat("totalCallCost", 0);
				mEditor.putLong("lastRechargeDate", System.currentTimeMillis());
	
				
				mEditor.putFloat("totalSmsCost", 0);
				mEditor.putInt("totalSmsCount", 0);
				
				// After a recharge the balance equals the full recharged amount and the consumed
				// total is 0.
				mEditor.putFloat("totalBalance", mySharedPrefv.getFloat("balanceafterrecharge", 0));
				mEditor.putFloat("totalCost", 0);
				// Committed before the costs are recomputed, so totalDuration and realDataCount
				// read back as 0 below.
				mEditor.commit();
				DBHelper mDbHelper = new DBHelper(getBaseContext(),
						"MyTelecom.db", null, 2);
				mDbHelper.deleteCallTable();
				mDbHelper.deleteTextTable();
				mDbHelper.close();
			}

			// Minutes of the recorded calls, as the home screen computes them.
			voiceRaw = (float) mySharedPrefv.getInt("totalDuration",
					MyTelecomObject.getInstance(getBaseContext()).getVoiceRaw()) / 60;

			// A stored 90 seconds is 1.5 minutes. With refreshdb true by default, the cost is
			// recomputed; otherwise the stored totalCallCost is preferred.
			if (mySharedPrefv.getBoolean("refreshdb", true)) {
				voiceCost = MyTelecomObject.getInstance(getBaseContext())
						.voiceCost(voiceRaw);
			} else {
				voiceCost = mySharedPrefv.getFloat("totalCallCost",
						MyTelecomObject.getInstance(getBaseContext())
								.voiceCost(voiceRaw));
			}

			smsCost = (float) MyTelecomObject.getInstance(getBaseContext())
					.smsCost(0);

			// Stored realDataCount takes precedence; getDataDetails() matters only when the key is
			// missing.
			dataRaw = mySharedPrefv.getFloat("realDataCount",
					(float) MyTelecomObject.getInstance(getBaseContext())
							.getDataDetails());
			
			
			// No mobile byte counters (a negative count) is no data, as on the home screen.
			if (dataRaw < 0)
				dataRaw = 0;
			dataCost = (float) MyTelecomObject.getInstance(getBaseContext())
					.dataCost(dataRaw);
			
			// For example, 30 recharged minus 10 + 1.5 + 4 leaves 14.5. A recharge amount of 0, or
			// costs above it, shows 0.
			double balafterrecharge = mySharedPrefv.getFloat(
					"balanceafterrecharge", 0);
			if (balafterrecharge == 0.0)
				balance = 0;
			else {
				balance = (float) (balafterrecharge - voiceCost - smsCost - dataCost);
			}
			if (balance < 0)
				balance = 0;
			
			mEditor.putFloat("totalBalance", balance);
			
			// totalCost changes only while the balance is positive.
			if (balance > 0)
				mEditor.putFloat("totalCost",
						Math.abs(voiceCost + smsCost + dataCost));
			// Synchronous, so totalBalance read next matches balance.
			mEditor.commit();

			float totalBalance = mySharedPrefv.getFloat("totalBalance", 0);
			mySharedPrefv.getFloat("totalCost", 0);
			
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			PendingIntent.getActivity(
					getBaseContext(), 0, intent, 0);

			DecimalFormat df = new DecimalFormat("#0.00");
			// HALF_UP here, default HALF_EVEN in df2. So 1.005 stored as a float can differ in the
			// last digit between the two amounts.
			df.setRoundingMode(RoundingMode.HALF_UP);
			DecimalFormat df2 = new DecimalFormat("#0.00");
			views.setImageViewBitmap(
					R.id.widget_feature_title_21,
					MyTelecomObject.getInstance(getBaseContext()).buildUpdate(
							df2.format(totalBalance), 220, 42,
							0, 40, 48, Color.DKGRAY, 1));

			// The consumed figure includes "deductedamount" only after "firstRunn" is set; before
			// that it reads "0.00".
			if (mySharedPrefv.getBoolean("firstRunn", false)) {
				float ta = (voiceCost + smsCost + dataCost)
						+ mySharedPrefv.getFloat("deductedamount", 0);
				views.setImageViewBitmap(
						R.id.widget_feature_title_212,
						MyTelecomObject.getInstance(getBaseContext()).buildUpdate(
								df.format(ta), 220, 42,
								0, 40, 48, Color.DKGRAY, 1));
			} else {
				views.setImageViewBitmap(
						R.id.widget_feature_title_212,
						MyTelecomObject
						.getInstance(getBaseContext())
						.buildUpdate(
								df.format(0),
								220,
								42, 0, 40, 48,
								Color.DKGRAY, 1));
			}

			views.setTextViewText(R.id.widget_small_br_balance,
					MyTelecomObject.getInstance(getBaseContext()).getResources()
							.getString(R.string.br_balance));
			views.setTextViewText(R.id.widget_small_br_consumed,
					MyTelecomObject.getInstance(getBaseContext()).getResources()
							.getString(R.string.br_consumed));
			ComponentName widgetComp = new ComponentName(UpdateService.this,
					BalanceWidgetSmall.class);
			AppWidgetManager manager = AppWidgetManager
					.getInstance(UpdateService.this);
			// Redraws every instance of the small widget provider.
			manager.updateAppWidget(widgetComp, views);
		}

		private void reinit() {

		}

	}
}
