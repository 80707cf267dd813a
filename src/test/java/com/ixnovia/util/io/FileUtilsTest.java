/*
 * Checks FileUtils: recursive deletion of a folder tree, creation of fresh temporary folders, and
 * the behaviour of its main method run as a separate program. The program test points
 * java.io.tmpdir at a folder of its own, so everything the program creates there can be counted
 * before and after it exits.
 */
package com.ixnovia.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovia.Programs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void removeFileDeletesAWholeTree() throws Exception {
		File top = tmp.newFolder("top");
		new File(top, "a/b").mkdirs();
		new File(top, "a/b/c.txt").createNewFile();
		new File(top, "d.txt").createNewFile();
		FileUtils.removeFile(top);
		assertFalse(top.exists());
	}

	@Test
	public void createTmpDirMakesAFreshEmptyFolder() throws Exception {
		// Two calls must give two distinct, existing, empty folders.
		File first = FileUtils.createTmpDir();
		File second = FileUtils.createTmpDir();
		assertTrue(first.isDirectory());
		assertEquals(0, first.list().length);
		assertNotEquals(first, second);
	}

	@Test
	public void programMakesItsFolderWaitsForALineAndCleansUpAtExit() throws Exception {
		File tmpDir = tmp.newFolder("tmp");
		// The child program prints "PAUSE" once its folder exists, then waits for a line on its
		// input. After that line it prints "DONE" and exits with 0.
		Process program = Programs.start(tmp.getRoot(), "-Djava.io.tmpdir=" + tmpDir, FileUtils.class.getName());
		BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()));
		assertEquals("PAUSE", out.readLine());
		File[] made = tmpDir.listFiles();
		assertEquals(1, made.length);
		// Exactly one folder is created, and it holds two entries while the program waits.
		assertEquals(2, made[0].list().length);

		program.getOutputStream().write('\n');
		program.getOutputStream().flush();
		assertEquals("DONE", out.readLine());
		assertEquals(0, program.waitFor());
		// After exit, the temporary folder is empty again, so the program's folder and its
		// contents were removed.
		assertEquals(0, tmpDir.list().length);
	}
}
