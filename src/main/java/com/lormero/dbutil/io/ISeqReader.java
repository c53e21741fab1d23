/*
 * Declares a sequential reader of T items that reports a long position and can be closed.
 */
package com.lormero.dbutil.io;

import java.io.IOException;

public interface ISeqReader<T> {
	T readNext(T reuseObj) throws IOException;

	public long getPosition();

	public void close() throws IOException;
}
