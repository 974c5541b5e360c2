/*
 * Converts a Gregorian date into a lunar calendar date, held as day, month and year fields. The
 * constructor passes its arguments to kuwaiticalendar, which first turns the date into a Julian
 * day number. It then splits the days since a fixed epoch into 30-year cycles of 10631 days, then
 * into years, then into months of about 29.5 days. The getters only return the stored result,
 * whose month is zero-based like Calendar's.
 */
package com.cyvivio.mytelecom;

import java.util.Calendar;

public class Hijiri {
    private int day = 0;
    private int month = 0;
    private int year = 0;

    public Hijiri(int Y, int M, int D) {
        kuwaiticalendar(true, Y, M, D);
    }

    static double gmod(double n, double m) {
        return ((n % m) + m) % m;
    }

    /**
     * M is zero-based, as Calendar.set expects, so 0 is January.
     */
    public void kuwaiticalendar(boolean adjust, int Y, int M, int D1) {
        double month, day, year, jd, wd, iyear, adj, adjustmili;

        Calendar theDate = Calendar.getInstance();
        theDate.set(Y, M, D1);

        // With adjust true, adj is 0, so the date is shifted by zero milliseconds.
        adj = adjust ? 0 : 1;
        if (adjust) {
            adjustmili = (86400000 * adj);
            long thedatemili = (long) (theDate.getTimeInMillis() + adjustmili);
            theDate.setTimeInMillis(thedatemili);
        }
        day = theDate.get(Calendar.DAY_OF_MONTH);
        month = theDate.get(Calendar.MONTH);
        year = theDate.get(Calendar.YEAR);
        double a, b;
        month += 1;// jan=1, feb=2,...
        // January and February count as months 13 and 14 of the year before, so the leap day falls
        // at the end of the counted year; for example, February 2020 becomes month 14 of 2019.
        if (month < 3) {
            year -= 1;
            month += 12;
        }
        a = Math.floor(year / 100);
        b = (2 - a + Math.floor(a / 4));
        // Years before 1583 get no century correction, and within 1582 the correction starts only
        // after the fourth of October.
        if (year < 1583)
            b = 0;
        if (year == 1582) {
            if (month > 10)
                b = -10;
            if (month == 10) {
                b = 0;
                if (day > 4)
                    b = -10;
            }
        }
        // Julian day number
        jd = Math.floor((365.25 * (year + 4716))) + Math.floor((30.6001 * (month + 1))) + day + b - 1524;

        b = 0;
        if (jd > 2299160) {
            a = Math.floor((jd - 1867216.25) / 36524.25);
            b = 1 + a - Math.floor(a / 4);
        }
        double bb = jd + b + 1524;
        double cc = Math.floor((bb - 122.1) / 365.25);
        double dd = Math.floor(365.25 * cc);
        double ee = Math.floor((bb - dd) / 30.6001);
        day = (int) ((bb - dd) - Math.floor(30.6001 * ee));
        month = (int) (ee - 1);
        if (ee > 13) {
            cc += 1;
            month = (int) (ee - 13);
        }

        year = (int) (cc - 4716);
        wd = gmod(jd + 1, 7) + 1;

        iyear = 10631 / 30.0;
        double epochastro = 1948086;
        double shift1 = 8.01 / 60.0;

        adjustmili = jd - epochastro;
        // Whole 30-year cycles are removed first, leaving a day count below 10631 within the
        // current cycle.
        double cycle = Math.floor(adjustmili / 10631);
        adjustmili = adjustmili - 10631 * cycle;
        // aj is the year within the cycle, found with the mean year length of 10631/30, about
        // 354.37 days.
        double aj = Math.floor((adjustmili - shift1) / iyear);
        double iyearr = 30 * cycle + aj;
        adjustmili = adjustmili - Math.floor(aj * iyear + shift1);
        // Months are counted at 29.5 days each; a count of 13 at the very end of a year is clamped
        // to month 12.
        double im1 = Math.floor((adjustmili + 29.5001) / 29.5);
        if (im1 == 13)
            im1 = 12;
        double id1 = adjustmili - Math.floor(29.5001 * im1 - 29);

        double[] rx = new double[8];
        rx[0] = day;
        rx[1] = month - 1;
        rx[2] = year;
        rx[3] = jd - 1;
        rx[4] = wd - 1;
        // A remainder of zero means the last day of the previous month, so it becomes day 30 of
        // that month, or of month 12 of the previous year when it was the first month.
        if (id1 == 0) {
            id1 = 30;
            if ((im1 - 1) == 0) {
                im1 = 12;
                iyearr = iyearr - 1;
            } else {
                im1 = im1 - 1;
            }
        }
        rx[5] = id1;
        rx[6] = im1 - 1;
        rx[7] = iyearr;
        this.day = ((int) id1);
        // The stored month is zero-based, so the first month is returned as 0.
        this.month = (((int) im1) - 1);
        this.year = ((int) iyearr);
    }

    public int getDate() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
