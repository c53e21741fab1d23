/*
 * Builds and parses a text-framed payload made of name:value header lines followed by data blocks
 * that each begin with a line break. toTransferBytes writes the status, an error_message for
 * failures, the custom headers, an sdx_data_type line listing each block's kind and length, and an
 * sdx_data_length line giving the total byte count. The byte-array constructor runs parseContent,
 * which reads those lines back, checks the total length and then cuts out the blocks in the listed
 * order, handing tables to XTable and YAML groups to readYamls. Blocks must come as tables, then
 * YAML groups, then binaries, which is the order the writer emits.
 */
package com.lormero.dbutil.data.xdata;

import com.lormero.dbutil.B5mException;
import com.lormero.dbutil.data.yaml.SDYaml;
import com.lormero.dbutil.data.yaml.YAMLNakedReader;
import com.lormero.dbutil.lang.CharsetExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDXData implements ISDXData{
	/**
	 * Any status other than 100 makes isSuccessful false, so this message is written out.
	 */
	private static final int ARGUMENT_ERROR = -1000;
	/**
	 * A shared instance with status 100 and no headers or blocks; its transfer form holds only the
	 * status, an empty sdx_data_type and the sdx_data_length lines.
	 */
	public static final SDXData SUCCESSFUL_EMPTY_DATA;

	static {
		SUCCESSFUL_EMPTY_DATA = new SDXData();
		SUCCESSFUL_EMPTY_DATA.setStatus(100);
	}

	public static final SDXData createArgumentError(String message) {
		return fastCreateData(ARGUMENT_ERROR, message);
	}

	public static final SDXData fastCreateData(int status, String message) {
		SDXData data = new SDXData();
		data.setStatus(status);
		data.setErrorMsg(message);
		return data;
	}

	/**
	 * 100 is the value isSuccessful tests; a parsed payload with no status line keeps it.
	 */
	private int status = 100;
	private String errorMsg;
	/**
	 * Each collection stays null until its first add, so the count getters report 0 and the index
	 * getters return null until then.
	 */
	private Map<String, String> headData;
	private List<byte[]> binaryData;
	private List<List<SDYaml>> yamlData;
	private List<IXTable> tableData;

	public SDXData() {
	}

	public int getBinaryDataNum() {
		return binaryData == null ? 0 : binaryData.size();
	}

	public int getTableDataNum() {
		return tableData == null ? 0 : tableData.size();
	}

	public int getYamlDataNum() {
		return yamlData == null ? 0 : yamlData.size();
	}

	public String getHeadValue(String headName) {
		return headData == null ? null : headData.get(headName);
	}

	/**
	 * Reads one header value from raw payload bytes without parsing the rest. The value comes back
	 * untrimmed, reserved names such as status can be looked up too, and the scan stops at the
	 * blank line that ends the header.
	 */
	public static String extractHeadValue(byte[] sdxDataBytes, String headName) {
		if (headName == null || sdxDataBytes == null)
			return null;
		// The scan starts at 1 and, after each line break, resumes one byte into the next line, so
		// a line's first byte is never taken as its colon.
		int start = 0, colon = -1, offset = 1;
		for (; offset < sdxDataBytes.length; offset++) {
			if (sdxDataBytes[offset] == '\n') {
				// colon is the line's first ':', so a line splits at its first colon as parseContent
				// does; a line with no colon or an empty name leaves colon <= start and is skipped.
				if (colon > start && colon < offset) {
					String name = new String(sdxDataBytes, start, colon - start, CharsetExt.CHARSET_UTF_8);
					if (headName.equals(name))
						return new String(sdxDataBytes, colon + 1, offset - colon - 1, CharsetExt.CHARSET_UTF_8);
				}
				// A line break that is the last byte or is followed by another line break ends the
				// header; otherwise the index steps past it to start the next line.
				if ((offset == sdxDataBytes.length - 1) || (sdxDataBytes[offset + 1] == '\n'))
					break;
				offset++;
				start = offset;
			} else if (sdxDataBytes[offset] == ':' && colon < start) {
				colon = offset;
			}
		}
		return null;
	}

	/**
	 * 将解析后数据填入本对象
	 * 
	 * @param content
	 * @throws SDXDataException
	 */
	private void parseContent(byte[] content) throws SDXDataException {
		// sdxDataLength stays -1 until its line is read, and the length check after the loop
		// rejects -1.
		int start = 0, colon = -1, offset = 1, sdxDataLength = -1;
		String sdxDataType = null;
		boolean firstLine = true;
		boolean newLine = true;
		for (; offset < content.length; offset++) {
			if (content[offset] == '\n') {
				// A line with no colon after its first byte fails, and the exception message
				// carries that line.
				if (colon < start || colon >= offset) {
					System.out.println("aaaaaaaaaa" + new String(content));
					throw new IllegalHeaderLineException(new String(content, start, offset - start, CharsetExt.CHARSET_UTF_8));
				}
				String name = new String(content, start, colon - start, CharsetExt.CHARSET_UTF_8);
				// Only the status and sdx_data_type values are trimmed; custom headers keep any
				// spaces after the colon.
				String value = new String(content, colon + 1, offset - colon - 1, CharsetExt.CHARSET_UTF_8);
				if (name.equals("sdx_data_type")) {
					sdxDataType = value.trim();
				} else if (name.equals("sdx_data_length")) {
					sdxDataLength = Integer.parseInt(value);
				} else if (name.equals("status")) {
					// status is accepted only as the first line; it may also be absent.
					if (!firstLine) {
						throw new IllegalHeaderLineException("status line should be the first line");
					}
					setStatus(Integer.parseInt(value.trim()));
				} else if (name.equals("error_message")) {
					setErrorMsg(value);
				} else {
					// A repeated custom name keeps its last value.
					addHead(name, value);
				}
				firstLine = false;
				if ((offset == content.length - 1) || (content[offset + 1] == '\n'))
					break;
				offset++;
				start = offset;
				newLine = true;
			} else if (content[offset] == ':' && newLine) {
				colon = offset;
				newLine = false;
			}
		}
		if (sdxDataType == null) {
			throw new SDXDataException("sdx_data_type not found");
		}
		// The declared total must equal the exact array length, so truncated or padded input is
		// rejected before any block is read.
		if (sdxDataLength == -1 || sdxDataLength != content.length) {
			throw new SDXDataException("sdx_data_length=" + sdxDataLength);
		}
		// After the loop, offset sits on the line break ending the last header line; one step puts
		// it on the first block's leading line break.
		if (offset < content.length)
			offset++;
		if (sdxDataType == null || sdxDataType.length() <= 0)
			return;
		char lastType = 0;
		// 根据数据类型进行数据填充
		for (String blockInfo : sdxDataType.split(",")) {
			if (blockInfo.length() < 2) {
				throw new IllegalDataTypeLineException(sdxDataType);
			}
			char type = blockInfo.charAt(0);
			// Declared lengths include the block's leading line break, so t12 means 11 content
			// bytes; the offset++ below steps over that break.
			int len = Integer.parseInt(blockInfo.substring(1)) - 1;
			offset++;
			// A declared length of 0, or content running past the array's end, is rejected.
			if (len < 0 || len > content.length - offset) {
				throw new IllegalDataTypeLineException("illegal block length: " + blockInfo);
			}
			switch (type) {
			case 't':
				// A table may follow only nothing or a table, and a YAML group only nothing, a
				// table or a YAML group; binary blocks are not checked, so once one appears only
				// binaries may follow.
				if (lastType != 't' && lastType != 0)
					throw new IllegalDataTypeLineException("wrong type order: " + lastType + " -> " + type);
				addTable(new XTable(content, offset, len));
				break;
			case 'y':
				if (lastType != 'y' && lastType != 't' && lastType != 0)
					throw new IllegalDataTypeLineException("wrong type order: " + lastType + " -> " + type);
				try {
					addYamls(readYamls(content, offset, len));
				} catch (IOException e) {
					throw new IncompleteYamlDataException(blockInfo, e);
				}
				break;
			case 'b':
				// The block is copied, so the stored array does not share the input buffer.
				addBinaryData(Arrays.copyOfRange(content, offset, offset + len));
				break;
			default:
				throw new IllegalDataTypeLineException("unrecognized data type: " + type);
			}
			// offset now sits on the next block's leading line break, which the next iteration
			// skips.
			offset += len;
			lastType = type;
		}
	}

	/**
	 * yaml数据读取方法
	 * 
	 * @param data
	 * @param offset
	 * @param length
	 * @return
	 * @throws IOException
	 */
	private List<SDYaml> readYamls(byte[] data, int offset, int length) throws IOException {
		// A zero-length block becomes an empty group, so an empty YAML list survives a round trip
		// as the type entry y1.
		if (length == 0)
			return new ArrayList<SDYaml>(0);
		YAMLNakedReader in = new YAMLNakedReader(new ByteArrayInputStream(data, offset, length));
		List<SDYaml> result = new ArrayList<SDYaml>();
		// Each call is given a fresh SDYaml, and a null result ends the group.
		for (SDYaml yaml = in.readNext(new SDYaml()); yaml != null; yaml = in.readNext(new SDYaml())) {
			result.add(yaml);
		}
		in.close();
		return result;
	}

	
	/**
	 * 添加二进制数据
	 */
	@Override
	public void addBinaryData(byte[] data) {
		if (binaryData == null)
			binaryData = new ArrayList<byte[]>();
		binaryData.add(data);
	}

	/**
	 * 添加头信息
	 */
	@Override
	public void addHead(String key, Object value) {
		// Keys with a colon are refused because parsing splits each header line at its first
		// colon; the three reserved names are refused because the writer emits those lines itself.
		if (key.indexOf(':') >= 0)
			throw new IllegalArgumentException("key=" + key);
		if (key.equals("status") || key.equals("sdx_data_length")
				|| key.equals("sdx_data_type")) {
			throw new IllegalArgumentException(key);
		}
		if (headData == null)
			headData = new HashMap<String, String>();
		if (value == null) {
			// A null value is kept here but is written as the text null, because toTransferBytes
			// passes values through String.valueOf.
			headData.put(key, null);
		} else {
			headData.put(key, value.toString());
		}
	}

	/**
	 * 添加表信息
	 */
	@Override
	public void addTable(IXTable table) {
		// The list is created even when the table is null and not added, so getTable then throws
		// for any index instead of returning null.
		if (tableData == null)
			tableData = new ArrayList<IXTable>();
		if (table != null)
			tableData.add(table);
	}

	@Override
	public void addYamls(List<SDYaml> yamls) {
		if (yamlData == null)
			yamlData = new ArrayList<List<SDYaml>>();
		// The caller's list is copied, so later changes to it do not affect this data.
		if (yamls != null)
			yamlData.add(new ArrayList<SDYaml>(yamls));
	}

	@Override
	public byte[] getBinary(int index) {
		return binaryData == null ? null : binaryData.get(index);
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public Map<String, String> getHead() {
		// A read-only view, or an empty map when no header was added.
		if (headData == null)
			return Collections.emptyMap();
		return Collections.unmodifiableMap(headData);
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public IXTable getTable(int index) {
		return tableData == null ? null : tableData.get(index);
	}

	@Override
	public List<SDYaml> getYamls(int index) {
		return yamlData == null ? null : yamlData.get(index);
	}

	@Override
	public boolean isSuccessful() {
		if (status == 100)
			return true;
		return false;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 将头信息，表数据，yam数据，二进制数据转化为字节流
	 */
	@Override
	public byte[] toTransferBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Gathers one entry per block, such as t12, y1 or b4, each counting the block's leading
		// line break.
		StringBuilder dataType = new StringBuilder("sdx_data_type:");
		try {
			if (tableData != null && tableData.size() > 0) {
				for (IXTable t : tableData) {
					byte[] tableContent = t.toFormattedString().getBytes(CharsetExt.CHARSET_UTF_8);
					out.write('\n');
					out.write(tableContent);
					dataType.append('t').append(tableContent.length + 1).append(',');
				}
			}
			if (yamlData != null && yamlData.size() > 0) {
				for (List<SDYaml> yamls : yamlData) {
					if (yamls != null) {
						int len = 0;
						out.write('\n');
						// The raw bytes of all SDYaml entries go back to back into one block; an
						// entry with null raw bytes is skipped, and an empty group still yields a
						// one-byte block.
						for (SDYaml yaml : yamls) {
							byte[] yamlContent = yaml.getRaw();
							if (yamlContent != null) {
								len += yamlContent.length;
								out.write(yamlContent);
							}
						}
						dataType.append('y').append(len + 1).append(',');
					}
				}
			}
			if (binaryData != null && binaryData.size() > 0) {
				for (byte[] bin : binaryData) {
					out.write('\n');
					out.write(bin);
					dataType.append('b').append(bin.length + 1).append(',');
				}
			}
		} catch (IOException e) {
			//don't care
		}
		// Drops the trailing comma; with no blocks the line stays sdx_data_type with an empty
		// value.
		if (dataType.charAt(dataType.length() - 1) == ',')
			dataType.deleteCharAt(dataType.length() - 1);
		byte[] dataBlock = out.toByteArray();
		StringBuilder sb = new StringBuilder();
		sb.append("status").append(':').append(status).append('\n');
		// error_message is only sent for an unsuccessful status. A line break in a value would start
		// a false header line, so it is sent as a space.
		if (!isSuccessful() && errorMsg != null)
			sb.append("error_message").append(':').append(errorMsg.replace('\n', ' ')).append('\n');
		if (headData != null && headData.size() > 0) {
			for (Map.Entry<String, String> e : headData.entrySet()) {
				sb.append(e.getKey()).append(':').append(String.valueOf(e.getValue()).replace('\n', ' ')).append('\n');
			}
		}
		// The length line goes last because its value depends on the size of everything before and
		// after it.
		sb.append(dataType).append('\n');
		sb.append("sdx_data_length").append(':');
		byte[] headBlock = sb.toString().getBytes(CharsetExt.CHARSET_UTF_8);

		// sdx_data_length计算并转化
		int len = headBlock.length + dataBlock.length + 1;
		int guessN = (int) Math.log10(len) + 1;
		int dataLength = len + guessN;
		int n = (int) Math.log10(dataLength) + 1;
		while (n != guessN) {
			guessN = n;
			dataLength = len + guessN;
			n = (int) Math.log10(dataLength) + 1;
		}
		byte[] dataLengthBlock = (dataLength + "\n").getBytes(CharsetExt.CHARSET_UTF_8);

		// 返回
		byte[] result = new byte[headBlock.length + dataBlock.length + dataLengthBlock.length];
		int offset = 0;
		System.arraycopy(headBlock, 0, result, offset, headBlock.length);
		offset += headBlock.length;
		System.arraycopy(dataLengthBlock, 0, result, offset, dataLengthBlock.length);
		offset += dataLengthBlock.length;
		System.arraycopy(dataBlock, 0, result, offset, dataBlock.length);
		return result;
	}

	/**
	 * Base of the parse errors thrown for malformed payloads and table blocks.
	 */
	public static class SDXDataException extends B5mException {

		private static final long serialVersionUID = 7341101261527352993L;

		public SDXDataException() {
			super();
		}

		public SDXDataException(String message) {
			super(message);
		}

		public SDXDataException(String message, Throwable cause) {
			super(message, cause);
		}

	}

	public static class IllegalHeaderLineException extends SDXDataException {
		private static final long serialVersionUID = -2581605865845121534L;

		public IllegalHeaderLineException(String message) {
			super(message);
		}

	}

	public static class IncompleteYamlDataException extends SDXDataException {
		private static final long serialVersionUID = 7933083867055965234L;

		public IncompleteYamlDataException(String message, Throwable cause) {
			super(message, cause);
		}

	}

	public static class IllegalDataTypeLineException extends SDXDataException {
		private static final long serialVersionUID = -8514522610495567347L;

		public IllegalDataTypeLineException(String message) {
			super(message);
		}

	}
	/**
	 * Throws SDXDataException or a subclass when the header or block layout does not match; a
	 * non-numeric status or length throws NumberFormatException instead.
	 */
	public SDXData(byte[] content) throws SDXDataException {
		parseContent(content);
	}
	
	/**
	 * Round-trips data holding one empty YAML group, then prints the payload and the group count
	 * and size read back.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("Start");
		SDXData x = new SDXData();
		x.addYamls(new ArrayList<SDYaml>(0));
		System.out.println("***************************");
		System.out.println(new String(x.toTransferBytes()));
		System.out.println("***************************");
		x = new SDXData(x.toTransferBytes());
		System.out.println(x.getYamlDataNum());
		System.out.println(x.getYamls(0).size());
		System.out.println("END");
	}

	@Override
	public byte[] toBytes() {
		return toTransferBytes();
	}
}
