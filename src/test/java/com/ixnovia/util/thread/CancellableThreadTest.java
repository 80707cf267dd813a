package com.ixnovia.util.thread;

import static com.ixnovia.Swing.button;
import static com.ixnovia.Swing.click;
import static com.ixnovia.Swing.showing;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.Test;

public class CancellableThreadTest {

	@Test(timeout = 30000)
	public void cancelInterruptsTheThreadAndItsDialogHidesWhenItEnds() throws Exception {
		final boolean[] interrupted = new boolean[1];
		CancellableThread thread = new CancellableThread(null, () -> {
			try {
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
		waitFor(() -> !dialog.isShowing());
		dialog.dispose();
	}
}
