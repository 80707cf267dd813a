/*
 * Column metadata for a DBF table: name, javadbf type code, width and position. DBFTableDescriptor
 * fills it from the file header, and its lookups cast stored descriptors to this class.
 */
package com.ixnovia.util.db.fsdb.impl.dbf;

import com.ixnovia.util.db.fsdb.FieldDescriptor;

public class DBFFieldDescriptor implements FieldDescriptor {

	private int index = 0;
	private String name = "";
	private byte type = 32;
	private int length = 0;

	public DBFFieldDescriptor(String dbFieldName, byte dbFieldType, int length, int index) {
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
