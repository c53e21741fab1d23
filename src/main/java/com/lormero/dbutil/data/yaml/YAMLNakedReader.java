/*
 * Splits a byte stream into documents that begin with "---" at the start of a line and end with
 * "..." after a newline, and hands each one to an SDYaml. Bytes are read in blocks of NUM_1M into
 * byteBuffer, and the read index gi, the block size gnum and the position counters persist across
 * calls, so each readDocumentBytes call resumes scanning where the previous one stopped. The
 * scanner drops the rest of the start line, copies body bytes into byteCache behind a rebuilt "---
 * \n" header, and appends ". \n" after the closing dots. The nextObj variants then turn each
 * document into an object through SDYaml.
 */
package com.lormero.dbutil.data.yaml;

import com.lormero.dbutil.B5mException;
import com.lormero.dbutil.container.DbPair;
import com.lormero.dbutil.data.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * 原始YAML读取【暂不应该在项目中使用，老的程序】
 * 
 */
public class YAMLNakedReader implements IYamlReader {

	InputStream is = null;
	Logger LOG = Logger.getLogger(YAMLNakedReader.class);

	long currentPosition = 0;

	private byte[] byteBuffer = new byte[(int) Constants.NUM_1M];
	private byte[] byteCache = new byte[(int) Constants.NUM_1M];
	boolean lineBegin = true;
	/**
	 * Index of the last byte consumed in byteBuffer; -1 forces the first read.
	 */
	int gi = -1;
	int gnum = 0;
	/**
	 * Byte offset from the start of the stream to the first '-' of the most recent start marker.
	 */
	long lastDocumentPostion = 0;

	public YAMLNakedReader(InputStream in) throws IOException {
		is = in;
	}

	@Override
	public void close() {
		try {
			is.close();
		} catch (IOException e) {
			LOG.error("Error", e);
		}
	}

	@Override
	public long getPosition() {
		return currentPosition;
	}

	@Override
	public SDYaml readNext(SDYaml t) throws IOException {
		long r = nextDoc(t);
		return r == -1 ? null : t;
	}

	@Override
	public long nextDoc(SDYaml yamlDoc) throws IOException {
		DbPair<byte[], Integer> pair = readDocumentBytes();
		if (pair != null) {
			// Copies only the used bytes, because byteCache is overwritten by the next call.
			yamlDoc.setContent(Arrays.copyOfRange(pair.getName(), 0,
					pair.getValue()));
			yamlDoc.setOffset(lastDocumentPostion);
			return lastDocumentPostion;
		}
		return -1;
	}

	DbPair<byte[], Integer> readDocumentBytes() throws IOException {
		boolean findBegin = false;
		boolean findEnd = false;
		boolean findDoc = false;
		boolean receiveBody = false;
		byte p1 = 0;
		byte p2 = 0;
		byte p3 = 0;

		// Every returned document begins with this start marker, so a cache length of 5 means no
		// body bytes were collected.
		byteCache[0] = '-';
		byteCache[1] = '-';
		byteCache[2] = '-';
		byteCache[3] = ' ';
		byteCache[4] = '\n';
		int cacheLenth = 5;

		while (true) {
			if (findEnd == true)
				break;

			if (cacheLenth > 38 * Constants.NUM_1M)
				throw new IOException(
						"Document too large, which is larger than 38M byte");

			// A new block is read only when the previous one is used up; after a document ends,
			// scanning continues in the same block at the next byte.
			if (gi == -1 || gi >= Constants.NUM_1M - 1) {
				gnum = readUntilFinished(is, byteBuffer);
				gi = -1;
			}
			gi++;
			// The cache grows before the rest of the buffer, plus the ". \n" end, could overrun it.
			if (cacheLenth + gnum - gi + 3 > byteCache.length)
				byteCache = Arrays.copyOf(byteCache, Math.max(2 * byteCache.length, cacheLenth + gnum - gi + 3));
			while (gi <= gnum - 1) {
				byte b = byteBuffer[gi];
				currentPosition++;

				// Three dashes count as a start when a newline or the very start of the stream (p3
				// still 0) precedes them. Example: a stream that begins with "---" has
				// currentPosition 3 here, so lastDocumentPostion is 0.
				if (b == '-' && p1 == '-' && p2 == '-'
						&& (p3 == 0 || p3 == '\n')) {// is begin
					findBegin = true;
					lastDocumentPostion = this.currentPosition - 3;// maybe bug
																	// if the
																	// file is
																	// not
																	// utf-8
				} else if (b == '.' && p1 == '.' && p2 == '.' && p3 == '\n'
						&& receiveBody) {
					// The first two dots were already copied as body bytes, so appending '.', ' '
					// and '\n' completes the "... \n" end marker.
					findEnd = true;
					findDoc = true;
					byteCache[cacheLenth] = ('.');
					cacheLenth++;
					byteCache[cacheLenth] = (' ');
					cacheLenth++;
					byteCache[cacheLenth] = ('\n');
					cacheLenth++;
					break;

				} else {
					if (receiveBody) {
						byteCache[cacheLenth] = b;
						cacheLenth++;
					} else {
						// Bytes before the newline that ends the start line are not kept, so
						// anything after "---" on that line is dropped.
						if (b == '\n' && findBegin && !receiveBody) {
							receiveBody = true;
						}
					}
				}
				p3 = p2;
				p2 = p1;
				p1 = b;
				gi++;
			}

			// A short block means the stream has ended; with no end marker found, the partial
			// document is dropped and null is returned.
			if (gnum != Constants.NUM_1M && findDoc == false) {// fail.
				return null;
			}
		}
		if (cacheLenth > 5)
			return new DbPair<byte[], Integer>(byteCache, cacheLenth);
		else
			return null;
	}

	/**
	 * Keeps reading until the buffer is full or the stream ends; returns the number of bytes read,
	 * or -1 if the stream ended before any byte.
	 */
	public static int readUntilFinished(InputStream in, byte[] buffer)
			throws IOException {
		int numberRead = 0;
		int readN = 0;
		do {
			readN = in.read(buffer, numberRead, buffer.length - numberRead);
			if (readN == -1) {
				if (numberRead != 0)
					return numberRead;
				else
					return -1;
			}
			numberRead += readN;
		} while (numberRead != buffer.length);
		return numberRead;
	}

	@Override
	public Object nextObj() throws IOException {
		SDYaml sdyaml = new SDYaml();
		long r = nextDoc(sdyaml);
		if (r == -1)
			return null;
		try {
			// Needs the class-name field in the document; conversion errors are rethrown as
			// IOException.
			return sdyaml.toObject();
		} catch (B5mException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public Object nextObj(Class<?> clz) throws IOException {
		SDYaml sdyaml = new SDYaml();
		long r = nextDoc(sdyaml);
		if (r == -1)
			return null;
		try {
			return sdyaml.toObject(clz);
		} catch (SDYamlException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public static void main(String[] args) throws FileNotFoundException,
			IOException, SDYaml.InvalidYamlDocException {
		File file = new File("D:/scd/20130803/test.yaml");
		YAMLNakedReader in = new YAMLNakedReader(new FileInputStream(file));
		in.nextObj();
	}
}
