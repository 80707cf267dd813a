package com.ixnovia.util.ui.statusbar;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Relays every resize, move, show and hide of the status bar to SimpleStatusBar.calculateItems, so
 * child bounds are recomputed whenever the bar's geometry may have changed.
 */
class ComponentAdapter implements ComponentListener {
    protected SimpleStatusBar simpleStatusBar;

    public ComponentAdapter(SimpleStatusBar simpleStatusBar) {
        this.simpleStatusBar = simpleStatusBar;
    }

    /**
     * Invoked when the component's size changes.
     */
    public void componentResized(ComponentEvent e) {
        simpleStatusBar.calculateItems();
    }

    /**
     * Invoked when the component's position changes.
     */
    public void componentMoved(ComponentEvent e) {
        simpleStatusBar.calculateItems();
    }

    /**
     * Invoked when the component has been made visible.
     */
    public void componentShown(ComponentEvent e) {
        simpleStatusBar.calculateItems();
    }

    /**
     * Invoked when the component has been made invisible.
     */
    public void componentHidden(ComponentEvent e) {
        simpleStatusBar.calculateItems();
    }
}
