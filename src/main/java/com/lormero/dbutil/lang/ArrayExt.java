/*
 * Joins object arrays into delimited text and compares a byte range of one array with a byte range
 * of another.
 */
package com.lormero.dbutil.lang;

public class ArrayExt {
  public static String arrays2String(Object[] obj) {
    return arrays2String(obj, ",");
  }

  /**
   * The separator goes only between elements, so {1,2} with "," gives "1,2", and an empty array
   * gives "". A null element throws NullPointerException from toString.
   */
  public static String arrays2String(Object[] obj, String seperator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < obj.length; i++) {
      sb.append(obj[i].toString());
      if (i != obj.length - 1) {
        sb.append(seperator);
      }
    }
    return sb.toString();
  }

  public static boolean equals(byte[] src, int srcStart, int srcLength, byte[] target, int tarStart, int tarLength) {
    if (srcLength != tarLength) {
      return false;
    }
    // A range that runs past the end of either array yields false instead of an index exception.
    if (src.length < srcStart + srcLength || target.length < tarStart + tarLength) {
      return false;
    }
    for (int i = 0; i < srcLength; ++i) {
      if (src[srcStart + i] != target[tarStart + i]) {
        return false;
      }
    }
    return true;
  }
}
