/*
 * Resolves table names within one directory to table descriptors, building each on first request
 * and caching it for later lookups. getTable searches the cache first and falls back to
 * createTable.
 */
package com.ixnovia.util.db.fsdb;

import com.ixnovia.util.Log;
import com.ixnovia.util.db.fsdb.impl.csv.CSVTableDescriptor;
import com.ixnovia.util.db.fsdb.impl.dbf.DBFTableDescriptor;
import com.ixnovia.util.db.fsdb.impl.txt.TXTTableDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Database {

	private String path = "";

	/**
	 * A missing path only goes to Log.err; the constructor does not stop or throw here itself, and
	 * lookups later use the same path.
	 */
	public Database(String path) {
		this.path = path;
		File f = new File(path);
		if (!f.exists()) {
			Log.err("File not found");
		}
	}
	
	/**
	 * Descriptors built so far, in creation order; only createTable adds to it and nothing removes
	 * entries.
	 */
	private Collection tables = new ArrayList();
	
	/**
	 * Picks the descriptor by file extension, ignoring case. Checks run DBF, CSV, TXT and a later
	 * match wins. A name with no known extension yields null, which is returned but not stored.
	 */
	private TableDescriptor createTable(String tableName) {

		TableDescriptor tDesc = null;
		if (tableName.toLowerCase().lastIndexOf(TableDescriptor.DBF_TABLE_EXT.toLowerCase())>0) {
			tDesc = new DBFTableDescriptor(tableName, path);
		}
		if (tableName.toLowerCase().lastIndexOf(TableDescriptor.CSV_TABLE_EXT.toLowerCase())>0) {
			tDesc = new CSVTableDescriptor(tableName, path);
		}
		if (tableName.toLowerCase().lastIndexOf(TableDescriptor.TXT_TABLE_EXT.toLowerCase())>0) {
			tDesc = new TXTTableDescriptor(tableName, path);
		}
		if (tDesc != null) {
			tables.add(tDesc);
		}
		return tDesc;
	}

	/**
	 * Returns the cached descriptor whose getTableName equals tableName exactly (case-sensitive,
	 * last match wins), otherwise builds one. A name with no known extension gives null on every
	 * call, since null is never cached.
	 */
	public TableDescriptor getTable(String tableName) {
		Iterator iter = tables.iterator();
		TableDescriptor tdesc = null;
		TableDescriptor tempTdesc = null;
		while (iter.hasNext()) {
			tempTdesc = (TableDescriptor) iter.next();
			if (tempTdesc.getTableName().equals(tableName)) {
				tdesc = tempTdesc;
			}
		}
		if (tdesc==null) {
			tdesc = createTable(tableName);
		}

		return tdesc;

	}

}
