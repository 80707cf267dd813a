package com.ixnovia.util.ui.dirchooser;

import java.awt.Color;
import java.io.File;
import java.util.EventObject;

import javax.swing.JLabel;

/**
 * Class represents a label which display current path.
 */
public class DirLabel extends JLabel implements ChangeContentListener {

	/**
	 * Display a selected directory.
	 */
	public static final int DISPLAY_SELECTED_DIRECTORY = 0;
	
	/**
	 * Display a parent directory.
	 */
	public static final int DISPLAY_PARENT_DIRECTORY = 1;
	
	/**
	 * Related dirlist object.
	 */
	protected DirList dirlist;
	
	/**
	 * A type to be displayed.
	 */
	protected int type;
	
	/**
	 * Constructor.
	 * Also setDirList(DirList) should be called to complete synchronization.
	 * @param type a display directory type.
	 * @see DirLabel#DISPLAY_PARENT_DIRECTORY
	 * @see DirLabel#DISPLAY_SELECTED_DIRECTORY
	 */
	public DirLabel(int type) {
		super();
		this.type = type;
		setForeground(Color.black);
	}
	
	/**
	 * Set directory list object as recipient.
	 * @param list a directory list object.
	 */
	public void setDirList(DirList list) {
		this.dirlist = list;
		// The label stays unchanged until this is called. Calling it twice registers the label
		// twice, so each change updates it twice.
		this.dirlist.addChangeContentListener(this);
	}
	
	/**
	 * Returns a directory list.
	 * @return directory list
	 */
	public DirList getDirList() {
		return dirlist;
	}
	
	/** {@inheritDoc}
	 */
	public void contentChanged(EventObject event) {
		// Events are ignored until a list is attached.
		if(dirlist != null) {
			switch(type) {
			case DISPLAY_PARENT_DIRECTORY:
				setText(dirlist.getParentFile().getAbsolutePath());
				break;
			case DISPLAY_SELECTED_DIRECTORY:
				File selfile = dirlist.getSelectedFile();
				// When the selection is cleared, the previous text is kept rather than blanked.
				if(selfile != null) {
					setText(selfile.getAbsolutePath());
				}
				break;
			// Any unknown type behaves like DISPLAY_PARENT_DIRECTORY.
			default:
				setText(dirlist.getParentFile().getAbsolutePath());
			}
		}
	}
}
