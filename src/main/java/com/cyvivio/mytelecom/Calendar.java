/*
 * Builds a 13-month Ethiopian calendar year as lists of Day objects paired with Gregorian dates,
 * and places monthly, annual and moving holidays on it. getEthiopianGregorianCalendar drives the
 * work: it takes the weekday and Gregorian date of the first day from getEthiopianDayIndex and
 * toGregorian, fills calendarYear day by day, then calls the three insert methods, which need the
 * lists already filled. The moving holidays, getGoodFriday and getEaster all start from getMetqee
 * and getDay to find the neneway date, then add fixed day offsets to it. toGregorian and
 * toEthiopian convert single dates and share whenIsEthNewYearInGregSeptember for the September
 * date of the Ethiopian new year.
 */
package com.cyvivio.mytelecom;

import java.util.LinkedList;

public class Calendar {
	/**
	 * Added to an Ethiopian year in every weekday and metqee formula below (ce + bce), so all of
	 * them count from the same starting year.
	 */
	private static final int bce = 5500;
	/**
	 * Slot i holds the days of Ethiopian month i + 1; the holiday methods look a day up at index
	 * date - 1.
	 */
	private LinkedList[] calendarYear; //represents each year of ethiopian calendar
	/**
	 * The Ethiopian year that every method without a year argument works on; set only by the
	 * constructor.
	 */
	private int ce;
	private String yearSaintName; //which name of which saint is assigned to a year
	private String day;
	private int date; //1-30
	private int month;  //1-13
	private int year;

	public Calendar(int year) {
		//ethiopian year that the calendar is built for
		this.calendarYear = new LinkedList[13];
		this.ce = 0;
		this.yearSaintName = "";
		this.day = "";
		this.date = 0;
		this.month = 0;
		this.year = 0;
		this.ce = year;
		// Each month gets its own empty list; getEthiopianGregorianCalendar fills them and checks
		// slot 0 to tell a built calendar from an empty one.
		for (int i = 0; i < calendarYear.length; i++) {
			calendarYear[i] = new LinkedList();
		}
	}

	/**
	 * The result is always 1 to 30, because abikete is a remainder of 30. Example, ce 2016: 7516 -
	 * 1 = 7515, 7515 % 19 = 10, 11 * 10 % 30 = 20, so metqee is 10.
	 */
	public int getMetqee(int ce) {
		int AmeteAlem = ce + bce;
		int wember = (AmeteAlem - 1)%19;
		int abikete = (11*wember)%30;
		int metqee = 30 - abikete;
		return metqee;
	}

	public String getNewYearDay(int ce) {
		String[] tintyon = {"Tue","Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};

		int AmeteAlem = ce + bce;
		int era = AmeteAlem - 1;

		int tmp = 0;
		for(int i = 0; i <= era; i++){
			if(i % 4 == 3)
				tmp++;
		}
		int daysSince = (era * 365) + tmp;
		return tintyon[daysSince % 7];
	}

	/**
	 * Counts days from the start of the era: 365 per elapsed year, one more for each year up to
	 * era with i % 4 == 3, and 30 per past month. It then reads the weekday from a table that
	 * starts at Tue. getEthiopianDayIndex does the same count but returns the index.
	 */
	public static String getDay(int month, int date, int ce){
		String[] tintyon = {"Tue","Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};

		int AmeteAlem = ce + bce;
		int era = AmeteAlem - 1;

		int tmp = 0;
		for(int i = 0; i <= era; i++){
			if(i % 4 == 3)
				tmp++;
		}
		if(ce % 4 == 0) {
		}

		int days = (era * 365) + tmp + (30 * (month - 1)) + (date - 1);

		return tintyon[days % 7];
	}

	/**
	 * Needs the month lists filled first. The inner loop stops at the first holiday date past the
	 * month's length, so month 13 gets only dates 1 and 5, and an empty list gets none. Any
	 * exception is printed and ends the whole insertion.
	 */
	public void insertMonthlyHoliday() {
		//all months have same holiday dates each month
		int[] monthlyHoliday = {1, 5, 7, 12, 16, 19, 21, 23, 24, 27, 29};

		try{
			for (int i = 0; i < 13; i++) {
				LinkedList month = calendarYear[i];
				for (int j = 0; j < monthlyHoliday.length && monthlyHoliday[j] <= month.size(); j++) {
					Day day = (Day)month.get(monthlyHoliday[j] - 1);
					LinkedList holiday = day.getHoliday();
					Day newHoliday = new Day();
					newHoliday.setHolidayName("" + monthlyHoliday[j]);
					newHoliday.setHolidayType("monthly");
					holiday.add(newHoliday);
				}
			}
		}
		catch(Exception ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Each pair is {month, date}. A pair whose date lies past the end of its month list is
	 * skipped, and each holiday is named "month-date", such as "1-10".
	 */
	public void insertAnnualHoliday() {
		//some holidays exist on the same day every year
		int[][] annualHoliday = { {1, 1}, {1, 10}, {1, 17}, {3, 15}, {5, 6},
				{6, 11}, {6, 12}, {7, 8}, {8, 10}, {11, 05}, {12,13},
				{12, 16} };

		try{
			for (int i = 0; i < annualHoliday.length; i++) {
				LinkedList month = calendarYear[annualHoliday[i][0] - 1];
				if (annualHoliday[i][1] <= month.size()) {
					Day day = (Day)month.get(annualHoliday[i][1] - 1);
					LinkedList holiday = day.getHoliday();
					Day newHoliday = new Day();
					newHoliday.setHolidayName(annualHoliday[i][0] + "-" + annualHoliday[i][1]);
					newHoliday.setHolidayType("annual");
					holiday.add(newHoliday);
				}
			}
		}
		catch(Exception ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Finds neneway from metqee, then places each other holiday at a fixed day offset from it.
	 * Unlike the other insert methods it has no try block, so calling it before the lists are
	 * filled lets LinkedList.get throw.
	 */
	public void insertMovingHolidays() {
		String[] tewissak = {"","", "Fri", "Thu", "Wed", "Tue", "Mon", "Sun", "Sat"};
		String[] ss = {"Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};

		int[] fastingHolidayTewissak = {0,14, 41, 62,67,69, 93, 108, 118, 119, 121 };
		String[] fastingHoliday = {"neneway", "hudadei", "debre-zeyit", "hossaena",
				"siklet", "tinsae", "rekibe-kahinat", "eriget", "piraqilitoss", "tsome-hawariat",
				"tsome-dihinet"};

		int tempDate, tempMonth;

		int metqee = getMetqee(ce);

		// A metqee of 15 or more is taken as a date in month 1; a smaller one is taken as a date
		// in month 2.
		if(metqee >= 15)
			tempMonth = 1;
		else
			tempMonth = 2;

		String dayName = getDay(tempMonth, metqee, ce);

		Day newHoliday = new Day();

		// Slots 0 and 1 are empty strings and never match a day name, so t ends at 2 (Fri) through
		// 8 (Sat), the number of days added to metqee.
		int t = 0;
		while(!tewissak[t].equals(dayName))
			t++;

		int tmp = metqee + t;

		// Example, ce 2016: metqee 10 gives month 2 date 10, a Sat, so t is 8 and tmp is 18.
		// Because metqee is below 15, neneway falls on month 6 date 18.
		if(tmp <= 30 && metqee >= 15)
			tempMonth = 5;
		else
			tempMonth = 6;

		// A tmp that is a multiple of 30 keeps date 30 rather than 0.
		tempDate = tmp % 30 + ((tmp % 30 == 0) ? 30 : 0);
		int neneweiDate = tempDate;
		int neneweiMonth = tempMonth;

		for (int i = 0; i < fastingHolidayTewissak.length; i++) {
			if(i != 0){
				// The offset is added to the neneway date and spread over 30-day months, and an
				// exact multiple of 30 stays on day 30 of the earlier month. With neneway at 6/18,
				// hudadei (14) gives 32, so month 7 date 2, and tinsae (69) gives 87, so month 8
				// date 27.
				if((fastingHolidayTewissak[i] + neneweiDate)%30 == 0)
					tempMonth = neneweiMonth + (fastingHolidayTewissak[i] + neneweiDate)/30 - 1 ;
				else
					tempMonth = neneweiMonth + (fastingHolidayTewissak[i] + neneweiDate)/30;

				tempDate = ((fastingHolidayTewissak[i] + neneweiDate)  % 30)
						+ (((fastingHolidayTewissak[i] + neneweiDate) % 30 == 0) ? 30 : 0);
			}
			newHoliday.setHolidayType("moving");
			newHoliday.setYear(ce);
			newHoliday.setMonth(tempMonth);
			newHoliday.setDate(tempDate);
			newHoliday.setHolidayName(fastingHoliday[i]);
			newHoliday.setDay(getEthiopianDayIndex(newHoliday.getMonth(), newHoliday.getDate(), newHoliday.getYear()));

			LinkedList cal =  calendarYear[tempMonth - 1];
			Day holidayOwner = (Day) cal.get(tempDate - 1);
			LinkedList current = holidayOwner.getHoliday();
			current.add(newHoliday);
			// A new object for the next holiday; without it every list entry would be the same
			// Day, holding the last holiday's values.
			newHoliday = new Day();
		}
	}

	/**
	 * Repeats the neneway search of insertMovingHolidays and adds 67 days, returning {date, month}
	 * in that order. For ce 2016, 18 + 67 = 85, which gives {25, 8}.
	 */
	public  int[] getGoodFriday(){
		int[] goodDay = new int[2];
		String[] tewissak = {"","", "Fri", "Thu", "Wed", "Tue", "Mon", "Sun", "Sat"};
		String[] ss = {"Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};

		int fastingHolidayTewissak = 67;
		
		String[] fastingHoliday = {"neneway", "hudadei", "debre-zeyit", "hossaena",
				"siklet", "tinsae", "rekibe-kahinat", "eriget", "piraqilitoss", "tsome-hawariat",
				"tsome-dihinet"};

		int tempDate, tempMonth;

		int metqee = getMetqee(ce);

		if(metqee >= 15)
			tempMonth = 1;
		else
			tempMonth = 2;

		String dayName = getDay(tempMonth, metqee, ce);

		Day newHoliday = new Day();

		int t = 0;
		while(!tewissak[t].equals(dayName))
			t++;

		int tmp = metqee + t;

		if(tmp <= 30 && metqee >= 15)
			tempMonth = 5;
		else
			tempMonth = 6;

		tempDate = tmp % 30 + ((tmp % 30 == 0) ? 30 : 0);
		int neneweiDate = tempDate;
		int neneweiMonth = tempMonth;		
		
		if((neneweiDate + fastingHolidayTewissak)%30 == 0)
			tempMonth = neneweiMonth + (neneweiDate + fastingHolidayTewissak)/30 - 1 ;
		else
			tempMonth = neneweiMonth + (neneweiDate + fastingHolidayTewissak)/30;

		tempDate = ((neneweiDate + fastingHolidayTewissak)  % 30)
				+ (((neneweiDate + fastingHolidayTewissak) % 30 == 0) ? 30 : 0);		
		
		goodDay[0] = tempDate;
		goodDay[1] = tempMonth;		
		return goodDay;
	}
	
	/**
	 * Same as getGoodFriday with an offset of 69, so the result lands two days later; for ce 2016
	 * it returns {27, 8}.
	 */
	public  int[] getEaster(){
		int[] goodDay = new int[2];
		String[] tewissak = {"","", "Fri", "Thu", "Wed", "Tue", "Mon", "Sun", "Sat"};
		String[] ss = {"Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};

		int fastingHolidayTewissak = 69;
		
		String[] fastingHoliday = {"neneway", "hudadei", "debre-zeyit", "hossaena",
				"siklet", "tinsae", "rekibe-kahinat", "eriget", "piraqilitoss", "tsome-hawariat",
				"tsome-dihinet"};

		int tempDate, tempMonth;

		int metqee = getMetqee(ce);

		if(metqee >= 15)
			tempMonth = 1;
		else
			tempMonth = 2;

		String dayName = getDay(tempMonth, metqee, ce);

		Day newHoliday = new Day();

		int t = 0;
		while(!tewissak[t].equals(dayName))
			t++;

		int tmp = metqee + t;

		if(tmp <= 30 && metqee >= 15)
			tempMonth = 5;
		else
			tempMonth = 6;

		tempDate = tmp % 30 + ((tmp % 30 == 0) ? 30 : 0);
		int neneweiDate = tempDate;
		int neneweiMonth = tempMonth;		
		
		if((neneweiDate + fastingHolidayTewissak)%30 == 0)
			tempMonth = neneweiMonth + (neneweiDate + fastingHolidayTewissak)/30 - 1 ;
		else
			tempMonth = neneweiMonth + (neneweiDate + fastingHolidayTewissak)/30;

		tempDate = ((neneweiDate + fastingHolidayTewissak)  % 30)
				+ (((neneweiDate + fastingHolidayTewissak) % 30 == 0) ? 30 : 0);		
		
		goodDay[0] = tempDate;
		goodDay[1] = tempMonth;		
		return goodDay;
	}	


	/**
	 * Counts days since year 0 under the Gregorian leap rule, with tmp counting leap years from 0
	 * to ce - 1, and reads the weekday from a table that starts at Sun. February gets 29 days when
	 * ce itself is a leap year.
	 */
	public String getGregorianDay(int ce, int month, int date){
		String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
		int[] monthDates = {31, 28, 31, 30, 31,30,31,31,30,31,30,31};

		if( (ce%4 == 0 && ce% 100 != 0) || ce%400 == 0)
			monthDates[1] = 29;

		int tmp = 0;
		int i = 0;
		for (i = 0; i < ce; i++) {
			if( (i%4 == 0 && i% 100!= 0) || i%400 == 0)
				tmp++;
		}

		int within = 0;
		for (i = 0; i < month - 1; i++) {
			within += monthDates[i];
		}
		int dates = (365 * (ce - 1)) + tmp + within + (date - 1);

		return days[dates%7];
	}

	/**
	 * Example: year 2016 gives 20 - 5 - 4 = 11, plus 1 because 2015 % 4 == 3, so September 12.
	 * Year 2017 gives September 11.
	 */
	public static int whenIsEthNewYearInGregSeptember(int year){ //ethiopian
		int newYearDate = (year/100) - (year/400) - 4;
		if((year - 1)%4 == 3)
			newYearDate++;

		return newYearDate;
	}

	/**
	 * Returns null when any field is 0.
	 */
	public static Day toGregorian(int month, int date, int year){ /*ethiopian date to Gregorian date*/
		Day dayObj = new Day("", 0, month, date, year);
		if(month == 0 || date == 0 || year == 0)
			return null;
		int newYearDay = whenIsEthNewYearInGregSeptember(year);

		int gregorianYear = year + 7;

		// Slot 1 is the September of the Ethiopian new year, and the slots run to the next
		// September in slot 13. Slot 0 stays 0 unless the early-year branch makes it a 31-day
		// August. February (slot 6) gets 29 days when gregorianYear + 1, the year it falls in, is
		// a leap year.
		int[] gregorianMonths = new int[14];
		gregorianMonths[1] = 30;	gregorianMonths[2] = 31;			gregorianMonths[3] = 30;		gregorianMonths[4] = 31;
		gregorianMonths[5] = 31;	gregorianMonths[6] = 28;			gregorianMonths[7] = 31;		gregorianMonths[8] = 30;
		gregorianMonths[9] = 31;	gregorianMonths[10] = 30;			gregorianMonths[11] = 31;		gregorianMonths[12] = 31;	gregorianMonths[13] = 30;

		if(((gregorianYear + 1) % 4 == 0 && (gregorianYear + 1) % 100 != 0) || (gregorianYear + 1) % 400 == 0)
			gregorianMonths[6]++;

		// This is the 1-based day of the Ethiopian year, shifted by newYearDay - 1 so it counts
		// from September 1. Example: Meskerem 1, 2016 gives 1 + 11 = 12, which the loop places in
		// slot 1 as September 12.
		int until = ((month - 1) * 30) + date ;

		if(until <= 37 && year <= 1575){
			until += 28;
			gregorianMonths[0] = 31;
		}else
			until += (newYearDay - 1);

		if((year-1) == 3 && month == 13 )
			until++;

		int i = 0, m = 0;

		// Subtracts whole months until the value fits. While slot 0 is 0, the first pass leaves
		// until unchanged.
		for (; i < gregorianMonths.length; i++) {
			if(until <= gregorianMonths[i]){
				m = i;
				dayObj.setGregorianDate(until);
				break;
			}
			m = i;
			until -= gregorianMonths[i];
		}

		// Maps slot m to a Gregorian month number. Slots past 4 are January onward and fall in the
		// next Gregorian year, so Meskerem 1, 2016 stays in 2023.
		int[] order = {8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9};

		if(m > 4)
			gregorianYear++;

		dayObj.setGregorianYear(gregorianYear);
		dayObj.setGregorianMonth(order[m]);
		dayObj.setYearName("");
		dayObj.setDay(getEthiopianDayIndex(month, date, year)); // ethiopian day

		return dayObj;
	}

	/**
	 * Returns null for a zero field, and for October 5 to 14, 1582, the dates dropped when the
	 * Gregorian calendar began.
	 */
	public static Day toEthiopian(int month, int date, int year){ /*Gregorian date to ethiopian date*/	
		String[] saintName = {"Yohaniss", "Mathiwoss", "Markos", "Lukus"};

		Day dayObj = new Day();

		if(month == 0 || date == 0 || year == 0)
			return null;

		if(month == 10 && (date >= 5 && date <= 14) && year == 1582)
			return null;

		int[] gregorianMonths = new int[13];
		gregorianMonths[1] = 31; gregorianMonths[2] = 28; gregorianMonths[3] = 31; gregorianMonths[4] = 30; gregorianMonths[5] = 31;
		gregorianMonths[6] = 30; gregorianMonths[7] = 31; gregorianMonths[8] = 31; gregorianMonths[9] = 30; gregorianMonths[10] = 31;
		gregorianMonths[11] = 30; gregorianMonths[12] = 31; 

		// Slots follow the order table below: slot 1 holds the Tahsas days of January, slots 2 to
		// 10 run from Tir to Pagume, and slots 11 to 14 run from Meskerem to Tahsas. Pagume has 6
		// days when ethiopianYear % 4 == 3.
		int[] ethiopianMonths = new int[15];
		ethiopianMonths[1] = 30; ethiopianMonths[2] = 30; ethiopianMonths[3] = 30; ethiopianMonths[4] = 30; ethiopianMonths[5] = 30; 
		ethiopianMonths[6] = 30; ethiopianMonths[7] = 30; ethiopianMonths[8] = 30; ethiopianMonths[9] = 30; ethiopianMonths[10] = 5; 
		ethiopianMonths[11] = 30; ethiopianMonths[12] = 30; ethiopianMonths[13] = 30; ethiopianMonths[14] = 30;

		if((year % 4 == 0 && year% 100 != 0) || year%400 == 0)
			gregorianMonths[2]++;

		// Gregorian January 1 falls in Ethiopian year year - 8; dates in slots past 10 move to the
		// next Ethiopian year.
		int ethiopianYear = (year-8);
		ethiopianMonths[10] = (ethiopianYear % 4 == 3) ? 6 : 5;

		int newYearDay = whenIsEthNewYearInGregSeptember(year - 8);

		int i = 0, m = 0, until = 0;

		/*computing the day of the Gregorian year*/
		for (i = 1; i < month; i++) {
			until += gregorianMonths[i];
		}

		until += date ;
		int tahissas = 25 + ((ethiopianYear % 4 == 0) ? 1 : 0);

		// Up to day 277 of 1582 (October 4), slot 1 is emptied and Tir gets 25 or 26 days.
		// Otherwise slot 1 holds the Tahsas days left in January: newYearDay - 3, which is 9 for
		// 2024, whose Ethiopian year began on September 12.
		if(year < 1582){
			ethiopianMonths[1] = 0;
			ethiopianMonths[2] = tahissas;
		}else if(until <= 277 && year == 1582) {
			ethiopianMonths[1] = 0;
			ethiopianMonths[2] = tahissas;
		}else{
			tahissas = (newYearDay - 2) - 1;
			ethiopianMonths[1] = tahissas;
		}


		// A date that lands in slot 1 becomes a Tahsas date by adding 30 - tahissas. Example,
		// January 1, 2024: until is 1, slot 1, date 1 + 21 = 22, month 4, year 2016.
		for (i = 1; i < ethiopianMonths.length; i++) {
			if(until <= ethiopianMonths[i]){
				m = i;

				if(m == 1 || ethiopianMonths[m] == 0)
					until += (30 - tahissas);

				dayObj.setDate(until);
				break;
			}
			m = i;
			until -= ethiopianMonths[i];
		}

		int[] order = {0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 1, 2, 3, 4};

		if(m > 10)
			ethiopianYear++;

		dayObj.setYear(ethiopianYear); // The year to which the date belongs
		dayObj.setMonth(order[m]);
		dayObj.setDay(getEthiopianDayIndex(dayObj.getMonth(), dayObj.getDate(), dayObj.getYear()));  // ethiopian day
		return dayObj;
	}

	/**
	 * Returns 0 for Tue through 6 for Mon, the order of the ss table; tmp equals (era + 1) / 4.
	 * Example: for 2016, era is 7515 and tmp is 1879, and month 2 date 10 gives 2744893 days,
	 * index 4, a Sat.
	 */
	public static int  getEthiopianDayIndex(int month, int date, int year){

		String[] ss = {"Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};

		int AmeteAlem = year + bce;
		int era = AmeteAlem - 1;

		int tmp = 0;
		for(int i = 0; i <= era; i++){
			if(i % 4 == 3)
				tmp++;
		}

		int days = (era * 365) + tmp + ((month - 1) * 30) + (date - 1);

		return days % 7;
	}

	public LinkedList[] getEthiopianGregorianCalendar() {
		// A year of 0 or less fills nothing and returns null. A calendar already built is returned
		// as it is.
		if (ce > 0 && !calendarYear[0].isEmpty())
			return calendarYear;
		if (ce > 0) {
			String[] saintName = {"Yohaniss", "Mathiwoss", "Markos", "Lukus"};
			String[] ss = {"Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};
			String[] gDays = {"Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
					"Sunday", "Monday"};
			// Weekday index of Meskerem 1; it steps from 0 to 6 as each day is added and wraps
			// after Mon.
			int dayIndex = getEthiopianDayIndex(1, 1, ce);

			// Gregorian date of Meskerem 1, the starting point that gDate, gMonth and gYear
			// advance from day by day.
			Day gDay = toGregorian(1, 1, ce);
			int gDate = gDay.getGregorianDate();
			int gMonth = gDay.getGregorianMonth();
			int gYear = gDay.getGregorianYear();

			int  gregorianYear = ce +7;
			int[] gregorianMonths = new int[14];
			gregorianMonths[1] = 30;	gregorianMonths[2] = 31;			gregorianMonths[3] = 30;		gregorianMonths[4] = 31;
			gregorianMonths[5] = 31;	gregorianMonths[6] = 28;			gregorianMonths[7] = 31;		gregorianMonths[8] = 30;
			gregorianMonths[9] = 31;	gregorianMonths[10] = 30;			gregorianMonths[11] = 31;		gregorianMonths[12] = 31;	gregorianMonths[13] = 30;

			if(((gregorianYear + 1) % 4 == 0 && (gregorianYear + 1) % 100 != 0) || ((gregorianYear + 1)% 4== 0 && (gregorianYear + 1) % 400 == 0))
				gregorianMonths[6]++;

			// Pagume, the 13th list, gets 6 days when ce % 4 == 3 and 5 otherwise; for example,
			// 2015 has 6.
			boolean isEthiopianLeapYear = (ce % 4 == 3) ? true : false;
			// As in toGregorian, Meskerem 1 of the early years falls in August: slot 0 becomes a
			// 31-day August.
			int until = ((gDay.getMonth() - 1) * 30) + gDay.getDate();

			if(until <= 37 && ce <= 1575){
				gregorianMonths[0] = 31;
			}

			// The index ce % 4 picks one of the four names, so the names repeat every four years.
			String yearName = saintName[ce % 4];

			// counter walks the September-based table from slot 1 when Meskerem 1 falls in
			// September, and from slot 0 (August) in the early years.
			int m = 30, counter = (gregorianMonths[0] > 0) ? 0 : 1;
			for (int i = 0; i < calendarYear.length; i++) {
				if(isEthiopianLeapYear && i == 12)
					m = 6; // last month of Ethiopian Year have "6" days in leap year.
				else if(i == 12)
					m = 5;
				for (int j = 0; j < m; j++) {
					int tmp = dayIndex + 1;
					Day dayObj = new Day(yearName, dayIndex, i + 1, j + 1, ce, gDays[dayIndex], gMonth, gDate, gYear);

					calendarYear[i].add(dayObj);
					if(tmp == 7)
						dayIndex = 0;
					else
						dayIndex = tmp;

					// Past the last date of the current Gregorian month, the date moves to day 1
					// of the next month. 12 + 1 gives 13 % 12 = 1 and starts a new Gregorian year,
					// while 11 + 1 stays 12. Example, ce 2016: the walk starts at September 12 in
					// slot 1, and Meskerem 20 becomes October 1.
					gDate++;
					if(gDate > gregorianMonths[counter]){
						gMonth = gMonth + 1;
						gMonth = gMonth % 12 + (gMonth == 12 ? 12 : 0);
						if(gMonth == 1)
							gYear++;
						counter++;
						gDate = 1;
					}
				}
			}
			// Holidays are added only after every day exists, because each insert method looks
			// days up by index. Moving holidays come first, so in a day's holiday list they come
			// before the monthly and annual ones.
			insertMovingHolidays();
			insertMonthlyHoliday();
			insertAnnualHoliday();

			return calendarYear;
		}
		return null;
	}
}
