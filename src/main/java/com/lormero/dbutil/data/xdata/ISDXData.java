/*
 * Describes a container holding a status code, an error message, string headers and indexed lists
 * of tables, YAML record groups and binary blocks, which can all be turned into one transfer byte
 * array.
 */
package com.lormero.dbutil.data.xdata;

import com.lormero.dbutil.data.yaml.SDYaml;

import java.util.List;
import java.util.Map;

public interface ISDXData extends IToBytes{
	boolean isSuccessful();

	int getStatus();

	void setStatus(int status);

	String getErrorMsg();

	void setErrorMsg(String errorMsg);

	Map<String, String> getHead();

	IXTable getTable(int index);

	List<SDYaml> getYamls(int index);

	byte[] getBinary(int index);

	byte[] toTransferBytes();

	void addHead(String key, Object value);

	void addTable(IXTable table);

	void addYamls(List<SDYaml> yamls);

	void addBinaryData(byte[] data);
	
	/**
	 * A table of string cells with named columns, read and written by row with a column index or
	 * name, that can render itself as text for transfer.
	 */
	public static interface IXTable {
		int getRowCount();

		int getColumnCount();

		String getValue(int row, String columnName);

		String getValue(int row, int col);

		List<String> getRow(int row);

		List<String> getColumn(int column);

		List<String> getColumn(String columnName);

		List<List<String>> getData();

		List<String> getColumnNames();

		void addRow(List<String> rowValues);

		void addRow(String... rowValues);

		void addRow(Object... rowValues);

		void addRow(String defaultValue);

		void setValue(int row, int col, String value);

		void setValue(int row, String columnName, String value);

		String toFormattedString();
	}
	
}
