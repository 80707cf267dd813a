/*
 * Fixed set of drag states for the divider cursor. The private constructor allows only the five
 * constants below, so states are compared by identity.
 */
package com.ixnovia.util.ui.split;

public class CursorState
{
    private String stateName = null;

    private CursorState(String stateName)
    {
        this.stateName = stateName;
    }
    public String getStateName(){
        return this.stateName;
    }
    public String toString(){
        return this.stateName;
    }
    public static final CursorState NOT_DRAGGING = new CursorState("NOT_DRAGGING");
    public static final CursorState DRAGGING = new CursorState("DRAGGING");
    public static final CursorState BEFORE_DRAGGING = new CursorState("BEFORE_DRAGGING");
    public static final CursorState AFTER_DRAGGING = new CursorState("AFTER_DRAGGING");
    /**
     * Its name, and so its toString, reads MOVING_DRAG.
     */
    public static final CursorState DRAG_MOVING = new CursorState("MOVING_DRAG");
}
