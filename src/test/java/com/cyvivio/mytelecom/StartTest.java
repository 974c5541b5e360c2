/*
 * Follows a first launch with no preferences set. MainActivity sends the user to WelcomeActivity
 * and finishes; agreeing there stores termsagreed and starts MainActivity again, which then opens
 * on the settings section. The six drawer entries are the sections that ScreensTest opens by
 * position.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshStartGoesThroughTheTermsToSettings() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		welcome.findViewById(R.id.agree_button).performClick();
		next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Read straight from the "MyTelecom" preferences, the same ones Phone.prefs returns.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyTelecom", 0).getBoolean("termsagreed", false));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shown instanceof MainActivity.SettingsFragment);
		assertEquals(6, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
	}
}
