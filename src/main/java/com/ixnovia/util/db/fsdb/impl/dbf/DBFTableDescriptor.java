/*
 * Describes one DBF table and works in two modes. The (tableName, path) constructor reads: it
 * opens a cursor, copies each column's name, type and width from the file header into
 * DBFFieldDescriptor objects, and keeps that cursor in openedTables. The other two constructors
 * prepare writing: they turn the given FieldDescriptor array into javadbf DBFField definitions and
 * create a DBFWriter aimed at a caller stream or a file. Writing then calls addRecord for each row
 * and close() once.
 */
package com.ixnovia.util.db.fsdb.impl.dbf;

import com.ixnovia.util.Log;
import com.ixnovia.util.db.fsdb.FieldDescriptor;
import com.ixnovia.util.db.fsdb.OpenedCursor;
import com.ixnovia.util.db.fsdb.TableDescriptor;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DBFTableDescriptor implements TableDescriptor {

	private String fullPath = "";
	private int numberOfReaders = 0;
	private Collection fieldCol = new ArrayList();
	private int colCount = 0;
	private Collection openedTables = new ArrayList();
	private String tableName = "";
    /**
     * Target stream and writer for the writing constructors. Both stay null after the reading
     * constructor, so addRecord and close only log there.
     */
    private OutputStream fos = null;
    private DBFWriter writer = null;

	public int getTableType() {
		return TableDescriptor.DBF_TABLE_TYPE;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Each cursor reopens the file at its first record. Indices start at 1 and do not repeat,
	 * because cursors are never removed.
	 */
	public OpenedCursor openCursor() {
		OpenedCursor openTable = new DBFOpenedCursor(fullPath, openedTables.size() + 1, this);
		openedTables.add(openTable);
		return openTable;
	}

	private DBFOpenedCursor getOpenedCursor(int index) {
		Iterator iter = openedTables.iterator();
		DBFOpenedCursor fdesc = null;
		DBFOpenedCursor tempFdesc = null;
		while (iter.hasNext()) {
			tempFdesc = (DBFOpenedCursor) iter.next();
			if (tempFdesc.getIndex() == index) {
				fdesc = tempFdesc;
			}
		}
		return fdesc;
	}

	/**
	 * columns must follow the order and types given to setFields. javadbf keeps the added records
	 * until write(fos) outputs them.
	 */
	public void addRecord(Object[] columns) {
	    if(writer!=null) {
	        try{
	            writer.addRecord(columns);
	        }catch(DBFException e) {
	            Log.err(e);
	        }
	    }else{
	        Log.err("Writer not ready");
	    }
	}

	/**
	 * Needs the writer and stream from a writing constructor. DBF errors are logged rather than
	 * thrown.
	 */
	public void write() {
	    try{
	        writer.write(fos);
	    }catch(DBFException e) {
	        Log.err(e);
	    }
	}
	/**
	 * Already calls write(), so callers need only close() after the last record. It also closes
	 * the stream given to the constructor. If no writer was created, the call is only logged.
	 */
	public void close() {
	    if(writer==null) {
	        Log.err("Writer not ready");
	        return;
	    }
	    try{
	        write();
	        fos.close();
	    }catch(IOException e) {
	        Log.err(e);
	    }
	}

    /**
     * Writes to a caller-supplied stream, so there is no file path and getTableName stays empty.
     * With an empty fields array nothing is set up: colCount stays 0 and writer stays null.
     */
    public DBFTableDescriptor(OutputStream os, FieldDescriptor[] fields, boolean rewriteTable) {
        
        fos = os;

        DBFField[] dbfFields = new DBFField[fields.length];

        if (fields.length > 0) {
            colCount = fields.length;
            for (int i = 0; i < fields.length; i++) {
                fieldCol.add(fields[i]);
                dbfFields[i] = new DBFField();
                String columnName = fields[i].getName();
                // Names over 10 characters are cut to their first 9: "DESCRIPTION1" becomes
                // "DESCRIPTI", while a name of exactly 10 characters is kept whole.
                if(columnName.length()>10) {
                    columnName = columnName.substring(0, 9);
                }
                dbfFields[i].setFieldName(columnName);
                dbfFields[i].setDataType(fields[i].getType());
                // D fields keep javadbf's fixed width and L fields take 1. Other widths are capped
                // at 255 because a DBF header stores the length in one byte, so 300 becomes 255.
                if (fields[i].getType() != DBFField.FIELD_TYPE_D && fields[i].getType() != DBFField.FIELD_TYPE_L) {
                    int fieldLength = fields[i].getLength();
                    if (fieldLength > 255) {
                        fieldLength = 255;
                    }
                    dbfFields[i].setFieldLength(fieldLength);
                } else if (fields[i].getType() == DBFField.FIELD_TYPE_L) {
                    dbfFields[i].setFieldLength(1);
                }
                // Numeric columns always get NUMBER_DECIMAL (4) decimal places, whatever the
                // source column is.
                if (fields[i].getType() == DBFField.FIELD_TYPE_N) {
                    dbfFields[i].setDecimalCount(TableDescriptor.NUMBER_DECIMAL);
                }
            }
            writer = new DBFWriter();
            try {
                writer.setFields(dbfFields);
            } catch (DBFException e1) {
                Log.err(e1);
            }
        }
    }

	/**
	 * Writes to path/tableName. Widths and decimals follow the same rules as the stream
	 * constructor, but names go to javadbf uncut. With an empty fields array no file is opened and
	 * no writer is made.
	 */
	public DBFTableDescriptor(String tableName, String path, FieldDescriptor[] fields, boolean rewriteTable) {
		fullPath = path + File.separator + tableName;
		this.tableName = tableName;

		DBFField[] dbfFields = new DBFField[fields.length];

		if (fields.length > 0) {
			colCount = fields.length;
			for (int i = 0; i < fields.length; i++) {
				fieldCol.add(fields[i]);
				dbfFields[i] = new DBFField();
				dbfFields[i].setFieldName(fields[i].getName());
				dbfFields[i].setDataType(fields[i].getType());
				if (fields[i].getType() != DBFField.FIELD_TYPE_D && fields[i].getType() != DBFField.FIELD_TYPE_L) {
					int fieldLength = fields[i].getLength();
					if (fieldLength > 255) {
						fieldLength = 255;
					}
					dbfFields[i].setFieldLength(fieldLength);
				} else if (fields[i].getType() == DBFField.FIELD_TYPE_L) {
					dbfFields[i].setFieldLength(1);
				}
				if (fields[i].getType() == DBFField.FIELD_TYPE_N) {
					dbfFields[i].setDecimalCount(TableDescriptor.NUMBER_DECIMAL);
				}
			}

			File f = new File(fullPath);

			// an existing table is only replaced when asked to
			if (rewriteTable || !f.exists()) {
    			try {
    				fos = new FileOutputStream(fullPath);
    			} catch (FileNotFoundException e) {
    				Log.err(e);
    			}
    			writer = new DBFWriter();
    			try {
    				writer.setFields(dbfFields);
    			} catch (DBFException e1) {
    				Log.err(e1);
    			}
			}
		}
	}

	/**
	 * Reading constructor. The header cursor stays in openedTables with its first record already
	 * read. colCount is the file's field count, or 0 if the reader reports an error.
	 */
	public DBFTableDescriptor(String tableName, String path) {
		fullPath = path + File.separator + tableName;
		OpenedCursor tableIdent = openCursor();
		colCount = tableIdent.getColumnCount();
		this.tableName = tableName;
		for (int i = 0; i < colCount; i++) {
			fieldCol.add(new DBFFieldDescriptor(tableIdent.getFieldNameAt(i), tableIdent.getFieldTypeAt(i), tableIdent.getFieldLengthAt(i), i));
		}
	}

	public int getColCount() {
		return colCount;
	}

	/**
	 * Entries are cast to DBFFieldDescriptor. Linear scan: the last match wins and a miss gives
	 * null.
	 */
	public FieldDescriptor getFieldDescriptor(int colIndex) {
		Iterator iter = fieldCol.iterator();
		DBFFieldDescriptor fdesc = null;
		DBFFieldDescriptor tempFdesc = null;
		while (iter.hasNext()) {
			tempFdesc = (DBFFieldDescriptor) iter.next();
			if (tempFdesc.getIndex() == colIndex) {
				fdesc = tempFdesc;
			}
		}
		return fdesc;
	}

	/**
	 * Case-insensitive, so getField("name") on a cursor finds a column stored as "NAME".
	 */
	public FieldDescriptor getFieldDescriptor(String colName) {
		Iterator iter = fieldCol.iterator();
		DBFFieldDescriptor fdesc = null;
		DBFFieldDescriptor tempFdesc = null;
		while (iter.hasNext()) {
			tempFdesc = (DBFFieldDescriptor) iter.next();
			if (colName.equalsIgnoreCase(tempFdesc.getName())) {
				fdesc = tempFdesc;
			}
		}
		return fdesc;
	}

}
