/*
 * Reads a semicolon-separated text file in Cp1250 encoding, one line per row. The constructor
 * takes the first line as the header, whose pieces become the column names, then calls next() so
 * the first data row is current at once. Each next() splits one line into the row array. At end of
 * file it clears the row, sets eof and closes the stream.
 */
package com.ixnovia.util.db.fsdb.impl.csv;

import com.ixnovia.util.Log;
import com.ixnovia.util.db.fsdb.OpenedCursor;
import com.ixnovia.util.db.fsdb.StringTokenizer;
import com.ixnovia.util.db.fsdb.TableDescriptor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CSVOpenedCursor implements OpenedCursor {

	public boolean eof = false;

	private Object[] row = null;
	private int index = 0;
	private BufferedReader reader;
	private TableDescriptor tableDescriptor = null;

	private List header = new ArrayList();
	private InputStream inputStream = null;

	public TableDescriptor getTableDescriptor() {
		return tableDescriptor;
	}

	/**
	 * index comes from the owning descriptor (1 for its first cursor) and identifies this cursor
	 * among the descriptor's open ones.
	 */
	public CSVOpenedCursor(String fileName, int index, CSVTableDescriptor tableDescriptor) {
		BufferedReader reader = null;
		try {
			inputStream = new FileInputStream(fileName);
			
			try {
			    reader = new BufferedReader(new InputStreamReader(inputStream, "Cp1250"));
			}catch(UnsupportedEncodingException e1) {
				throw new RuntimeException(e1);
			}
			

			try {
				String firstRow = reader.readLine();
				StringTokenizer firstRowTok = new StringTokenizer(firstRow, TableDescriptor.CSV_TABLE_DELIMITER);
				while (firstRowTok.hasMoreTokens()) {
					header.add(firstRowTok.nextToken());
				}
			} catch (IOException e1) {
				Log.err(e1);
			}
		} catch (FileNotFoundException e) {
			Log.err("File not found [" + fileName + "]\n" + e);
		}
		this.reader = reader;
		this.index = index;
		this.tableDescriptor = tableDescriptor;

		next();
	}

	private BufferedReader getReader() {
		return reader;
	}

	public int getColumnCount() {
		return header.size();
	}

	public String getFieldNameAt(int i) {
		return (String)header.get(i);
	}

	public boolean getEof() {
		return eof;
	}

	/**
	 * CSV holds no widths or types, so every column reports 0 here and DEFAULT_TYPE below.
	 */
	public int getFieldLengthAt(int i) {
		return 0;
	}

	public byte getFieldTypeAt(int i) {
		return DEFAULT_TYPE;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * A short line is kept as it is: "a;b" under a three-column header leaves getField(2)
	 * returning null.
	 */
	public void next() {
		String pom = null;
		try {
			pom = reader.readLine();
		} catch (IOException e) {
			Log.err(e);
		}
		if (pom == null) {
			eof = true;
			row = null;
			try {
				inputStream.close();
			} catch (IOException e1) {
				Log.err(e1);
			}
		} else {
			row = new StringTokenizer(pom, TableDescriptor.CSV_TABLE_DELIMITER).getObjectArray();
		}
	}

	public String getField(String colName) {
		Log.deb("getting column:" + colName);
		return getField(tableDescriptor.getFieldDescriptor(colName).getIndex());
	}

	/**
	 * Returns null past the row's end or after eof. Any " 0:00:00" midnight time is removed, so
	 * "12.3.2004 0:00:00" becomes "12.3.2004".
	 */
	public String getField(int colIndex) {
		if (row != null && colIndex < row.length) {
            return row[colIndex].toString().replaceAll(" 0:00:00", "");
		}
		return null;
	}

}
