/*
 * Tests that the registrar finds registrables documents in plain extension folders, in jars in the
 * extension directory and in a local document. It must load each named class, call its register
 * method, and only then call the listeners added during registration. A static list, shared with a
 * class compiled into a jar at runtime, records the order of these calls. The extension directory
 * comes from a system property; tearDown clears that property, deletes the local document and
 * empties the list.
 */
package com.ixnovia.registrables.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovia.JarMaker;
import com.ixnovia.registrables.RegisterException;
import com.ixnovia.registrables.Registerable;
import com.ixnovia.registrables.Registrar;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultRegistrarTest {

	/**
	 * Public and static so the class compiled at runtime can reach it by its fully qualified name.
	 */
	public static final List registered = new ArrayList();

	/** records its registration and that the registrar finished */
	public static class Recording implements Registerable {
		public void register(Registrar registrar) {
			registered.add("recording");
			// Each registration of Recording adds one listener, so the two registrations below
			// yield two "finished" entries after all registering is done.
			registrar.addRegistrationListener(() -> registered.add("finished"));
		}
	}

	public static class Failing implements Registerable {
		public void register(Registrar registrar) throws RegisterException {
			registered.add("failing");
			// This failure must not stop the classes listed after Failing from registering.
			throw new RegisterException("refused");
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The path is relative, so the document lands in the working directory and has to be deleted
	 * after each test.
	 */
	private final File local = new File(DefaultRegistrar.REGISTRABLES_DOCUMENT);

	@After
	public void tearDown() {
		System.clearProperty(DefaultRegistrar.EXT_DIR_KEY);
		local.delete();
		registered.clear();
	}

	/**
	 * Writes a registrables document with one registrable element per class name, creating any
	 * missing parent folders.
	 */
	private static void document(File file, String... classes) throws Exception {
		StringBuilder xml = new StringBuilder("<registrables>");
		for (String c : classes) {
			xml.append("<registrable class=\"").append(c).append("\"/>");
		}
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml.append("</registrables>").toString());
	}

	@Test
	public void processRegistersTheClassesOfExtensionFoldersJarsAndTheLocalDocumentThenCallsTheListeners()
			throws Exception {
		File extensions = tmp.newFolder("extensions");
		// A plain folder in the extension directory, with its document under META-INF.
		document(new File(extensions, "plain/META-INF/registrables.xml"), Recording.class.getName());
		File classes = JarMaker.compile(tmp.newFolder(), "package ext; public class InJar implements "
				+ "com.ixnovia.registrables.Registerable { public void register(com.ixnovia.registrables.Registrar r) {"
				+ " com.ixnovia.registrables.impl.DefaultRegistrarTest.registered.add(\"in jar\"); } }");
		document(new File(classes, "META-INF/registrables.xml"), "ext.InJar");
		// The jar must still be registered despite its upper-case .JAR suffix, as the "in jar"
		// assertion requires.
		JarMaker.jar(new File(extensions, "ext.JAR"), classes, null, null);
		// The local document lists a failing class, a class that does not exist and Recording, in
		// that order.
		document(local.getAbsoluteFile(), Failing.class.getName(), "no.such.Registrable", Recording.class.getName());
		System.setProperty(DefaultRegistrar.EXT_DIR_KEY, extensions.getPath());

		new DefaultRegistrar().process();

		assertEquals(6, registered.size());
		// The two extension entries may come in either order, but both must precede everything
		// from the local document.
		assertTrue(registered.subList(0, 2).containsAll(List.of("recording", "in jar")));
		// The missing class leaves no entry, the failure does not stop Recording, and both
		// listeners fire only after all registering.
		assertEquals(List.of("failing", "recording", "finished", "finished"), registered.subList(2, 6));
	}
}
