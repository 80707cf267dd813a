/*
 * Abstract draggable bar between the two halves of an XSplitPane. It keeps a fractional position
 * with lower and upper bounds, each limited to 0.0 through 1.0. An inner adapter reports the
 * divider's mouse events as CursorState changes to the pane's CursorChanger, tagged with the
 * pane's split type.
 */
package com.ixnovia.util.ui.split;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;


public abstract class XSplitDivider extends JPanel
{
    /**
     * Thickness in pixels. Both values feed the preferred size only once, in the constructor, so
     * later setter calls leave the preferred size unchanged.
     */
    protected int splitWidth = 5;
    protected int splitHeight = 5;
    /**
     * Divider place as a fraction of the pane; 0.33 means one third of the way along.
     */
    protected double positon = 0.33d;
    protected double minimalPosition = 0.05d;
    protected double maximalPosition = 0.95d;
    protected XSPlitDividerAdapter adapter;
    protected XSplitPane splitPane;




    public XSplitDivider(XSplitPane splitPane)
    {
        this.splitPane = splitPane;
        adapter = new XSPlitDividerAdapter(this);
        this.addMouseListener(adapter);
        this.addMouseMotionListener(adapter);
        this.setPreferredSize(new Dimension(splitWidth, splitHeight));
    }

    public int getSplitWidth()
    {
        return splitWidth;
    }

    public void setSplitWidth(int splitWidth)
    {
        this.splitWidth = splitWidth;
    }

    public int getSplitHeight()
    {
        return splitHeight;
    }

    public void setSplitHeight(int splitHeight)
    {
        this.splitHeight = splitHeight;
    }

    public double getPositon()
    {
        return positon;
    }

    /**
     * Both 0.0 and 1.0 are accepted, and only values outside that range throw. Nothing here ties
     * positon to minimalPosition or maximalPosition.
     */
    public void setPositon(double positon)
    {
        if (positon > 1.0d)
        {
            throw new IllegalArgumentException("only position < 1.0 is accepted");
        }
        if (positon < 0)
        {
            throw new IllegalArgumentException("only position > 0.0 is accepted");
        }
        this.positon = positon;
    }

    public double getMinimalPosition()
    {
        return minimalPosition;
    }

    public void setMinimalPosition(double minimalPosition)
    {
        if (minimalPosition > 1.0d)
        {
            throw new IllegalArgumentException("only position < 1.0 is accepted");
        }
        if (minimalPosition < 0)
        {
            throw new IllegalArgumentException("only position > 0.0 is accepted");
        }
        this.minimalPosition = minimalPosition;
    }

    public double getMaximalPosition()
    {
        return maximalPosition;
    }

    public void setMaximalPosition(double maximalPosition)
    {
        if (maximalPosition > 1.0d)
        {
            throw new IllegalArgumentException("only position < 1.0 is accepted");
        }
        if (maximalPosition < 0)
        {
            throw new IllegalArgumentException("only position > 0.0 is accepted");
        }
        this.maximalPosition = maximalPosition;
    }

    /**
     * Passes each mouse event straight on, naming the divider as the component whose cursor
     * changes.
     */
    class XSPlitDividerAdapter extends MouseAdapter implements MouseMotionListener
    {
        private XSplitDivider divider;

        public XSPlitDividerAdapter(XSplitDivider divider)
        {
            this.divider = divider;
        }

        public void mouseEntered(MouseEvent e)
        {
            // Entering the divider sets the resize cursor through BEFORE_DRAGGING.
            splitPane.getCursorChanger().stateChange(CursorState.BEFORE_DRAGGING, divider, e, splitPane.getSplitType());
        }

        public void mouseReleased(MouseEvent e)
        {
            // Releasing the button restores the cursor saved by the last NOT_DRAGGING change.
            splitPane.getCursorChanger().stateChange(CursorState.AFTER_DRAGGING, divider, e, splitPane.getSplitType());
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mouseDragged(MouseEvent e)
        {
            splitPane.getCursorChanger().stateChange(CursorState.DRAGGING, divider, e, splitPane.getSplitType());
        }

        /**
         * Called only while no button is held; moves with a button down arrive in mouseDragged as
         * DRAGGING.
         */
        public void mouseMoved(MouseEvent e)
        {
            splitPane.getCursorChanger().stateChange(CursorState.DRAG_MOVING, divider, e, splitPane.getSplitType());
        }
    }
}
