/*
 * Holds one date as plain mutable fields in two calendars: the Ethiopian weekday, month, date,
 * year and year name, and the Gregorian month, date and year. The nine-argument constructor fills
 * the Ethiopian part through the five-argument one and then adds the weekday name and the
 * Gregorian part. A Day can also stand for a single holiday, which lives in another Day's holiday
 * list.
 */
package com.cyvivio.mytelecom;

import java.util.LinkedList;

/**
 * One day of the Ethiopian calendar that Calendar builds, with its Gregorian date, or one holiday
 * held in another day's holiday list.
 */
public class Day {
	/**
	 * The strings start empty, so a Day from the no-argument constructor holds no null names.
	 */
	private String yearName = "";
	private int day; // weekday index, 0 is Tuesday as in Calendar.getEthiopianDayIndex
	/**
	 * Counted from 1, and 13 is the short closing month: getToday reads the month name at
	 * getMonth() - 1.
	 */
	private int month;
	private int date;
	private int year;
	private String dayName = "";
	/**
	 * Counted from 1, unlike java.util.Calendar.MONTH; September is 9 in the tests.
	 */
	private int gregorianMonth;
	private int gregorianDate;
	private int gregorianYear;
	private String holidayName = "";
	private String holidayType = "";
	/**
	 * A raw list, so readers cast each element back to Day. It starts empty, so a day with no
	 * holidays reports size 0 rather than null.
	 */
	private LinkedList holiday = new LinkedList();

	public Day() {
	}

	public Day(String yearName, int day, int month, int date, int year) {
		this.yearName = yearName;
		this.day = day;
		this.month = month;
		this.date = date;
		this.year = year;
	}

	public Day(String yearName, int day, int month, int date, int year, String dayName,
			int gregorianMonth, int gregorianDate, int gregorianYear) {
		// Chaining keeps the first five fields set in one place, so both full constructors fill
		// them the same way.
		this(yearName, day, month, date, year);
		this.dayName = dayName;
		this.gregorianMonth = gregorianMonth;
		this.gregorianDate = gregorianDate;
		this.gregorianYear = gregorianYear;
	}

	public void setYearName(String yearName) { this.yearName = yearName; }
	public int getDay() { return day; }
	public void setDay(int day) { this.day = day; }
	public int getMonth() { return month; }
	public void setMonth(int month) { this.month = month; }
	public int getDate() { return date; }
	public void setDate(int date) { this.date = date; }
	public int getYear() { return year; }
	public void setYear(int year) { this.year = year; }
	public int getGregorianMonth() { return gregorianMonth; }
	public void setGregorianMonth(int gregorianMonth) { this.gregorianMonth = gregorianMonth; }
	public int getGregorianDate() { return gregorianDate; }
	public void setGregorianDate(int gregorianDate) { this.gregorianDate = gregorianDate; }
	public int getGregorianYear() { return gregorianYear; }
	public void setGregorianYear(int gregorianYear) { this.gregorianYear = gregorianYear; }
	public void setHolidayName(String holidayName) { this.holidayName = holidayName; }
	public void setHolidayType(String holidayType) { this.holidayType = holidayType; }

	/** The holidays that fall on this day, each a Day of its own. */
	public LinkedList getHoliday() { return holiday; }
}
