/*
 * Supplies FileIterator's root directory and receives each non-directory file it reaches.
 */
package com.lormero.dbutil.file;

import java.io.File;

public interface FileProcessor {
	public File getRootDir();
	
	public void process(File file);
}
