/*
 * compile turns source strings into class files with the system compiler. jar packs a folder into
 * a jar, so a test can pass compile's result straight to jar.
 */
package com.ixnovia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Compiles classes and packs jars at test time, so that the classes a loader must find are not on
 * the test class path.
 */
public class JarMaker {

	/**
	 * Compiles each source (a whole compilation unit) into the folder and returns it.
	 */
	public static File compile(File classes, String... sources) throws IOException {
		File src = Files.createTempDirectory("src").toFile();
		// Compiles against the test's own class path, so the sources can use project classes.
		List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
		for (int i = 0; i < sources.length; i++) {
			// javac needs a public class to sit in a file of the same name. The greedy match takes
			// the last "public class X" in the text, so "package p; public class A {}" gives A.
			String name = sources[i].replaceAll("(?s).*public class (\\w+).*", "$1");
			File file = new File(src, name + ".java");
			Files.writeString(file.toPath(), sources[i]);
			args.add(file.getPath());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// Null streams make javac use System.in, out and err, so its messages appear in the test
		// output; a non-zero result means errors.
		if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
			throw new IllegalStateException("compilation failed");
		}
		return classes;
	}

	/**
	 * Packs every file under root into the jar, with a manifest holding the given main attribute
	 * when key is not null.
	 */
	public static File jar(File jar, File root, String key, String value) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (key != null) {
			manifest.getMainAttributes().putValue(key, value);
		}
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			for (File file : Files.walk(root.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
				// Entry names are relative to root and use the '/' separator that jar entries
				// need, so root/com/x/A.class becomes com/x/A.class.
				out.putNextEntry(new JarEntry(root.toPath().relativize(file.toPath()).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(file.toPath()));
				out.closeEntry();
			}
		}
		return jar;
	}
}
