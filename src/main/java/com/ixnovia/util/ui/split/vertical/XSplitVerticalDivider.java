/*
 * Paints a vertical divider as its normal component followed by four one-pixel columns down its
 * height. The columns run white, then two lighter shades and one darker shade of the background
 * colour, drawn at columns 0 to 3 of the divider's own coordinates.
 */
package com.ixnovia.util.ui.split.vertical;

import com.ixnovia.util.ui.split.XSplitDivider;
import com.ixnovia.util.ui.split.XSplitPane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class XSplitVerticalDivider extends XSplitDivider
{
  public XSplitVerticalDivider(XSplitPane splitPane)
  {
    super(splitPane);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    Rectangle rect = getBounds();
    Graphics2D g2d = (Graphics2D)g;
    // The shades are derived from the graphics background, so the bevel follows whatever colour
    // the graphics context reports.
    Color current = g2d.getBackground();

    g2d.setPaint(Color.white);
    // Coordinates are local to the divider, so each line starts at 0 and runs the divider's
    // height; a divider narrower than four pixels clips the right-hand columns.
    Line2D.Float whiteLine = new Line2D.Float(0,0,0,rect.height);
    g2d.draw(whiteLine);

    g2d.setPaint(current.brighter().brighter());
    Line2D.Float normLine1 = new Line2D.Float(1,0,1,rect.height);
    g2d.draw(normLine1);

    g2d.setPaint(current.brighter());
    Line2D.Float normLine2 = new Line2D.Float(2,0,2,rect.height);
    g2d.draw(normLine2);

    g2d.setPaint(current.darker());
    Line2D.Float darkLine = new Line2D.Float(3,0,3,rect.height);
    g2d.draw(darkLine);

    // Ends with the paint set to the background colour read at the start.
    g2d.setPaint(current);
  }
}
