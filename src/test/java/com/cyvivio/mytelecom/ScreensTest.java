/*
 * Drives MainActivity's screens under Robolectric: each test taps views, then reads what the
 * activity started, the toast it showed or the preferences it wrote. Sections are reached by
 * tapping drawer rows through open; positions 0 to 5 follow the order listed in the first test.
 * dialed and toast take the next started activity or the latest toast, so each tap is checked
 * before the next one. setUp empties the stores and marks the terms agreed, so the activity shows
 * its sections instead of the terms screen that StartTest walks through.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		Phone.reset();
		// English is set because later tests find list rows by their English titles, such as
		// "Police".
		Phone.prefs().edit().putBoolean("termsagreed", true).putBoolean("firstRun", false).putString("lang", "en").commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the work the activity posted at start-up finish before a test taps anything.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void drawerOpensEachSectionAndTheHomeButtonTogglesIt() {
		// Listed in drawer order; the other tests open sections by these positions.
		Class<?>[] sections = { MainActivity.HomeFragment.class, MainActivity.AdditionalFragment.class,
				MainActivity.EmergencyFragment.class, MainActivity.ImportantFragment.class,
				MainActivity.SettingsFragment.class, MainActivity.HelpFragment.class };
		for (int i = 0; i < sections.length; i++) {
			assertEquals(sections[i], open(i).getClass());
		}

		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// The home item toggles the drawer, whose slide is animated, so settle runs the slide to
		// its end before each check.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawer);
		// isDrawerVisible is false only when no part of the drawer shows, so this proves a full
		// close rather than a slide still in progress.
		assertFalse(drawer.isDrawerVisible(Gravity.START));
	}

	/** Runs the drawer's slide to its end, as drawing frames would. */
	private static void settle(DrawerLayout drawer) {
		// Forty 20 ms steps give the slide 800 ms of looper time; calling computeScroll after each
		// step lets the drawer move to its new position.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
	}

	@Test
	public void shareItemCarriesTheMessageAndLink() {
		MenuBuilder menu = new MenuBuilder(activity);
		// Inflates the app's menu into a bare MenuBuilder so the share item can be looked up.
		activity.onCreateOptionsMenu(menu);
		assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_share)) instanceof ShareActionProvider);
		// The shared text is the message and the store link joined by one space.
		assertEquals(activity.getString(R.string.share_message) + " " + activity.getString(R.string.google_play_link),
				activity.doShare().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void homeDialsTheOperatorCodesOrWarns() {
		click(R.id.balanceButton);
		assertEquals("*804#", dialed());

		// Fourteen digits are accepted; the four-digit number below is refused with a warning.
		type(R.id.card_number, "12345678901234");
		click(R.id.card_button);
		assertEquals("*805*12345678901234#", dialed());
		assertNotNull(activity.findViewById(R.id.feature_title_1).getAnimation()); // the balance blinks
		type(R.id.card_number, "1234");
		click(R.id.card_button);
		assertEquals(activity.getString(R.string.warning_check_card_number), toast());

		// Ten digits are accepted; eight are refused with a warning.
		type(R.id.call_back_number, "0911223344");
		click(R.id.call_back_button);
		assertEquals("*807*0911223344#", dialed());
		type(R.id.call_back_number, "09112233");
		click(R.id.call_back_button);
		assertEquals(activity.getString(R.string.warning_proper_number), toast());

		type(R.id.transfer_number, "0911223344");
		type(R.id.amount, "10");
		click(R.id.transfer_button);
		assertEquals("*806*0911223344*10#", dialed());
		// An amount of 4 is refused, and the field is then set to 5.
		type(R.id.amount, "4");
		click(R.id.transfer_button);
		assertEquals(activity.getString(R.string.warning_less_than_5_br), toast());
		assertEquals("5", ((EditText) activity.findViewById(R.id.amount)).getText().toString());
		// dialed has taken every call so far, so an empty queue shows that none of the three
		// refused taps started an activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPickedContactFillsTheNumberField() {
		Uri contact = Uri.parse("content://com.android.contacts/data/5");
		// The row sits under the exact URI the pick result returns, because Store matches whole
		// URIs; the app reads it back and turns "+251 91-122-3344" into "0911223344".
		Store.add(contact, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.TYPE },
				"+251 91-122-3344", "Abebe", 2);
		// Each pair is a contacts button and the field its pick fills.
		int[][] buttons = { { R.id.contacts_button1, R.id.call_back_number }, { R.id.contacts_button2, R.id.transfer_number } };
		for (int[] button : buttons) {
			click(button[0]);
			Intent pick = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// Hands the pick back to the activity as a confirmed choice carrying the contact URI.
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
			assertEquals("0911223344", ((EditText) activity.findViewById(button[1])).getText().toString());
		}

		// A three-digit service number has no country code or separators and is kept as it is.
		Uri shortNumber = Uri.parse("content://com.android.contacts/data/6");
		Store.add(shortNumber, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.TYPE },
				"994", "Customer service", 2);
		click(R.id.contacts_button1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(shortNumber));
		assertEquals("994", ((EditText) activity.findViewById(R.id.call_back_number)).getText().toString());
	}

	@Test
	public void ringsHideAndShowAndTheChoiceIsRemembered() {
		View rings = activity.findViewById(R.id.big_graph_layout);
		click(R.id.hide_show_button);
		assertEquals(View.GONE, rings.getVisibility());
		// The -1 default shows that the key was written, not merely absent.
		assertEquals(0, Phone.prefs().getInt("charts_visible", -1));
		open(1);
		// Leaving Home and coming back builds a new view, which must read the hidden state back
		// from the preferences.
		assertEquals(View.GONE, open(0).getView().findViewById(R.id.big_graph_layout).getVisibility());
		click(R.id.hide_show_button);
		// Looked up again, because the earlier view belonged to the replaced fragment.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.big_graph_layout).getVisibility());
		assertEquals(1, Phone.prefs().getInt("charts_visible", -1));
	}

	@Test
	public void additionalServicesDialTheirBundles() {
		View view = open(1).getView();
		// Each row pairs a bundle button with the USSD code it must dial; dialed takes one call
		// per tap.
		Object[][] table = {
				{ R.id.voice_button_1, "*999*1*1*1*1*1#" }, { R.id.voice_button_2, "*999*1*1*1*1*2#" },
				{ R.id.voice_button_3, "*999*1*1*1*2*1#" },
				{ R.id.sms_button_1, "*999*1*1*3*1*1#" }, { R.id.sms_button_2, "*999*1*1*3*1*2#" },
				{ R.id.sms_button_3, "*999*1*1*3*1*3#" }, { R.id.sms_button_4, "*999*1*1*3*2*1#" },
				{ R.id.sms_button_5, "*999*1*1*3*2*2#" }, { R.id.sms_button_6, "*999*1*1*3*3*1#" },
				{ R.id.sms_button_7, "*999*1*1*3*3*2#" },
				{ R.id.internet_button_1, "*999*1*1*2*1*1#" }, { R.id.internet_button_2, "*999*1*1*2*1*2#" },
				{ R.id.internet_button_3, "*999*1*1*2*1*3#" }, { R.id.internet_button_4, "*999*1*1*2*2*1#" },
				{ R.id.internet_button_5, "*999*1*1*2*2*2#" }, { R.id.internet_button_6, "*999*1*1*2*3*1#" },
				{ R.id.internet_button_7, "*999*1*1*2*3*2#" } };
		for (Object[] row : table) {
			view.findViewById((Integer) row[0]).performClick();
			assertEquals(row[1], dialed());
		}
	}

	@Test
	public void numberListsShowTitlesWithIconsAndCallTheirNumbers() {
		ViewGroup list = list(open(2).getView());
		// The title row's first child is its icon, checked by the resource id the drawable came
		// from.
		ViewGroup police = (ViewGroup) list.getChildAt(indexOf(list, "Police"));
		assertEquals(R.drawable.emergency_police, shadowOf(((ImageView) police.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Two rows below the Police title is an entry whose label starts with "Police" and whose
		// third child dials its number.
		ViewGroup row = (ViewGroup) list.getChildAt(indexOf(list, "Police") + 2);
		assertTrue(((TextView) row.getChildAt(0)).getText().toString().startsWith("Police"));
		row.getChildAt(2).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:991", call.getDataString());

		ViewGroup important = list(open(3).getView());
		ViewGroup airlines = (ViewGroup) important.getChildAt(indexOf(important, "Airlines"));
		assertEquals(R.drawable.important_airlines, shadowOf(((ImageView) airlines.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsAreStoredAndTheHeaderShowsOnEverySection() {
		View settings = open(4).getView();
		// The chosen header is stored as 3 and must then show on every other section; Settings
		// itself, at position 4, is skipped.
		settings.findViewById(R.id.header_button_3).performClick();
		assertEquals(3, Phone.prefs().getInt("headerImage", -1));
		for (int section : new int[] { 0, 1, 2, 3, 5 }) {
			ImageView header = (ImageView) open(section).getView().findViewById(R.id.image_features);
			assertEquals(R.drawable.sample_3, shadowOf(header.getDrawable()).getCreatedFromResId());
		}

		// Opening the other sections replaced the settings fragment, so its view is fetched again
		// before more taps.
		settings = open(4).getView();
		settings.findViewById(R.id.radio12).performClick();
		settings.findViewById(R.id.notification_1_toggle_2).performClick();
		settings.findViewById(R.id.notification_2_toggle_2).performClick();
		// Each default is the opposite of the expected value, so an unwritten key fails the check.
		assertEquals(1, Phone.prefs().getInt("timestyle", -1));
		assertEquals(false, Phone.prefs().getBoolean("lowbalancenotification", true));
		assertEquals(false, Phone.prefs().getBoolean("callbacknotification", true));
		settings.findViewById(R.id.notification_1_toggle_1).performClick();
		assertEquals(true, Phone.prefs().getBoolean("lowbalancenotification", false));
	}

	@Test
	public void helpCallsTextsMailsAndOpensThePages() {
		View help = open(5).getView();
		// Each row gives a button, the action it must start and the URI it must carry.
		Object[][] table = {
				{ R.id.customer_service_call_button, Intent.ACTION_CALL, "tel:994" },
				{ R.id.developer_call_button, Intent.ACTION_CALL, "tel:" + activity.getString(R.string.developer_number) },
				{ R.id.developer_text_button, Intent.ACTION_SENDTO, "smsto:" + activity.getString(R.string.developer_number) },
				{ R.id.developer_email_button, Intent.ACTION_SENDTO, "mailto:" + activity.getString(R.string.developer_email) },
				{ R.id.facebook_button, Intent.ACTION_VIEW, activity.getString(R.string.app_facebook_url) },
				{ R.id.twitter_button, Intent.ACTION_VIEW, activity.getString(R.string.app_twitter_url) },
				{ R.id.gplus_button, Intent.ACTION_VIEW, activity.getString(R.string.app_google_plus_url) } };
		for (Object[] row : table) {
			help.findViewById((Integer) row[0]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(row[1], intent.getAction());
			assertEquals(row[2], intent.getDataString());
		}
	}

	@Test
	public void callBackDialogCancelsOrOpensTheApp() {
		CallBackDialogActivity dialog = Robolectric.buildActivity(CallBackDialogActivity.class).setup().get();
		dialog.findViewById(R.id.callback_cancel_button).performClick();
		assertTrue(dialog.isFinishing());

		dialog = Robolectric.buildActivity(CallBackDialogActivity.class).setup().get();
		dialog.findViewById(R.id.widget_hide_show_button).performClick();
		Intent open = shadowOf(dialog).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Masking with these three flags lets the intent carry other flags too, but all three must
		// be set.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, open.getFlags() & flags);
	}

	/** Taps a drawer row and waits for the section it opens. */
	private Fragment open(int position) {
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		// The position is passed as both position and id, with no row view. A second of looper
		// time lets the drawer close and the fragment change commit before the content frame is
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String dialed() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails unless the next started activity is a call; the returned value is the decoded part
		// after "tel:", compared against codes as written.
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		return intent.getData().getSchemeSpecificPart();
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the text from the toast's own view, looked up by the text id.
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	private static ViewGroup list(View section) {
		// Sections put their content under home_parent_content; its single child is the built
		// list.
		ViewGroup content = (ViewGroup) section.findViewById(R.id.home_parent_content);
		assertEquals(1, content.getChildCount()); // the waiting views are gone
		return (ViewGroup) content.getChildAt(0);
	}

	/** The position of the title row (icon and title) whose text is this. */
	private static int indexOf(ViewGroup list, String title) {
		// A title row is a ViewGroup with exactly two children, the second a RobotoTextView
		// showing this text; rows of any other shape are passed over.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 2
					&& ((ViewGroup) child).getChildAt(1) instanceof RobotoTextView
					&& title.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
				return i;
			}
		}
		// With no match, the caller's getChildAt(-1) returns null and the test fails when it uses
		// that row.
		return -1;
	}
}
