/*
 * Describes one CSV file at path/tableName and hands out cursors over it. The constructor opens a
 * first cursor just to read the header, turning each header name into a CSVFieldDescriptor indexed
 * by position; that cursor stays in openedTables. Cursors look columns up by name through
 * getFieldDescriptor, so the header read here decides which names getField(String) accepts.
 */
package com.ixnovia.util.db.fsdb.impl.csv;

import com.ixnovia.util.db.fsdb.FieldDescriptor;
import com.ixnovia.util.db.fsdb.OpenedCursor;
import com.ixnovia.util.db.fsdb.TableDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CSVTableDescriptor implements TableDescriptor {

    private String fullPath = "";
    private int numberOfReaders = 0;
    private Collection fieldCol = new ArrayList();
    private int colCount = 0;
    private Collection openedTables = new ArrayList();
    private String tableName = "";

    public int getTableType() {
        return TableDescriptor.CSV_TABLE_TYPE;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Each call opens the file again from its start. Cursors are never removed, so their indices
     * run 1, 2, 3 and so on without repeating.
     */
    public OpenedCursor openCursor() {
        OpenedCursor openTable = new CSVOpenedCursor(fullPath, openedTables.size() + 1, this);
        openedTables.add(openTable);
        return openTable;
    }

    private CSVOpenedCursor getOpenedCursor(int index) {
        Iterator iter = openedTables.iterator();
        CSVOpenedCursor fdesc = null;
        CSVOpenedCursor tempFdesc = null;
        while (iter.hasNext()) {
            tempFdesc = (CSVOpenedCursor) iter.next();
            if (tempFdesc.getIndex() == index) {
                fdesc = tempFdesc;
            }
        }
        return fdesc;
    }

    /**
     * colCount is the number of header tokens, so a header ending in ";" adds a trailing column
     * with an empty name.
     */
    public CSVTableDescriptor(String tableName, String path) {
        fullPath = path + File.separator + tableName;
        OpenedCursor tableIdent = openCursor();
        colCount = tableIdent.getColumnCount();
        this.tableName = tableName;
        for (int i = 0; i < colCount; i++) {
            fieldCol.add(new CSVFieldDescriptor(tableIdent.getFieldNameAt(i), tableIdent.getFieldTypeAt(i), i));
        }
    }

    public int getColCount() {
        return colCount;
    }

    /**
     * Linear scan; an index outside 0..colCount-1 gives null.
     */
    public FieldDescriptor getFieldDescriptor(int colIndex) {
        Iterator iter = fieldCol.iterator();
        CSVFieldDescriptor fdesc = null;
        CSVFieldDescriptor tempFdesc = null;
        while (iter.hasNext()) {
            tempFdesc = (CSVFieldDescriptor) iter.next();
            if (tempFdesc.getIndex() == colIndex) {
                fdesc = tempFdesc;
            }
        }
        return fdesc;
    }

    /**
     * Case-insensitive. If header names repeat or differ only in case, the later column wins; an
     * unknown name gives null.
     */
    public FieldDescriptor getFieldDescriptor(String colName) {
        Iterator iter = fieldCol.iterator();
        CSVFieldDescriptor fdesc = null;
        CSVFieldDescriptor tempFdesc = null;
        while (iter.hasNext()) {
            tempFdesc = (CSVFieldDescriptor) iter.next();
            if (colName.equalsIgnoreCase(tempFdesc.getName())) {
                fdesc = tempFdesc;
            }
        }
        return fdesc;
    }

}
