/*
 * Tests the app's language handling and its calendar code. The first tests drive MainActivity
 * under Robolectric: the screen shown when no language is stored, switching language through the
 * settings radio buttons, falling back to English for an unsupported language, and today's
 * Ethiopian date on the home screen. The rest fix Calendar, WorldDate and Hijiri to known dates:
 * the Ethiopian new year, Easter and Good Friday in 2007, holiday counts, a month boundary in
 * 1582, Pagume's length and the year boundary, and the Gregorian leap rule.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Before
	public void setUp() {
		Phone.reset();
		// No language is stored, so the first screen uses the app's default.
		Phone.prefs().edit().putBoolean("termsagreed", true).putBoolean("firstRun", false).commit();
	}

	@Test
	public void switchingLanguageRestartsTheScreensInIt() {
		// settingsfirst makes MainActivity open on settings, where the language radio buttons are.
		Phone.prefs().edit().putBoolean("settingsfirst", true).commit();
		MainActivity amharic = start(null);
		assertEquals("መነሻ", drawerItem(amharic, 0));

		// radio1 must store "en" and broadcast UpdateMeOnLocaleChange.
		amharic.findViewById(R.id.radio1).performClick();
		assertEquals("en", Phone.prefs().getString("lang", null));
		assertTrue(shadowOf(Phone.app()).getBroadcastIntents().stream()
				.anyMatch(i -> "UpdateMeOnLocaleChange".equals(i.getAction())));
		// The activity restarts itself. Its next started intent is used to build the English
		// screen.
		MainActivity english = start(shadowOf(amharic).getNextStartedActivity());
		assertEquals("Home", drawerItem(english, 0));
		// No calls are recorded, so the voice label shows zero minutes in the English unit.
		assertEquals("0.00 min", homeLabel(english));

		((ListView) english.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		english.findViewById(R.id.radio0).performClick();
		MainActivity back = start(shadowOf(english).getNextStartedActivity());
		assertEquals("መነሻ", drawerItem(back, 0));
		// Going back through radio0 also switches the unit on the home screen.
		assertEquals("0.00 ደቂቃ", homeLabel(back));
	}

	@Test
	public void homeShowsTodayInTheEthiopianCalendar() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		// The expected date comes from the same conversion, so this test checks how the date is
		// shown, not how it is converted.
		Day today = Calendar.toEthiopian(now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH),
				now.get(java.util.Calendar.YEAR));
		// Listed in month order, so index getMonth() − 1 gives the name; the thirteenth entry is
		// the short closing month.
		String[] months = { "መስከረም", "ጥቅምት", "ኅዳር", "ታኅሣሥ", "ጥር", "የካቲት", "መጋቢት", "ሚያዝያ", "ግንቦት", "ሰኔ", "ሐምሌ",
				"ነሐሴ", "ጳጉሜ" };
		String day = ((TextView) start(null).findViewById(R.id.dayField)).getText().toString();
		// endsWith skips the weekday at the start of the text.
		assertTrue(day, day.endsWith(months[today.getMonth() - 1] + " " + today.getDate() + ", " + today.getYear()));
	}

	@Test
	public void anUnknownLanguageFallsBackToEnglish() {
		// "fr" is not a supported language, so the drawer must use English.
		Phone.prefs().edit().putString("lang", "fr").commit();
		assertEquals("Home", drawerItem(start(null), 0));

		MyTelecom app = (MyTelecom) Phone.app();
		Configuration system = new Configuration(app.getResources().getConfiguration());
		// Changing the system locale must not override the stored choice, so the app stays in
		// English.
		system.locale = new Locale("am");
		app.onConfigurationChanged(system);
		assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void calendarKnownDates() {
		// Meskerem 1, 2000 must be 12 September 2007.
		Day newYear = Calendar.toGregorian(1, 1, 2000);
		assertArrayEquals(new int[] { 12, 9, 2007 },
				new int[] { newYear.getGregorianDate(), newYear.getGregorianMonth(), newYear.getGregorianYear() });
		Day january = Calendar.toEthiopian(1, 1, 2008);
		// 1 January 2008 must be month 4, date 22 of 2000, and weekday index 0.
		assertArrayEquals(new int[] { 22, 4, 2000, 0 },
				new int[] { january.getDate(), january.getMonth(), january.getYear(), january.getDay() }); // a Tuesday
		assertArrayEquals(new int[] { 4, 8 }, new Calendar(2007).getEaster()); // Miazia 4: 12 April 2015
		// Good Friday falls two days before Easter, on Miazia 2.
		assertArrayEquals(new int[] { 2, 8 }, new Calendar(2007).getGoodFriday());

		// Both indexes count from 0, so year[7].get(3) is month 8, day 4: Easter.
		LinkedList[] year = new Calendar(2007).getEthiopianGregorianCalendar();
		Day easter = (Day) year[7].get(3);
		assertArrayEquals(new int[] { 12, 4, 2015 },
				new int[] { easter.getGregorianDate(), easter.getGregorianMonth(), easter.getGregorianYear() });
		assertEquals(1, easter.getHoliday().size());
		// The year's first day must carry two holidays.
		assertEquals(2, ((Day) year[0].get(0)).getHoliday().size()); // New Year: monthly and annual
		// The day before Easter must have no holiday.
		assertEquals(0, ((Day) year[7].get(2)).getHoliday().size());

		LinkedList[] early = new Calendar(1575).getEthiopianGregorianCalendar(); // Meskerem 1: 29 August 1582
		Day meskerem3 = (Day) early[0].get(2), meskerem4 = (Day) early[0].get(3);
		// The Gregorian side must roll from 31 August to 1 September.
		assertArrayEquals(new int[] { 31, 8, 1, 9 }, new int[] { meskerem3.getGregorianDate(), meskerem3.getGregorianMonth(),
				meskerem4.getGregorianDate(), meskerem4.getGregorianMonth() });
	}

	@Test
	public void worldDateAndHijiriKnownDates() {
		WorldDate gregorian = new WorldDate(2008, 1, 1, 0);
		WorldDate ethiopian = new WorldDate();
		// calculateDate fills the Ethiopian fields from the day serial of the Gregorian date.
		ethiopian.calculateDate(gregorian.serial, 1);
		assertArrayEquals(new int[] { 22, 4, 2000 }, new int[] { ethiopian.day, ethiopian.month, ethiopian.year });
		// The same day written in two calendars must give the same serial.
		assertEquals(new WorldDate(2007, 9, 12, 0).serial, new WorldDate(2000, 1, 1, 1).serial);

		WorldDate easter = new WorldDate().easter(2007);
		assertArrayEquals(new int[] { 4, 8, 2007 }, new int[] { easter.day, easter.month, easter.year });
		assertTrue(easter.isHoliday());
		// Miazia 3 is not a holiday.
		assertFalse(new WorldDate(2007, 8, 3, 1).isHoliday());
		assertEquals("Zemene Yohannes (John)", new WorldDate().getEthiopianYearName(2000));
		assertEquals(7, new WorldDate().Metkea(2000));
		assertEquals(23, new WorldDate().Abektea(2000));

		Hijiri ramadan = new Hijiri(2024, 2, 20); // 20 March 2024; months count from 0
		// getMonth also counts from 0, so 8 is the ninth month.
		assertArrayEquals(new int[] { 9, 8, 1445 }, new int[] { ramadan.getDate(), ramadan.getMonth(), ramadan.getYear() });
	}

	@Test
	public void pagumeYearBoundaryAndLeapYears() {
		// Pagume has 6 days in 2007 and 5 days in 2006.
		assertEquals(6, new Calendar(2007).getEthiopianGregorianCalendar()[12].size());
		assertEquals(5, new Calendar(2006).getEthiopianGregorianCalendar()[12].size());
		assertEquals(6, new WorldDate(2007, 13, 1, 1).numberOfDays());
		// 10 September 2014 is the last day of 2006, and the next day opens 2007.
		Day lastDay = Calendar.toEthiopian(9, 10, 2014);
		assertArrayEquals(new int[] { 5, 13, 2006 }, new int[] { lastDay.getDate(), lastDay.getMonth(), lastDay.getYear() });
		Day firstDay = Calendar.toEthiopian(9, 11, 2014);
		assertArrayEquals(new int[] { 1, 1, 2007 }, new int[] { firstDay.getDate(), firstDay.getMonth(), firstDay.getYear() });

		WorldDate pagume = new WorldDate(2006, 13, 5, 1);
		// tomorrow and yesterday must cross the year boundary in both directions.
		pagume.tomorrow();
		assertArrayEquals(new int[] { 1, 1, 2007 }, new int[] { pagume.day, pagume.month, pagume.year });
		pagume.yesterday();
		assertArrayEquals(new int[] { 5, 13, 2006 }, new int[] { pagume.day, pagume.month, pagume.year });

		// The Gregorian leap day gets its own date (Yekatit 21). 1 March falls on Yekatit 22 in
		// both 2023 and 2024.
		Day leapDay = Calendar.toEthiopian(2, 29, 2024);
		assertArrayEquals(new int[] { 21, 6, 2016 }, new int[] { leapDay.getDate(), leapDay.getMonth(), leapDay.getYear() });
		Day march = Calendar.toEthiopian(3, 1, 2023);
		assertArrayEquals(new int[] { 22, 6, 2015 }, new int[] { march.getDate(), march.getMonth(), march.getYear() });
		// 2000 divides by 400, so it is a leap year; 1900 divides by 100 but not by 400, so it is
		// not.
		assertTrue(new WorldDate().isLeap(2000, 0));
		assertFalse(new WorldDate().isLeap(1900, 0));
	}

	private static MainActivity start(Intent intent) {
		// A null intent gives a plain launch. Idling lets the posted setup work run before the
		// test reads views.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static String drawerItem(MainActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Each drawer row is a map, and its label is under "item".
		return ((HashMap<String, String>) drawer.getAdapter().getItem(position)).get("item");
	}

	private static String homeLabel(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.voice_detail)).getText().toString();
	}
}
