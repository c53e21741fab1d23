/*
 * Sleeps the current thread and logs an interrupt as a warning instead of propagating it.
 */
package com.lormero.dbutil.lang;

import org.apache.log4j.Logger;

public class ThreadExt {
  private final static Logger LOG = Logger.getLogger(ThreadExt.class);

  public static void sleep(int milliseconds) {
    try {
      Thread.sleep(milliseconds);
    } catch (InterruptedException e) {
      LOG.warn(e.getMessage(), e);
    }
  }
}
