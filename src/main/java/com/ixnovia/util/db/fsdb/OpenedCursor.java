/*
 * Forward-only row reader over an open table: next() advances, getField reads the current row,
 * getEof reports exhaustion, and column metadata is given by position.
 */
package com.ixnovia.util.db.fsdb;

public interface OpenedCursor {

   public static final byte DEFAULT_TYPE = 0;

   public String getField(int colIndex);
   public String getField(String colName);
   public int getIndex();
   public void next();
   public int getColumnCount();
   public int getFieldLengthAt(int i);
   public String getFieldNameAt(int i);
   public byte getFieldTypeAt(int i);
public boolean getEof();
public TableDescriptor getTableDescriptor();
}
