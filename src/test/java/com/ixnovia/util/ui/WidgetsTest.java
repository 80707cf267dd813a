/*
 * Checks the small widgets of this package: the shared Console window and its Writer, ImageViewer,
 * the Line decorator, EmptyIcon and the serializable tree nodes with TreePathHelper. Console is
 * exercised both from one thread and from many threads racing to get and close it. Pixel tests
 * paint straight into BufferedImage graphics, so no window is needed for them.
 */
package com.ixnovia.util.ui;

import static com.ixnovia.Swing.find;
import static com.ixnovia.Swing.onEdt;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnovia.Swing;
import com.ixnovia.util.ui.decorators.Line;
import com.ixnovia.util.ui.tree.SerializableMutableTreeNode;
import com.ixnovia.util.ui.tree.TreePathHelper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class WidgetsTest {

	@After
	public void tearDown() {
		Swing.closeAll();
	}

	@Test
	public void consoleShowsWhatIsWrittenToItsWriter() throws Exception {
		final Console console = Console.getConsole();
		assertTrue(console.isShowing());
		// A second getConsole answers the same instance while the first is still open.
		assertSame(console, Console.getConsole());
		Writer writer = console.getWriter();
		writer.write("hello ");
		writer.write("world");
		JTextArea area = find(console.getContentPane(), JTextArea.class, a -> true);
		// Written text reaches the area later, so the test polls for the joined text.
		waitFor(() -> area.getText().equals("hello world"));
		writer.close();
		// Closing the writer retires this console; the next getConsole gives a new one.
		assertNotSame(console, Console.getConsole());
	}

	@Test(timeout = 30000)
	public void threadsGettingAndClosingConsolesAtOnceEachKeepTheirOwn() throws Exception {
		final int n = 20;
		// The barrier lines all n threads up twice: once so they call getConsole together, and
		// again before each checks that its console is still the current one.
		final CyclicBarrier together = new CyclicBarrier(n);
		final List<Object> wrong = Collections.synchronizedList(new ArrayList<>());
		for (int round = 0; round < 20; round++) {
			List<Thread> threads = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				threads.add(new Thread(() -> {
					try {
						together.await();
						Console console = Console.getConsole();
						together.await();
						if (console != Console.getConsole()) {
							wrong.add(console);
						}
						console.close();
						console.dispose();
					} catch (Exception e) {
						wrong.add(e);
					}
				}));
				threads.get(i).start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
		}
		// Any mismatch or exception from any of the 20 rounds lands in wrong, which must stay
		// empty.
		assertEquals(List.of(), wrong);
	}

	@Test
	public void imageViewerShowsTheImageReadFromTheStream() throws Exception {
		JFrame frame = new JFrame();
		JLabel owner = new JLabel();
		frame.add(owner);
		ImageViewer viewer = ImageViewer.createViewer(owner, getClass().getResourceAsStream("/com/ixnovia/util/dot.png"));
		// The viewer's owner is the frame around the label passed in, not the label itself.
		assertSame(frame, viewer.getOwner());
		JLabel image = find(viewer.getContentPane(), JLabel.class, l -> true);
		// The resource image is 3 by 2 pixels.
		assertEquals(3, image.getIcon().getIconWidth());
		assertEquals(2, image.getIcon().getIconHeight());
		onEdt(() -> viewer.setVisible(true));
		assertTrue(viewer.isShowing());
	}

	@Test
	public void lineIsDrawnBetweenItsIndentsAndEmptyIconDrawsNothing() {
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		Line line = new Line(Color.red, 5, 3, 5);
		// Not opaque, so no background is filled and untouched pixels stay transparent, which
		// reads as 0 in ARGB.
		line.setOpaque(false);
		line.setSize(20, 10);
		line.paint(image.getGraphics());
		// Per the asserted pixels the line lies on row 5 and reaches x 3 and x 15 of the 20 wide
		// image, but not x 1, x 18 or row 4.
		assertEquals(Color.red.getRGB(), image.getRGB(3, 5));
		assertEquals(Color.red.getRGB(), image.getRGB(15, 5));
		assertEquals(0, image.getRGB(1, 5));
		assertEquals(0, image.getRGB(18, 5));
		assertEquals(0, image.getRGB(10, 4));

		BufferedImage blank = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		new EmptyIcon(4, 4).paintIcon(null, blank.getGraphics(), 0, 0);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				assertEquals(0, blank.getRGB(x, y));
			}
		}
	}

	@Test
	public void treeNodesHoldOnlySerializableObjectsAndGiveTheirPathFromTheRoot() {
		SerializableMutableTreeNode root = new SerializableMutableTreeNode("root");
		SerializableMutableTreeNode child = new SerializableMutableTreeNode("child");
		SerializableMutableTreeNode leaf = new SerializableMutableTreeNode();
		root.add(child);
		child.add(leaf);
		leaf.setUserObject(Integer.valueOf(3));
		try {
			// A non-serializable user object is refused with IllegalArgumentException, and the 3
			// set before stays.
			leaf.setUserObject(new Object());
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(3, leaf.getUserObject());
		// The path runs from the root down to the leaf.
		assertArrayEquals(new Object[] { root, child, leaf }, TreePathHelper.getTreePath(leaf).getPath());
		// A null node yields an empty array.
		assertEquals(0, TreePathHelper.getObjectForNode(null).length);
	}
}
