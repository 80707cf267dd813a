/*
 * Read-only description of one column: position, type code, name and width.
 */
package com.ixnovia.util.db.fsdb;

public interface FieldDescriptor {

	public int getIndex();
	public byte getType();
	public String getName();
	public int getLength();

}
