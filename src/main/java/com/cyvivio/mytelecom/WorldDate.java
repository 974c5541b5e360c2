/*
 * Holds one date in the Gregorian, Ethiopian or Islamic calendar, chosen by the type field, and
 * ties it to a serial day number. calculateSerial turns year, month and day into that serial, and
 * calculateDate reverses it through calculateYear and calculateMonth. Converting between calendars
 * therefore means reading one date's serial and passing it to calculateDate with another type. The
 * weekday is derived from the serial alone, so it agrees across calendars. Navigation methods
 * either step the fields and serial together or change the fields and recompute the serial, and
 * the Ethiopian cycle helpers produce the dates that isHoliday checks.
 */
package com.cyvivio.mytelecom;

public class WorldDate
{
	/**
	 * Day count shared by all three calendars; in calculateSerial, serial 1 is the first day of
	 * Gregorian year 1600, and the other fields are expected to stay consistent with it.
	 */
	int serial = 0; 
	int year = 0;
	int month = 0;
	int day = 0;
	int weekday = 0;
	/**
	 * Must be 0, 1 or 2, matching the calendar constants below, because it picks entries of BASE
	 * and rows of MONTH.
	 */
	int type = 0;
	
	/**
	 * Days in a common year, a 4-year cycle (4*365+1), a Gregorian century (100*365+24) and a
	 * 400-year cycle (400*365+97); calculateYear removes these from a serial from largest to
	 * smallest.
	 */
	final int YEAR1 = 	   365;
	final int YEAR4 = 	  1461;
	final int YEAR100 =  36524;
	final int YEAR400 =146097;

	/**
	 * Added to Ethiopian and Islamic serials in calculateSerial and subtracted again in
	 * calculateYear, so those calendars share the Gregorian day count.
	 */
	final int OFFSET = 2808;
	final int OFFSET_ISLAMIC = 4091;
	
	
	final int FIRSTWEEKDAY = 2;
	/**
	 * Added to the year before the 4-year and 19-year cycle arithmetic in weekday_of_newyear and
	 * Weneber.
	 */
	public final int OFFSET_YEAR = 5500;

	/* the diference of both eabkea and metkea for every 19 years in 30 days */
	public final int TINTE_ABEKETEA = 11;
	
	public final int TINTE_METKEA = 19;	

	// base year of each calendar type
	final int[] BASE = { 1600, 1600, 1020 };
	
	/**
	 * Cumulative days before each month, one row per calendar and leap state at index type*2+leap;
	 * entry k counts the days before month k+1. The last entry repeats the year length so the
	 * 14-wide search in calculateMonth can read index 13. Islamic rows alternate 30 and 29 days,
	 * and month 12 gets a 30th day only in leap years.
	 */
	int[][] MONTH = {
		{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365, 365},
		{0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366, 366},

		{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 360, 365},
		{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 360, 366},

		{0, 30, 59,  89, 118, 148, 177, 207, 236, 266, 295, 325, 354, 354},
		{0, 30, 59,  89, 118, 148, 177, 207, 236, 266, 295, 325, 355, 355}
		};
	
	final int GREGORIAN = 0;
	final int ETHIOPIAN = 1;
	final int ISLAMIC = 2;


	/**
	 * Leaves month at 0, which no table treats as a month, so a date must be set through
	 * calculateDate before the month-based methods are used.
	 */
	public WorldDate()
	{
		serial = 0;
		year = 0;
		month = 0;
		day = 0;
		weekday = 0;
		type = 0;
	}

	//Initialize
	public WorldDate(int y, int m, int d, int t)
	{
		year = y;
		month = m;
		day = d;
		type = t;
		// Serial must be computed before the weekday, because the weekday is derived from it.
		calculateSerial();
		calculateWeekday();
	}

	/**
	 * Gregorian uses the 400/100/4 rule; an Ethiopian year is leap when the next year is divisible
	 * by 4 (1603 yes, 1600 no); Islamic marks 11 of every 30 years by the residue of y+1. Any
	 * other t is never leap.
	 */
	public boolean isLeap(int y, int t)
	{
		boolean result = false;
		if(t == GREGORIAN)
		{
			if (y % 400 == 0)
				result = true;
			else if (y % 100 == 0)
				result = false;
			else if (y % 4 == 0)
				result = true;
			else
				result = false;
		}
		else if(t == ETHIOPIAN)
		{
			if((y+1) % 4 == 0)
				result = true;
			else 
				result = false;
		}
		else if(t == ISLAMIC)
		{
			
			switch((y+1)%30)
			{
				case 2:
					result = true;
					break;
				case 5:
					result = true;
					break;
				case 7:
					result = true;
					break;
				case 10:
					result = true;
					break;
				case 13:
					result = true;
					break;
				case 15:
					result = true;
					break;
				case 18:
					result = true;
					break;
				case 20:
					result = true;
					break;
				case 24:
					result = true;
					break;
				case 26:
					result = true;
					break;
				case 29:
					result = true;
					break;
				default:
					result = false;
			}
		}
		else 
			return false;
		return result;
	}

	// Number of days in a year.
	// leap year : 366 or 355
	// common year : 365 or 354
	public int daysOfYear(int y, int t)
	{
		if(t == ISLAMIC)
			return isLeap(y, t) ? 355 : 354;
		else
			return isLeap(y, t) ? 366 : 365;
	}

	// Number of days after 'start year' to 'end year'	
	public int daysOfYear(int y1, int y2, int t)
	{
		int result = 0;	
		// Both ends count, one year at a time; when y2 < y1 the loop never runs and the result is
		// 0, which is what the base year itself needs.
		for(int year=y1; year<=y2; year++)
			result += daysOfYear(year, t);
		return result;
	}

	// Calculate the serial number from specific date
	// days counted from the start of the calendar's base year
	public int calculateSerial()
	{
		int leap = 0;
		
		if(isLeap(year, type) == true)
			leap = 1;
		
		// Example, Gregorian 1 February 1601: the 366 days of 1600, plus MONTH[0][1] = 31, plus
		// day 1, gives serial 398.
		int result = daysOfYear(BASE[type], year-1, type);
		result += MONTH[type*2+leap][month-1];
		result += day;
		if(type == ETHIOPIAN)
			result += OFFSET;
		else if(type == ISLAMIC)
			result += OFFSET_ISLAMIC;

		serial = result;
		return serial;
	}

	/**
	 * Reads only serial, so it must run after every change to serial.
	 */
	public void calculateWeekday()
	{
		// Weekday is (serial - 2) mod 7, so serial 2 gives 0 and serial 1 gives 6; tomorrow and
		// yesterday wrap over the same 0..6 range.
		int w =  Math.abs(serial) % 7;

		if(w >= 2)
			w = w - 2;
		else
			w = w + 5;

		weekday = w;
	}

	// Number of days in the current month
	public int numberOfDays()
	{
		// Starts at 29 so Gregorian February in a leap year, Islamic month 12 in a common year and
		// even Islamic months keep it.
		int result = 29;
		int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		
		if(type == GREGORIAN)
		{
			if(month == 2)
			{
				if(!isLeap(year, type))
					result = 28;
			}
			else
				result = daysOfMonth[month-1];
		}
		else
		{
			if(type == ETHIOPIAN)
			{
				// Pagume has 5 or 6 days
				if(month == 13)
					return isLeap(year, type) ? 6 : 5;
			}
			else if(type == ISLAMIC)
			{
				if(month == 12)
				{
					if(isLeap(year, type))
						result = 30;
					return result;
				}
				if(month % 2 == 1)
					result = 30;
				return result;
			}
			result = 30;
		}
		return result;
	}
	
	/**
	 * Writes the month and day fields from the 1-based day-of-year s and always returns 0; s must
	 * be at least 1, because i = 0 has no earlier entry to subtract.
	 */
	public int calculateMonth(int s, int leap, int type)
	{
		int count = 14;
		int i = 0;
		
		int[] m = MONTH[type*2+leap];
		// Binary search for the first entry not below s: for s = 32 in a common Gregorian year,
		// index runs 7, 3, 1, 2 and ends with i = 2, so month 2 and day 32 - 31 = 1.
		while(count > 1)
		{
			int index = i + count/2;
			int value = m[index-1];
			if(s <= value)
				count = index - i;
			else
			{
				count -= index - i;
				i = index;
			}
			
		}
		
		month = i;
		day = s - m[i-1];
		
		return 0;
	}

	public int calculateYear(int s, int type)
	{
		int base = 0;
		int r = 0;

		if(type == GREGORIAN)
		{
			int q = 0;
			int a = 0;
			int b = 0;
			int c = 0;

			base = BASE[type];
			// Serials within 1600 stay in that year; later ones are rebased on 1601, so each
			// 400-year block ends on a year divisible by 400.
			if(s > daysOfYear(BASE[type], type))
			{
				base = 1601;
				s = s - daysOfYear(BASE[type], type);

				q = s/YEAR400;
				r = s - YEAR400*q;

				a = r/YEAR100;
				// Remainders are 1-based day counts, so an exact multiple belongs to the last day
				// of the earlier block: r = 365 gives c = 0, the 365th day of the first year. The
				// caps keep the final day of a longer block in that block.
				if(r % YEAR100 == 0)
					a--;
				if(a > 3) a = 3;
				r = r - YEAR100 * a;

				b = r/YEAR4;
				if(r % YEAR4 == 0)
					b--;
				if(b > 24) b = 24;
				r = r - YEAR4 * b;
				
				c = r/YEAR1;
				if(r % YEAR1 == 0)
					c--;
				if(c > 3)
					c = 3;
			}

			// Example: s = 367 is rebased to 1 on 1601, every quotient is 0, and the year is 1601.
			year = (400 * q) + base + (100*a) + (4*b) + c;
		}
		else if(type == ETHIOPIAN)
		{
			base = BASE[type];
			// Only the 4-year cycle applies, as Ethiopian leap years have no century exception;
			// the exact-multiple and cap rules match the Gregorian branch.
			s = s - OFFSET;
			r = s;

			int b = r/YEAR4;
			if(r % YEAR4 == 0)
				b--;
			r = r - YEAR4 * b;
			
			int c = r/YEAR1;
			if(r % YEAR1 == 0)
				c--;
			if(c > 3)
				c = 3;
			
			year = base + (400 * 0) + (100*0) + (4*b) + c;
		}
		else if(type == ISLAMIC)
		{
			base = BASE[type];
			s = s - OFFSET_ISLAMIC;
			r = s;

			// 10631 is a 30-year Islamic cycle (19*354 + 11*355); whole cycles are removed, then
			// single years are stepped off while the remainder exceeds the year's length.
			int b = r/10631;
			if(r % 10631 == 0)
				b--;
			r = r - 10631 * b;
			
			int c = 0;
			while(true)
			{
				if(r > daysOfYear(b*30+base+c, type))
				{
					r -= daysOfYear(b*30+base+c, type);
					c++;
				}
				else
					break;
			}
			year = 1*b*30 + base + c;
		}
		else
			s = 0;

		int leap = 0;
		if(isLeap(year, type) == true)
			leap = 1;

		int y = base;
		// Day-of-year is recounted from the same base, using the s adjusted in the branch above,
		// so it matches the years just found.
		r = s - daysOfYear(y, year-1, type);
		
		return calculateMonth(r, leap, type);
	}

	public void calculateDate(int s, int type)
	{
		// calculateYear works from the type argument, so the field is set afterwards; the weekday
		// comes last because it needs the new serial.
		calculateYear(s, type);
		this.type = type;
		serial = s;
		calculateWeekday();
	}
	
	//Modifies day,serial,weekday objects
	public void firstDay()
	{
		day = 1;
		calculateSerial();
		calculateWeekday();
	}
	
	//
	// Modifies day,month,year,weekday_number,serial objects
	//
	public void tomorrow()
	{
		// Ethiopian years end after month 13, the others after month 12.
		int lastmonth = 12;
		if(type == ETHIOPIAN)
			lastmonth = 13;
		
		//modify the new day
		if(day < numberOfDays())
			day++;
		//beginning a new year
		else if(month == lastmonth)
		{
			day = 1;
			month = 1;
			year += 1;
		}
		//beginning a new month
		else
		{
			day = 1;
			month += 1;
		}
		//adjusts the week day
		if(weekday != 6) weekday += 1;
		else			 weekday  = 0;
		
		// Serial and weekday are stepped, not recomputed, so they stay right only if they matched
		// the fields before the call.
		serial++;
	}	
	
	//
	// Modifies day,month,year,weekday_number,serial objects
	//
	public void yesterday()	
	{
		int lastmonth = 12;
		if(type == ETHIOPIAN)
			lastmonth = 13;
		
		//modify the new day
		if(day > 1) day -= 1;
		//going to previous year
		else if(month == 1)
		{
			// Year and month change before numberOfDays is called, so the day becomes the length
			// of the new month: Ethiopian month 1 day 1 goes to month 13 day 5 or 6.
			year--;
			month = lastmonth;
			day = numberOfDays();
		}
		//going to previous month
		else
		{
			month -= 1;
			day = numberOfDays();
		}
		//take care of the week days
		if(weekday != 0) weekday -= 1;
		else			 weekday  = 6;
		
		serial--;
	}
	
	//
	// Modifies day,month,year,weekday,serial objects
	//
	public void nextMonth()
	{
		int lastmonth = 12;
		if(type == ETHIOPIAN)
			lastmonth = 13;
		
		//modify the new month
		//beginning a new year
		if(month == lastmonth)
		{
			month = 1;
			year += 1;
		}
		else 
			month += 1;
		// a day past the new month's end becomes its last day
		if(day > numberOfDays()) day = numberOfDays();
		
		// Recomputed from the fields because a month step has no fixed length; Gregorian 31
		// January becomes 28 or 29 February.
		calculateSerial();
		calculateWeekday();
	}
	
	//
	// Modifies day,month,year,weekday,serial objects
	//
	public void prevMonth()
	{
		int lastmonth = 12;
		if(type == ETHIOPIAN)
			lastmonth = 13;
		
		//modify the new month
		//going to previous year
		if(month == 1)
		{
			month = lastmonth;
			year -= 1;
		}
		else 
				month -= 1;
		// a day past the new month's end becomes its last day
		if(day > numberOfDays()) day = numberOfDays();
		
		calculateSerial();
		calculateWeekday();
	}
	
	//
	// Modifies year,weekday,serial objects
	//
	public void nextYear()
	{
		year++;
		calculateSerial();
		calculateWeekday();
	}	
	
	public void prevYear()
	{
		year--;
		calculateSerial();
		calculateWeekday();
	}

	/**
	 * The Ethiopian branch also checks the dates goodFriday and easter compute for this year,
	 * building new WorldDate objects on each call.
	 */
	public boolean isHoliday()
	{
		boolean result = false;	

		if(type == GREGORIAN)
		{
			if(month == 1 && day == 7)
				result = true;
			else if(month == 5 && day == 1)
				result = true;;
		}
		else if(type == ETHIOPIAN)
		{
			if(month == 1 && day == 1) 
				result = true;
			else if(month == 1 && day == 17)
				result = true;
			else if(month == 5 && day == 11)
				result = true;
			else if(month == 6 && day == 23)
				result = true;
			else if(month == 8 && day == 27)
				result = true;
			else if(month == 9 && day == 20)
				result = true;
			else if(isGoodFriday() == true)
				result = true;
			else if(isEaster() == true)
				result = true;
		}
		else if(type == ISLAMIC)
		{
			if(month == 3 && day == 12)
				result = true;
			else if(month == 10 && day == 1)
				result = true;
			else if(month == 12 && day == 10)
				result = true;
		}
			
		return result;	
	}
	
	//
	// compares day,month,year objects
	//
	public boolean compareDates(WorldDate d)
	{
		// Type and serial are ignored, so both dates must use the same calendar.
		return (year == d.year && month == d.month && day == d.day);
	}
	
	public boolean isGoodFriday()
	{
		return compareDates(goodFriday(year));	
	}
	
	public boolean isEaster()
	{
		return compareDates(easter(year));
	}

	public String getEthiopianYearName(int ethiopian_year)
	{
		// Picks one of four names by position in a 4-year cycle; for 2000, 7500 % 4 = 0. The
		// default is reached only when the sum is negative, because Java's % then gives a negative
		// residue.
		int m = (ethiopian_year + 5500) % 4;
		String mName;
		switch(m) {
            case 0 : mName = "Zemene Yohannes (John)";
            	break;
            case 1 : mName = "Zemene Mathewos (Mathew)";
                    break;
            case 2 : mName = "Zemene Markos   (Mark)";
            		 break;
            case 3 : mName = "Zemene Lukas    (Luke)";
           			 break;
            default: mName = "Zemene Yohannes (John)";
		}
		return mName;
	}

	public String weekday_of_newyear(int year_desired)
	{
		String result;
		String[] days = new String[]{
						  "Monday",
						  "Tuesday",
						  "Wednesday",
						  "Thursday",
						  "Friday",
						  "Saturday",
						  "Sunday"};

		int year = year_desired + OFFSET_YEAR; // = 5500 permanente
		// One weekday step per year plus one per leap year: for 2000, 7500 + 1875 = 9375, and 9375
		// % 7 = 2, so Wednesday.
		int d = year / 4;
		int w = (year + d) % 7;
		
		result = days[w];
		return result;
	}

	public int Weneber(int year)
	{
		// Position in the 19-year cycle minus one, from -1 to 17; for 2000, 7500 % 19 = 14, giving
		// 13.
		int w = (year + OFFSET_YEAR)%(TINTE_METKEA) - 1;
		return w;
	}
	
	public int Metkea(int year)
	{
		int w = Weneber(year);
		int m;

		// A -1 recurses once, because year-1 sits at 17 in the cycle; otherwise the value advances
		// 19 per cycle year mod 30, so w = 13 gives 247 % 30 = 7.
		if(w == 0)		m = 30;
		else if(w == -1)m = Metkea(year-1) + TINTE_METKEA;
		else			m = w * TINTE_METKEA % 30;

		return m;
	}	

	public int Metkea2(int metkea)
	{
		return (metkea + TINTE_METKEA) %30;
	}

	public int Abektea(int year)
	{	
		int w = Weneber(year);
		int a;

		// Same pattern with step 11: w = 13 gives 143 % 30 = 23.
		if(w == 0)			a = 0;
		else if(w == -1)	a = Abektea(year-1)+TINTE_ABEKETEA;
		else 				a = (w * TINTE_ABEKETEA)%30 ;
			
		return a;
	}

	public WorldDate Mebaja_hammer(int year)
	{

		int[] m = {7, 6, 5, 4, 3, 2, 8};
		int metkea = Metkea(year);

		int month;
		// A metkea of 14 or more stays in month 1; smaller values fall in month 2.
		if(metkea != 14)
			if(metkea > 14) 
				month = 1;
			else			
				month = 2;
		else			
			month = 1;
		
		WorldDate date = new WorldDate(year, month, metkea, ETHIOPIAN);
		date.calculateWeekday();
		
		int index = date.weekday;
		// The weekday of the metkea day selects the days to add; metkea 7 on weekday 0 adds 7,
		// giving day 14 of month 2.
		int clt = m[index];
		
		int day = (metkea + clt);
	
		// Only month-1 dates can pass 30, since a metkea below 14 plus at most 8 stays under 22,
		// so the wrap lands in month 2.
		if(day > 30) 
		{
			day -= 30;
			month = 2;
		}
		WorldDate result = new WorldDate(year, month, day, ETHIOPIAN);
		return result;
	}	
	
	public WorldDate goodFriday(int year)
	{
		WorldDate date = Mebaja_hammer(year);
		// Ethiopian months 1 to 6 have 30 days, so four month steps plus 67 days put the result
		// 187 days after the date Mebaja_hammer returns.
		for(int i=0; i<4; i++)
			date.nextMonth();	
		date.calculateDate(date.calculateSerial()+67, ETHIOPIAN);
		return date;
	}
	
	public WorldDate easter(int year)
	{
		WorldDate date = goodFriday(year);	
		// tomorrow also steps serial and weekday, so the result is a full date two days after
		// goodFriday's.
		date.tomorrow();	
		date.tomorrow();
		return date;
	}
}
