/*
 * Checks the two home-screen widgets. Each test creates a widget for its provider, builds the
 * update service, and sends an "UpdateMeOnRecharge" broadcast that makes the widget draw the
 * balance figures as bitmaps. Native graphics make the drawing real, so drawn compares pixels with
 * what buildUpdate draws for the expected figure. WidgetHost routes the provider's update to the
 * created widget. setUp gives every test the same usage so each figure can be worked out by hand.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	private final MyTelecomObject object = MyTelecomObject.getInstance(Phone.app());

	@Before
	public void setUp() {
		Phone.reset();
		// 20 Br recharged; 2 min of calls (1.66 Br), 10 MB (3.50 Br) and a 10.30 Br transfer since
		ShadowTrafficStats.setMobileTxBytes(0);
		ShadowTrafficStats.setMobileRxBytes(1024 * 1024);
		// Records 1 MB as the starting count; raising it to 11 MB next leaves 10 MB used.
		object.getDataDetails();
		ShadowTrafficStats.setMobileRxBytes(11 * 1024 * 1024);
		Phone.prefs().edit().putFloat("balanceafterrecharge", 20).putInt("totalDuration", 120)
				.putFloat("deductedamount", 10.30f).putBoolean("firstRunn", true).commit();
	}

	@Test
	public void bigWidgetDrawsTheFiguresAndOpensTheApp() {
		View widget = place(BalanceWidget.class, R.layout.widget_layout, BalanceWidget.UpdateService.class);
		// The balance is 20 − 1.66 − 3.50 = 14.84; the transfer is not taken off it.
		assertTrue(drawn(widget, R.id.widget_feature_title_1, "14.84"));
		// This figure adds all three costs: 1.66 + 3.50 + 10.30 = 15.46.
		assertTrue(drawn(widget, R.id.widget_feature_title_12, "15.46"));

		widget.findViewById(R.id.widget_hide_show_button).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smallWidgetDrawsTheFiguresAndARechargeResetsThem() {
		View widget = place(BalanceWidgetSmall.class, R.layout.widget_layout_small, BalanceWidgetSmall.UpdateService.class);
		assertTrue(drawn(widget, R.id.widget_feature_title_21, "14.84"));
		assertTrue(drawn(widget, R.id.widget_feature_title_212, "15.46"));

		Phone.prefs().edit().putBoolean("recharged", true).putInt("totalDuration", 0).commit();
		update();
		// After the recharge there are no call or data costs, so the balance is the full 20.00 and
		// the second figure is the 10.30 transfer alone.
		assertTrue(drawn(widget, R.id.widget_feature_title_21, "20.00"));
		assertTrue(drawn(widget, R.id.widget_feature_title_212, "10.30"));
	}

	@Test
	public void balanceRules() {
		place(BalanceWidgetSmall.class, R.layout.widget_layout_small, BalanceWidgetSmall.UpdateService.class);
		// A 4 Br recharge against 5.16 Br of calls and data; the balance stops at 0 instead of
		// going negative.
		Phone.prefs().edit().putFloat("balanceafterrecharge", 4).commit();
		update();
		assertEquals(0, Phone.prefs().getFloat("totalBalance", -1), 0); // usage above the recharge

		Phone.prefs().edit().putFloat("balanceafterrecharge", 0).commit();
		Phone.prefs().edit().putInt("totalDuration", 0).commit();
		update();
		assertEquals(0, Phone.prefs().getFloat("totalBalance", -1), 0); // no recharge known

		// refreshdb false takes the stored call cost, which voiceCost keeps; no counters is no data
		Phone.prefs().edit().putFloat("balanceafterrecharge", 20).putBoolean("refreshdb", false)
				.putInt("totalDuration", 120).remove("realDataCount").commit();
		// Default counters read as no traffic, so data costs nothing here.
		ShadowTrafficStats.restoreDefaults();
		update();
		assertEquals(1.66f, Phone.prefs().getFloat("totalCallCost", -1), 1e-5);
		// 20 − 1.66 = 18.34, with no data cost.
		assertEquals(18.34f, Phone.prefs().getFloat("totalBalance", -1), 1e-5);
	}

	private static View place(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends android.app.Service> service) {
		AppWidgetManager manager = AppWidgetManager.getInstance(Phone.app());
		int id = shadowOf(manager).createWidget(provider, layout);
		Robolectric.buildService(service).create();
		update();
		return shadowOf(manager).getViewFor(id);
	}

	private static void update() {
		Phone.app().sendBroadcast(new Intent("UpdateMeOnRecharge"));
		ShadowLooper.idleMainLooper();
	}

	private boolean drawn(View widget, int id, String figure) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
		// Compares pixel for pixel with a bitmap drawn from the same size and style arguments,
		// differing only in the figure.
		return bitmap.sameAs(object.buildUpdate(figure, 220, 42, 0, 40, 48, Color.DKGRAY, 1));
	}
}
