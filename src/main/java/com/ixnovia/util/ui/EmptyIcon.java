/*
 * An icon of fixed width x and height y that paints nothing, so it takes space in a layout without
 * drawing.
 */
package com.ixnovia.util.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {
    
    private final int x;
    private final int y;
    
    public EmptyIcon(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return x;
    }

    @Override
    public int getIconHeight() {
        return y;
    }

}
