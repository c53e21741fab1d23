/*
 * Declares a store of byte content keyed by name: test for an entry, add it from an array or a
 * stream, delete it, copy it to a stream, or read it whole.
 */
package com.lormero.dbutil.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * add, delete, exist and read operations on named entries.
 */
public interface IArchiveFile {
	public boolean exist(String name) throws IOException;

	public boolean add(String name, byte[] content) throws IOException;

	public boolean add(String name, InputStream is) throws IOException;

	public boolean delete(String name) throws IOException;

	public void output(String name, OutputStream os) throws IOException;

	public byte[] readFile(String name) throws IOException;
}
