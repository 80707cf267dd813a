package com.ixnovia.util.ui.dirchooser;

import java.util.EventObject;

/**
 * Interface used by DirList object to notify DirLabel object that new directory is selected.
 */
public interface ChangeContentListener {
	
	/**
	 * Methods is called when directory is changed within DirList component.
	 */
	public void contentChanged(EventObject evt);
}
