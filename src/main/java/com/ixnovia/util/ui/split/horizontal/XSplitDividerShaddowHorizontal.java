/*
 * Draws the drag shadow of a horizontal divider as a dark-gray bar two pixels tall at the row the
 * caller passes. The bar spans the divider's current horizontal extent. The graphics paint is put
 * back afterwards.
 */
package com.ixnovia.util.ui.split.horizontal;

import com.ixnovia.util.ui.split.XSplitDivider;
import com.ixnovia.util.ui.split.XSplitDividerShaddow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class XSplitDividerShaddowHorizontal extends XSplitDividerShaddow
{
  public XSplitDividerShaddowHorizontal(XSplitDivider divider)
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
    // Only y comes from the caller; the left edge and width come from the divider's bounds, so the
    // bar lines up with the divider whatever x is.
    shaddow.setRect(rect.x, y, rect.width, 2);
    Paint nPaint = Color.darkGray;
    graphics2D.setPaint(nPaint);
    graphics2D.fill(shaddow);

    //
    // restore painting
    //
    graphics2D.setPaint(pPaint);
  }
}
