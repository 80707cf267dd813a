/*
 * Cursor state listener that also supplies the shadow's x and y position.
 */
package com.ixnovia.util.ui.split;

public abstract class XSplitHandler implements CursorStateChangeListener
{
    public abstract int getShadowX();
    public abstract int getShadowY();
}
