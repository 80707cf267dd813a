/*
 * Describes a fixed-width text table stored in a file named after the table inside the given
 * directory. The constructor reads the column names and widths from a companion CSV table.
 * openCursor then hands out TXTOpenedCursor readers that cut each line by those widths. Every
 * cursor it opens is kept in openedTables and numbered by its place there.
 */
package com.ixnovia.util.db.fsdb.impl.txt;

import com.ixnovia.util.db.fsdb.FieldDescriptor;
import com.ixnovia.util.db.fsdb.OpenedCursor;
import com.ixnovia.util.db.fsdb.TableDescriptor;
import com.ixnovia.util.db.fsdb.impl.csv.CSVTableDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TXTTableDescriptor implements TableDescriptor {
    private String fullPath = "";

    private int numberOfReaders = 0;
    
    private Collection fieldCol = new ArrayList(); 
    
    private int colCount = 0;
    
    private Collection openedTables = new ArrayList();
       
    private String tableName = "";
    
    public String getTableName() {
        return tableName;
    }

    public OpenedCursor openCursor() {
        // Cursor numbers start at 1 and rise by one per cursor, because openedTables is only ever
        // added to.
        OpenedCursor openTable = new TXTOpenedCursor(fullPath,openedTables.size()+1,this);
        openedTables.add(openTable);

        return openTable;
    }

    /**
     * Scans every opened cursor and keeps the last one whose number matches, or returns null if
     * none matches.
     */
    private TXTOpenedCursor getOpenedCursor(int index) {      
        Iterator iter = openedTables.iterator();
        TXTOpenedCursor fdesc = null,tempFdesc=null;
        while (iter.hasNext()) {
            tempFdesc=(TXTOpenedCursor)iter.next();
            if (tempFdesc.getIndex()==index)
                fdesc=tempFdesc;
        }
        return fdesc;
    }

    public TXTTableDescriptor(String tableName, String path) {
        super();
        fullPath = path + File.separator + tableName;
        // column names and widths are read from the companion ".des" CSV file
        CSVTableDescriptor csvTable = new CSVTableDescriptor(tableName+TableDescriptor.TXT_TABLE_DESCRIPTION_EXT, path);
        
        OpenedCursor csvCursor = csvTable.openCursor();
        int i = 0;
        // The loop takes the current row before it calls next, so it depends on the cursor holding
        // the first row as soon as it is opened. An empty description file gives zero columns.
        while (!csvCursor.getEof()) {
            // Column 0 of each description row is the field name and column 1 is its width. A
            // width that is not a whole number makes Integer.valueOf throw NumberFormatException.
            // The counter i becomes the field's position.
            fieldCol.add(new TXTFieldDescriptor(csvCursor.getField(0),OpenedCursor.DEFAULT_TYPE,i,Integer.valueOf(csvCursor.getField(1))));
            i++;
            csvCursor.next();
        }
        colCount = i;
        this.tableName = tableName;      
    }

    public int getColCount() {
        return colCount ;
    }

    public FieldDescriptor getFieldDescriptor(int colIndex) {
        Iterator iter = fieldCol.iterator();
        TXTFieldDescriptor fdesc = null,tempFdesc=null;
        // Every descriptor is scanned and the last match is kept. Positions come from the
        // constructor's counter, so each one occurs once. An unknown position returns null.
        while (iter.hasNext()) {
            tempFdesc=(TXTFieldDescriptor)iter.next();
            if (tempFdesc.getIndex()==colIndex)
                fdesc=tempFdesc;
        }
        return fdesc;
    }

    public FieldDescriptor getFieldDescriptor(String colName) {
        Iterator iter = fieldCol.iterator();
        TXTFieldDescriptor fdesc = null,tempFdesc=null;
        while (iter.hasNext()) {
            tempFdesc=(TXTFieldDescriptor)iter.next();
            // Names compare ignoring case. If two fields share a name, the later one wins, and no
            // match returns null.
            if (colName.equalsIgnoreCase(tempFdesc.getName()))
                fdesc=tempFdesc;
        }
        return fdesc;
    }

    public int getTableType() {
        return TableDescriptor.TXT_TABLE_TYPE;
    }
}
