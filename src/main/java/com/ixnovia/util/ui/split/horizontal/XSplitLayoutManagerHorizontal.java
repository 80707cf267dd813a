/*
 * Lays out a split pane as top content, horizontal divider and bottom content inside the pane's
 * insets. layoutContainer first stores the insets and the inner width and height in fields. When
 * both contents are shown, it then places the divider, which fixes dividerStart and dividerStop,
 * and then the two panels. Those panels read the same fields, so the divider must be placed first.
 * With one content, that panel fills the whole inner area and the divider is hidden. The preferred
 * size sums the heights and takes the wider of the two widths.
 */
package com.ixnovia.util.ui.split.horizontal;

import com.ixnovia.util.ui.split.XSplitDivider;
import com.ixnovia.util.ui.split.XSplitLayoutManager;
import com.ixnovia.util.ui.split.XSplitPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class XSplitLayoutManagerHorizontal extends XSplitLayoutManager
{
  private int preferredWidth = 0;
  private int preferredHeight = 0;
  private int minWidth = 0;
  private int minHeight = 0;

  /**
   * Takes the stored position as a fraction of the inner height, clamps it to the divider's
   * minimal and maximal positions, and centres the bar on it. With height 400, position 0.25 and
   * split height 6, the start is 100 - 3 = 97 and the stop is 103.
   */
  private void placeDivider(XSplitDivider xSplitDivider)
  {
    int dividerLeft = parentInsets.left;
    int dividerWidth = maxWidth;
    int dividerHeight = xSplitDivider.getSplitHeight();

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

    double dividerAmountD = ((double)xSplitDivider.getSplitHeight()/2.0);

    double dividerStartD = ((double)maxHeight * dividerPositionD) - dividerAmountD;
    double dividerStopD = dividerStartD + (double)xSplitDivider.getSplitHeight();
    // The casts truncate toward zero, so fractional rows are dropped before the panels are placed
    // against these values.
    dividerStart = (int)dividerStartD;
    dividerStop = (int)dividerStopD;
    // dividerStart and dividerStop are inside the insets, so the bar is moved down by the top one.
    int dividerTop = parentInsets.top + dividerStart;
    xSplitDivider.setBounds(dividerLeft, dividerTop, dividerWidth, dividerHeight);
  }

  private void placeTop(XSplitPane xSplitPane)
  {
    xSplitPane.getDivider().setVisible(true);

    JPanel leftContent = xSplitPane.getFirstContent();
    // The top panel stops 5 pixels above the divider: with dividerStart 97 it is 92 tall, leaving
    // rows 92 to 97 empty.
    Rectangle rectangle = new Rectangle(parentInsets.left, parentInsets.top, maxWidth, dividerStart - 5);
    leftContent.setBounds(rectangle);
  }

  private void placeBottom(XSplitPane xSplitPane)
  {
    xSplitPane.getDivider().setVisible(true);

    JPanel rightContent = xSplitPane.getSecondContent();
    // The bottom panel begins 5 pixels below dividerStop and runs to the inner bottom: with stop
    // 103 and height 400 it starts at row 108 and is 292 tall.
    Rectangle rectangle = new Rectangle(parentInsets.left, parentInsets.top + dividerStop + 5, maxWidth, maxHeight - dividerStop - 5);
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
   * Divider row range inside the insets, written by placeDivider and read by placeTop and
   * placeBottom.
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
      placeTop(parentSplit);
      placeBottom(parentSplit);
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
   * Requires at least one content to be non-null. With both, heights add up and the width is the
   * larger one. For example, 200x100 and 300x150 with a 6-pixel-high divider give 300 by 256.
   */
  private void setSizes(Container parent)
  {
    XSplitPane splitPane = (XSplitPane)parent;

    JPanel leftContent = splitPane.getFirstContent();
    JPanel rightContent = splitPane.getSecondContent();

    if((leftContent != null) && (rightContent != null))
    {
      preferredHeight = leftContent.getPreferredSize().height;
      preferredHeight += splitPane.getDivider().getPreferredSize().height;
      preferredHeight += rightContent.getPreferredSize().height;
      // Starting below zero lets the first comparison always take the left width, even when that
      // width is 0.
      preferredWidth = -1;
      if(preferredWidth < leftContent.getPreferredSize().width) preferredWidth = leftContent.getPreferredSize().width;
      if(preferredWidth < rightContent.getPreferredSize().width) preferredWidth = rightContent.getPreferredSize().width;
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
