/*
 * Static helpers that read and write whole files as bytes, text lines, a single int or a
 * serialized object, plus a recursive file count. The count builds a local FileProcessor whose
 * counter FileIterator raises once per non-directory file it reaches. Each I/O helper closes its
 * stream in a finally block, so the stream is released even when reading or writing throws.
 */
package com.lormero.dbutil.file;

import com.lormero.dbutil.io.StreamExt;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class FileUtil {
	
	public static int getFileCount(final File dir,FilenameFilter nameFilter){
		// The local class captures dir as the walk's root, and count is only complete once
		// iter.process() has returned.
		class CountProcessor implements FileProcessor{
	
			@Override
			public File getRootDir() {
				return dir;
			}
	
			@Override
			public void process(File file) {
				++count;
			}
			
			public int count;
		}
		
		CountProcessor processor=new CountProcessor();
		FileIterator iter=new FileIterator(nameFilter,processor);
		iter.process();
		return processor.count;
	}
	
	public static int getFileCount(final File dir){
		// With the accept-all filter, every readable non-directory file under dir is counted.
		return getFileCount(dir,FileIterator.MockFilenameFilter.INSTANCE());
	}
	
	public static byte[] readFile(File f) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
		try{
			return StreamExt.readStreamToEnd(bis);
		}finally{
			bis.close();
		}
	}
	
	public static int getLineCount(File f) throws IOException {
		BufferedReader reader =new BufferedReader(new FileReader(f));
		int linenumber =0;
		try{
			// A final line without a trailing newline still counts, and an empty file gives 0.
			while(reader.readLine()!=null)
			linenumber ++;
			return linenumber;
		}finally{
			reader.close();
		}
	}
	
	public static String[] readAllLines(File f) throws IOException{
		FileInputStream stream=new FileInputStream(f);
		// The stream is closed inside readAllLinesFromStream when its reader is closed.
		return readAllLinesFromStream(stream);
	}
	
	public static String [] readAllLines(File f,String comment) throws IOException{
		FileInputStream stream=new FileInputStream(f);
		return readAllLinesFromStream(stream,comment);
	}
	
	public static String[] readAllLinesFromStream(InputStream in) throws IOException{
		// No charset is given, so bytes are decoded with the platform default.
		BufferedReader reader=new BufferedReader(new InputStreamReader(in));
		List<String> list=new LinkedList<String>();
		try{
			String line=null;
			while((line=reader.readLine())!=null){
				list.add(line);
			}
		}finally{
			reader.close();
		}
		
		return list.toArray(new String[0]);
	}
	
	public static String[] readAllLinesFromStream(InputStream in,String commentHead) throws IOException{
		BufferedReader reader=new BufferedReader(new InputStreamReader(in));
		List<String> list=new LinkedList<String>();
		try{
			String line=null;
			while((line=reader.readLine())!=null){
				// A null commentHead keeps every line; otherwise any line that starts with
				// commentHead is dropped, e.g. with "#" the line "#x" is skipped but " #x" is
				// kept.
				if(commentHead==null){
					list.add(line);
					continue;
				}
				if(line.startsWith(commentHead))
					continue;
				list.add(line);
			}
		}finally{
			reader.close();
		}
		
		return list.toArray(new String[0]);
	}
	
	public static void writeBytes2File(File f,byte [] bs) throws IOException{
		// Opened without append, so any existing content is replaced by bs.
		FileOutputStream fos=new FileOutputStream(f);
		try{
			fos.write(bs);
		}finally{
			fos.close();
		}
	}
	
	public static void appendLine(File f,String line) throws IOException{
		FileWriter fw=new FileWriter(f,true);
		try{
			fw.write(line);
			fw.write("\n");
		}finally{
			fw.close();
		}
	}
	
	public static  int readInt(File file) throws IOException{
		DataInputStream dis=new DataInputStream(new FileInputStream(file));
		int result=0;
		try{
			// Reads the first four bytes as a big-endian int; a file shorter than four bytes makes
			// readInt throw EOFException.
			result=dis.readInt();
		}finally{
			dis.close();
		}
		
		return result;
	}

	public static  void writeInt(File file,int value) throws IOException{
		// Writes four big-endian bytes at the start of the file, matching readInt; the file is not
		// truncated, so any bytes after the first four stay.
		RandomAccessFile raf=new RandomAccessFile(file,"rwd");
		try{
			raf.writeInt(value);
		}finally{
			raf.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T readObject(File file) throws FileNotFoundException, IOException, ClassNotFoundException{
		ObjectInputStream ois=new ObjectInputStream(new FileInputStream(file));
		try{
			// The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
			// caller uses the result.
			return (T) ois.readObject();
		}
		finally{
			if(ois!=null)
				ois.close();
		}
	}
	
	public static  void writeObject(File file,Serializable obj) throws FileNotFoundException, IOException, ClassNotFoundException{
		ObjectOutputStream oos=new ObjectOutputStream(new FileOutputStream(file));
		try{
			oos.writeObject(obj);
		}
		finally{
			if(oos!=null)
				oos.close();
		}
	}
	
}
