package com.lormero.dbutil.lang;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A SimpleDateFormat that can be shared between threads: formatting and parsing are synchronized
 * on the instance.
 */
public class SDSyncSimpleDateFormat extends SimpleDateFormat {
  private static final long serialVersionUID = 3390861428561237342L;

  public SDSyncSimpleDateFormat(String pattern) {
    super(pattern);
  }

  @Override
  public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
    return super.format(date, toAppendTo, pos);
  }

  @Override
  public synchronized Date parse(String text, ParsePosition pos) {
    return super.parse(text, pos);
  }
}
