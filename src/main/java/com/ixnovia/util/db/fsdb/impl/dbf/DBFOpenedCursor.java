/*
 * Reads a DBF file record by record through javadbf's DBFReader. The constructor opens the stream
 * and calls next(), so the first record is current at once. next() replaces the row, and when the
 * reader returns null it sets eof and closes the stream. Column metadata comes straight from the
 * reader. getField asks the owning DBFTableDescriptor for each column's type and turns the value
 * into trimmed text, with dates as dd.MM.yyyy.
 */
package com.ixnovia.util.db.fsdb.impl.dbf;

import com.ixnovia.util.Log;
import com.ixnovia.util.db.fsdb.OpenedCursor;
import com.ixnovia.util.db.fsdb.TableDescriptor;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBFOpenedCursor implements OpenedCursor {

	public boolean eof = false;

	private Object[] row = null;
	private int index = 0;
	private DBFReader reader;
	private DBFTableDescriptor tableDescriptor = null;

	private InputStream inputStream = null;

	public TableDescriptor getTableDescriptor() {
		return tableDescriptor;
	}

	/**
	 * Open failures are logged and leave the reader null. The descriptor passes index
	 * openedTables.size() + 1.
	 */
	public DBFOpenedCursor(String fileName, int index, DBFTableDescriptor tableDescriptor) {
		DBFReader reader = null;
		try {
			inputStream = new FileInputStream(fileName);
			reader = new DBFReader(inputStream);
		} catch (FileNotFoundException e) {
			Log.err("File not found [" + fileName + "]\n" + e);
		} catch (DBFException e) {
			Log.err("Error while opening table:" + e);
		}
		this.reader = reader;
		this.index = index;
		this.tableDescriptor = tableDescriptor;

		next();
	}

	private DBFReader getReader() {
		return reader;
	}

	/**
	 * These metadata getters log DBF errors and fall back to 0, null or DEFAULT_TYPE instead of
	 * throwing.
	 */
	public int getColumnCount() {
		try {
			return reader.getFieldCount();
		} catch (DBFException e) {
			Log.err(e);
			return 0;
		}
	}

	public String getFieldNameAt(int i) {
		try {
			return reader.getField(i).getName();
		} catch (DBFException e) {
			Log.err(e);
			return null;
		}
	}

	public boolean getEof() {
		return eof;
	}

	public int getFieldLengthAt(int i) {
		try {
			return reader.getField(i).getFieldLength();
		} catch (DBFException e) {
			Log.err(e);
			return 0;
		}
	}

	public byte getFieldTypeAt(int i) {
		try {
			return reader.getField(i).getDataType();
		} catch (DBFException e) {
			Log.err(e);
			return DEFAULT_TYPE;
		}
	}

	public int getIndex() {
		return index;
	}

	/**
	 * A read error is logged and rethrown as an unchecked RuntimeException.
	 */
	public void next() {
		try {
			row = reader.nextRecord();
		} catch (DBFException e) {
			Log.err(e);
			throw new RuntimeException(e);
		}
		if (row == null) {
			eof = true;
			try {
				inputStream.close();
			} catch (IOException e1) {
				Log.err(e1);
			}
		}
	}

	/**
	 * An unknown name leaves the descriptor lookup null. The resulting NullPointerException is
	 * passed to Log.deb with the column name and rethrown.
	 */
	public String getField(String colName) {
		try {
			return getField(tableDescriptor.getFieldDescriptor(colName).getIndex());
		} catch (NullPointerException ex) {
			Log.deb("Column:" + colName);
			throw ex;
		}
	}

	/**
	 * Returns null past the row's end or after eof. Each branch looks the type up again, and every
	 * lookup is a linear scan of the descriptor's columns.
	 */
	public String getField(int colIndex) {
		if (row != null && colIndex < row.length) {
			if (tableDescriptor.getFieldDescriptor(colIndex).getType() == DBFField.FIELD_TYPE_C) {
				return row[colIndex].toString().trim();
			} else if (tableDescriptor.getFieldDescriptor(colIndex).getType() == DBFField.FIELD_TYPE_N) {
				return String.valueOf(row[colIndex]).trim();
			} else if (tableDescriptor.getFieldDescriptor(colIndex).getType() == DBFField.FIELD_TYPE_D) {
				// A blank date (javadbf gives null) skips parsing and comes back as an empty string.
				if (row[colIndex] != null && row[colIndex].toString().trim().length() > 0) {
					// dates come back in Date.toString() form and are reformatted as dd.MM.yyyy
					SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", 
							new DateFormatSymbols(Locale.US));
					// Example: "Tue Mar 02 00:00:00 UTC 2004" parses and is written as
					// "02.03.2004". The US symbols let English day and month names parse under any
					// default locale.
					Date date = null;
					try {
						date = formatter.parse(((row[colIndex]).toString()));
					} catch (ParseException e) {
						Log.err("Wrong date format:" + e);
					}
					SimpleDateFormat formatterOut = new SimpleDateFormat("dd.MM.yyyy");
					return formatterOut.format(date).trim();
				} else {
					return "";
				}
			} else {
				return (row[colIndex]).toString().trim();
			}
		}
		return null;
	}

}
