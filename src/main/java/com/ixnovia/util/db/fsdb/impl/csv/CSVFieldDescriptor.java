/*
 * Column metadata for a CSV table, built from header position and name. CSV carries no widths, so
 * getLength is always 0, and the type is whatever the cursor reported.
 */
package com.ixnovia.util.db.fsdb.impl.csv;

import com.ixnovia.util.db.fsdb.FieldDescriptor;

public class CSVFieldDescriptor implements FieldDescriptor {

	private int index = 0;
	private String name = "";
	private byte type = 32;

	public CSVFieldDescriptor(String dbFieldName, byte dbFieldType, int index) {
		name = dbFieldName;
		type = dbFieldType;
		this.index = index;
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
		return 0;
	}

}
