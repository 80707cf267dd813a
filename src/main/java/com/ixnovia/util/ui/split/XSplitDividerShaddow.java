/*
 * Abstract painter for the divider's shadow, which XSplitPane.paint draws at the handler's shadow
 * coordinates.
 */
package com.ixnovia.util.ui.split;

import java.awt.Graphics2D;

public abstract class XSplitDividerShaddow
{
    protected XSplitDivider divider;
    public XSplitDividerShaddow(XSplitDivider divider)
    {
        this.divider = divider;
    }

    abstract public void paintShaddow(Graphics2D g,int shadowX,int shadowY);
}
