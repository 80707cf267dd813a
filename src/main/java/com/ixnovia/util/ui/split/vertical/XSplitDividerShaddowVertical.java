/*
 * Draws the drag shadow of a vertical divider as a dark-gray bar two pixels wide at the column the
 * caller passes. The bar spans the divider's current vertical extent. The graphics paint is put
 * back afterwards.
 */
package com.ixnovia.util.ui.split.vertical;

import com.ixnovia.util.ui.split.XSplitDivider;
import com.ixnovia.util.ui.split.XSplitDividerShaddow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class XSplitDividerShaddowVertical extends XSplitDividerShaddow
{
  public XSplitDividerShaddowVertical(XSplitDivider divider)
  {
    super(divider);
  }

  public void paintShaddow(Graphics2D graphics2D, int x, int y)
  {
    Rectangle rect = divider.getBounds();
    //
    // save previous paint
    //
    Paint pPaint = graphics2D.getPaint();

    //
    // paint shadow front
    //
    Rectangle2D.Float shaddow = new Rectangle2D.Float();
    // Only x comes from the caller; the top and height come from the divider's bounds, so the bar
    // lines up with the divider whatever y is.
    shaddow.setRect(x, rect.y, 2, rect.height);
    Paint nPaint = Color.darkGray;
    graphics2D.setPaint(nPaint);
    graphics2D.fill(shaddow);

    //
    // restore painting
    //
    graphics2D.setPaint(pPaint);
  }
}
