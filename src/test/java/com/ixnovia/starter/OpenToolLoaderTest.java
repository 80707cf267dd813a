/*
 * Tests the loader that reads a manifest entry listing class names and calls a static method on
 * each, by default initOpenTool with two byte arguments. The generated tool classes append their
 * name and both arguments to a system property, so the property shows which tools ran and in what
 * order. setUp clears the property and compiles A, B, C and Bad. Events are captured with the
 * listener from the application loader tests.
 */
package com.ixnovia.starter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixnovia.JarMaker;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenToolLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File classes;

	/** a tool class whose init method records its name and arguments */
	private static String tool(String name, String method, String body) {
		// The body runs before the append. A call with a = 4 and b = 0 appends "A40;", since the
		// bytes concatenate as decimal text.
		return "package tool; public class " + name + " { public static void " + method + "(byte a, byte b) { " + body
				+ " System.setProperty(\"tool.calls\", System.getProperty(\"tool.calls\", \"\") + \"" + name
				+ "\" + a + b + \";\"); } }";
	}

	@Before
	public void setUp() throws Exception {
		System.clearProperty("tool.calls");
		// Bad throws whenever its first argument is positive, which the loader's calls make it do,
		// so Bad never records itself.
		classes = JarMaker.compile(tmp.newFolder(), tool("A", "initOpenTool", ""), tool("B", "initOpenTool", ""),
				tool("C", "boot", ""), tool("Bad", "initOpenTool", "if (a > 0) throw new IllegalStateException();"));
	}

	@Test
	public void mainCallsInitOpenToolOfEachClassNamedInTheManifest() throws Exception {
		// This is the key main reads when no -k is given, and the class names are separated by
		// spaces.
		File jar = JarMaker.jar(tmp.newFile("tools.jar"), classes, "Xeddy-Tool", "tool.A tool.B");
		OpenToolLoader.main(new String[] { "-l", jar.getPath() });
		assertEquals("A40;B40;", System.getProperty("tool.calls"));
	}

	@Test
	public void mainTakesAnotherManifestKeyAndMethod() throws Exception {
		File jar = JarMaker.jar(tmp.newFile("tools.jar"), classes, "My-Tool", "tool.C");
		// -k picks the manifest key, -m the static method and -p a parameter string; the recorded
		// "C40;" shows the method still receives the same two bytes.
		OpenToolLoader.main(new String[] { "-k", "My-Tool", "-m", "boot", "-l", jar.getPath(), "-p", "x" });
		assertEquals("C40;", System.getProperty("tool.calls"));
	}

	@Test
	public void aFailingToolIsLoggedAndTheOthersStillRunInsideTheGlobalEvents() throws Exception {
		File jar = JarMaker.jar(tmp.newFile("tools.jar"), classes, OpenToolLoader.DEFAULT_KEY,
				"tool.Bad tool.Missing tool.A");
		OpenToolLoader loader = new OpenToolLoader();
		List events = ApplicationLoaderTest.record(loader);
		loader.add(jar);
		loader.start();
		assertEquals("A40;", System.getProperty("tool.calls"));
		// started and finished wrap the whole run with no module. Bad and Missing each get a will
		// event but no did event, and A still runs after them.
		assertEquals(List.of("started null", "will tool.Bad", "will tool.Missing", "will tool.A", "did tool.A",
				"finished null"), events);
	}

	@Test
	public void paramsAreSplitOnSemicolonsWithoutEmptyPieces() {
		OpenToolLoader loader = new OpenToolLoader();
		// With no parameter string set, the result is an empty array rather than null.
		assertArrayEquals(new String[0], loader.getParams());
		loader.setParamString("a;;b;");
		// Empty pieces, both between and after semicolons, are dropped.
		assertArrayEquals(new String[] { "a", "b" }, loader.getParams());
	}
}
