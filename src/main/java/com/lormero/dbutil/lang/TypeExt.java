package com.lormero.dbutil.lang;

import org.apache.log4j.Logger;

/**
 * Converts between text and String, the primitive types and their wrappers.
 */
public class TypeExt {
  static final Logger LOG = Logger.getLogger(TypeExt.class);

  /**
   * Text that does not fit the type, or a type that is not supported, throws
   * IllegalArgumentException (NumberFormatException is one). Booleans must read "true" or "false",
   * in any case, and chars must be one character long.
   */
  public static Object converte2PrimaryType(Class<?> type, String text) {
    if (type.isAssignableFrom(String.class)) {
      return text;
    }
    if (type == int.class || type == Integer.class) {
      return Integer.valueOf(text.trim());
    }
    if (type == long.class || type == Long.class) {
      return Long.valueOf(text.trim());
    }
    if (type == double.class || type == Double.class) {
      return Double.valueOf(text.trim());
    }
    if (type == float.class || type == Float.class) {
      return Float.valueOf(text.trim());
    }
    if (type == short.class || type == Short.class) {
      return Short.valueOf(text.trim());
    }
    if (type == byte.class || type == Byte.class) {
      return Byte.valueOf(text.trim());
    }
    if (type == boolean.class || type == Boolean.class) {
      String t = text.trim();
      if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) {
        return Boolean.valueOf(t);
      }
      throw new IllegalArgumentException("not a boolean: " + text);
    }
    if (type == char.class || type == Character.class) {
      if (text.length() == 1) {
        return Character.valueOf(text.charAt(0));
      }
      throw new IllegalArgumentException("not a char: " + text);
    }
    throw new IllegalArgumentException("unsupported type: " + type.getName());
  }

  /**
   * Like converte2PrimaryType, but a failure is logged and gives null, as does empty text for a
   * type other than String.
   */
  public static Object converte2Type(Class<?> type, String text) {
    if (text == null || (text.length() == 0 && !type.isAssignableFrom(String.class))) {
      return null;
    }
    try {
      return converte2PrimaryType(type, text);
    } catch (IllegalArgumentException e) {
      LOG.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * The text form that converte2Type reads back; null gives "".
   */
  public static String convertePrimitive2String(Object value) {
    return value == null ? "" : value.toString();
  }
}
