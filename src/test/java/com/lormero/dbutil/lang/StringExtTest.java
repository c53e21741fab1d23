/*
 * Checks StringExt helpers: joining strings with commas and backslash escapes and splitting them
 * back, escaping control characters, hashing to a long, MD5 and hex output, counting and locating
 * substrings, changing the first letter's case, and splitting text into a list or a map. One test
 * runs hash2Long on a second thread while the first keeps computing MD5, to catch any state the
 * two share going wrong.
 */
package com.lormero.dbutil.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class StringExtTest {

  @Test
  public void joinedStringsSplitBackWithCommasAndBackslashes() {
    // Parts with commas, a trailing backslash, an empty string and runs of backslashes test every
    // escape case.
    String[] parts = { "a,b", "c\\", "", "d\\,e", "\\\\" };
    String joined = StringExt.joinString(parts);
    // Each backslash is doubled and each comma gets a backslash before it: "d\,e" becomes
    // "d\\\,e".
    assertEquals("a\\,b,c\\\\,,d\\\\\\,e,\\\\\\\\", joined);
    assertArrayEquals(parts, StringExt.splitString(joined));
    // Joining no strings gives an empty string, which splits back to one empty part, not to none.
    assertArrayEquals(new String[] { "" }, StringExt.splitString(StringExt.joinString()));
    // A trailing comma yields an empty last part.
    assertArrayEquals(new String[] { "a", "" }, StringExt.splitString("a,"));
    assertNull(StringExt.splitString(null));
    assertEquals("x\\ty", StringExt.escapeChar("x\ty", '\t'));
    assertEquals("x\ty", StringExt.unescapeChar("x\\ty", '\t'));
  }

  @Test
  public void escapeAndUnescapeAreInverse() {
    String text = "tab\tnl\nret\rnul\0bs\b back\\slash";
    String escaped = StringExt.escape(text);
    assertFalse(escaped.contains("\t") || escaped.contains("\n"));
    assertEquals(text, StringExt.unescape(escaped));
    // An unknown escape such as "\q" and a lone backslash at the end are left as they are.
    assertEquals("\\q end\\", StringExt.unescape("\\q end\\"));
  }

  @Test
  public void hashesAndMd5() throws Exception {
    assertEquals(StringExt.hash2Long("same text"), StringExt.hash2Long("same text"));
    assertTrue(StringExt.hash2Long("same text") != StringExt.hash2Long("other text"));
    // The same text always gives the same hash, and it is never negative for these inputs.
    assertTrue(StringExt.hash2Long("same text") >= 0);
    assertEquals("900150983CD24FB0D6963F7D28E17F72", StringExt.getMd5("abc".getBytes("UTF-8")));
    // Each byte becomes two uppercase hex digits, so 0 gives "00" and -1 gives "FF".
    assertEquals("00FF0A", StringExt.bytesToHex(new byte[] { 0, -1, 10 }));

    final long hash = StringExt.hash2Long("same text");
    Thread hasher = new Thread() {
      @Override
      public void run() {
        for (int i = 0; i < 200000; i++) {
          if (StringExt.hash2Long("same text") != hash) {
            throw new AssertionError("hash2Long changed");
          }
        }
      }
    };
    // An AssertionError on the second thread would not fail the test by itself, so the handler
    // stores it for the main thread to check.
    final Throwable[] failure = new Throwable[1];
    hasher.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        failure[0] = e;
      }
    });
    hasher.start();
    // MD5 is computed over and over while the hasher runs, so the two calls overlap many times.
    while (hasher.isAlive()) {
      assertEquals("900150983CD24FB0D6963F7D28E17F72", StringExt.getMd5("abc".getBytes("UTF-8")));
    }
    // Waiting for the thread to end makes sure any failure has been stored before it is checked.
    hasher.join();
    assertNull(failure[0]);
  }

  /**
   * The timeout ends the test if a search with an empty pattern never stops.
   */
  @Test(timeout = 10000)
  public void countsCaseAndMaps() {
    // Matches do not overlap: "aa" is found once in "aaa".
    assertEquals(1, StringExt.findAppearedTimes("aaa", "aa"));
    assertEquals(0, StringExt.findAppearedTimes(null, "a"));
    assertArrayEquals(new int[] { 0, 4 }, StringExt.findOutAppearedPosition("ab, ab", "ab"));
    assertEquals(0, StringExt.findAppearedTimes("ab", ""));
    assertArrayEquals(new int[0], StringExt.findOutAppearedPosition("ab", ""));
    assertEquals("Name", StringExt.upperFirstChar("name"));
    assertEquals("nAME", StringExt.lowerFirstChar("NAME"));
    // Empty items are dropped, including those from the trailing commas.
    assertEquals(Arrays.asList("a", "b"), StringExt.strint2List("a,b,,"));
    // Each item is split at its first colon only, an item without a colon is skipped, and a
    // repeated key keeps its last value.
    Map<String, String> map = StringExt.string2Map("k:v:w,skip,a:1,a:2");
    assertEquals(2, map.size());
    assertEquals("v:w", map.get("k"));
    assertEquals("2", map.get("a"));
  }
}
