/*
 * Checks a group of small utilities by their visible results: joining two enumerations,
 * counter-based ids, mnemonic marks in labels, splitting on characters and on whole words,
 * subtracting map keys, and finding the application folder from a class's code source. Most tests
 * build their inputs inline. The app-dir tests are the exception: they compile a class into
 * temporary folders and jars, some under paths that contain a space. They then either run that
 * class in a child JVM or load it through a separate URLClassLoader.
 */
package com.ixnovia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnovia.JarMaker;
import com.ixnovia.Programs;
import com.ixnovia.util.collection.MapUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class SmallUtilitiesTest {

	/**
	 * Drains a WordTokenizer that splits on the whole word "go". When withWord is true, the
	 * separator word stays attached to the end of the token before it, so "a go good" yields "ago"
	 * and then "good".
	 */
	private static List<String> tokens(String input, boolean withWord) {
		WordTokenizer tokenizer = new WordTokenizer(input, "go", withWord);
		List<String> tokens = new ArrayList<>();
		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken());
		}
		return tokens;
	}

	@Test
	public void enumerationUnionGivesTheFirstThenTheSecond() {
		Enumeration union = new EnumerationUnion(new Vector<>(List.of(1, 2)).elements(), new Vector<>(List.of(3)).elements());
		assertEquals(List.of(1, 2, 3), Collections.list(union));
		// The first enumeration is empty here, so hasMoreElements must move on to the second one
		// instead of reporting the end.
		union = new EnumerationUnion(new Vector<>().elements(), new Vector<>(List.of(3)).elements());
		assertTrue(union.hasMoreElements());
		assertEquals(3, union.nextElement());
		assertFalse(union.hasMoreElements());
	}

	@Test
	public void generatedIdsCountUpBetweenPrefixAndPostfix() {
		String first = Id.generateId("a-", ".x");
		String second = Id.generateId("a-", ".x");
		// Prefix "a-" and postfix ".x" are two characters each, so cutting two from each end
		// leaves only the counter. For example, "a-7.x" gives 7, and the next id must then be
		// "a-8.x".
		int n = Integer.parseInt(first.substring(2, first.length() - 2));
		assertEquals("a-" + (n + 1) + ".x", second);
	}

	@Test
	public void mnemonicIsTheCharacterAfterTheMark() {
		assertEquals('A', Mnemonic.getMnemonic("Save &As"));
		// With no '&' the first character is the mnemonic. A trailing '&' with nothing after it
		// gives 0.
		assertEquals('S', Mnemonic.getMnemonic("Save"));
		assertEquals(0, Mnemonic.getMnemonic("Save&"));
		assertEquals("Save As", Mnemonic.stripMnemonicMark("Save &As"));
		assertEquals("Save", Mnemonic.stripMnemonicMark("Save"));
	}

	@Test
	public void tokenizersSplitAtCharactersAndAtWholeWords() {
		// Empty pieces between or after separators are dropped, so "a,,b," yields just two tokens.
		assertArrayEquals(new String[] { "a", "b" }, TokenizerHelper.getTokensArray("a,,b,", ','));
		// "good" starts with "go" but is not split, because only the whole word separates tokens.
		// The spaces around the word are dropped.
		assertEquals(List.of("a", "good b", "c"), tokens("a go good b go c", false));
		assertEquals(List.of("ago", "good bgo", "c"), tokens("a go good b go c", true));
		assertEquals(List.of("x"), tokens("x", true));
		assertEquals(List.of(), tokens("", false));
	}

	@Test
	public void aWordAtTheStartOrTwiceInARowGivesAnEmptyToken() {
		// A leading separator yields an empty first token. Two separators in a row yield an empty
		// token between them.
		assertEquals(List.of("", "then more"), tokens("go then more", false));
		assertEquals(List.of("a", "", "b"), tokens("a go go b", false));
	}

	@Test
	public void subtractKeepsTheEntriesWhoseKeysTheSecondMapLacks() {
		// Only the keys of the second map matter: "b" is removed even though its values differ,
		// and "c" adds nothing.
		assertEquals(Map.of("a", 1), MapUtils.subtract(Map.of("a", 1, "b", 2), Map.of("b", 9, "c", 3)));
	}

	@Test
	public void appDirIsTheFolderHoldingTheClassesFolderOrJar() throws Exception {
		// The test class is loaded from a classes folder, so the expected app dir is that folder's
		// parent. Test.class comes from the JUnit jar, so for it the expected app dir is the
		// folder holding the jar.
		File classes = new File(SmallUtilitiesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals(classes.getParentFile(), Dirs.getAppDir(SmallUtilitiesTest.class));
		File jar = new File(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals(jar.getParentFile(), Dirs.getAppDir(Test.class));
	}

	@Test
	public void appDirOfAFolderOrJarWhosePathHoldsASpaceIsThatFolder() throws Exception {
		File root = Files.createTempDirectory("dirs").toFile();
		File classes = new File(root, "app dir/classes");
		classes.mkdirs();
		// Where prints the app dir of its own class, which is compared against the folder that
		// holds it.
		JarMaker.compile(classes, "public class Where { public static void main(String[] a) {"
				+ " System.out.print(com.ixnovia.util.Dirs.getAppDir(Where.class)); } }");
		File jar = new File(root, "my lib/x.jar");
		jar.getParentFile().mkdirs();
		JarMaker.jar(jar, classes, null, null);
		for (File entry : new File[] { classes, jar }) {
			// the later -cp replaces the test class path
			Programs.Run run = Programs.run(root, "", "-cp", entry + File.pathSeparator + System.getProperty("java.class.path"), "Where");
			// The expected values are "app dir" for the classes folder and "my lib" for the jar.
			// The space must come back exactly as written.
			assertEquals(entry.getParent(), run.out);
		}
	}

	@Test
	public void appDirOfAClassFromAnotherClassLoaderIsTheFolderHoldingItsClassesFolder() throws Exception {
		File classes = new File(Files.createTempDirectory("dirs").toFile(), "classes");
		classes.mkdirs();
		JarMaker.compile(classes, "public class Plugin { }");
		// The plugin class is defined by a loader that sees only the temporary classes folder, so
		// its code source is that folder. Try-with-resources closes the loader afterwards.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() })) {
			assertEquals(classes.getParentFile(), Dirs.getAppDir(loader.loadClass("Plugin")));
		}
	}
}
