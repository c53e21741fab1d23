package com.lormero.dbutil.lang;

/**
 * Reads bytes as a value: for a byte[] type, or no type at all, the bytes are the value; for any
 * other type they are the UTF-8 text of the value, converted by TypeExt.converte2Type.
 */
public class ByteExt {

  public static Object converteBytes2Object(Class<?> type, byte[] value) {
    if (value == null || type == null || type == byte[].class) {
      return value;
    }
    return TypeExt.converte2Type(type, new String(value, CharsetExt.CHARSET_UTF_8));
  }
}
