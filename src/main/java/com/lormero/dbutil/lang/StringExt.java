/*
 * Escapes and unescapes backslash sequences, joins and splits comma lists whose items may contain
 * commas, hashes bytes with a shared MD5 digest, and counts or finds substrings. joinString
 * escapes each item with escapeChar before adding commas. splitString reverses this by ignoring
 * commas that follow an odd run of backslashes and then calling unescapeChar, so the two must
 * change together. The single static MessageDigest is used only inside a synchronized block on
 * itself.
 */
package com.lormero.dbutil.lang;

import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * common string operation
 */
public class StringExt {
  /**
   * Set once in the static block. It stays null if the MD5 lookup fails, because the exception is
   * only printed.
   */
  private static MessageDigest md;

  static {
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException nsae) {
      System.out.println("MD5Generator: Has no 'MD5' algorithm");
      nsae.printStackTrace();
    }
  }

  /**
   * Maps a character to the text escapeChar writes for it, so a tab becomes a backslash followed
   * by 't' rather than a backslash followed by a raw tab.
   */
  private static final Map<Character, String> ControlCharEscapeMap = new HashMap<Character, String>();
  static {
    ControlCharEscapeMap.put('\\', "\\\\");
    ControlCharEscapeMap.put('\b', "\\b");
    ControlCharEscapeMap.put('\0', "\\0");
    ControlCharEscapeMap.put('\t', "\\t");
    ControlCharEscapeMap.put('\n', "\\n");
    ControlCharEscapeMap.put('\r', "\\r");
  }

  /**
   * The inverse table for unescapeChar: it maps a character to the letter that follows the
   * backslash in its escaped form.
   */
  private static final Map<Character, Character> EscapedControlCharMap = new HashMap<Character, Character>();
  static {
    EscapedControlCharMap.put('\\', '\\');
    EscapedControlCharMap.put('\b', 'b');
    EscapedControlCharMap.put('\0', '0');
    EscapedControlCharMap.put('\t', 't');
    EscapedControlCharMap.put('\n', 'n');
    EscapedControlCharMap.put('\r', 'r');
  }

  /**
   * Example: "a,b" and "c" give a\,b,c. A null array returns null, a null element throws
   * NullPointerException, and an empty array gives "".
   */
  public static String joinString(String... strings) {
    if (strings == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(256);
    for (int i = 0; i < strings.length; ++i) {
      if (strings[i] == null) {
        throw new NullPointerException();
      }
      if (i != 0) {
        sb.append(',');
      }
      sb.append(escapeChar(strings[i], ','));
    }
    return sb.toString();
  }

  /**
   * Only the first character changes. Null and "" are returned as they are.
   */
  public static String upperFirstChar(String s) {
    if (s != null && s.length() > 0) {
      StringBuilder sb = new StringBuilder();
      char c = s.charAt(0);
      char uc = Character.toUpperCase(c);
      sb.append(uc).append(s.substring(1));
      return sb.toString();
    } else {
      return s;
    }
  }

  public static String lowerFirstChar(String s) {
    if (s != null && s.length() > 0) {
      StringBuilder sb = new StringBuilder();
      char c = s.charAt(0);
      char lc = Character.toLowerCase(c);
      sb.append(lc).append(s.substring(1));
      return sb.toString();
    } else {
      return s;
    }
  }

  /**
   * Example: a\,b,c splits into "a,b" and "c". A comma after an even run of backslashes, as in
   * a\\,b, is a real separator, because those backslashes escape each other. A trailing comma
   * gives a final empty item, and text without commas gives one item.
   */
  public static String[] splitString(String joinedString) {
    if (joinedString == null) {
      return null;
    }
    List<String> list = new LinkedList<String>();
    int start = 0;
    int comma = joinedString.indexOf(',');
    while (comma >= 0) {
      int n = 0;
      int i = comma - 1;
      while (i >= 0 && joinedString.charAt(i) == '\\') {
        ++n;
        i--;
      }
      if (n % 2 == 0) {
        list.add(joinedString.substring(start, comma));
        start = comma + 1;
      }
      if (comma == joinedString.length() - 1) {
        break;
      }
      comma = joinedString.indexOf(',', comma + 1);
    }
    list.add(joinedString.substring(start));

    String[] result = new String[list.size()];
    int index = 0;
    for (String s : list) {
      result[index++] = unescapeChar(s, ',');
    }
    return result;
  }

  /**
   * Every backslash is doubled so that unescape can reverse the output. Characters outside this
   * switch are copied as they are.
   */
  public static String escape(String text) {
    if (text == null || text.length() == 0) {
      return text;
    }
    StringBuilder sb = new StringBuilder(text.length() + 10);
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      switch (ch) {
        case '\\':
          sb.append("\\\\");
          break;
        case '\b':
          sb.append("\\b");
          break;
        case '\0':
          sb.append("\\0");
          break;
        case '\t':
          sb.append("\\t");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        default:
          sb.append(ch);
      }
    }
    return sb.toString();
  }

  //only "\\","\b","\0","\t","\n","\r","{escapeChar}"
  public static String escapeChar(String text, char escapeChar) {
    if (text == null || text.length() == 0) {
      return text;
    }
    String r = ControlCharEscapeMap.get(escapeChar);
    if (r == null) {
      r = "\\" + escapeChar;
    }
    StringBuilder sb = new StringBuilder(text.length() + 10);
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      if (ch == '\\') {
        sb.append("\\\\");
      } else if (ch == escapeChar) {
        sb.append(r);
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * A backslash consumes the character after it. Unknown pairs such as \x are kept as both
   * characters, and a lone backslash at the end is kept.
   */
  public static String unescape(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); ++i) {
      char c = text.charAt(i);
      if (c == '\\' && i != text.length() - 1) {
        char d = text.charAt(i + 1);
        switch (d) {
          case '\\':
            sb.append('\\');
            break;
          case 'b':
            sb.append('\b');
            break;
          case '0':
            sb.append('\0');
            break;
          case 't':
            sb.append('\t');
            break;
          case 'n':
            sb.append('\n');
            break;
          case 'r':
            sb.append('\r');
            break;
          default:
            sb.append(c).append(d);
        }
        ++i;
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  //only "\\","\b","\0","\t","\n","\r","{escapeChar}"
  public static String unescapeChar(String text, char escapedChar) {
    if (text == null || text.length() == 0) {
      return text;
    }
    Character r = EscapedControlCharMap.get(escapedChar);
    if (r == null) {
      r = escapedChar;
    }

    StringBuilder sb = new StringBuilder(text.length() + 10);
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);

      if (ch == '\\' && i != text.length() - 1) {
        char d = text.charAt(i + 1);
        if (d == '\\') {
          sb.append('\\');
        } else if (d == r) {
          sb.append(escapedChar);
        } else {
          sb.append('\\').append(d);
        }
        ++i;
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Packs the first 8 of the 16 MD5 bytes into a long, big-endian. Only the top byte keeps its
   * sign, because the others are masked with 255. A negative result is then negated.
   */
  public static long hash2Long(byte[] bs) {
    byte[] cache = null;
    synchronized (md) {
      cache = md.digest(bs);
    }
    long value = ((long) cache[0]) << 56 | ((long) (cache[1] & 255)) << 48 | ((long) (cache[2] & 255)) << 40 | ((long) (cache[3] & 255)) << 32
        | ((long) (cache[4] & 255)) << 24 | ((cache[5] & 255)) << 16 | ((cache[6] & 255)) << 8 | (cache[7] & 255);
    return value >= 0 ? value : -value;
  }

  public static String getMd5(byte[] bs) {
    // The same lock as hash2Long, since both use the shared digest.
    synchronized (md) {
      return bytesToHex(md.digest(bs));
    }
  }

  /**
   * Each byte is shifted into 0..255 and padded to two hex digits, so the output is twice the
   * input length and in upper case. For example, bytes 10 and -1 give "0AFF".
   */
  public static String bytesToHex(byte bytes[]) {
    StringBuffer md5str = new StringBuffer();
    int digital;
    for (int i = 0; i < bytes.length; i++) {
      digital = bytes[i];

      if (digital < 0) {
        digital += 256;
      }
      if (digital < 16) {
        md5str.append("0");
      }
      md5str.append(Integer.toHexString(digital));
    }
    return md5str.toString().toUpperCase();
  }

  /**
   * Hashes the string's bytes, encoded with the CharsetExt.CHARSET_UTF_8 charset.
   */
  public static long hash2Long(String str) {
    return hash2Long(str.getBytes(CharsetExt.CHARSET_UTF_8));
  }

  /**
   * Counts non-overlapping matches, because each search restarts after the end of the previous
   * match: "aa" in "aaaa" gives 2. Null inputs or an empty target give 0.
   */
  public static int findAppearedTimes(String s, String target) {
    if (s == null || target == null || target.length() == 0) {
      return 0;
    }
    int index = -1;
    int fromIndex = 0;
    int times = 0;
    final int targetLength = target.length();
    while (fromIndex < s.length() && (index = s.indexOf(target, fromIndex)) != -1) {
      fromIndex = index + targetLength;
      times++;
    }
    return times;
  }

  /**
   * Uses the same scan as findAppearedTimes but returns the start indexes: "ab" in "abab" gives
   * [0, 2].
   */
  public static int[] findOutAppearedPosition(String s, String target) {
    if (s == null || target == null || target.length() == 0) {
      return new int[0];
    }
    int index = -1;
    int fromIndex = 0;
    final int targetLength = target.length();
    List<Integer> poList = new ArrayList<Integer>();
    while (fromIndex < s.length() && (index = s.indexOf(target, fromIndex)) != -1) {
      fromIndex = index + targetLength;
      poList.add(index);
    }
    int[] rs = new int[poList.size()];
    for (int i = 0; i < rs.length; ++i) {
      rs[i] = poList.get(i);
    }
    return rs;
  }

  public static void main(String[] args) throws MalformedURLException {

  }

  /**
   * Splits on commas without unescaping. String.split drops trailing empty items, and the list
   * from Arrays.asList is fixed-size.
   */
  public static List<String> strint2List(String s) {
    if (s == null || s.length() == 0) {
      return Collections.emptyList();
    }
    String[] ss = s.split(",");
    if (ss != null) {
      return Arrays.asList(ss);
    }
    return Collections.emptyList();
  }

  /**
   * Each item is split at its first colon only, so a:b:c maps "a" to "b:c". Items without a colon
   * are skipped. The TreeMap keeps the keys sorted, and a later duplicate key overwrites an
   * earlier one.
   */
  public static Map<String, String> string2Map(String s) {
    if (s == null || s.length() == 0) {
      return Collections.emptyMap();
    }
    String[] ss = s.split(",");
    Map<String, String> smap = new TreeMap<String, String>();
    if (ss != null) {
      for (String a : ss) {
        String[] twoseg = a.split(":", 2);
        if (twoseg != null && twoseg.length == 2) {
          smap.put(twoseg[0], twoseg[1]);
        }
      }
    }
    return smap;
  }
}
