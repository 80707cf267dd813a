/*
 * Two-part panel with a divider between its contents, laid out vertically or horizontally. The
 * constructor picks a matching handler, divider and layout manager from the split type. It also
 * registers the handler with the pane's CursorChanger, so divider mouse events reach the handler
 * as state changes. paint draws the optional shadow over the children at the position the handler
 * reports.
 */
package com.ixnovia.util.ui.split;

import com.ixnovia.util.ui.split.horizontal.HorizontalHandler;
import com.ixnovia.util.ui.split.horizontal.XSplitHorizontalDivider;
import com.ixnovia.util.ui.split.horizontal.XSplitLayoutManagerHorizontal;
import com.ixnovia.util.ui.split.vertical.VerticalHandler;
import com.ixnovia.util.ui.split.vertical.XSplitLayoutManagerVertical;
import com.ixnovia.util.ui.split.vertical.XSplitVerticalDivider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class XSplitPane extends JPanel
{
    public static final int HORIZONTAL_SPLIT = 0;

    public static final int VERTICAL_SPLIT = 1;

    /**
     * Placeholder panels with red and black line borders, kept until setFirstContent or
     * setSecondContent replaces them.
     */
    private JPanel firstContent = new JPanel();

    private JPanel secondContent = new JPanel();

    private XSplitDivider divider;

    private XSplitDividerShaddow shaddow = null;

    private int splitType = VERTICAL_SPLIT;

    private XSplitHandler handler;

    private CursorChanger cursorChanger = new CursorChanger();

    /**
     * Any type other than VERTICAL_SPLIT builds the horizontal variant.
     */
    public XSplitPane(int type)
    {
        this.firstContent.setBorder(BorderFactory.createLineBorder(Color.red));
        this.secondContent.setBorder(BorderFactory.createLineBorder(Color.black));
        this.add(firstContent);
        this.add(secondContent);
        this.splitType = type;

        if (splitType == VERTICAL_SPLIT)
        {
            handler = new VerticalHandler(this);
            divider = new XSplitVerticalDivider(this);
            this.add(divider);
            this.setLayout(new XSplitLayoutManagerVertical());
        }
        else
        {
            handler = new HorizontalHandler(this);
            divider = new XSplitHorizontalDivider(this);
            this.add(divider);
            this.setLayout(new XSplitLayoutManagerHorizontal());
        }

        cursorChanger.addCursorStateChangeListener(handler);
    }

    public JPanel getFirstContent()
    {
        return firstContent;
    }

    public void setFirstContent(JPanel leftContent)
    {
        // Writes the new panel's border to standard output before the swap.
        System.out.println("border of left component [" + leftContent.getBorder() + "]");
        // The old panel is removed and the new one appended, so the new one ends up after the
        // divider in the child order.
        this.remove(firstContent);
        this.firstContent = leftContent;
        this.add(firstContent);
    }

    public JPanel getSecondContent()
    {
        return secondContent;
    }

    public void setSecondContent(JPanel rightContent)
    {
        this.remove(secondContent);
        this.secondContent = rightContent;
        this.add(secondContent);
    }

    public XSplitDivider getDivider()
    {
        return divider;
    }

    public XSplitDividerShaddow getShaddow()
    {
        return shaddow;
    }

    public void setShaddow(XSplitDividerShaddow shaddow)
    {
        this.shaddow = shaddow;
    }

    public int getSplitType()
    {
        return splitType;
    }

    public CursorChanger getCursorChanger()
    {
        return cursorChanger;
    }

    public void paint(Graphics g)
    {
        // The shadow is drawn after the children, so it appears on top of them. Nothing is drawn
        // until setShaddow supplies a painter.
        super.paint(g);

        if (shaddow != null)
        {
            shaddow.paintShaddow((Graphics2D)g, handler.getShadowX(), handler.getShadowY());
        }
    }
    
    /**
     * Returns false only when both contents exist and are visible; two hidden contents also count
     * as one.
     */
    public boolean onlyOneContent()
    {
        if ( firstContent != null && firstContent.isVisible()) 
        {
            if ( secondContent != null && secondContent.isVisible()) 
            {
                return false;
            }else{
                return true;
            }
        }
        return true;
    }
    
    /**
     * Prefers the first content: a visible first gives first, otherwise a visible second gives
     * second, otherwise null. When both are visible it returns the first.
     */
    public JPanel getOneContent()
    {
        if (firstContent == null || !firstContent.isVisible()) 
        {
            if ( secondContent != null && secondContent.isVisible()) 
            {
                return secondContent;
            }else{
                return null;
            }
        }else if(firstContent != null && firstContent.isVisible())
        {
            return firstContent;
        }
        return null;
    }
}
