/*
 * Lets a component name the child that should take focus when its dialog is shown.
 */
package com.ixnovia.util.ui;

import javax.swing.JComponent;

public interface FocusRequester {
    public JComponent getFocusedComponent();
}
