/*
 * Tests the loader that adds jars to its class path and runs a class's main method with the
 * remaining arguments, either from the command line or through start. The compiled Hello class
 * writes its arguments into a system property, so each test reads that property to see what
 * reached main. setUp clears the property and builds a fresh jar. Listeners record each event as a
 * string, and record is reused by the open tool tests.
 */
package com.ixnovia.starter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixnovia.JarMaker;
import com.ixnovia.util.io.FileUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationLoaderTest {

	/**
	 * Joins the arguments with commas, so a call with no arguments stores the empty string rather
	 * than leaving the property unset.
	 */
	static final String HELLO = "package tool; public class Hello { public static void main(String[] args) {"
			+ " System.setProperty(\"tool.args\", String.join(\",\", args)); } }";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File jar;

	@Before
	public void setUp() throws Exception {
		System.clearProperty("tool.args");
		jar = JarMaker.jar(tmp.newFile("hello.jar"), JarMaker.compile(tmp.newFolder(), HELLO), null, null);
	}

	@Test
	public void mainRunsTheClassOfTheJarGivenWithLAndHandsOnTheRestOfTheArguments() {
		// -l names the jar to add; the next argument is the class, and everything after it goes to
		// main.
		ApplicationLoader.main(new String[] { "-l", jar.getPath(), "tool.Hello", "x", "y" });
		assertEquals("x,y", System.getProperty("tool.args"));
	}

	@Test
	public void withoutLMainLoadsTheJarsOfLibExt() throws Exception {
		// The folder is made relative to the working directory, and finally removes the whole lib
		// folder even if the assertion fails.
		File libExt = new File(ApplicationLoader.DEFAULT_LIBRARY);
		libExt.mkdirs();
		try {
			JarMaker.jar(new File(libExt, "hello.jar"), JarMaker.compile(tmp.newFolder(), HELLO), null, null);
			ApplicationLoader.main(new String[] { "tool.Hello" });
			// An empty value shows that main ran with no arguments after the class name.
			assertEquals("", System.getProperty("tool.args"));
		} finally {
			FileUtils.removeFile(new File("lib"));
		}
	}

	@Test
	public void listenersHearTheModuleWillLoadAndDidLoadOnlyWhenItRan() throws Exception {
		ApplicationLoader loader = new ApplicationLoader();
		loader.add(jar);
		List events = record(loader);
		// A class found in the added jar produces both a will event and a did event.
		loader.start("tool.Hello", new String[] { "z" });
		try {
			// A missing class raises ClassNotFoundException after its will event and gets no did
			// event.
			loader.start("tool.Missing");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		assertEquals(List.of("will tool.Hello", "did tool.Hello", "will tool.Missing"), events);
		assertEquals("z", System.getProperty("tool.args"));
	}

	@Test
	public void aFolderAddsOnlyItsOwnJarsAndAMissingPathIsSkipped() throws Exception {
		File folder = tmp.newFolder("libs");
		// The jar is built from an empty folder, since only its location matters here.
		File inFolder = JarMaker.jar(new File(folder, "a.jar"), tmp.newFolder(), null, null);
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "sub").mkdir();
		JarMaker.jar(new File(folder, "sub/b.jar"), tmp.newFolder(), null, null);

		ApplicationLoader loader = new ApplicationLoader();
		// Entries are split on the platform path separator. The folder adds only the jars directly
		// in it, so notes.txt and sub/b.jar are left out; the missing path adds nothing, and the
		// jar path is added as is, in the order given.
		loader.scan(folder.getPath() + File.pathSeparator + new File(tmp.getRoot(), "missing") + File.pathSeparator + jar);
		assertArrayEquals(new URL[] { inFolder.toURI().toURL(), jar.toURI().toURL() }, loader.getURLs());
	}

	/** records the events as "started", "will module", "did module", "finished" */
	static List record(ApplicationLoader loader) {
		// Final so the anonymous listener can append to it; the caller reads the same list after
		// the loader runs.
		final List events = new ArrayList();
		loader.addLoaderListener(new LoaderListener() {
			public void moduleLoadingStated(LoaderEvent event) {
				// getModule is null for the events that wrap a whole run, as the open tool test
				// expects with "started null".
				events.add("started " + event.getModule());
			}
			public void moduleWillLoad(LoaderEvent event) {
				events.add("will " + event.getModule());
			}
			public void moduleDidLoad(LoaderEvent event) {
				events.add("did " + event.getModule());
			}
			public void moduleLoadingFinished(LoaderEvent event) {
				events.add("finished " + event.getModule());
			}
		});
		return events;
	}
}
