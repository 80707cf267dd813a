/*
 * Runs a thread alongside a modeless dialog titled with the thread's name and holding one Cancel
 * button that interrupts the thread. Each constructor builds the dialog, owned by the window of
 * the given component or by no window when the component is null. start shows the dialog, launches
 * a helper thread that waits for this thread to end and then disposes the dialog on the Swing
 * event thread, and then starts this thread. Cancelling only sets the interrupt, so the running
 * code stops only if it checks that status or blocks in interruptible calls.
 */
package com.ixnovia.util.thread;

import com.ixnovia.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CancellableThread extends Thread {

	
	/**
	 * Built after the Thread constructor has run, so the dialog title is the name that constructor
	 * set or chose.
	 */
	private final CancelDialog dialog;
	
	
	public CancellableThread(Component c) {
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, Runnable target) {
		super(target);
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, ThreadGroup group, Runnable target) {
		super(group, target);
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, String name) {
		super(name);
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, ThreadGroup group, String name) {
		super(group, name);
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, Runnable target, String name) {
		super(target, name);
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
		dialog = newDialog(c);
	}

	public CancellableThread(Component c, ThreadGroup group, Runnable target, String name, long stackSize) {
		super(group, target, name, stackSize);
		dialog = newDialog(c);
	}

	public synchronized void start() {
		dialog.setVisible(true);
		
		// This helper joins this thread and disposes of the dialog, on the event thread, once it
		// has ended. join returns at once for a thread that ended before the helper got to it.
		new Thread(new Runnable() {
			public void run() {
				try {
					CancellableThread.this.join();
				} catch (InterruptedException e) {
					Log.err(e);
					// The helper logs and ends with an exception, but the finally block still
					// schedules the dialog's disposal.
					throw new IllegalStateException(e.getMessage());
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dialog.dispose();
						}
					});
				}
			}}).start();
		super.start();
	}


	/**
	 * Picks the dialog owner: none for a null component, otherwise the component's window, cast to
	 * Frame or else to Dialog; a component with no window gets a null owner through the Dialog
	 * cast.
	 */
	private CancelDialog newDialog(Component c) {
		if (c == null)
			return new CancelDialog((Frame)null);
		else {
			Window w = SwingUtilities.windowForComponent(c);
			if (w instanceof Frame)
				return new CancelDialog((Frame)w);
			else
				return new CancelDialog((Dialog)w);
		}
	}

	class CancelDialog extends JDialog {

		public CancelDialog(Frame f) throws HeadlessException {
			// Modeless, so showing the dialog in start does not block the caller.
			super(f, CancellableThread.this.getName(), false);
			init();
		}

		public CancelDialog(Dialog d) throws HeadlessException {
			super(d, CancellableThread.this.getName(), false);
			init();
		}
		
		private void init() {
			JPanel panel = new JPanel(new BorderLayout());
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only sets this thread's interrupt flag; the running code decides how to
					// stop.
					CancellableThread.this.interrupt();
				}});
			panel.add(cancel, BorderLayout.CENTER);
			getContentPane().add(panel);
			pack();
		}
	}
}
