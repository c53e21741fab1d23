/*
 * Serializable type whose implementers report a size as an int through byteSize.
 */
package com.lormero.dbutil.lang;

import java.io.Serializable;

public interface IObjectSize extends Serializable {

  public int byteSize();
}
