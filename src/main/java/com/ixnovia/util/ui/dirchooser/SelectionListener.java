/*
 * Receives the previously and newly selected folder when the tree selection changes.
 */
package com.ixnovia.util.ui.dirchooser;

import java.io.File;

public interface SelectionListener {
    void changeSelection( File oldFi, File fi);
}
