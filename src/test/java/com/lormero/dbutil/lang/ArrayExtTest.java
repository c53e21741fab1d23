/*
 * Checks ArrayExt's joining of array items into one string and its comparison of byte ranges of
 * two arrays, then ThreadExt.sleep, which must wait and must not pass on an interrupt.
 */
package com.lormero.dbutil.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayExtTest {

  @Test
  public void arraysJoinAndByteRangesCompare() {
    // Items are joined with a comma by default, each through its own text form.
    assertEquals("a,1,true", ArrayExt.arrays2String(new Object[] { "a", 1, true }));
    assertEquals("a|b", ArrayExt.arrays2String(new String[] { "a", "b" }, "|"));
    assertEquals("", ArrayExt.arrays2String(new Object[0]));
    byte[] src = { 1, 2, 3, 4 };
    byte[] target = { 9, 3, 4 };
    // With each range read as offset then length, src[2..3] = {3,4} matches target[1..2] = {3,4}.
    assertTrue(ArrayExt.equals(src, 2, 2, target, 1, 2));
    assertFalse(ArrayExt.equals(src, 1, 2, target, 1, 2));
    // A range that runs past the end of src gives false instead of an exception.
    assertFalse(ArrayExt.equals(src, 3, 2, target, 1, 2));
    assertFalse(ArrayExt.equals(src, 2, 2, target, 1, 1));
  }

  @Test
  public void sleepWaitsAndSurvivesAnInterrupt() {
    long start = System.currentTimeMillis();
    ThreadExt.sleep(100);
    // 90 ms is accepted to allow for coarse clocks.
    assertTrue(System.currentTimeMillis() - start >= 90);
    Thread.currentThread().interrupt();
    ThreadExt.sleep(10000);
    // The interrupt is set before the call, and afterwards the flag is found cleared.
    assertFalse(Thread.currentThread().isInterrupted());
  }
}
