/*
 * Formats, parses and does arithmetic on times held as epoch milliseconds or as Date. Fixed
 * patterns live in shared static formatters that the format helpers and tryParseDate both use.
 * tryParseDate tests the input against regexes in a fixed order and hands it to the formatter of
 * the first match that parses. readableDiff splits a millisecond span into day, hour, minute and
 * second fields through the private append helper, passing the remainder from each field down to
 * the next. The Calendar getters read fields in the default time zone.
 */
package com.lormero.dbutil.lang;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatetimeExt {
  public static final int SECONDS_OF_DAY = 3600 * 24;
  public static final int SECONDS_OF_HOUR = 3600;

  public final static DateFormat dateFormat = new SDSyncSimpleDateFormat("yyyyMMddHHmmss");
  public final static DateFormat readAbledateFormat = new SDSyncSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public final static DateFormat hourFormat = new SDSyncSimpleDateFormat("yyyy-MM-dd.HH");
  public final static DateFormat millisecondFormat = new SDSyncSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  public final static DateFormat log4jformat = new SDSyncSimpleDateFormat("yy/MM/dd HH:mm:ss");

  public static final DateFormat chineseMonthDay = new SDSyncSimpleDateFormat("MM月dd日");
  public static final DateFormat Datetime2Hour = new SDSyncSimpleDateFormat("yyyyMMddHH");
  public static final DateFormat Datetime2Day2 = new SDSyncSimpleDateFormat("yyyyMMdd");
  public static final DateFormat Datetime2Day = new SDSyncSimpleDateFormat("yyyy-MM-dd");

  public static final DateFormat dayHour = new SDSyncSimpleDateFormat("dd HH");
  public static final DateFormat Hourmin = new SDSyncSimpleDateFormat("HH:mm");

  /**
   * The int product 86,400,000 fits in an int, so it does not overflow before widening to long.
   */
  public static final long MILLIS_ONE_DAY = 24 * 3600 * 1000;
  public static final long MILLIS_ONE_HOUR = 3600 * 1000;
  public static final long MILLIS_ONE_MINUTE = 60 * 1000;
  public static final long MILLIS_ONE_SECOND = 1000;

  /**
   * The TIME_ constants hold the same millisecond values as the MILLIS_ constants above.
   */
  public static final long TIME_1SEC = 1000;
  public static final long TIME_1MIN = 60 * TIME_1SEC;
  public static final long TIME_1HOUR = 60 * TIME_1MIN;
  public static final long TIME_1DAY = 24 * TIME_1HOUR;

  public static String formatSimpleDate(long time) {
    return dateFormat.format(new Date(time));
  }

  public static String formatSimpleDate(Date time) {
    return dateFormat.format(time);
  }

  /**
   * Builds a new formatter from the given pattern on each call, so the shared instances are left
   * unchanged.
   */
  public static String formatSimpleFormatDate(String formatString, long time) {
    DateFormat tmpFormat = new SDSyncSimpleDateFormat(formatString);
    return tmpFormat.format(new Date(time));
  }

  public static String formatSimpleCurrentDate() {
    return dateFormat.format(System.currentTimeMillis());
  }

  public static String formatReadAbleDate(long time) {
    return readAbledateFormat.format(time);
  }

  public static String formatReadAbleDate(Date time) {
    return readAbledateFormat.format(time);
  }

  /**
   * Adds a fixed 86,400,000 ms for each day. A negative dayafter moves the time backward.
   */
  public static long getDateNDayAfter(long standardDate, int dayafter) {
    return standardDate + MILLIS_ONE_DAY * dayafter;
  }

  public static Date getDateNDayAfter(Date standardDate, int dayafter) {
    return new Date(getDateNDayAfter(standardDate.getTime(), dayafter));
  }

  public static String formatReadAbleSimpleCurrentDate() {
    return readAbledateFormat.format(System.currentTimeMillis());
  }

  /**
   * Worked example: a diff of 90,061,001 gives "1 day 1 hour 1 minute 1 second 1 millisecond".
   * Once one field is written, every lower field is written even at zero, so 86,400,000 gives "1
   * day 0 hour 0 minute 0 second " with a trailing space.
   */
  public static String readableDiff(long diff, boolean cnUnit) {
    StringBuilder sb = new StringBuilder();

    // day
    diff = append(diff, MILLIS_ONE_DAY, cnUnit ? "天" : " day", sb, cnUnit);
    // hour
    diff = append(diff, MILLIS_ONE_HOUR, cnUnit ? "小时" : " hour", sb, cnUnit);
    // minute
    diff = append(diff, MILLIS_ONE_MINUTE, cnUnit ? "分" : " minute", sb, cnUnit);
    // second
    diff = append(diff, MILLIS_ONE_SECOND, cnUnit ? "秒" : " second", sb, cnUnit);

    // millisecond
    if (diff > 0) {
      sb.append(diff).append(cnUnit ? "毫秒" : " millisecond");
      // The plural 's' is added only for English units and only when the count is not exactly 1.
      if (diff != 1 && !cnUnit) {
        sb.append('s');
      }
    } else if (sb.length() == 0) {
      // This branch runs only when every field was zero, so the result is never empty.
      sb.append('0').append(cnUnit ? "秒" : " second");
    }
    return sb.toString();
  }

  public static int getYearofTime(long time) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTimeInMillis(time);
    return calendar.get(Calendar.YEAR);
  }

  public static int getMonthofTime(long time) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTimeInMillis(time);
    // Calendar.MONTH counts from zero, so January returns 0.
    return calendar.get(Calendar.MONTH);
  }

  public static int getDayofTime(long time) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTimeInMillis(time);
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  public static int getHourofTime(long time) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTimeInMillis(time);
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * Formatting to yyyy-MM-dd and parsing the text back drops the time of day, which gives local
   * midnight of the same date. On a ParseException the stack trace is printed and null is
   * returned.
   */
  public static Date cut2Day(Date date) {
    String d = Datetime2Day.format(date);
    Date t = null;
    try {
      t = Datetime2Day.parse(d);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return t;
  }

  /**
   * Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1. The sign
   * is that of date1 minus date2.
   */
  public static long getDayMinus(Date date1, Date date2) {
    return (date1.getTime() - date2.getTime()) / MILLIS_ONE_DAY;
  }

  public static long getHourMinus(Date date1, Date date2) {
    return (date1.getTime() - date2.getTime()) / MILLIS_ONE_HOUR;
  }

  /**
   * Uses the same truncated quotient but drops the sign, so the order of the arguments does not
   * matter.
   */
  public static long getDayDiff(Date date1, Date date2) {
    return Math.abs((date1.getTime() - date2.getTime()) / MILLIS_ONE_DAY);
  }

  public static long getHourDiff(Date date1, Date date2) {
    return Math.abs((date1.getTime() - date2.getTime()) / MILLIS_ONE_HOUR);
  }

  /**
   * Writes value / fieldUnitValue with its unit, skipping a zero field until something has been
   * written, and returns the remainder for the next smaller unit. For example, value 7,500,000
   * with the hour unit writes "2 hours " and returns 300,000. With English units, 's' is added
   * only for counts above 1, and a space follows each field.
   */
  private static long append(long value, long fieldUnitValue, String field, StringBuilder sb, boolean cnUnit) {
    long v = value / fieldUnitValue;
    if (v != 0 || sb.length() > 0) {
      sb.append(v).append(field);
      if (!cnUnit) {
        if (v > 1) {
          sb.append('s');
        }
        sb.append(' ');
      }
    }
    value = value % fieldUnitValue;
    return value;
  }

  /**
   * Tests the formats in this order: yyyy-MM-dd, 14 digits, date with seconds, date with hour,
   * date with milliseconds, 10 digits, 8 digits. A ParseException from one format falls through to
   * the next, and a ParseException is thrown only when none of them succeeds. A null string throws
   * from matches.
   */
  public static Date tryParseDate(String dateString) throws ParseException {
    Date result = null;
    try {
      if (dateString.matches("\\d{4}-\\d{2}-\\d{2}")) {
        result = Datetime2Day.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    try {
      if (dateString.matches("\\d{14}")) {
        result = dateFormat.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    try {
      // Unlike the other patterns, this one accepts a year of one to four digits.
      if (dateString.matches("\\d{1,4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}")) {
        result = readAbledateFormat.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    try {
      if (dateString.matches("\\d{4}-\\d{2}-\\d{2}\\.\\d{2}")) {
        result = hourFormat.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    try {
      // Accepts one to three fraction digits, which millisecondFormat reads through its SSS field.
      if (dateString.matches("\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}\\.\\d{1,3}")) {
        result = millisecondFormat.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    try {
      // Ten digits go to the yyyyMMddHH formatter. The 8-digit and 14-digit forms have their own
      // branches, so the length checks do not overlap.
      if (dateString.matches("\\d{10}")) {
        result = Datetime2Hour.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    try {
      if (dateString.matches("\\d{8}")) {
        result = Datetime2Day2.parse(dateString);
        if (result != null) {
          return result;
        }
      }
    } catch (ParseException e) {
    }

    // The error offset is always 0, because no single position is identified.
    throw new ParseException("Can not parse string " + dateString + " to date type", 0);
  }

  /**
   * Runs a day-only string through tryParseDate and prints it in readable form, with the time at
   * midnight.
   */
  public static void main(String[] args) throws ParseException {
    String date = "2013-08-06";
    Date d = tryParseDate(date);
    System.out.println(readAbledateFormat.format(d));
  }

  /**
   * Adds exactly one day of milliseconds, the same as getDateNDayAfter(iday, 1).
   */
  public static Date incDay(Date iday) {
    return new Date(iday.getTime() + DatetimeExt.MILLIS_ONE_DAY);
  }
}
