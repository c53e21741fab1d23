package com.lormero.dbutil.lang;

import java.nio.charset.Charset;

/**
 * Charsets used across the library; documents and wire data are UTF-8.
 */
public class CharsetExt {
  public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");
}
