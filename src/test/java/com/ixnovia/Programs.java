/*
 * Starts the test JVM's own java binary, with the test class path, in a chosen folder. run feeds
 * the program standard input and collects its exit code and output.
 */
package com.ixnovia;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program in a JVM of its own on the test class path, for programs that exit or read
 * standard input.
 */
public class Programs {

	/** the exit code and the standard output of a run */
	public static class Run {
		public final int exit;
		public final String out;

		Run(int exit, String out) {
			this.exit = exit;
			this.out = out;
		}
	}

	/**
	 * @param command what follows <code>java -cp classpath</code>: options, the main class and its
	 * arguments
	 */
	public static Process start(File dir, String... command) throws Exception {
		List<String> line = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		line.addAll(List.of(command));
		// Error output goes straight to the test's console, so only standard output needs reading.
		return new ProcessBuilder(line).directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	/**
	 * Starts the program, writes the input to it and waits for its end.
	 */
	public static Run run(File dir, String input, String... command) throws Exception {
		Process process = start(dir, command);
		// Closing the stream ends the child's input, so a program that reads to the end does not
		// wait forever.
		try (OutputStream in = process.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		// Output is read to its end before waitFor, so a child that writes a lot cannot block on a
		// full pipe.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Run(process.waitFor(), out);
	}
}
