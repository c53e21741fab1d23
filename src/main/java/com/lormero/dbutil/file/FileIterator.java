/*
 * Walks a directory tree depth-first from the root that a FileProcessor supplies, and passes each
 * readable non-directory entry to that processor's process method. An unreadable entry is skipped
 * along with everything beneath it. The name filter is applied when each directory is listed, so
 * it prunes subdirectories as well as files.
 */
package com.lormero.dbutil.file;

import java.io.File;
import java.io.FilenameFilter;

public class FileIterator {
	/**
	 * Accept-all filter used when no filter is given; its private constructor leaves the static
	 * instance as the only one.
	 */
	public static class MockFilenameFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String name) {
			return true;
		}
		
		public static FilenameFilter INSTANCE(){
			return instance;
		}
		
		private static FilenameFilter instance= new MockFilenameFilter();
		private MockFilenameFilter() {
			
		}
	}
	
	public FileIterator(FileProcessor fileProcessor) {
		this.fileProcessor=fileProcessor;
	}
	
	public FileIterator(FilenameFilter nameFilter, FileProcessor fileProcessor) {
		this.nameFilter=nameFilter;
		this.fileProcessor=fileProcessor;
	}
	
	public void process(){
		File rootDir=fileProcessor.getRootDir();
		processFile(rootDir);
	}
	
	private void processFile(File file){
		if(!file.canRead())
			return;
		
		if(file.isDirectory()){
			String [] children=file.list(nameFilter);
			for(String child:children){
				processFile(new File(file,child));
			}
		}else
			processRealFile(file);
	}
	
	private void processRealFile(File file){
		fileProcessor.process(file);
	}
	
	private FileProcessor fileProcessor;
	/**
	 * Field initializers run before constructor bodies, so the two-argument constructor replaces
	 * this default while the one-argument constructor keeps it.
	 */
	private FilenameFilter nameFilter=MockFilenameFilter.INSTANCE();
}
