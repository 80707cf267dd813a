/*
 * Contract for one table file: shared type and extension constants, column lookup by name or
 * position, and new cursors over the rows.
 */
package com.ixnovia.util.db.fsdb;

public interface TableDescriptor {

	public static final int DBF_TABLE_TYPE = 1;
	public static final int CSV_TABLE_TYPE = 2;
	public static final int TXT_TABLE_TYPE = 3;
	public static final String DBF_TABLE_EXT = ".dbf";
	public static final String CSV_TABLE_EXT = ".csv";
	public static final String TXT_TABLE_EXT = ".txt";
	/**
	 * Splits the header line and the data rows of a CSV table.
	 */
	public static final String CSV_TABLE_DELIMITER = ";";
	public static final String TXT_TABLE_DESCRIPTION_EXT = ".des";


	/**
	 * Decimal places given to every numeric (N) column when DBFTableDescriptor sets up a table for
	 * writing.
	 */
	public static final int NUMBER_DECIMAL = 4;

	public OpenedCursor openCursor();
	public int getColCount();
	public FieldDescriptor getFieldDescriptor(String colName);
	public FieldDescriptor getFieldDescriptor(int colIndex);
	public String getTableName();
	public int getTableType();

}
