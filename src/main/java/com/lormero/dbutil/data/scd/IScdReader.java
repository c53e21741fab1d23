/*
 * Sequential reader of Scd documents that fills a caller's Scd, reports byte offsets, and can map
 * each document onto an object.
 */
package com.lormero.dbutil.data.scd;

import com.lormero.dbutil.io.ISeqReader;

import java.io.IOException;

public interface IScdReader extends ISeqReader<Scd> {

	@Override
	public long getPosition();

	public long getLastPosition();

	public long nextDoc(Scd doc) throws IOException;

	public Object nextObj() throws IOException;

	public Object nextObj(Class<?> clz) throws IOException;

	@Override
	public void close() throws IOException;
}
