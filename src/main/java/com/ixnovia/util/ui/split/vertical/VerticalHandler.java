/*
 * Turns drag states of a vertical split's divider into a new divider position. While dragging,
 * stateChanged records a shadow column from each mouse event. On release it removes the shadow and
 * stores that column as a fraction of the pane's width. Every call ends by revalidating and
 * repainting the pane so the layout and the shadow follow.
 */
package com.ixnovia.util.ui.split.vertical;

import com.ixnovia.util.ui.split.CursorState;
import com.ixnovia.util.ui.split.XSplitDividerShaddow;
import com.ixnovia.util.ui.split.XSplitHandler;
import com.ixnovia.util.ui.split.XSplitPane;

import java.awt.event.MouseEvent;

public class VerticalHandler extends XSplitHandler
{
  private XSplitPane splitPane;
  private int xSplitShaddowPos = 10;
  private int ySplitShaddowPos = 10;

  public VerticalHandler(XSplitPane splitPane)
  {
    this.splitPane = splitPane;
  }

  public int getShadowX()
  {
    return xSplitShaddowPos;
  }

  public int getShadowY()
  {
    return ySplitShaddowPos;
  }

  public void stateChanged(CursorState oldState, CursorState newState, MouseEvent event)
  {
    // A shadow is created only on entering DRAGGING, so repeated DRAGGING events keep the one
    // already set on the pane.
    if((oldState != newState) && (newState == CursorState.DRAGGING))
    {
      XSplitDividerShaddow shaddow = new XSplitDividerShaddowVertical(splitPane.getDivider());
      splitPane.setShaddow(shaddow);
    }
    if(newState == CursorState.DRAGGING)
    {
      // The shadow column is the divider's left plus the event's x; getShadowX and the release
      // step both read it.
      xSplitShaddowPos = splitPane.getDivider().getBounds().x + event.getX();
    }
    if(newState == CursorState.DRAG_MOVING)
    {
      xSplitShaddowPos = splitPane.getDivider().getBounds().x + event.getX();
    }
    if(newState == CursorState.AFTER_DRAGGING)
    {
      splitPane.setShaddow(null);
      int maxWidth = splitPane.getBounds().width;
      // The ratio is inverted below, so the stored position is column over width: a 600-pixel pane
      // released at column 150 gives 4.0, then 0.25. A column of 0 gives Infinity here and so 0.0.
      double position = (double)maxWidth/(double)xSplitShaddowPos;
      // A release past either edge gives that end of the range, 0.0 or 1.0.
      splitPane.getDivider().setPositon(Math.min(1.0, Math.max(0.0, 1.0/position)));
    }
    splitPane.revalidate();
    splitPane.repaint();
  }
}
