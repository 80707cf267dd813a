package com.ixnovia.util.ui.decorators;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

/**
 * Class represents a line.
 */
public class Line extends JPanel {
	
	/**
	 * A color of the line.
	 */
	private Color color;
	
	/**
	 * A vertical position of the line.
	 */
	private double height;
	
	/**
	 * An indent of starting point.
	 */
	private double ipadxs;
	
	/**
	 * An indent of the ending point.
	 */
	private double ipadxe;
	
	/**
	 * Create a line
	 * @param color a color of line
	 * @param height a vertical position of line
	 */
	public Line(Color color, double height) {
		this.color = color;
		this.height = height;
		// Both indents start at zero, which paint treats as a line spanning the full width.
		this.ipadxs = 0;
		this.ipadxe = 0;
	}
	
	/**
	 * Create a line
	 * @param color a color of line
	 * @param height a vertical position of line
	 * @param ipadxs an indent of the starting point
	 * @param ipadxe an indent of the ending point
	 */
	public Line(Color color, double height, double ipadxs, double ipadxe) {
		this(color, height);
		this.ipadxs = ipadxs;
		this.ipadxe = ipadxe;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		Rectangle dim = this.getBounds();
		g2d.getColor();
		g2d.setPaint(color);
		// With indents, the line runs from ipadxs to width minus ipadxe; for example, width 200,
		// ipadxs 10 and ipadxe 20 draw x from 10 to 180.
		if((ipadxs == 0)&&(ipadxe == 0)) {
			// height is a y coordinate inside the panel, not a size.
			Line2D line = new Line2D.Double(0, height, dim.getWidth(), height);
			g2d.draw(line);
		} else {
			Line2D line = new Line2D.Double(ipadxs, height, 
					dim.getWidth() - ipadxe, height);
			g2d.draw(line);
		}
	}
}
