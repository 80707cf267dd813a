/*
 * Callback that receives the old and new drag state together with the mouse event.
 */
package com.ixnovia.util.ui.split;

import java.awt.event.MouseEvent;

public interface CursorStateChangeListener
{
    public void stateChanged(CursorState oldState, CursorState newState, MouseEvent event);
}
