/*
 * Tests that the table cell renderer turns leading bold and italic tags into the label's font
 * style and strips them from the text. Text with a bare less-than sign is shown unchanged in a
 * plain font.
 */
package com.ixnovia.table;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class StyledTableCellRendererTest {

	private static JLabel render(Object value) {
		StyledTableCellRenderer renderer = new StyledTableCellRenderer();
		// A fixed plain font is set first, so each style assertion starts from a known style.
		renderer.setFont(new Font("Dialog", Font.PLAIN, 12));
		return (JLabel) renderer.getTableCellRendererComponent(new JTable(), value, false, false, 0, 0);
	}

	@Test
	public void boldAndItalicTagsSetTheStyleAndAreNotShown() {
		JLabel both = render("<B><I>Text");
		assertEquals("Text", both.getText());
		assertEquals(Font.BOLD | Font.ITALIC, both.getFont().getStyle());
		JLabel italic = render("<I>x");
		assertEquals("x", italic.getText());
		assertEquals(Font.ITALIC, italic.getFont().getStyle());
		// A lone "<" that is not a known tag leaves both the text and the style unchanged.
		JLabel plain = render("a < b");
		assertEquals("a < b", plain.getText());
		assertEquals(Font.PLAIN, plain.getFont().getStyle());
	}
}
