/*
 * Splits a byte stream of back-to-back Scd documents, each opened by a <DOCID> marker, into one
 * document per call. Bytes arrive in 1 MiB blocks through readUntilFinished and are copied into a
 * reused cache that each call prefills with the marker, because the scan consumes the marker
 * itself. The buffer index, fill count, stream offset and a flag for an already-read next marker
 * live in fields and carry over between calls, so calls on one reader must not overlap and its
 * stream must not be read elsewhere.
 */
package com.lormero.dbutil.data.scd;

import com.lormero.dbutil.B5mException;
import com.lormero.dbutil.container.DbPair;
import com.lormero.dbutil.data.Constants;
import com.lormero.dbutil.lang.CharsetExt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * scd file reader
 * 
 */
public class ScdNakedReader implements IScdReader {

	Logger LOG = Logger.getLogger(ScdNakedReader.class);
	private InputStream is = null;
	private long currentPosition = 0;
	/**
	 * One block of the stream; gi and gnum index into it across calls.
	 */
	private byte[] byteBuffer = new byte[(int) Constants.NUM_1M];
	/**
	 * Holds the current document; 40 MiB leaves room above the 38 MiB limit, which is checked only
	 * once per block.
	 */
	private byte[] byteCache = new byte[(int) Constants.NUM_1M * 40];
	boolean lineBegin = true;
	/**
	 * gi is left on the last byte handled, and gnum is the count from the last fill, or -1 at end
	 * of stream.
	 */
	int gi = -1, gnum = 0;
	/**
	 * Byte offset, from the reader's start, of the '<' that opens the document last found.
	 */
	long lastDocumentPostion = 0;
	/**
	 * Set when the scan has already consumed the next document's marker, so the next call starts
	 * inside that document's body.
	 */
	boolean nextDocBegun = false;

	public ScdNakedReader(InputStream in) throws IOException {
		is = in;
	}
	
	@Override
	public Scd readNext(Scd s) throws IOException{
		long r=nextDoc(s);
		return r==-1?null:s;
	}

	@Override
	public void close() throws IOException {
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
	public long nextDoc(Scd scd) throws IOException {
		DbPair<byte[], Integer> pair = readDocumentBytes();
		if (pair != null) {
			// Copies out only the used length, because the cache is overwritten by the next call.
			scd.setContent(Arrays.copyOfRange(pair.getName(), 0, pair.getValue()));
			scd.setOffset(lastDocumentPostion);
			return lastDocumentPostion;
		} else {
			return -1;
		}
	}

	@Override
	public long getLastPosition() {
		return lastDocumentPostion;
	}

	/**
	 * Returns the cache and the used length for the next document, or null when no document with a
	 * body is left.
	 */
	DbPair<byte[], Integer> readDocumentBytes() throws IOException {
		boolean findBegin = nextDocBegun, findEnd = false;
		// The marker was consumed in the previous call: the document starts at the saved offset,
		// and the offset moves past the 7 marker bytes.
		if (nextDocBegun) {
			nextDocBegun = false;
			lastDocumentPostion = currentPosition;
			currentPosition += 7;
		}
		boolean findDoc=false;
		boolean receiveBody = false;
		// The last six bytes seen, used to recognize "<DOCID>" even when it spans two blocks.
		byte prev1 = 0, prev2 = 0, prev3 = 0, prev4 = 0, prev5 = 0, prev6 = 0;
		byte val=0;

		// The first 7 cache bytes hold the marker, since it is never copied from the stream.
		int cacheLenth = 7;

		byteCache[0] = (byte) '<';
		byteCache[1] = (byte) 'D';
		byteCache[2] = (byte) 'O';
		byteCache[3] = (byte) 'C';
		byteCache[4] = (byte) 'I';
		byteCache[5] = (byte) 'D';
		byteCache[6] = (byte) '>';
		
		while (!findEnd) {
			// The size check runs once per block, so a document may pass 38 MiB by up to one block
			// before this throws.
			if (cacheLenth > Constants.NUM_1M * 38) {
				throw new IOException(
						"Scd document too large, which is larger than 38M byte");
			}
			//gi表示当前待遍历元素索引，gnum表示buffer中最大元素索引（-1）
			if (gi == -1 || gi >= Constants.NUM_1M - 1) {
				// Refills when nothing has been read yet or the last block is used up.
				gnum = readUntilFinished(is, byteBuffer);
				gi = -1;
			}
			++gi;
			// Bytes before the first marker, and the marker itself, are counted in the offset but
			// not cached.
			while (gi <= gnum - 1) {
				byte b = byteBuffer[gi];
				currentPosition++;
				// The first marker before any body marks a document start; its '<' lies 7 bytes
				// back.
				if (b == (byte) '>' && prev1 == (byte) 'D' && prev2 == (byte) 'I'
						&& prev3 == (byte) 'C' && prev4 == (byte) 'O'
						&& prev5 == (byte) 'D' && prev6 == (byte) '<'&&!receiveBody) {

					findBegin = true;
					lastDocumentPostion = currentPosition - 7;
				}else if(b == (byte) '>' && prev1 == (byte) 'D' && prev2 == (byte) 'I'
						&& prev3 == (byte) 'C' && prev4 == (byte) 'O'
						&& prev5 == (byte) 'D' && prev6 == (byte) '<'&& receiveBody){
					// A marker after body bytes ends this document at the byte before it.
					findEnd = true;
					findDoc=true;
					receiveBody = false;
					// The "<DOCID" bytes already cached belong to the next document, so they are
					// zeroed and dropped from the length.
					Arrays.fill(byteCache, cacheLenth - 6, cacheLenth, val);
					// The next document's <DOCID> has been read, possibly across two buffer fills,
					// so the next call starts in its body.
					currentPosition = currentPosition - 7;
					// The offset moves back 7 so it points at the next marker's '<', and gi stays
					// on its '>' so the next call's ++gi resumes after it.
					cacheLenth = cacheLenth - 6;
					nextDocBegun = true;
					break;
				} else if (receiveBody) {
					// Example: "<DOCID>\n<Title>x" caches every byte after the marker.
					byteCache[cacheLenth] = b;
					cacheLenth += 1;
					// The last byte of a short block is the end of the stream, so it also ends the
					// document.
					if(gi==gnum-1&&gnum<Constants.NUM_1M){
						findEnd=true;
						findDoc=true;
						break;
					}
				} else if (findBegin) {
					if (receiveBody == false) {
						// The first byte after the marker starts the body.
						byteCache[cacheLenth] = b;
						cacheLenth += 1;
						receiveBody = true;
					}
				}
				prev6 = prev5;
				prev5 = prev4;
				prev4 = prev3;
				prev3 = prev2;
				prev2 = prev1;
				prev1 = b;
				++gi;
			}
			// A full block may have more data after it, so scanning goes on; a short block or end
			// of stream with no document open yields null.
			if(gnum==Constants.NUM_1M||findDoc){
				
			}else if(receiveBody){
				// the stream ended right after a full buffer, inside the last document
				findEnd=true;
			}else{
				return null;
			}
		}
		// A document of only the marker, with no body, is treated as none.
		if (cacheLenth > 7) {
			return new DbPair<byte[], Integer>(byteCache, cacheLenth);
		} else {
			return null;
		}

	}

	/**
	 * Fills the whole buffer unless the stream ends first; returns the bytes read, or -1 if the
	 * stream was already at its end.
	 */
	public static int readUntilFinished(InputStream in, byte[] buffer)
			throws IOException {
		int numberRead = 0;
		int readN = 0;
		do {
			readN = in.read(buffer, numberRead, buffer.length - numberRead);
			if (readN == -1) {
				if (numberRead == 0) {
					return (-1);
				} else {
					return (numberRead);
				}
			}
			numberRead += readN;
		} while (numberRead != buffer.length);
		return (numberRead);
	}

	@Override
	public Object nextObj() throws IOException {
		Scd scd = new Scd();
		long r = nextDoc(scd);
		if (r == -1) {
			return null;
		} else {
			try {
				return scd.toObject();
			} catch (B5mException e) {
				throw new IOException(e.getMessage(),e);
			}
		}
	}

	@Override
	public Object nextObj(Class<?> clz) throws IOException {
		Scd scd = new Scd();
		long r = nextDoc(scd);
		if (r == -1) {
			return null;
		} else {
			try {
				return scd.toObject(clz);
			} catch (ScdDocException e) {
				throw new IOException(e.getMessage(),e);
			}
		}
	}

	/**
	 * Reads a fixed file and, for each document, prints its DOCID, length, offset, fields and
	 * rebuilt size.
	 */
	public static void main(String[] args) throws FileNotFoundException,
			IOException, Scd.InvalidScdDocException, ScdDocException {
		File file = new File("D:/scd/20130803/B-00-201307241515-14785-I-C.SCD.bak");
		ScdNakedReader sr = new ScdNakedReader(new FileInputStream(file));
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(new File("d:/t"), true),
				CharsetExt.CHARSET_UTF_8), (int) Constants.NUM_1M * 10);
		Scd scd = null;
		while ((scd=sr.readNext(new Scd()))!= null) {
			System.out.println("docId:" + scd.get(Scd.METANAME_DOCID));
			System.out.println("length:" + scd.getLength());
			System.out.println("lastDocumentPostion:" + scd.getOffset());
			System.out.println("metaMap:" + scd.getMetaMap().toString());
			System.out.println("rawByte[]:" +scd.getRaw().length);
		}
		bw.flush();
		bw.close();
		sr.close();
	}

}
