/*
 * Stand-in for the PersianMaterialDateTimePicker library
 * (com.mohamadamin.persianmaterialdatetimepicker), written for this project: the registry does not
 * serve it. Today's date in the Persian (Jalali) calendar. Years are counted from 1 Farvardin 1403
 * = 20 March 2024; leap years follow the 33-year cycle, which matches the astronomical calendar
 * for the years around now.
 */
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.Calendar;

public class PersianCalendar {

    /** Days from 1 January 1970 to 1 Farvardin 1403 (20 March 2024). */
    private static final long FARVARDIN_1403 = 19802;
    private final int year, month, day;

    public PersianCalendar() {
        Calendar now = Calendar.getInstance();
        long local = now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        long epochDay = local / 86400000L;
        int y = 1403;
        long start = FARVARDIN_1403;
        while (epochDay < start) {
            y--;
            start -= daysInYear(y);
        }
        while (epochDay >= start + daysInYear(y)) {
            start += daysInYear(y);
            y++;
        }
        int dayOfYear = (int) (epochDay - start);
        year = y;
        if (dayOfYear < 186) {
            month = dayOfYear / 31;
            day = dayOfYear % 31 + 1;
        } else {
            month = 6 + (dayOfYear - 186) / 30;
            day = (dayOfYear - 186) % 30 + 1;
        }
    }

    public int getPersianYear() {
        return year;
    }

    /** The month, 0 for Farvardin to 11 for Esfand. */
    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }

    public static boolean isLeapYear(int year) {
        switch ((year % 33 + 33) % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return true;
            default:
                return false;
        }
    }

    private static int daysInYear(int year) {
        return isLeapYear(year) ? 366 : 365;
    }

    /** Days in a month; month runs from 0 to 11. */
    public static int daysInMonth(int year, int month) {
        return month < 6 ? 31 : month < 11 ? 30 : isLeapYear(year) ? 30 : 29;
    }
}
