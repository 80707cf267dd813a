/*
 * Checks that a CancellableThread shows a dialog titled with its text while it runs, that the
 * dialog's Cancel button interrupts the task, and that the dialog goes away once the task ends,
 * even when many tasks end at once.
 */
package com.ixnovia.util.thread;

import static com.ixnovia.Swing.button;
import static com.ixnovia.Swing.click;
import static com.ixnovia.Swing.showing;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovia.Swing;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;

import org.junit.Test;

public class CancellableThreadTest {

	@Test(timeout = 30000)
	public void cancelInterruptsTheThreadAndItsDialogHidesWhenItEnds() throws Exception {
		final boolean[] interrupted = new boolean[1];
		CancellableThread thread = new CancellableThread(null, () -> {
			try {
				// The long sleep means only the interrupt from Cancel can end the task within the
				// test's timeout.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				interrupted[0] = true;
			}
		}, "Copying");
		thread.start();
		JDialog dialog = showing(JDialog.class);
		assertEquals("Copying", dialog.getTitle());
		assertTrue(thread.isAlive());
		click(button(dialog, "Cancel"));
		thread.join();
		assertTrue(interrupted[0]);
		// The test waits, rather than asserting at once, until the dialog is no longer
		// displayable.
		waitFor(() -> !dialog.isDisplayable());
	}

	@Test(timeout = 30000)
	public void dialogsOfTasksThatEndAtOnceAllHide() throws Exception {
		List<CancellableThread> threads = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			threads.add(new CancellableThread(null, () -> {
			}, "Short"));
		}
		for (CancellableThread thread : threads) {
			thread.start();
		}
		for (CancellableThread thread : threads) {
			thread.join();
		}
		try {
			// No window may still be showing; closeAll in finally removes any that remain so later
			// tests start clean.
			waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing));
		} finally {
			Swing.closeAll();
		}
	}
}
