/*
 * Renders table cells whose String value may start with tags such as "<B>" or "<I>": each tag adds
 * bold or italic to the renderer's font, only the text after the last tag is shown, and the cell
 * takes the look and feel's menu item colors. Other values keep the default rendering.
 */
package com.ixnovia.table;

import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class StyledTableCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        final Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof String) {
            String token = null;
            String stringValue = (String) value;
            final StringTokenizer tokenizer = new StringTokenizer(stringValue, "<");
            int style = Font.PLAIN;
            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                if (token.length() == stringValue.length()) {//just second token is OK. Return to case when there is no tags
                    continue;
                } else if (token.startsWith("B")) {
                    style |= Font.BOLD;
                } else if (token.startsWith("I")) {
                    style |= Font.ITALIC;
                } else {
                    break; //if smth another Font not changed, normal text output
                }
            }
            //Get tag's end index
            if (style != Font.PLAIN) {
                // token holds the last token read, so "I>text" gives "text".
                final int idx = token.indexOf('>');
                if (idx != -1) {
                    stringValue = token.substring(idx + 1);
                }
            }
            final Font font = getFont();
            setFont(new Font(font.getName(), font.getStyle() | style, font.getSize()));
            setText(stringValue);
            // Opaque so that the background set below is painted.
            setOpaque(true);
            setForeground(UIManager.getColor(isSelected ? "MenuItem.selectionForeground" : "MenuItem.foreground"));
            setBackground(UIManager.getColor(isSelected ? "MenuItem.selectionBackground" : "MenuItem.background"));
        }
        return component;
    }
}
