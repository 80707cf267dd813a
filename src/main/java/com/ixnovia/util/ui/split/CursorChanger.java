/*
 * Tracks the drag state of a split divider and switches the divider's cursor to a resize cursor
 * and back. Each registered CursorStateChangeListener is told the previous and new state.
 */
package com.ixnovia.util.ui.split;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class CursorChanger
{
    /**
     * A vertical split gets the east-resize cursor; any other split type gets the south-resize
     * cursor.
     */
    private static final Cursor VERT_MOVE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
    private static final Cursor HORIZ_MOVE_CURSOR = new Cursor(Cursor.S_RESIZE_CURSOR);

    private Cursor oldCursor;
    private CursorState cursorState = CursorState.NOT_DRAGGING;
    private List listeners = new ArrayList();
    public CursorChanger()
    {
    }

    public void stateChange(CursorState newState, Component requestor, MouseEvent evt, int type)
    {
        if (newState == CursorState.NOT_DRAGGING)
        {
            // Saves the current cursor so that AFTER_DRAGGING can put it back; the other states
            // leave it untouched.
            oldCursor = requestor.getCursor();
        }

        if (newState == CursorState.BEFORE_DRAGGING)
        {
            if (type == XSplitPane.VERTICAL_SPLIT)
                requestor.setCursor(VERT_MOVE_CURSOR);
            else
                requestor.setCursor(HORIZ_MOVE_CURSOR);
        }

        if (newState == CursorState.AFTER_DRAGGING)
        {
            requestor.setCursor(oldCursor);
        }

        // Listeners run before cursorState is updated, so they receive the prior state as
        // oldState.
        fireStateChanged(cursorState, newState, evt);
        cursorState = newState;
    }

    public void addCursorStateChangeListener(CursorStateChangeListener listener)
    {
        listeners.add(listener);
    }

    public void removeCursorStateChangeListener(CursorStateChangeListener listener)
    {
        listeners.remove(listener);
    }

    private void fireStateChanged(CursorState oldState, CursorState newState, MouseEvent event)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            CursorStateChangeListener cursorStateChangeListener = (CursorStateChangeListener)listeners.get(i);
            cursorStateChangeListener.stateChanged(oldState, newState, event);
        }
    }
}
