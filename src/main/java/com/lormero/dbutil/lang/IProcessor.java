/*
 * Generic step that turns an argument of type A into a result of type R, or fails with
 * B5mException.
 */
package com.lormero.dbutil.lang;

import com.lormero.dbutil.B5mException;

public interface IProcessor<A, R> {

  R process(A args) throws B5mException;
}
