package com.briverex.core.persistency.types;

import com.briverex.core.framework.AppFramework;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Stores an entity with 3 attributes - year, month, and day.<br>
 * Increases/decreases of this object are done gregorian, which means in years/months/days.<br>
 * The mapped attribute of this object is a number similar to: 20140107.
 */
public class GregorianDate implements DatabaseLongValue, Serializable, Comparable {
    private static final long MONTH_MULTIPLIER = 100;

    private static final long YEAR_MULTIPLIER = MONTH_MULTIPLIER * 100;

    /**
     * Returns cal1 minus cal2 in calendar days. Both calendars are cloned because the loop below
     * moves cal1 back a year at a time.
     */
    private static int differenceInDays(Calendar cal1, Calendar cal2) {
        cal1 = (Calendar) cal1.clone();
        cal2 = (Calendar) cal2.clone();
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            return cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR);
        } else if (cal2.get(Calendar.YEAR) > cal1.get(Calendar.YEAR)) {
            // 31-12-2010 IS before 01-01-2011
            return -differenceInDays(cal2, cal1);
        } else { // the general case
            // Example: cal1 = 2011-01-01 and cal2 = 2010-12-31. The loop adds 365 for 2010, then
            // 365 + 1 - 365 = 1.
            int dayDiff = 0;
            int day1_of_year = cal1.get(Calendar.DAY_OF_YEAR);
            // walk back to cal2's year, adding up the days of each year passed
            while (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
                cal1.add(Calendar.YEAR, -1);
                // Adds the length of the year just stepped into, so leap years count 366.
                dayDiff += cal1.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            int day2_of_year = cal2.get(Calendar.DAY_OF_YEAR);
            dayDiff += day1_of_year - day2_of_year;
            return dayDiff;
        }
    }

    public static GregorianDate fromDate(Date date) {
        GregorianDate result = new GregorianDate();
        result.value = fromDateToLong(date);
        return result;
    }

    /** date-format is always yyyyMMdd */
    private static long fromDateToLong(Date date) {
        // Formats in the app time zone, so 7 Jan 2014 becomes 20140107.
        return Long.parseLong(getSimpleDateFormat().format(date));
    }

    /** date-format is always yyyyMMdd */
    private static SimpleDateFormat getSimpleDateFormat() {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat result = new SimpleDateFormat("yyyyMMdd");
        result.setTimeZone(AppFramework.getTimeZone());
        return result;
    }

    /** Decimal representation of this value: &4years&2months&2days */
    private long value = 0;

    /**
     * Returns the current date
     * @return Current Date
     */
    public static GregorianDate today() {
        return GregorianDate.fromDate(new Date());
    }

    /**
     * Adds the specified days and model a new {@link GregorianDate}.
     * The current object is not changed.<br>
     * Adding days to dates near the end of their month is allowed. For example
     * adding one day to Jan 31st, 20140131 results in Feb 1st, 20140201
     * @param days
     *            number of days
     * @return a clone of this instance plus x days
     */
    public GregorianDate addDays(int days) {
        GregorianCalendar cal = getGregorianCalendar();
        cal.add(Calendar.DAY_OF_YEAR,days);
        return GregorianDate.fromDate(cal.getTime());
    }

    /**
     * Adds the specified months and model a new {@link GregorianDate}. The
     * current object is not changed.<br>
     * Adding months to dates near the end of their month is allowed. For
     * example adding one month to Jan 31st, 20140131 results in Feb 28th,
     * 20140228
     * @param months
     *            number of months
     * @return a clone of this instance plus x months
     */
    public GregorianDate addMonths(int months) {
        GregorianCalendar cal = getGregorianCalendar();
        cal.add(Calendar.MONTH,months);
        return GregorianDate.fromDate(cal.getTime());
    }

    /**
     * Adds the specified years and model a new {@link GregorianDate}. The
     * current object is not changed.<br>
     * Adding years to dates near the end of their month is allowed. For example
     * adding one year to Feb 29th, 20120229 of leap-year 2012 results in 
     * Feb 28th, 20130228 since the year 2013 does not contain a Feb 29th
     * @param years
     *            number of years
     * @return a clone of this instance plus x years
     */
    public GregorianDate addYears(int years) {
        GregorianCalendar cal = getGregorianCalendar();
        cal.add(Calendar.YEAR,years);
        return GregorianDate.fromDate(cal.getTime());
    }
    
    @Override
    public int compareTo(Object otherGregorianDate) {
        long ts = ((GregorianDate)otherGregorianDate).value;
        // yyyyMMdd numbers sort like the dates, so comparing the raw values gives chronological
        // order. The argument must be a GregorianDate or the cast fails.
        return Long.compare(value, ts);
    }

    @Override
    public long getDatabaseLongValue() {
        return value;
    }

    /**
     * Returns the day of the GregorianDate (1 to 31). Depending on the month
     * the maximum-value varies. This function returns the current
     * day-of-the-month of the GregorianDate
     */
    public long getDay() {
        // 20140107 % 100 = 7.
        return value % 100;
    }

    public String getDayName() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", new Locale(AppFramework.getSessionState().getLanguageCode()));
        sdf.setTimeZone(AppFramework.getTimeZone());
        String result = sdf.format(toDate());
        // Upper-cases the first letter, so a French "lundi" becomes "Lundi".
        return result.substring(0,1).toUpperCase() + result.substring(1);
    }
    /**
     * Returns the number of days between the GregorianDate and today. This
     * value is > 0 for dates that lie in the future, 0 for today-dates and < 0
     * for dates that lie in the past
     */
    public int getDaysFromToday() {
        GregorianCalendar gregorianCalendarThis = new GregorianCalendar();
        gregorianCalendarThis.setTime(new Date());
        // The time zone is set after the instant, so the fields are recomputed for the app zone.
        gregorianCalendarThis.setTimeZone(AppFramework.getTimeZone());
        // Positive when this date lies after today.
        return differenceInDays(getGregorianCalendar(),gregorianCalendarThis);
    }

    /**
     * Returns the name of the GregorianDate in a short and readable format.
     * Returns "yesterday" for the previous day, "today" for today-dates,
     * "tomorrow" for the next day, "dayName" for dates less than 7 days in the
     * future and the {@link #toString()} representation of the date in all
     * other cases
     *
     * @return A short and readable String-representation of the date
     */
    public String getInformalName() {
        int daysFromToday = getDaysFromToday();
        // The -1 case must come before the < 0 case, or yesterday would get the full date. Dates 2
        // to 6 days ahead show the weekday name.
        return daysFromToday==-1 ? AppFramework.translate("entity.days.yesterday")
             : daysFromToday <0  ? toString()
             : daysFromToday==0  ? AppFramework.translate("entity.days.today")
             : daysFromToday==1  ? AppFramework.translate("entity.days.tomorrow")
             : daysFromToday <7  ? getDayName()
             : toString();
    }

    /**
     * Returns the month of the GregorianDate (1(Jan) to 12(Dec)). This function
     * returns the current month-of-the-year (from Jan to Dec) of the
     * GregorianDate
     */
    public long getMonth() {
        // (20140107 - 2014 * 10000) / 100 = 1.
        return (value - getYear() * YEAR_MULTIPLIER) / MONTH_MULTIPLIER;
    }

    /**
     * Returns the year of the GregorianDate.
     */
    public long getYear() {
        return value / YEAR_MULTIPLIER;
    }

    /**
     * Checks whether year, month and day form an existing date.
     *
     * @return Whether this GregorianDate is a valid date.
     */
    public boolean isValid() {
        // Parsing is lenient, so 20140231 becomes 3 March 2014. Comparing the fields back detects
        // such a rollover.
        GregorianCalendar gregorianCalendar = getGregorianCalendar();
        long day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        int month = gregorianCalendar.get(Calendar.MONTH);
        long year = gregorianCalendar.get(Calendar.YEAR);
        return (day == getDay() && (month + 1) == getMonth() && year == getYear());
    }

    @Override
    public void setDatabaseLongValue(long value) {
        this.value = value;
    }

    /**
     * Sets the day of the GregorianDate (1 to 31). Depending on the month the
     * maximum-value varies. This function does not correct the date if the
     * provided day is invalid.
     *
     * @param day
     *            Day-value between 1 and 31
     */
    public void setDay(long day) {
        // Works while the new day stays within 0-99; setDay(15) on 20140107 gives 20140115.
        this.value -= getDay();
        this.value += day;
    }

    /**
     * Sets the month of the GregorianDate (1(Jan) to 12(Dec)). This function
     * does not correct the date if the provided month is invalid.
     *
     * @param month
     *            month-value between 1(Jan) and 12(Dec)
     */
    public void setMonth(long month) {
        // setMonth(12) on 20140107 gives 20141207.
        this.value -= getMonth() * MONTH_MULTIPLIER;
        this.value += month * MONTH_MULTIPLIER;
    }

    /** Sets the year of the GregorianDate */
    public void setYear(long year) {
        this.value -= getYear() * YEAR_MULTIPLIER;
        this.value += year * YEAR_MULTIPLIER;
    }

    /** Return the date, which is used for all operations like formatting, and such */
    public Date toDate() {
        try {
            // Parses as midnight of that day in the app time zone.
            return getSimpleDateFormat().parse(String.valueOf(value));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /** The date in the short format of the current language */
    public String toShortString() {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,new Locale(AppFramework.getSessionState().getLanguageCode()));
        df.setTimeZone(AppFramework.getTimeZone());
        return df.format(toDate());
    }

    /**
     * Returns the date in a long (gregorian) format in the current language.
     * Dates like January, 31st in the year 2014 would return "January 31, 2014"
     * for english and "31. Januar 2014" for german
     *
     * @return A string in a long gregorian format
     */
    @Override
    public String toString() {
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,new Locale(AppFramework.getSessionState().getLanguageCode()));
        df.setTimeZone(AppFramework.getTimeZone());
        return df.format(toDate());
    }

    private GregorianCalendar getGregorianCalendar() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(toDate());
        gregorianCalendar.setTimeZone(AppFramework.getTimeZone());
        return gregorianCalendar;
    }
}
