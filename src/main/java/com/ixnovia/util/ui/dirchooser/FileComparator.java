/*
 * Compares two File objects by name using compareToIgnoreCase; any other type throws
 * ClassCastException.
 */
package com.ixnovia.util.ui.dirchooser;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the files of one folder by name, ignoring case.
 */
public class FileComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
	}
}
