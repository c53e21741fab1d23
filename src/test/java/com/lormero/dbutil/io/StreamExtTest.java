/*
 * Checks StreamExt readers on in-memory streams: reading to the end, reading at most a set number
 * of bytes, and reading up to a byte tag. It also checks that the tag is consumed, so the
 * following read starts just after it, and that a missing tag gives null.
 */
package com.lormero.dbutil.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class StreamExtTest {

  @Test
  public void readsWholeToALimitAndUpToATag() throws Exception {
    byte[] data = new byte[3000];
    for (int i = 0; i < data.length; i++) {
      // The letters repeat every 20 bytes, so a byte out of place or a wrong length shows up when
      // the arrays are compared.
      data[i] = (byte) ('a' + i % 20);
    }
    assertArrayEquals(data, StreamExt.readStreamToEnd(new ByteArrayInputStream(data)));
    byte[] limited = StreamExt.readStreamToLimit(new ByteArrayInputStream(data), 1500);
    assertEquals(1500, limited.length);
    // The limit cuts the 3000 bytes at exactly the first 1500.
    assertEquals(data[1499], limited[1499]);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 100; i++) {
      sb.append("chunk").append(i).append(';');
    }
    // 10 chunks of 7 bytes and 90 of 8 give 790 bytes before the tag.
    String before = sb.toString();
    ByteArrayInputStream in = new ByteArrayInputStream((before + "END!rest").getBytes("UTF-8"));
    assertEquals(before, new String(StreamExt.readStreamToTag(in, "END!".getBytes("UTF-8")), "UTF-8"));
    // The tag itself is neither returned nor left in the stream, so only "rest" remains.
    assertEquals("rest", new String(StreamExt.readStream(in), "UTF-8"));
    assertNull(StreamExt.readStreamToTag(new ByteArrayInputStream("no tag".getBytes("UTF-8")), "END!".getBytes("UTF-8")));
  }
}
