/*
 * Immutable description of one fixed-width text column: its name, type code, width in characters
 * and position in the row, counting from 0. TXTTableDescriptor builds these from the table's
 * description file.
 */
package com.ixnovia.util.db.fsdb.impl.txt;

import com.ixnovia.util.db.fsdb.FieldDescriptor;

public class TXTFieldDescriptor implements FieldDescriptor {

    private int index = 0;

    private String name = "";

    /**
     * The constructor always replaces these starting values.
     */
    private byte type = 32;

    private int length = 0;

    public TXTFieldDescriptor(String dbFieldName,byte dbFieldType
    				,int index, int length ) {
        name = dbFieldName;
        type = dbFieldType;
        this.index = index;
        this.length = length;
    }

    public int getIndex() {
        return index;
    }

    public byte getType() {
        return type;
    }

    public String getName() {
        return name;
    }

	public int getLength() {
	    return length;
	}
}
