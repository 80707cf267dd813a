/*
 * Checks three things about the status bar. First, SimpleStatusBar gives fixed-width items their
 * width and splits the remaining space equally among fill items. Second, GarbageCollectionButton
 * reports and paints heap use that a GarbageRefereshThread feeds into it. Third, the
 * SimpleStatusBar and DirTree main methods open frames that contain those components. Layout and
 * the main methods run on the event thread through the Swing helper, and all windows are closed
 * after each test.
 */
package com.ixnovia.util.ui.statusbar;

import static com.ixnovia.Swing.onEdt;
import static com.ixnovia.Swing.showing;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnovia.Swing;
import com.ixnovia.util.ui.dirchooser.DirTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class StatusBarTest {

	@After
	public void tearDown() {
		// Closes the frames opened by the main methods so they do not linger into later tests.
		Swing.closeAll();
	}

	private static StatusBarItem item(StatusBarItemAlignment alignment, int width) {
		// Each item wraps its own label. Fill items are given width 0 because their width comes
		// from the space that is left over.
		StatusBarItem item = new StatusBarItem(new JLabel("x"));
		item.setAlignment(alignment);
		item.setWidth(width);
		return item;
	}

	@Test
	public void fixedItemsKeepTheirWidthAndFillItemsShareTheRest() {
		final SimpleStatusBar bar = new SimpleStatusBar();
		final StatusBarItem fill = item(StatusBarItemAlignment.FILL_ALIGNMENT, 0);
		final StatusBarItem fixed = item(StatusBarItemAlignment.NONE_ALIGNMENT, 200);
		final StatusBarItem fill2 = item(StatusBarItemAlignment.FILL_ALIGNMENT, 0);
		bar.addStatusItem(fill);
		bar.addStatusItem(fixed);
		bar.addStatusItem(fill2);
		// The sum reads as a 2-pixel gap before each item and after the last one, with 10 for each
		// fill item and 200 for the fixed one, which is 228.
		assertEquals(2 + 10 + 2 + 200 + 2 + 10 + 2, bar.getPreferredSize().width);
		// Bounds are set on the event thread and the layout follows from that, so the test waits
		// for the second fill item to reach 396 before reading any bounds.
		onEdt(() -> bar.setBounds(0, 0, 1000, 30));
		// 1000 - 200 - 4 gaps of 2 leaves 792, 396 for each fill item
		waitFor(() -> fill2.getJComponent().getWidth() == 396);
		// The x positions follow from the gaps: 2, then 2 + 396 + 2 = 400, then 400 + 200 + 2 =
		// 602. 602 + 396 = 998 leaves a final 2-pixel gap.
		assertEquals(new Rectangle(2, 0, 396, 27), fill.getJComponent().getBounds());
		assertEquals(new Rectangle(400, 0, 200, 27), fixed.getJComponent().getBounds());
		assertEquals(new Rectangle(602, 0, 396, 27), fill2.getJComponent().getBounds());
	}

	@Test
	public void garbageButtonShowsTheHeapInUse() throws Exception {
		GarbageCollectionButton button = new GarbageCollectionButton();
		GarbageRefereshThread refresher = new GarbageRefereshThread(button);
		refresher.start();
		waitFor(() -> button.allocatedBytes > 0);
		// The loop is stopped by setting konec, with an interrupt to cut a wait short. join makes
		// sure the thread no longer writes the byte fields that the assertions below read.
		refresher.konec = true;
		refresher.interrupt();
		refresher.join();
		Runtime runtime = Runtime.getRuntime();
		assertTrue(button.usedBytes > 0 && button.usedBytes <= button.allocatedBytes);
		assertTrue(button.allocatedBytes <= runtime.maxMemory());
		// The text is the used heap in whole MiB: 1048576 bytes are 1M, and any remainder is
		// dropped by the int cast.
		assertEquals((int) (button.usedBytes / 1048576) + "M", button.generateString());

		// 2 of 4 bytes used makes the bar cover the left half of the 100-pixel button. Pixel 30
		// therefore has the bar colour and pixel 70 does not.
		button.allocatedBytes = 4;
		button.usedBytes = 2;
		button.setSize(100, 20);
		BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
		button.paint(image.getGraphics());
		assertEquals(new Color(244, 233, 186).getRGB(), image.getRGB(30, 2));
		assertTrue(new Color(244, 233, 186).getRGB() != image.getRGB(70, 2));
	}

	@Test
	public void statusBarAndDirTreeProgramsOpenTheirWindows() {
		onEdt(() -> SimpleStatusBar.main(new String[0]));
		JFrame frame = showing(JFrame.class);
		assertNotNull(Swing.find(frame.getContentPane(), SimpleStatusBar.class, b -> true));
		assertTrue(((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH) instanceof SimpleStatusBar);
		// The status bar frame is disposed before DirTree opens its own frame.
		onEdt(frame::dispose);

		onEdt(() -> DirTree.main(new String[0]));
		assertNotNull(Swing.find(showing(JFrame.class).getContentPane(), DirTree.class, t -> true));
	}
}
