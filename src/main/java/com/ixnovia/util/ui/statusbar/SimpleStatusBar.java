/*
 * Places status items in one row with absolute coordinates. Fixed-width (NONE_ALIGNMENT) items get
 * their own width, and all other items split the remaining width equally. The ComponentAdapter
 * calls calculateItems on every resize, move, show or hide to set each child's bounds.
 * getPreferredSize tells the parent layout how large the bar wants to be. Adding or removing an
 * item keeps the item list and the child components in step, but positions are recomputed only on
 * the next component event.
 */
package com.ixnovia.util.ui.statusbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SimpleStatusBar extends JPanel {

	/**
	 * Holds StatusBarItem objects in left-to-right order. Both layout methods walk it by index.
	 */
	protected List list = new ArrayList();
	protected ComponentAdapter componentAdapter = new ComponentAdapter(this);
	/**
	 * Gap in pixels before the first item, between items and after the last one.
	 */
	protected int diff = 2;
	/**
	 * Pixels left empty under the items. It is taken from their height and added to the preferred
	 * height.
	 */
	protected int bottomDiff = 3;

	public SimpleStatusBar() {
		addComponentListener(componentAdapter);
		// A null layout is needed because calculateItems sets every child's bounds itself.
		setLayout(null);
		setPreferredSize(new Dimension(30, 30));
	}

	public void addStatusItem(StatusBarItem statusBarItem) {
		list.add(statusBarItem);
		add(statusBarItem.getJComponent());
	}

	public void removeStatusItem(StatusBarItem statusBarItem) {
		list.remove(statusBarItem);
		remove(statusBarItem.getJComponent());
	}

	public int getDiff() {
		return diff;
	}

	public void setDiff(int diff) {
		this.diff = diff;
	}

	public int getBottomDiff() {
		return bottomDiff;
	}

	public void setBottomDiff(int bottomDiff) {
		this.bottomDiff = bottomDiff;
	}

	/**
	 * Fill items count as 10 pixels here. In the demo in main, the width is 2 + 10 + 2 + 200 + 2 +
	 * 300 + 2 = 518, and the height is the tallest child's preferred height plus 3.
	 */
	public Dimension getPreferredSize() {
		Dimension dimension = new Dimension();
		int preferredHeight = 0;
		int preferredWidth = diff;
		for (int i = 0; i < list.size(); i++) {
			StatusBarItem statusBarItem = (StatusBarItem) list.get(i);
			JComponent jComponent = statusBarItem.getJComponent();
			if (statusBarItem.getAlignment() == StatusBarItemAlignment.NONE_ALIGNMENT) {
				preferredWidth += statusBarItem.getWidth();
			} else {
				preferredWidth += 10;
			}
			preferredWidth += diff;
			if (jComponent.getPreferredSize().height > preferredHeight) {
				preferredHeight = jComponent.getPreferredSize().height;
			}
		}
		dimension.width = preferredWidth;
		dimension.height = preferredHeight + bottomDiff;
		return dimension;
	}

	/**
	 * For a bar 600 wide holding a fill item, a 200 item and a 300 item, maxWidth is 500 and
	 * diffWidth is 600 - 500 - 8 = 92. The items then land at x = 2, 96 and 298, and the last ends
	 * at 598 before the final gap.
	 */
	void calculateItems() {
		Rectangle thisBounds = getBounds();
		int maxWidth = 0;
		int fillCount = 0;
		for (int i = 0; i < list.size(); i++) {
			StatusBarItem statusBarItem = (StatusBarItem) list.get(i);
			if (statusBarItem.getAlignment() == StatusBarItemAlignment.NONE_ALIGNMENT) {
				maxWidth += statusBarItem.getWidth();
			} else {
				fillCount++;
			}
		}
		int diffWidth = thisBounds.width - maxWidth - (list.size() * diff + diff);
		// When there are no fill items this is 0, which avoids division by zero. Any remainder
		// from the integer division is left as extra space at the right edge.
		int oneFillUnitWidth = fillCount > 0 ? diffWidth / fillCount : 0;
		int x = diff;
		for (int i = 0; i < list.size(); i++) {
			StatusBarItem statusBarItem = (StatusBarItem) list.get(i);
			if (statusBarItem.getAlignment() == StatusBarItemAlignment.NONE_ALIGNMENT) {
				JComponent jComponent = statusBarItem.getJComponent();
				jComponent.setBounds(x, 0, statusBarItem.getWidth(), thisBounds.height - bottomDiff);
				x += statusBarItem.getWidth();
			} else {
				JComponent jComponent = statusBarItem.getJComponent();
				jComponent.setBounds(x, 0, oneFillUnitWidth, thisBounds.height - bottomDiff);
				x += oneFillUnitWidth;
			}
			x += diff;
		}
	}

	/**
	 * Demo frame with one fill item and two fixed items of 200 and 300 pixels.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("testik");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		SimpleStatusBar simpleStatusBar = new SimpleStatusBar();
		JButton jLabel = new JButton("testik");
		jLabel.setFocusPainted(false);
		jLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		StatusBarItem statusBarItem = new StatusBarItem(jLabel);
		statusBarItem.setAlignment(StatusBarItemAlignment.FILL_ALIGNMENT);
		simpleStatusBar.addStatusItem(statusBarItem);

		jLabel = new JButton("testik - 2");
		jLabel.setFocusPainted(false);
		jLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		statusBarItem = new StatusBarItem(jLabel);
		statusBarItem.setAlignment(StatusBarItemAlignment.NONE_ALIGNMENT);
		statusBarItem.setWidth(200);
		simpleStatusBar.addStatusItem(statusBarItem);

		jLabel = new JButton("testik - 3");
		jLabel.setFocusPainted(false);
		jLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		statusBarItem = new StatusBarItem(jLabel);
		statusBarItem.setAlignment(StatusBarItemAlignment.NONE_ALIGNMENT);
		statusBarItem.setWidth(300);
		simpleStatusBar.addStatusItem(statusBarItem);

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(simpleStatusBar, BorderLayout.SOUTH);
		frame.pack();
		frame.show();
	}
}
