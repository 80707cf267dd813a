package com.ixnovia.util.ui.dirchooser;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Class represents a list of folders for chosing a target folder from.
 */
public class DirList extends JList implements ItemListener {
	
	/**
	 * A label for the up directory entry.
	 */
	protected static final String updir = "..";
	
	/**
	 * A list of UI listeners.
	 */
	protected ArrayList listeners;
	
	/**
	 * An event object shared for all any changes.
	 */
	protected EventObject event;
	
	/**
	 * Associated root combobox object.
	 */
	protected RootComboBox rootcombo;
	
	/**
	 * A file filter for getting only directories.
	 */
	protected DirectoryFilter filter;
	
	/**
	 * A parent file.
	 */
	File parentFile;
	
	/**
	 * Default constructor.
	 */
	public DirList() {
		super();
		listeners = new ArrayList();
		// One event object is reused for every notification; its source is always this list.
		event = new EventObject(this);
		addMouseListener(new DirListHandler());
		filter = new DirectoryFilter();
		setCellRenderer(new DirecotoryCellRenderer());
	}
	
	/** Constructor.
	 * @param startdir a start directory.
	 */
	public DirList(File startdir) {
		super();
		listeners = new ArrayList();
		event = new EventObject(this);
		addMouseListener(new DirListHandler());
		filter = new DirectoryFilter();
		setCellRenderer(new DirecotoryCellRenderer());
		// generates new model
		if(startdir.isDirectory()) {
			parentFile = startdir;
			changeParentDirectory(startdir);
		} else {
			File parentfile = startdir.getParentFile();
			// A non-directory with no parent leaves the list empty and parentFile null.
			if(parentfile != null) {
				parentFile = parentfile;
				changeParentDirectory(parentfile);
				setSelectedValue(parentfile, true);
			}
		}
	}
	
	/** Links this list with RootCoboBox.
	 */
	public void setRootComboBox(RootComboBox rootcombo) {
		this.rootcombo = rootcombo;
		this.rootcombo.addItemListener(this);
	}
	
	/**
	 * Returns a root combobox.
	 * @return root combobox
	 */
	public RootComboBox getRootCoboBox() {
		return rootcombo;
	}
	
	/**
	 * Returns a parent file object.
	 * @return parent file
	 */
	public File getParentFile() {
		return parentFile;
	}
	
	/**
	 * Subscribes listeners for UI events
	 */
	public void addChangeContentListener(ChangeContentListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes listeners.
	 * @param listener the listener which shoud be removed
	 */
	public void removeChangeContentListener(ChangeContentListener listener) {
		// Only the last occurrence is removed, so a listener added twice needs two removals.
		int lastindex = listeners.lastIndexOf(listener);
		if(lastindex > -1) {
			listeners.remove(lastindex);
		}
	}
	
	/**
	 * Fires change content listeners.
	 */
	protected void fireChangeListeners(EventObject evt) {
		// The size is read once, so listeners added during dispatch are not called this round.
		int ll = listeners.size();
		for(int i = 0; i < ll; i++) {
			ChangeContentListener listener = (ChangeContentListener) listeners.get(i);
			listener.contentChanged(evt);
		}
	}
	
	/**
	 * Returns a selected file.
	 * @return selected file
	 */
	public File getSelectedFile() {
		Object value = getSelectedValue();
		if(value != null) {
			return (File) value;
		} else {
			return null;
		}
	}
	
	/** {@inheritDoc}
	 */
	public void itemStateChanged(ItemEvent itemevent) {
		// Choosing a root from the combo lists its folders without a ".." entry, unlike
		// changeParentDirectory.
		clearSelection();
		parentFile = (File) itemevent.getItem();
		// listFiles returns null when the folder cannot be read, which gives an empty list here.
		File[] back = parentFile.listFiles(filter);
		if(back != null) {
			setListData(back);
		} else {
			setListData(new Object[0]);
		}
		fireChangeListeners(event);
	}
	
	/**
	 * Changes directory belongs to.
	 * @param newdir a new directory
	 */
	protected void changeParentDirectory(File newdir) {
		clearSelection();
		parentFile = newdir;
		// Only folders that have a parent get the ".." entry; filesystem roots do not.
		if(newdir.getParentFile() != null) {
			File[] back = parentFile.listFiles(filter);
			if(back != null) {
				// For example, /home/u with subfolders a and b gives [/home/u, a, b], shown as
				// "..", a, b.
				File[] newback = new File[back.length + 1];
				int ll = newback.length;
				for(int i = 1; i < ll; i++) {
					newback[i] = back[i - 1];
				}
				// first entry stands for the up directory
				newback[0] = parentFile;
				setListData(newback);
			} else {
				// a folder that cannot be read lists only the up entry
				setListData(new Object[] { parentFile });
			}
		} else {
			File[] back = parentFile.listFiles(filter);
			if(back != null) {
				setListData(back);
			} else {
				setListData(new Object[0]);
			}
		}
		fireChangeListeners(event);
	}
	
	/**
	 * Class represents a mouse listener which desides whether to change directory or not.
	 */
	public class DirListHandler extends MouseAdapter {
		
		/**
		 * Constructor.
		 */
		public DirListHandler() {
			;
		}
		
		/**
		 * When use double click then process and change directory.
		 */
		public void mouseClicked(MouseEvent event) {
			// Only double clicks change folder; a single click just selects.
			if(event.getClickCount() > 1) {
				File selected = (File) getSelectedValue();
				// Selecting the current folder means the ".." entry was chosen, so the list moves
				// to its parent. At a root there is no parent and nothing happens.
				if((selected != null)&&(selected.equals(parentFile))) {
					File pfile = selected.getParentFile();
					if(pfile != null) {
						changeParentDirectory(pfile);
					}
				} else if(selected != null) {
					changeParentDirectory(selected);
				}
			}
		}
		
	}
	
	/**
	 * This class is a filer for listing only directories.
	 */
	protected class DirectoryFilter implements FileFilter {
		
		public boolean accept(File file) {
			if(file.isDirectory()) {
				return true;
			} else {
				return false;
			}
		}
		
	}
	
	/**
	 * Class represents a cell renderer for directories.
	 */
	protected class DirecotoryCellRenderer extends JLabel implements ListCellRenderer {
		
		public final String UPERFILE = "..";
		public final String ICON = "FileView.directoryIcon";
		/**
		 * The folder icon comes from the current look and feel; if it has none, cells show no
		 * icon.
		 */
		public Icon icon = UIManager.getIcon(ICON);
		
		/**
		 * Default constructor.
		 */
		public DirecotoryCellRenderer() {
			super();
			// Opaque is required, otherwise the selection background set below would not be
			// painted.
			super.setOpaque(true);
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
			super.setBorder(new EmptyBorder(1, 1, 1, 1));
			
		}
		
		/** {@inheritDoc}
		 */
		public Component getListCellRendererComponent(
				JList list, 
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			File thefile = (File) value;
			
			setIcon(icon);
			// Any cell equal to the current folder is drawn as "..".
			if((parentFile != null)&&(thefile.equals(parentFile))) {
				setText(UPERFILE);
			} else {
				// File.toString gives the full path built by listFiles, not just the folder name.
				setText(value.toString());
			}
			if(isSelected) {
				setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
	            setForeground(list.getForeground());
			}
			return this;
		}
		
	}
}
