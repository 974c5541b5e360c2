/*
 * Keeps a home-screen widget showing the remaining phone balance, the amount consumed, and the
 * current time and date. The provider starts UpdateService and broadcasts "UpdateMeOnCreation".
 * The service registers a receiver in onCreate, and every action in its filter leads to update().
 * update() applies the stored language and asks MyTelecomObject for the voice, SMS and data costs.
 * It subtracts them from the recharge amount, writes the totals back to the "MyTelecom"
 * preferences, and pushes the redrawn views to every instance. The preferences are the state
 * shared with the rest of the app.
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
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class BalanceWidget extends AppWidgetProvider {
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Stopping the service runs its onDestroy, which unregisters the receiver, so minute ticks
		// no longer redraw a widget that has no instances.
		context.stopService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Intent i = new Intent(context, UpdateService.class);

		context.startService(i);
		// "UpdateMeOnCreation" is in the service's filter, so once the receiver is registered this
		// draws the widget at once instead of waiting for the next minute tick.
		context.sendBroadcast(new Intent("UpdateMeOnCreation"));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		Intent i = new Intent(context, UpdateService.class);
		// Starting a service that is already running does not create it again, so onCreate, reinit
		// and the receiver registration happen once per service lifetime.
		context.startService(i);
		context.sendBroadcast(new Intent("UpdateMeOnCreation"));

	}

	public static final class UpdateService extends Service {
		/**
		 * Only a start intent with exactly this action reaches update() through onStart; the
		 * provider's own starts carry no action.
		 */
		static final String ACTION_UPDATE = "com.cyvivio.mytelecom.balance.action.UPDATE";

		private static final String FORMAT_12_HOURS = "h:mm";
		private static final String FORMAT_24_HOURS = "kk:mm";
		/**
		 * ACTION_TIME_TICK fires each minute and is delivered only to receivers registered at
		 * runtime, which is why the filter is registered in onCreate rather than declared
		 * statically.
		 */
		private static final IntentFilter sIntentFilter;

		/**
		 * Created in reinit; update() reads it, so update() depends on onCreate having run first.
		 */
		private Calendar mCalendar;

		/**
		 * Overwritten on each update(); they hold the costs last drawn.
		 */
		float balance = 0.00f;
		float voiceCost = 0.00f;
		float smsCost = 0.00f;
		float dataCost = 0.00f;

		int smsRaw;
		int finalIndex;
		double dataRaw;
		float voiceRaw;

		private String mDateFormat;
		private String mTimeFormat;
		private String mPM;
		private String mAM;

		static {
			sIntentFilter = new IntentFilter();
			sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
			sIntentFilter.addAction("UpdateMeOnRecharge");
			sIntentFilter.addAction("UpdateMeOnHeaderChange");
			sIntentFilter.addAction("UpdateMeOnLocaleChange");
			sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
			sIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			sIntentFilter
					.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			sIntentFilter
					.addAction(Intent.ACTION_TIME_CHANGED);
			sIntentFilter.addAction("UpdateMeOnCreation");
		}

		private final BroadcastReceiver balanceChangedReceiver = new BalanceWidgetUpdateReceiver(
				this);

		@Override
		public void onCreate() {
			super.onCreate();
			reinit();
			registerReceiver(balanceChangedReceiver, sIntentFilter);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with the registration in onCreate, so the receiver never outlives the service.
			unregisterReceiver(balanceChangedReceiver);
		}

		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			try {
				// A null intent makes getAction throw; that exception, like any thrown by
				// update(), is caught and ignored, so a failed redraw never stops the service.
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
					R.layout.widget_layout);
			// Any stored value other than "am", and an unset key, which defaults to "am", picks
			// between the two locales.
			String language = mySharedPrefv.getString("lang", "am");
			Locale locale;
			if (language.compareTo("am") == 0) {
				locale = new Locale("am");
			} else {
				locale = new Locale("en");
			}
			// The process default locale and the base context's resources are switched before any
			// label is read, so the strings fetched below come out in the chosen language.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());

			// The "recharged" flag is only read here, not cleared, so the reset repeats on each
			// update while the flag stays set.
			if (mySharedPrefv.getBoolean("recharged", false)) {

				MyTelecomObject.getInstance(getBaseContext()).resetValues();

			}

			// Minutes of the recorded calls, as the home screen computes them.
			voiceRaw = (float) mySharedPrefv.getInt("totalDuration",
					MyTelecomObject.getInstance(getBaseContext()).getVoiceRaw()) / 60;

			// By default (refreshdb true) the voice cost is recomputed from the minutes above. For
			// example, a stored 150 seconds gives 2.5 minutes. Otherwise the stored totalCallCost
			// is used, and the recomputed cost matters only when that key is absent.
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

			// A stored realDataCount wins, and getDataDetails() supplies the value only when the
			// key is absent.
			dataRaw = mySharedPrefv.getFloat("realDataCount",
					(float) MyTelecomObject.getInstance(getBaseContext())
							.getDataDetails());
			// No mobile byte counters (a negative count) is no data, as on the home screen.
			if (dataRaw < 0)
				dataRaw = 0;
			dataCost = (float) MyTelecomObject.getInstance(getBaseContext())
					.dataCost(dataRaw);

			// A recharge amount of 0 always shows 0. With 50 and costs of 12.5 + 2 + 5.75, the
			// balance is 29.75. If the costs total 60, the balance is clamped to 0.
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
			// totalCost is written only while the balance is positive. At 0, the previously stored
			// total stays.
			if (balance > 0)
				mEditor.putFloat("totalCost",
						Math.abs(voiceCost + smsCost + dataCost));
			
				// commit() writes synchronously, so the read below sees the balance just stored.
				mEditor.commit();

			float totalBalance = mySharedPrefv.getFloat("totalBalance", 0);
			mySharedPrefv.getFloat("totalCost", 0);

			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP with
			// SINGLE_TOP brings an existing MainActivity forward instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(
					getBaseContext(), 0, intent, 0);

			// df rounds HALF_UP, while df2 keeps DecimalFormat's default HALF_EVEN. So 2.125 shows
			// "2.13" in df but "2.12" in df2.
			DecimalFormat df = new DecimalFormat("#0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			DecimalFormat df2 = new DecimalFormat("#0.00");

			views.setImageViewBitmap(
					R.id.widget_feature_title_1,
					MyTelecomObject.getInstance(getBaseContext()).buildUpdate(
							df2.format(totalBalance), 220, 42,
							0, 40, 48, Color.DKGRAY, 1));

			// Once "firstRunn" is set, consumed is the costs plus "deductedamount". For example,
			// 20.25 + 5 shows "25.25". Before that, it shows "0.00".
			if (mySharedPrefv.getBoolean("firstRunn", false)) {

				float ta = (voiceCost + smsCost + dataCost)
						+ mySharedPrefv.getFloat("deductedamount", 0) ;
				
				views.setImageViewBitmap(
						R.id.widget_feature_title_12,
						MyTelecomObject.getInstance(getBaseContext()).buildUpdate(
								df.format(ta), 220, 42,
								0, 40, 48, Color.DKGRAY, 1));
			} else {
				views.setImageViewBitmap(
						R.id.widget_feature_title_12,
						MyTelecomObject
						.getInstance(getBaseContext())
						.buildUpdate(
								df.format(0),
								220,
								42, 0, 40, 48,
								Color.DKGRAY, 1));
			}
			views.setOnClickPendingIntent(R.id.widget_hide_show_button, pendingIntent);

			// mTimeFormat was chosen in reinit, whereas the AM/PM branch below checks the system
			// setting on every update.
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			CharSequence newTime = DateFormat.format(mTimeFormat, mCalendar);
			CharSequence newDate = DateFormat.format(mDateFormat, mCalendar);
			views.setImageViewBitmap(R.id.Time, MyTelecomObject.getInstance(
					getBaseContext()).buildUpdate(newTime+"", 650, 220, 0,
					210, 70, Color.WHITE, 0));

			views.setTextViewText(R.id.Date, newDate);

			// The AM/PM label appears only in 12-hour mode and is blanked in 24-hour mode.
			if (!is24HourMode(this)) {
				final boolean isMorning = mCalendar.get(Calendar.AM_PM) == Calendar.AM;
				views.setTextViewText(R.id.AM_PM, isMorning ? mAM : mPM);
			} else {
				views.setTextViewText(R.id.AM_PM, "");
			}
			views.setTextViewText(R.id.widget_big_br_balance, MyTelecomObject
					.getInstance(getBaseContext()).getResources()
					.getString(R.string.br_balance));
			views.setTextViewText(R.id.widget_big_br_consumed, MyTelecomObject
					.getInstance(getBaseContext()).getResources()
					.getString(R.string.br_consumed));
			ComponentName widgetComp = new ComponentName(UpdateService.this,
					BalanceWidget.class);
			AppWidgetManager manager = AppWidgetManager
					.getInstance(UpdateService.this);
			// Updating by ComponentName redraws every instance of this provider at once.
			manager.updateAppWidget(widgetComp, views);
		}

		private void reinit() {
			// Standalone abbreviated month, two-digit day and four-digit year.
			mDateFormat = "LLL dd, yyyy";
			mTimeFormat = is24HourMode(this) ? FORMAT_24_HOURS
					: FORMAT_12_HOURS;

			mCalendar = Calendar.getInstance();
			mAM = getResources().getString(R.string.AM_string);
			mPM = getResources().getString(R.string.PM_string);
		}

		private static boolean is24HourMode(final Context context) {
			// Reads the user's system 12/24-hour setting each time it is called.
			return DateFormat.is24HourFormat(context);
		}

	}
}
