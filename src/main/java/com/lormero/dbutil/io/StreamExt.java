/*
 * Reads an InputStream into a byte array: to the end, up to a byte limit, or up to a byte pattern,
 * collecting the output in a ByteArrayOutputStream.
 */
package com.lormero.dbutil.io;

import com.lormero.dbutil.lang.ArrayExt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamExt {

  public static byte[] readStream(InputStream is) throws IOException {
    ByteArrayOutputStream pos = new ByteArrayOutputStream();
    byte[] bf = new byte[1024];
    int ret = -1;
    while ((ret = is.read(bf)) != -1) {
      pos.write(bf, 0, ret);
    }
    pos.close();
    return pos.toByteArray();
  }

  public static byte[] readStreamToLimit(InputStream is, int limit)
      throws IOException {
    ByteArrayOutputStream pos = new ByteArrayOutputStream();
    byte[] bf = new byte[1024];
    int ret = -1;
    int count = 0;
    // Keeps at most limit bytes; e.g. limit 1500 with two full 1024-byte reads gives count 2048,
    // so 476 bytes of the second chunk are written, 1500 in total.
    while ((ret = is.read(bf)) != -1) {
      count += ret;
      if (count > limit) {
        // only the part of this chunk that still fits under the limit
        pos.write(bf, 0, ret - (count - limit));
        break;
      }
      pos.write(bf, 0, ret);
    }

    return pos.toByteArray();
  }

  public static byte[] readStreamToEnd(InputStream is) throws IOException {
    return readStream(is);
  }

  public static byte[] readStreamToTag(InputStream is, byte[] pattern)
      throws IOException {
    ByteArrayOutputStream pos = new ByteArrayOutputStream();
    // The cache holds twice the pattern length plus ten bytes, e.g. 16 for a 3-byte pattern, and
    // is filled one byte at a time.
    byte[] loopScanCache = new byte[pattern.length * 2 + 10];
    int index = 0;
    while (is.read(loopScanCache, index, 1) != -1) {
      index++;
      if (index < pattern.length)
        continue;
      if (ArrayExt.equals(loopScanCache, index - pattern.length,
          pattern.length, pattern, 0, pattern.length)) {
        // Returns the bytes before the pattern; the pattern has been read from the stream but is
        // left out.
        pos.write(loopScanCache, 0, index - pattern.length);
        return pos.toByteArray();
      } else {
        if (index == loopScanCache.length) {
          // flush the cache but keep the last (pattern.length - 1) bytes,
          // which may be the start of the pattern
          pos.write(loopScanCache, 0,
              loopScanCache.length - (pattern.length - 1));
          // With a 3-byte pattern, a full 16-byte cache writes 14 bytes, moves the last two to the
          // front and goes on at index 2.
          index = 0;
          for (int j = 0; j < pattern.length - 1; j++) {
            loopScanCache[index] = loopScanCache[loopScanCache.length
                - (pattern.length - 1) + j];
            index++;
          }
        }
      }
    }
    // The stream ended without the pattern, so the bytes read so far are discarded.
    return null;
  }
}
