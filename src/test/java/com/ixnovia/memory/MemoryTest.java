/*
 * Tests the map that records live objects with their sizes, and the dialog that shows those sizes
 * in tabbed tables. The first test clears the shared static maps and registers four objects. It
 * removes one of them, checks the sizes stored as strings, then builds a dialog with two pattern
 * tabs and reads back its tables and the total label. The second test captures standard output
 * while dumpReferences prints an object's fields.
 */
package com.ixnovia.memory;

import static com.ixnovia.Swing.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

public class MemoryTest {

	/** 8 header + 2 ints = 16 */
	static class Point {
		int x = 1;
		int y = 2;
		/**
		 * The static field adds nothing to the 16-byte instance size, yet dumpReferences still
		 * prints it, as the second test expects.
		 */
		static long ignored;
	}

	/** 16 of Point + long + reference = 28, rounded to 32 */
	static class Tagged extends Point {
		long tag;
		Object owner;
	}

	/**
	 * Returns the first JTable inside the panel at that tab index; the predicate accepts any
	 * table.
	 */
	private static JTable table(JTabbedPane tabs, int index) {
		return find((JPanel) tabs.getComponentAt(index), JTable.class, t -> true);
	}

	@Test
	public void dialogShowsEachPatternsTabTheRestOnTheDefaultPageAndTheTotal() {
		// Both maps are static and shared, so they are cleared first; otherwise leftover entries
		// would change the sizes, the rows and the total.
		InstanceMapper.MAP.clear();
		InstanceMapper.TIMEMAP.clear();
		Point point = new Point();
		Tagged tagged = new Tagged();
		int[] numbers = new int[10];
		String gone = "gone";
		InstanceHelper.addObjectIntoInstanceMap(point);
		InstanceHelper.addObjectIntoInstanceMap(tagged);
		InstanceHelper.addObjectIntoInstanceMap(numbers);
		InstanceHelper.addObjectIntoInstanceMap(gone);
		// Adding and then removing the same object must drop its description key from MAP.
		InstanceHelper.removeObjectFromInstanceMap(gone);
		// MAP keys are the descriptions createObjectDescription builds for each object, and its
		// values are sizes held as strings.
		assertEquals("16", InstanceMapper.MAP.get(InstanceHelper.createObjectDescription(point)));
		assertEquals("32", InstanceMapper.MAP.get(InstanceHelper.createObjectDescription(tagged)));
		// 12 header + 10 ints = 52, rounded to 56
		assertEquals("56", InstanceMapper.MAP.get(InstanceHelper.createObjectDescription(numbers)));
		assertFalse(InstanceMapper.MAP.containsKey(InstanceHelper.createObjectDescription(gone)));

		SimpleMemoryUsageDialog dialog = new SimpleMemoryUsageDialog(null, "Memory");
		dialog.getTabbedPaneConfiguration().addTabConfiguration(new OneTabConfiguration("points", ".*\\$Point"));
		dialog.getTabbedPaneConfiguration().addTabConfiguration(new OneTabConfiguration("arrays", "\\[I"));
		dialog.initUI();
		JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class, t -> true);
		// The default tab comes first and holds whatever no pattern matched, here only Tagged; the
		// pattern tabs follow in the order they were added.
		assertEquals(3, tabs.getTabCount());
		assertEquals("Default", tabs.getTitleAt(0));
		assertEquals("points", tabs.getTitleAt(1));
		assertEquals("arrays", tabs.getTitleAt(2));
		// Column 1 holds the class name and column 3 the size with a B suffix.
		assertEquals(Tagged.class.getName(), table(tabs, 0).getValueAt(0, 1));
		assertEquals("32B", table(tabs, 0).getValueAt(0, 3));
		assertEquals(1, table(tabs, 1).getRowCount());
		assertEquals("16B", table(tabs, 1).getValueAt(0, 3));
		assertEquals("56B", table(tabs, 2).getValueAt(0, 3));
		// The total is 16 + 32 + 56 = 104 bytes, which is under 1 kB and so reads as 0 kB.
		assertNotNull(find(dialog.getContentPane(), JLabel.class,
				l -> l.getText().equals("Total used memory is '104' B ('0' kB)")));

		// a key removed from the map after the keys were copied is left out of the default page
		dialog.addDefaultPage(new OneTabConfiguration("later", ".*"), new ArrayList(List.of("x.Gone@1")));
		// The first tab held the Tagged row before this call and must hold no row after it.
		assertEquals(0, table(tabs, 0).getRowCount());
		dialog.dispose();
	}

	/**
	 * Swaps System.out for an in-memory stream while the dump runs and returns what was printed.
	 * The finally block restores the console even if the dump throws.
	 */
	private static String dump(Object obj) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream saved = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			InstanceHelper.dumpReferences(obj);
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	/** an object whose field is private */
	public static class Secret {
		/**
		 * The field is private, but the expected output shows that dumpReferences reads it anyway.
		 */
		private String code = "s3";
	}

	@Test
	public void dumpReferencesPrintsTheFieldsOfTheObject() {
		// Each field prints as "Field[i] {name = value" with no closing brace, framed by
		// "REFERENCES >>" and "<<". Every line ends with the platform separator, and the fields
		// come in the order x, y, then the static ignored.
		String n = System.lineSeparator();
		assertEquals("REFERENCES >>" + n + "Field[0] {x = 1" + n + "Field[1] {y = 2" + n + "Field[2] {ignored = 0" + n + "<<" + n,
				dump(new Point()));
		assertEquals("REFERENCES >>" + n + "Field[0] {code = s3" + n + "<<" + n, dump(new Secret()));
	}
}
