/*
 * Checks Killer, which runs a main task under a time guard and answers with a redo task when the
 * main one overruns. Settings are written to killer.properties in the working directory before
 * each Killer is made, and the file is deleted after each test. mainRuns counts how often a main
 * task actually ran.
 */
package com.ixnovia.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class KillerTest {

	private final File props = new File("killer.properties");
	private final int[] mainRuns = new int[1];

	private final Killer.Task slow = () -> {
		mainRuns[0]++;
		Thread.sleep(10000);
		return "main";
	};

	private final Killer.Task quick = () -> {
		mainRuns[0]++;
		return "main";
	};

	private final Killer.Task redo = () -> "redo";

	@After
	public void tearDown() {
		props.delete();
		// Clears any interrupt left on the test thread so it cannot leak into the next test.
		Thread.interrupted();
	}

	private void settings(String text) throws Exception {
		Files.writeString(props.toPath(), text);
	}

	@Test
	public void aTaskThatOverrunsIsInterruptedAndTheRedoTaskAnswers() throws Exception {
		settings("active=true\nwaitTime=50\ncycles=3\n");
		Killer killer = new Killer();
		long start = System.currentTimeMillis();
		// With waitTime=50 and three cycles the ten-second sleep is cut short: redo answers well
		// under five seconds, and the recorded exception is the InterruptedException.
		assertEquals("redo", killer.run(slow, redo));
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertTrue(killer.getException() instanceof InterruptedException);
	}

	@Test
	public void aTaskThatFinishesInTimeAnswersItself() throws Exception {
		settings("active=true\nwaitTime=1000\ncycles=3\n");
		Killer killer = new Killer();
		assertEquals("main", killer.run(quick, redo));
		assertNull(killer.getException());
	}

	@Test
	public void aTaskThatIgnoresTheInterruptAnswersAndLeavesNoInterruptBehind() throws Exception {
		Killer.Task stubborn = () -> {
			long end = System.currentTimeMillis() + 300;
			while (System.currentTimeMillis() < end) {
				// busy, never looks at the interrupt
			}
			return "main";
		};
		// The timing values are passed as arguments instead of read from a file; the task ignores
		// its interrupt and still answers after 300 ms.
		assertEquals("main", new Killer().run(stubborn, redo, 20, 1));
		// No interrupt is left pending on the calling thread once run returns.
		assertFalse(Thread.currentThread().isInterrupted());
	}

	@Test
	public void inactiveRunsTheTaskAndAnswersNullWithoutSettingsItRunsUnguarded() throws Exception {
		settings("active=false\n");
		// With active=false the main task still runs once, yet the answer is null; with no file at
		// all its answer comes back as is.
		assertNull(new Killer().run(quick, redo));
		assertEquals(1, mainRuns[0]);
		props.delete();
		assertEquals("main", new Killer().run(quick, redo));
		assertEquals(2, mainRuns[0]);
	}
}
