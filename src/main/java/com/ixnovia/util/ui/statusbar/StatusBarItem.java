/*
 * Pairs a Swing component with its SimpleStatusBar layout settings. By default it is fixed width
 * at 10 pixels. The width is ignored when the alignment is anything other than NONE_ALIGNMENT,
 * because such items get a share of spare space instead.
 */
package com.ixnovia.util.ui.statusbar;

import javax.swing.JComponent;

public class StatusBarItem {
	protected StatusBarItemAlignment alignment = StatusBarItemAlignment.NONE_ALIGNMENT;
	protected int width = 10;
	protected JComponent jComponent;

	public StatusBarItem(JComponent jComponent) {
		this.jComponent = jComponent;
	}


	public StatusBarItemAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(StatusBarItemAlignment alignment) {
		this.alignment = alignment;
	}

	public JComponent getJComponent() {
		return jComponent;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
