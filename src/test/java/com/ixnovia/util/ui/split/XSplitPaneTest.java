/*
 * Checks how XSplitPane lays out its divider and two contents in a 600 by 400 pane and how mouse
 * drags on the divider change its stored position. Each test builds a pane with the pane helper.
 * For a drag, it sends mouse events to the divider on the event thread and reads the resulting 0
 * to 1 fraction from getPositon. It calls doLayout again before reading pixel bounds, because a
 * drag changes only the fraction. Other tests cover hiding one content and the range checks on the
 * minimal and maximal positions.
 */
package com.ixnovia.util.ui.split;

import static com.ixnovia.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class XSplitPaneTest {

	/**
	 * Setting the size and then calling doLayout computes all child bounds without showing a
	 * window, so tests can read getBounds at once.
	 */
	private static XSplitPane pane(int type) {
		XSplitPane pane = new XSplitPane(type);
		pane.setSize(600, 400);
		pane.doLayout();
		return pane;
	}

	/** presses the divider at 0,0, drags it by dx,dy and releases it */
	private static void drag(XSplitDivider divider, int dx, int dy) {
		onEdt(() -> {
			long now = System.currentTimeMillis();
			// MouseEvent coordinates are relative to the divider, so the drag and release at dx,dy
			// are offsets from its top-left corner.
			divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_ENTERED, now, 0, 0, 0, 0, false));
			divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false));
			divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_DRAGGED, now, MouseEvent.BUTTON1_DOWN_MASK, dx, dy, 1, false));
			divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_RELEASED, now, 0, dx, dy, 1, false));
		});
	}

	@Test
	public void verticalSplitPlacesTheContentsBesideTheDividerAndADragMovesIt() {
		XSplitPane pane = pane(XSplitPane.VERTICAL_SPLIT);
		// 600 * 0.33 = 198, less half the 5-pixel divider
		assertEquals(new Rectangle(195, 0, 5, 400), pane.getDivider().getBounds());
		// The first content stops 5 pixels short of the divider, giving width 190. The second
		// starts 5 pixels after it, at 195 + 5 + 5 = 205, and takes the remaining 600 - 205 = 395.
		assertEquals(new Rectangle(0, 0, 190, 400), pane.getFirstContent().getBounds());
		assertEquals(new Rectangle(205, 0, 395, 400), pane.getSecondContent().getBounds());

		// The release lands at 195 + 105 = 300 along x, and 300 / 600 gives 0.5. The 7 pixels of y
		// are ignored in a vertical split.
		drag(pane.getDivider(), 105, 7);
		assertEquals(0.5, pane.getDivider().getPositon(), 1e-9);
		pane.doLayout();
		// 600 * 0.5 = 300 less 3 gives 297, just as 198 gave 195. The first content then spans 297
		// - 5 = 292.
		assertEquals(297, pane.getDivider().getX());
		assertEquals(292, pane.getFirstContent().getWidth());
	}

	@Test
	public void horizontalSplitStacksTheContentsAndADragMovesTheDivider() {
		XSplitPane pane = pane(XSplitPane.HORIZONTAL_SPLIT);
		// 400 * 0.33 = 132 less 3 gives 129. The first content is 129 - 5 = 124 high, and the
		// second starts at 129 + 10 = 139 and is 400 - 139 = 261 high.
		assertEquals(new Rectangle(0, 129, 600, 5), pane.getDivider().getBounds());
		assertEquals(new Rectangle(0, 0, 600, 124), pane.getFirstContent().getBounds());
		assertEquals(new Rectangle(0, 139, 600, 261), pane.getSecondContent().getBounds());

		// Only dy counts here: 129 + 171 = 300, and 300 / 400 gives 0.75.
		drag(pane.getDivider(), 30, 171);
		assertEquals(0.75, pane.getDivider().getPositon(), 1e-9);
	}

	@Test
	public void aReleasePastTheEdgeLeavesTheDividerAtThatEndWithinItsLimits() {
		XSplitPane pane = pane(XSplitPane.VERTICAL_SPLIT);
		// 195 + 500 lands past the 600-pixel width, so the stored fraction is held at 1.0. The
		// following layout still places the divider at 567 rather than at the edge.
		drag(pane.getDivider(), 500, 0);
		assertEquals(1.0, pane.getDivider().getPositon(), 0);
		pane.doLayout();
		assertEquals(567, pane.getDivider().getX());

		pane = pane(XSplitPane.HORIZONTAL_SPLIT);
		// 129 - 200 lands above the top, so the fraction is held at 0.0, while layout puts the
		// divider at y 17.
		drag(pane.getDivider(), 0, -200);
		assertEquals(0.0, pane.getDivider().getPositon(), 0);
		pane.doLayout();
		assertEquals(17, pane.getDivider().getY());
	}

	@Test
	public void aSingleVisibleContentFillsThePane() {
		XSplitPane pane = pane(XSplitPane.VERTICAL_SPLIT);
		pane.getSecondContent().setVisible(false);
		pane.doLayout();
		assertEquals(new Rectangle(0, 0, 600, 400), pane.getFirstContent().getBounds());
		// The divider is hidden while only one content shows.
		assertFalse(pane.getDivider().isVisible());

		pane = pane(XSplitPane.HORIZONTAL_SPLIT);
		pane.getFirstContent().setVisible(false);
		pane.doLayout();
		assertEquals(new Rectangle(0, 0, 600, 400), pane.getSecondContent().getBounds());
		pane.getFirstContent().setVisible(true);
		pane.doLayout();
		// Visibility is worked out again on every doLayout, so showing the content again brings
		// the divider back.
		assertTrue(pane.getDivider().isVisible());
	}

	@Test
	public void positionsOutsideZeroToOneAreRefused() {
		XSplitDivider divider = pane(XSplitPane.VERTICAL_SPLIT).getDivider();
		divider.setMinimalPosition(0.1);
		divider.setMaximalPosition(0.9);
		assertEquals(0.1, divider.getMinimalPosition(), 0);
		for (double bad : new double[] { -0.1, 1.1 }) {
			try {
				divider.setMinimalPosition(bad);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				divider.setMaximalPosition(bad);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		assertEquals(0.9, divider.getMaximalPosition(), 0);
	}
}
