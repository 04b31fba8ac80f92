/*
 * Keeps a date and time to the minute as one decimal long whose digits read yyyyMMddHHmm, the
 * stored database form. Getters and setters edit those digits through the multipliers, while
 * toDate parses them in the application time zone for calendar arithmetic, validation and
 * formatting. fromDate and now format an instant with the same pattern, dropping seconds.
 */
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

/** Stores an entity with 5 attributes - year, month, day, hour, and minute.<br>
 * The mapped attribute of this entity is a number similar to: 201401071224
 */
public class GregorianDateTime implements DatabaseLongValue, Serializable, Comparable {
    /**
     * Each multiplier is the place value of a field's lowest digit, so minutes and hours take four
     * digits below the day.
     */
    public static final long DAY_MULTIPLIER = 10000;

    public static final long HOUR_MULTIPLIER = DAY_MULTIPLIER / 100;

    public static final long MONTH_MULTIPLIER = DAY_MULTIPLIER * 100;

    public static final long YEAR_MULTIPLIER = MONTH_MULTIPLIER * 100;

    public static GregorianDateTime fromDate(Date date) {
        GregorianDateTime result = new GregorianDateTime();
        result.value = fromDateToLong(date);
        return result;
    }

    /** date-format is always yyyyMMddHHmm */
    private static long fromDateToLong(Date date) {
        return Long.parseLong(getSimpleDateFormat().format(date));
    }

    /** date-format is always yyyyMMddHHmm */
    private static SimpleDateFormat getSimpleDateFormat() {
        SimpleDateFormat result = new SimpleDateFormat("yyyyMMddHHmm");
        result.setTimeZone(AppFramework.getTimeZone());
        return result;
    }

    public static GregorianDateTime now() {
        return GregorianDateTime.fromDate(new Date());
    }

    /**
     * Value that is used for storing the object in the database. Decimal
     * representation of the value: yyyyMMddHHmm. Example: 201301031422 means
     * 2013-01-03, 14:22
     */
    private long value = 0;

    public GregorianDateTime addDays(int days) {
        GregorianCalendar cal = getGregorianCalendar();
        // The calendar carries overflow into month and year, so adding 1 day to 201401311200
        // yields 201402011200.
        cal.add(Calendar.DAY_OF_MONTH,days);
        return GregorianDateTime.fromDate(cal.getTime());
    }

    public boolean beforeNow() {
        return toDate().before(new Date());
    }

    @Override
    public int compareTo(Object otherGregorianDateTime) {
        // Comparing the raw numbers gives chronological order because fields sit most significant
        // first with fixed widths.
        long ts = ((GregorianDateTime)otherGregorianDateTime).value;
        return Long.compare(value, ts);
    }

    @Override
    public long getDatabaseLongValue() {
        return value;
    }

    public long getDay() {
        // Strips year and month, then divides: for 201301031422 that is (201301031422 -
        // 201300000000 - 1000000) / 10000 = 3.
        return (value - getYear() * YEAR_MULTIPLIER - getMonth() * MONTH_MULTIPLIER) / DAY_MULTIPLIER;
    }

    public long getHour() {
        // Continuing the example, 31422 - 30000 = 1422, divided by 100 gives hour 14; getMinute
        // keeps 22.
        return (value - getYear() * YEAR_MULTIPLIER - getMonth() * MONTH_MULTIPLIER - getDay() * DAY_MULTIPLIER) / HOUR_MULTIPLIER;
    }

    public long getMinute() {
        return value % 100;
    }

    public long getMonth() {
        return (value - getYear() * YEAR_MULTIPLIER) / MONTH_MULTIPLIER;
    }

    public long getYear() {
        return value / YEAR_MULTIPLIER;
    }

    /**
     * Checks whether year, month and day form an existing date.
     *
     * @return Whether this GregorianDateTime is a valid date.
     */
    public boolean isValid() {
        GregorianCalendar gregorianCalendar = getGregorianCalendar();
        long day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        int month = gregorianCalendar.get(Calendar.MONTH);
        long year = gregorianCalendar.get(Calendar.YEAR);
        // Parsing is lenient, so an impossible date rolls over, e.g. day 31 of month 2 in 2013
        // comes back as March 3 and fails this comparison; hour and minute are not checked.
        return (day == getDay() && (month + 1) == getMonth() && year == getYear());
    }

    @Override
    public void setDatabaseLongValue(long value) {
        this.value = value;
    }

    public void setDay(long day) {
        // Setters swap one field's digits without range checks or carrying: setDay(15) on
        // 201301031422 gives 201301151422.
        this.value -= getDay() * DAY_MULTIPLIER;
        this.value += day * DAY_MULTIPLIER;
    }

    public void setHour(long hour) {
        this.value -= getHour() * HOUR_MULTIPLIER;
        this.value += hour * HOUR_MULTIPLIER;
    }

    public void setMinute(long minute) {
        this.value -= getMinute();
        this.value += minute;
    }

    public void setMonth(long month) {
        this.value -= getMonth() * MONTH_MULTIPLIER;
        this.value += month * MONTH_MULTIPLIER;
    }

    public void setYear(long year) {
        this.value -= getYear() * YEAR_MULTIPLIER;
        this.value += year * YEAR_MULTIPLIER;
    }

    /** Return the date, which is used for all operations like formatting, and such */
    public Date toDate() {
        try {
            return getSimpleDateFormat().parse(String.valueOf(value));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /** Example: January 31,2014 */
    @Override
    public String toString() {
        // Only a date instance is used, so hour and minute never appear.
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,new Locale(AppFramework.getSessionState().getLanguageCode()));
        df.setTimeZone(AppFramework.getTimeZone());
        return df.format(toDate());
    }

    private GregorianCalendar getGregorianCalendar() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(toDate());
        // The zone is set after the instant, so fields are recomputed in the zone toDate parsed
        // in, matching the stored digits.
        gregorianCalendar.setTimeZone(AppFramework.getTimeZone());
        return gregorianCalendar;
    }
}
