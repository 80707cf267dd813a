/*
 * Reads a fixed-width text table one line at a time. The constructor opens the file as Cp1250 text
 * and loads the first line. Each next() cuts the following line into string columns, using the
 * widths held by the TXTTableDescriptor. getField reads from the current row until eof becomes
 * true. After that, row is null and every getField call returns null.
 */
package com.ixnovia.util.db.fsdb.impl.txt;

import com.ixnovia.util.Log;
import com.ixnovia.util.db.fsdb.OpenedCursor;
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

public class TXTOpenedCursor implements OpenedCursor {

    public boolean eof = false;
    private Object[] row = null;
    private int index = 0;
    private BufferedReader reader;
    private TableDescriptor tableDescriptor = null;
    private List header = new ArrayList();

    public TableDescriptor getTableDescriptor() {
        return tableDescriptor;
    }

    /**
     * index is the cursor number that the table descriptor assigns, starting at 1.
     */
    public TXTOpenedCursor( String fileName, int index, TXTTableDescriptor tableDescriptor) {
    	BufferedReader reader = null;
        try {
        	InputStream inputStream = new FileInputStream(fileName);
        	try {
				reader = new BufferedReader(new InputStreamReader(inputStream, "Cp1250"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
        } catch (FileNotFoundException e) {
        	Log.err("File not found ["+fileName+"]\n" + e);
        }
		this.reader = reader;
        this.index = index;
        // tableDescriptor must be set before next() runs below, because next() reads the column
        // count and widths from it.
        this.tableDescriptor = tableDescriptor;
        // Loading the first row here means getEof and getField give real values straight after
        // construction, without a call to next().
        this.next();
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

    public int getFieldLengthAt(int i) {
        return 0;
    }

    public byte getFieldTypeAt(int i) {
        return DEFAULT_TYPE;
    }

    public int getIndex() {
        return index;
    }

    public void next() {
    	String pom = null;
		try {
			pom = reader.readLine();
		} catch (IOException e) {
			Log.err(e);
		}
    	// readLine gives null at end of file, which ends the cursor. After an IOException is
    	// logged, pom also stays null, so a read error is treated as end of file too.
    	if (pom == null) {
            eof = true;
            row = null;
        } else {
            // fixed-width columns, widths taken from the field descriptors
            Object[] pomRow = new String[this.tableDescriptor.getColCount()];
            int currentPos = 0;
            int currentFieldLength = 0;
            for (int i =0; i < this.tableDescriptor.getColCount(); i++) {
            	currentFieldLength = this.tableDescriptor.getFieldDescriptor(i).getLength();
            	// Each line must be at least as long as all the widths added together, or
            	// substring throws. Example: widths 3 and 5 on "abcdefgh" give "abc" and "defgh".
            	// Any characters past the total width are dropped.
            	pomRow[i] = pom.substring(currentPos, currentPos + currentFieldLength );
            	currentPos += currentFieldLength;
            }
            
            row = pomRow;
        }
    }

    public String getField(String colName) {
        // colName is matched ignoring case, and it must name an existing column, because the
        // lookup returns null for an unknown name.
        return getField(tableDescriptor.getFieldDescriptor(colName).getIndex());
    }

    public String getField(int colIndex) {
    	
        if (row != null) {
	        // A column index at or beyond the row length returns null instead of throwing.
	        if (colIndex < row.length) {
	        	return row[colIndex].toString();
	        }
        }
        return null;
    }

}
