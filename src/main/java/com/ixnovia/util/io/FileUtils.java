/*
 * Deletes file trees, creates a temporary directory, and offers a manual check that pauses for
 * input.
 */
package com.ixnovia.util.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	public static void removeFile(File f) {
		if (f.isDirectory()) {
			File[] ch = f.listFiles();
			for (int i = 0; i < ch.length; i++) {
				// Children go first, since a directory can only be deleted once it is empty.
				removeFile(ch[i]);
			}
			f.delete();
		}
		f.delete();
	}
	public static File createTmpDir() throws IOException {
		File dir = null;
		String suffix = null;
		File tmpDir = File.createTempFile("xc-", suffix, dir);
		if (tmpDir.exists()) {
			tmpDir.delete();
		}
		// createTempFile only reserves a unique name; a directory replaces the file at that path.
		tmpDir.mkdirs();
		// At exit the directory is removed only if it is empty; files registered later are deleted
		// first.
		tmpDir.deleteOnExit();
		return tmpDir;
	}
	public static void testCreateTmpDir() throws IOException {
		File dir = createTmpDir();
		File file1 = File.createTempFile("abc", null, dir);
		file1.deleteOnExit();
		File file2 = File.createTempFile("abc", null, dir);
		file2.deleteOnExit();
		System.out.println("PAUSE");
		System.in.read();
		System.out.println("DONE");
	}
	public static void main(String[] args) throws IOException {
		testCreateTmpDir();
	}
}
