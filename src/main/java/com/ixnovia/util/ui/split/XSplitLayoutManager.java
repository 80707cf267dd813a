/*
 * Supplies empty add and remove hooks, so each subclass only provides the sizing and placement
 * methods of LayoutManager.
 */
package com.ixnovia.util.ui.split;

import java.awt.Component;
import java.awt.LayoutManager;

/**
 * Base of the XSplitPane layouts. The pane's contents are read from the pane itself, so adding and
 * removing components needs no bookkeeping here.
 */
public abstract class XSplitLayoutManager implements LayoutManager
{
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }
}
