/*
 * Holds a table of string cells under a fixed list of column names and converts it to and from a
 * tab-separated text form. The text starts with a # line of column names, each followed by a tab,
 * then one line per row in which every cell passes through StringExt.escape and is followed by a
 * tab. Parsing reads the same layout with a Scanner, unescapes each cell with StringExt.unescape
 * and sends every row through addRow. Added rows are cut to the column count, rows with fewer
 * values are rejected, and null cells become empty strings.
 */
package com.lormero.dbutil.data.xdata;

import com.lormero.dbutil.lang.StringExt;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class XTable implements ISDXData.IXTable {
	/**
	 * With duplicate column names, the last index wins.
	 */
	private Map<String, Integer> columnIndexMap;
	private List<List<String>> values;
	private List<String> columnNames;
	/**
	 * Set with the column names; every stored row has exactly this many cells.
	 */
	private int columnCount;

	/**
	 * 添加结果表头信息
	 * 
	 * @param columnNames
	 */
	public XTable(String... columnNames) {
		// At least one column is required.
		if (columnNames == null || columnNames.length == 0)
			throw new IllegalArgumentException();
		setColumnNames(columnNames);
	}

	/**
	 * 解析接口返回的字节流
	 * 
	 * @param tableContent
	 * @param offset
	 * @param length
	 * @throws SDXData.SDXDataException
	 */
	public XTable(byte[] tableContent, int offset, int length) throws SDXData.SDXDataException {
		if (tableContent == null)
			throw new NullPointerException();
		parseContent(tableContent, offset, length);
	}

	public XTable(byte[] tableContent) throws SDXData.SDXDataException {
		// A null array passes length 0 and is then rejected with NullPointerException by the
		// three-argument constructor.
		this(tableContent, 0, tableContent == null ? 0 : tableContent.length);
	}

	/**
	 * 解析接口返回的字节流
	 * 
	 * @param tableContent
	 * @throws SDXData.SDXDataException
	 */
	private void parseContent(byte[] tableContent, int offset, int length) throws SDXData.SDXDataException {
		Scanner s = new Scanner(new ByteArrayInputStream(tableContent, offset, length), "utf-8");
		// A block with no lines is rejected, and so is a head line that does not start with # or
		// has no name after it.
		if (!s.hasNextLine()) {
			throw new TableDataError("empty table");
		}
		String head = s.nextLine();
		if (head.length() < 2 || head.charAt(0) != '#') {
			throw new TableDataError("illegal table head: " + head);
		}
		head = head.substring(1);
		// String.split drops trailing empty strings, so the tab written after the last name adds
		// no column.
		String[] columnNames = head.split("\t");
		setColumnNames(columnNames);
		String line = null;
		try {
			while (s.hasNextLine()) {
				line = s.nextLine();
				addRow(splitRowValues(line));
			}
		} catch (IllegalArgumentException e) {
			throw new TableDataError("illegal row data: " + line);
		}
		s.close();
	}

	private List<String> splitRowValues(String row) {
		int len = row.length();
		// The row is split at every tab, and text after the last tab is kept only when it is
		// non-empty, so a trailing tab adds no value; for example, a, tab, tab, b, tab gives a, an
		// empty string and b.
		int from = 0, index = row.indexOf('\t');
		List<String> list = new LinkedList<String>();
		while (index >= 0 && index < len) {
			list.add(StringExt.unescape(row.substring(from, index)));
			from = index + 1;
			index = row.indexOf('\t', from);
		}
		if (from < len && index < 0) {
			list.add(StringExt.unescape(row.substring(from)));
		}
		return list;
	}

	/**
	 * 设置结果表头信息
	 * 
	 * @param columnNames
	 */
	private void setColumnNames(String[] columnNames) {
		this.columnCount = columnNames.length;
		// The names are copied, so later changes to the caller's array do not reach the table, and
		// any existing rows are cleared.
		this.columnNames = Arrays.asList(Arrays.copyOfRange(columnNames, 0, columnCount));
		values = new ArrayList<List<String>>();
		columnIndexMap = new HashMap<String, Integer>(columnCount);
		for (int i = 0; i < columnCount; i++) {
			columnIndexMap.put(columnNames[i], i);
		}
	}

	/**
	 * 添加一行数据
	 * 
	 * @param rowValues
	 */
	@Override
	public void addRow(String... rowValues) {
		if (rowValues == null)
			throw new NullPointerException();
		addRow(Arrays.asList(rowValues));
	}

	/**
	 * 添加一行数据
	 * 
	 * @param rowValueList
	 */
	@Override
	public void addRow(List<String> rowValueList) {
		if (rowValueList == null)
			throw new NullPointerException();
		// Values beyond the column count are dropped.
		if (rowValueList.size() < columnCount)
			throw new IllegalArgumentException("not enough value(s): " + rowValueList.size());
		addClearRow(new ArrayList<String>(rowValueList.subList(0, columnCount)));
	}

	/**
	 * 处理date数据中为空的字符串,null值转换为空字符串
	 * 
	 * @param rowValues
	 */
	private void addClearRow(List<String> rowValues) {
		int num = getColumnCount();
		List<String> clearStrings = new ArrayList<String>();
		for (int i = 0; i < num; i++) {
			String value = rowValues.get(i);
			// Null cells are stored as empty strings, so rows added here never hold null; setValue
			// can still store null.
			if (value == null) {
				value = "";
			}
			clearStrings.add(value);
		}
		values.add(clearStrings);
	}

	/**
	 * 根据默认值添加数据
	 * 
	 * @param defaultValue
	 */
	@Override
	public void addRow(String defaultValue) {
		// Every column gets the same value, and a null value gives empty strings; a call with a
		// single String argument resolves to this overload rather than the varargs one.
		List<String> row = new ArrayList<String>(columnCount);
		for (int i = 0; i < columnCount; i++) {
			row.add(defaultValue);
		}
		addClearRow(row);
	}

	/**
	 * 获取列数
	 * 
	 * @return
	 */
	@Override
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * 获取column的name
	 * 
	 * @return
	 */
	@Override
	public List<String> getColumnNames() {
		return Collections.unmodifiableList(columnNames);
	}

	/**
	 * 获取表中的数据
	 * 
	 * @return
	 */
	@Override
	public List<List<String>> getData() {
		// The outer list is new, but each row is a read-only view of the stored row, so later
		// setValue calls show through.
		List<List<String>> result = new ArrayList<List<String>>(values.size());
		for (List<String> row : values) {
			result.add(Collections.unmodifiableList(row));
		}
		return result;
	}

	/**
	 * 获取获取表中一行的数据
	 * 
	 * @return
	 */
	@Override
	public List<String> getRow(int row) {
		return Collections.unmodifiableList(values.get(row));
	}

	/**
	 * 获取列的行数
	 * 
	 * @return
	 */
	@Override
	public int getRowCount() {
		return values.size();
	}

	/**
	 * 根据columnName获取表中的数据
	 * 
	 * @return
	 */
	@Override
	public String getValue(int row, String columnName) {
		// Unknown names throw IllegalArgumentException rather than returning null.
		Integer col = columnIndexMap.get(columnName);
		if (col == null)
			throw new IllegalArgumentException("column: " + columnName + " not exist");
		return getValue(row, col);
	}

	/**
	 * 根据index值获取表中的数据
	 * 
	 * @return
	 */

	@Override
	public String getValue(int row, int col) {
		List<String> r = values.get(row);
		return r.get(col);
	}

	/**
	 * 根据index和坐标，设置对应的值
	 * 
	 * @param row
	 * @param col
	 * @param value
	 */
	@Override
	public void setValue(int row, int col, String value) {
		List<String> r = values.get(row);
		// The value is stored as given, so null can be stored here, unlike through addRow.
		r.set(col, value);
	}

	/**
	 * 根据columnName和坐标，设置对应的值
	 */
	@Override
	public void setValue(int row, String columnName, String value) {
		Integer col = columnIndexMap.get(columnName);
		if (col == null)
			throw new IllegalArgumentException("column: " + columnName + " not exist");
		setValue(row, col, value);
	}

	/**
	 * 转化为字符串
	 */
	@Override
	public String toFormattedString() {
		// Every name and cell is followed by a tab, including the last, and every line ends with a
		// line break, the layout parseContent and splitRowValues read back.
		StringBuilder sb = new StringBuilder(100);
		sb.append('#');
		for (String column : columnNames) {
			sb.append(column).append('\t');
		}
		sb.append('\n');
		for (List<String> row : values) {
			for (String cell : row) {
				sb.append(StringExt.escape(cell)).append('\t');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * As an SDXDataException, it passes out of SDXData parsing unchanged when a table block is
	 * malformed.
	 */
	public static class TableDataError extends SDXData.SDXDataException {
		private static final long serialVersionUID = 5612357687910003022L;

		public TableDataError() {
			super();
		}

		public TableDataError(String message, Throwable cause) {
			super(message, cause);
		}

		public TableDataError(String message) {
			super(message);
		}

	}

	/**
	 * Builds one row whose third cell contains tabs and prints the formatted text.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("Start");
		XTable t = new XTable("日期", "ID", "昵称", "备注");
		t.addRow("2012-02-07 09:25:01", "user1234", "示例\t\t商店", "");
		String s = t.toFormattedString();
		System.out.println("---------------------------------");
		System.out.println(s);
	}

	@Override
	public void addRow(Object... rowValues) {
		// Nulls become empty strings and other values their toString, and the String array then
		// goes to the varargs String overload.
		String[] ss = new String[rowValues.length];
		for (int i = 0; i < rowValues.length; i++) {
			if (rowValues[i] != null) {
				ss[i] = rowValues[i].toString();
			} else {
				ss[i] = "";
			}
		}
		addRow(ss);
	}

	@Override
	public List<String> getColumn(int column) {
		// Returns a new list; an empty table gives an empty list, and an out-of-range index throws
		// on the first row.
		List<String> columnValue = new ArrayList<String>();
		for (List<String> list : values) {
			columnValue.add(list.get(column));
		}
		return columnValue;
	}

	@Override
	public List<String> getColumn(String columnName) {
		Integer colunIndex = columnIndexMap.get(columnName);
		if (colunIndex == null)
			throw new IllegalArgumentException("column: " + columnName + " not exist");
		return getColumn(colunIndex);
	}
}
