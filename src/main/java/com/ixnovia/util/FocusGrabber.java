/*
 * Holds one component and calls requestFocus on it each time it runs, so a focus request can be
 * queued as a task.
 */
package com.ixnovia.util;

import java.awt.Component;

/**
 * Requests the focus for a component when run, e.g. from SwingUtilities.invokeLater.
 */
public class FocusGrabber implements Runnable {
	private final Component component;

	public FocusGrabber(Component component) {
		this.component = component;
	}

	public void run() {
		component.requestFocus();
	}
}
