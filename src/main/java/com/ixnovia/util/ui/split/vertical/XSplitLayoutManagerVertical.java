/*
 * Lays out a split pane as left content, vertical divider and right content inside the pane's
 * insets. layoutContainer first stores the insets and the inner width and height in fields. When
 * both contents are shown, it then places the divider, which fixes dividerStart and dividerStop,
 * and then the two panels. Those panels read the same fields, so the divider must be placed first.
 * With one content, that panel fills the whole inner area and the divider is hidden. The preferred
 * size sums the widths and takes the taller of the two heights.
 */
package com.ixnovia.util.ui.split.vertical;

import com.ixnovia.util.ui.split.XSplitDivider;
import com.ixnovia.util.ui.split.XSplitLayoutManager;
import com.ixnovia.util.ui.split.XSplitPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class XSplitLayoutManagerVertical extends XSplitLayoutManager
{
  private int preferredWidth = 0;
  private int preferredHeight = 0;
  private int minWidth = 0;
  private int minHeight = 0;

  //
  // vertical
  //
  private void placeDivider(XSplitDivider xSplitDivider)
  {
    int dividerTop = parentInsets.top;
    int dividerWidth = xSplitDivider.getSplitWidth();
    int dividerHeight = maxHeight;

    //
    // position should be between maximal and minimal positions
    //
    double dividerPositionD = xSplitDivider.getPositon();
    if(dividerPositionD < xSplitDivider.getMinimalPosition())
    {
      dividerPositionD = xSplitDivider.getMinimalPosition();
    }
    if(dividerPositionD > xSplitDivider.getMaximalPosition())
    {
      dividerPositionD = xSplitDivider.getMaximalPosition();
    }

    double dividerAmountD = ((double)xSplitDivider.getSplitWidth()/2.0);

    double dividerStartD = ((double)maxWidth * dividerPositionD) - dividerAmountD;
    double dividerStopD = dividerStartD + (double)xSplitDivider.getSplitWidth();
    // The casts truncate toward zero, so fractional columns are dropped before the panels are
    // placed against these values.
    dividerStart = (int)dividerStartD;
    dividerStop = (int)dividerStopD;
    // dividerStart and dividerStop are inside the insets, so the bar is moved right by the left one.
    int dividerLeft = parentInsets.left + dividerStart;

    xSplitDivider.setBounds(dividerLeft, dividerTop, dividerWidth, dividerHeight);
  }

  private void placeLeft(XSplitPane xSplitPane)
  {
    xSplitPane.getDivider().setVisible(true);

    JPanel leftContent = xSplitPane.getFirstContent();
    // The left panel stops 5 pixels before the divider: with dividerStart 147 it is 142 wide,
    // leaving columns 142 to 147 empty.
    Rectangle rectangle = new Rectangle(parentInsets.left, parentInsets.top, dividerStart - 5, maxHeight);
    leftContent.setBounds(rectangle);
  }

  private void placeRight(XSplitPane xSplitPane)
  {
    xSplitPane.getDivider().setVisible(true);

    JPanel rightContent = xSplitPane.getSecondContent();
    // The right panel begins 5 pixels after dividerStop and runs to the inner right edge: with
    // stop 153 and width 600 it starts at column 158 and is 442 wide.
    Rectangle rectangle = new Rectangle(parentInsets.left + dividerStop + 5, parentInsets.top, maxWidth - dividerStop - 5, maxHeight);
    rightContent.setBounds(rectangle);
  }

  private void placeOne(XSplitPane xSplitPane, JPanel one)
  {
    // With a single content there is no split, so the divider is hidden and the panel takes the
    // full inner area.
    xSplitPane.getDivider().setVisible(false);

    Rectangle rectangle = new Rectangle(parentInsets.left, parentInsets.top, maxWidth, maxHeight);
    one.setBounds(rectangle);
  }

  /**
   * Inner size of the pane, with the insets removed; layoutContainer sets these and the place
   * methods read them.
   */
  private int maxWidth = 0;
  private int maxHeight = 0;

  /**
   * Divider column range inside the insets, written by placeDivider and read by placeLeft and
   * placeRight.
   */
  private int dividerStart = 0;
  private int dividerStop = 0;
  private Insets parentInsets = null;

  public void layoutContainer(Container parent)
  {
    //
    // get insets, compute max width and height (all with insets in)
    //
    parentInsets = parent.getInsets();
    maxWidth = parent.getWidth() - (parentInsets.left + parentInsets.right);
    maxHeight = parent.getHeight() - (parentInsets.top + parentInsets.bottom);

    XSplitPane parentSplit = (XSplitPane)parent;
    if(sizeUnknown)
    {
      setSizes(parent);
    }

    //
    // if two components are visible place them
    // else if one is visible place it
    //
    if(!parentSplit.onlyOneContent())
    {
      placeDivider(parentSplit.getDivider());
      placeLeft(parentSplit);
      placeRight(parentSplit);
    }
    else
    {
      // null when neither content is visible; then there is nothing to place
      JPanel one = parentSplit.getOneContent();
      if(one != null)
      {
        placeOne(parentSplit, one);
      }
    }
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    Dimension dim = new Dimension(0, 0);
    //
    // no minimum size is computed
    //
    sizeUnknown = false;

    return dim;
  }

  private boolean sizeUnknown;

  /**
   * Requires at least one content to be non-null. With both, widths add up and the height is the
   * larger one. For example, 100x200 and 150x300 with a 6-pixel-wide divider give 256 by 300.
   */
  private void setSizes(Container parent)
  {
    XSplitPane splitPane = (XSplitPane)parent;

    JPanel leftContent = splitPane.getFirstContent();
    JPanel rightContent = splitPane.getSecondContent();

    if((leftContent != null) && (rightContent != null))
    {
      preferredWidth = leftContent.getPreferredSize().width;
      preferredWidth += splitPane.getDivider().getPreferredSize().width;
      preferredWidth += rightContent.getPreferredSize().width;
      // Starting below zero lets the first comparison always take the left height, even when that
      // height is 0.
      preferredHeight = -1;
      if(preferredHeight < leftContent.getPreferredSize().height) preferredHeight = leftContent.getPreferredSize().height;
      if(preferredHeight < rightContent.getPreferredSize().height) preferredHeight = rightContent.getPreferredSize().height;
    }
    else
    {
      JPanel cont = (leftContent != null) ? leftContent : rightContent;
      preferredWidth = cont.getPreferredSize().width;
      preferredHeight = cont.getPreferredSize().height;
    }
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    Dimension dim = new Dimension(0, 0);

    setSizes(parent);
    Insets insets = parent.getInsets();
    // The insets are added back because setSizes measures only the contents and divider.
    dim.width = preferredWidth + insets.left + insets.right;
    dim.height = preferredHeight + insets.top + insets.bottom;

    sizeUnknown = false;

    return dim;
  }
}
