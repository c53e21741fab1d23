/*
 * Checks DatetimeExt formatting of a date into several fixed patterns, parsing back from each
 * accepted shape, and readable text for a time gap in English or Chinese units. It also checks day
 * and hour differences and adding one day. Dates are built in the default time zone, so formatting
 * and parsing agree there.
 */
package com.lormero.dbutil.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DatetimeExtTest {

  @Test
  public void datesAreFormattedAndParsedInEveryKnownShape() throws Exception {
    // Calendar months are zero-based, so AUGUST is used instead of the number 8.
    Date d = new GregorianCalendar(2013, Calendar.AUGUST, 6, 9, 5, 7).getTime();
    assertEquals("20130806090507", DatetimeExt.formatSimpleDate(d));
    assertEquals("2013-08-06 09:05:07", DatetimeExt.formatReadAbleDate(d.getTime()));
    assertEquals("2013/08/06", DatetimeExt.formatSimpleFormatDate("yyyy/MM/dd", d.getTime()));
    assertEquals(d, DatetimeExt.tryParseDate("20130806090507"));
    // Two spaces between the date and the time are still accepted.
    assertEquals(d, DatetimeExt.tryParseDate("2013-08-06  09:05:07"));
    // A fraction after the seconds is read as milliseconds, here 12.
    assertEquals(new Date(d.getTime() + 12), DatetimeExt.tryParseDate("2013-08-06 09:05:07.012"));
    Date day = DatetimeExt.cut2Day(d);
    assertEquals(day, DatetimeExt.tryParseDate("2013-08-06"));
    assertEquals(day, DatetimeExt.tryParseDate("20130806"));
    // Ten digits are read as the day plus an hour, here 09:00.
    assertEquals(new Date(day.getTime() + 9 * DatetimeExt.MILLIS_ONE_HOUR), DatetimeExt.tryParseDate("2013080609"));
    assertEquals(DatetimeExt.tryParseDate("2013080609"), DatetimeExt.tryParseDate("2013-08-06.09"));
    for (String bad : new String[] { "06/08/2013", "2013-8-6", "201308" }) {
      try {
        DatetimeExt.tryParseDate(bad);
        fail(bad);
      } catch (ParseException expected) {
        // Each shape that is refused reports an error offset of 0.
        assertEquals(0, expected.getErrorOffset());
      }
    }
  }

  @Test
  public void differencesAreReadable() {
    // 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, one of each unit, all singular.
    assertEquals("1 day 1 hour 1 minute 1 second 1 millisecond", DatetimeExt.readableDiff(90061001, false));
    // Zero days are left out and zero milliseconds are dropped, leaving a trailing space, while
    // zero minutes and seconds stay.
    assertEquals("1 hour 0 minute 0 second ", DatetimeExt.readableDiff(3600000, false));
    // Only counts above one take a plural, so "0 hour" stays singular.
    assertEquals("2 days 0 hour 0 minute 0 second 5 milliseconds", DatetimeExt.readableDiff(2 * 86400000L + 5, false));
    assertEquals("0 second", DatetimeExt.readableDiff(0, false));
    // With the flag set, Chinese units are used without spaces and milliseconds are not shown.
    assertEquals("1天1小时1分1秒", DatetimeExt.readableDiff(90061000, true));
    Date a = new Date(0);
    Date b = new Date(DatetimeExt.MILLIS_ONE_DAY * 3 / 2);
    // b is 1.5 days after a, and the signed difference comes out as -1, so the half day is dropped
    // toward zero, not floored to -2.
    assertEquals(-1, DatetimeExt.getDayMinus(a, b));
    assertEquals(1, DatetimeExt.getDayDiff(a, b));
    assertEquals(36, DatetimeExt.getHourDiff(b, a));
    // incDay adds exactly one day, taking 1.5 days to 2.5.
    assertEquals(DatetimeExt.MILLIS_ONE_DAY * 5 / 2, DatetimeExt.incDay(b).getTime());
  }
}
