package com.ixnovia.util.ui.dirchooser;

import com.ixnovia.util.ui.SimpleDialog;
import com.ixnovia.util.ui.TitledTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Class represents a dialog where you have to choose directory.
 */
public class DirChooser extends JDialog {

	public final static int OK_PRESSED = 1;
	public final static int CANCEL_PRESSED = 2;
	
	/**
	 * Current state.
	 */
	protected int state;
	
	/**
	 * A tree of directories.
	 */
	protected DirTree dirtree;
	
	/**
	 * A frame associated with dialog.
	 */
	protected JFrame frame;
	
	/**
	 * A dialog associated with dialog.
	 */
	protected JDialog dialog;
	
	/**
	 * A ok button on dialog.
	 */
	protected JButton okButton;
	
	/**
	 * A cancel button on dialog.
	 */
	protected JButton cancelButton;
	
	/**
	 * Additional button on dialog which allows to create new folder.
	 */
	protected JButton newFolderButton;
	
	/**
	 * A keyadapter.
	 */
	protected DirKeyAdapter keyAdapter;
	
	/**
	 * UI initialization.
	 */
	protected void uiInitialize() {
		// Defaults to cancel, so closing the window by its frame reads as cancel.
		state = CANCEL_PRESSED;
		keyAdapter = new DirKeyAdapter();
		dirtree = new DirTree();
		dirtree.addKeyListener(keyAdapter);
		// processing ESC key
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0); 
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus, and it goes
		// through cancelButton so it takes the same path as a click.
		dirtree.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "dispose");
		dirtree.getActionMap().put("dispose", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				DirChooser.this.cancelButton.doClick();
			}
		});
		// ok is enabled only while the tree reports a selected directory.
		dirtree.addSelectionListener(new SelectionListener() {
			public void changeSelection(File oldfile, File newfile) {
				DirChooser.this.onChangeSelection(oldfile, newfile);
				}
			});
		
		// ok button 
		okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				DirChooser.this.onOkPressed(event);
				}
			});
		
		// sets this button as default
		getRootPane().setDefaultButton(okButton);
		
		// cancel button
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				DirChooser.this.onCancelPressed(event);
				}
			});
		
		// create new folder button
		newFolderButton = new JButton("New folder");
		newFolderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				DirChooser.this.onNewFolderButtonPressed(event);
				}
			});
		
		Container main = getContentPane();
		main.setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(dirtree);
		pane.addKeyListener(keyAdapter);
		pane.setPreferredSize(new Dimension(300, 190));
		main.add(pane, BorderLayout.CENTER);
		
		// button panel
		JPanel bpane = new JPanel();
		bpane.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// New folder sits in column 0 at the left edge.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(5, 5, 5, 5);
		bpane.add(newFolderButton, constraints);
		
		// An empty filler panel in column 1 takes all extra width (weightx 1.0), pushing ok and
		// cancel to the right edge.
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		bpane.add(new JPanel(), constraints);
		
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		bpane.add(okButton, constraints);
		
		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		bpane.add(cancelButton, constraints);
		
		main.add(bpane, BorderLayout.SOUTH);	
		
		// ok starts disabled until the first selection arrives; doClick on a disabled button fires
		// nothing, so Enter does nothing either.
		okButton.setEnabled(false);
		// adding key listeners to the container
		main.addKeyListener(keyAdapter);
	}
	
	/**
	 * Default constructor.
	 */
	public DirChooser() throws HeadlessException {
		super();
		uiInitialize();
		// Modal, so show() blocks until ok or cancel disposes the dialog; the static show methods
		// rely on this to read the state right after.
		setModal(true);
	}
	
	/**
	 * Constructor.
	 * @param owner a frame associated with this dialog
	 */
	public DirChooser(JFrame owner) throws HeadlessException {
		super(owner);
		uiInitialize();
		setModal(true);
	}
	
	/**
	 * Constructor.
	 * @param owner a dialog associated with this dialog
	 */
	public DirChooser(JDialog owner) throws HeadlessException {
		super(owner);
		uiInitialize();
		setModal(true);
	}

	/**
	 * Called when selection is changed withing a tree.
	 */
	protected void onChangeSelection(File oldfile, File newfile) {
		if(newfile != null) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}
	
	/**
	 * Called when ok pressed
	 */
	protected void onOkPressed(ActionEvent event) {
		state = OK_PRESSED;
		dispose();
	}
	
	/**
	 * Called when cancel pressed.
	 */
	protected void onCancelPressed(ActionEvent event) {
		state = CANCEL_PRESSED;
		dispose();
	}
	
	/**
	 * Called when new folder button is pressed.
	 */
	protected void onNewFolderButtonPressed(ActionEvent event) {
		// The new folder is created under the selected directory. If nothing is selected, dir is
		// null and the name resolves against the working directory.
		File dir = dirtree.getSelectedDirectory();
		TitledTextField field = new TitledTextField("Folder name:");
		SimpleDialog dialog = new SimpleDialog("Folder name:", field, true);
		if(dialog.perform()) {
			File newdir = new File(dir, field.getText());
			// mkdirs also creates missing intermediate folders, so a name with separators makes
			// nested folders. It returns false when the folder already exists, which is reported
			// as an error.
			if(newdir.mkdirs()) {
				dirtree.setSelectedDirectory(newdir);
			} else {
				JOptionPane.showMessageDialog(DirChooser.this, 
						"Error while creating directory [" + newdir.getAbsolutePath() + "]", 
						"Error", 
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Returns a state.
	 * @return state for example CANCEL_PRESSED or OK_PRESSED
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * Returns a currently selected directory.
	 * @return selected directory
	 */
	public File getSelectedDirectory() {
		return dirtree.getSelectedDirectory();
	}
	
	/**
	 * Select directory.
	 * @param file a directory to be selected in tree
	 */
	public void setSelectedDirectory(File file) {
		dirtree.setSelectedDirectory(file);
	}
	
	/**
	 * Static method which allows to show and wait util user presses ok or cancel.
	 * @param parent a parent component (if it is JFrame or JDialog then it is used
	 * otherwise SwingUtilities.windowForComponent(parent)
	 * @param caption a title of frame
	 * @param start a start directory which should be selected by default
	 * @return File object with path to selected directory or null otherwise
	 */
	public static File show(Component parent, String caption, File start) {
		// The owner is resolved to a JFrame or JDialog. Any other window, or no window at all,
		// returns null without showing anything.
		Window w = null;
		if(parent instanceof JFrame) {
			w = (JFrame) parent;
		} else if(parent instanceof JDialog) {
			w = (JDialog) parent;
		} else {
			w = SwingUtilities.windowForComponent(parent);
		}
		
		if(w instanceof JFrame) {
			JFrame p = (JFrame) w;
			DirChooser d = new DirChooser(p);
			d.setTitle(caption);
			d.pack();
			d.setLocationRelativeTo(p);
			d.setSelectedDirectory(start);
			// Blocks here because the dialog is modal.
			d.show();
			// Returns null for cancel, Escape or closing the window.
			if(d.getState() == DirChooser.OK_PRESSED) {
				return d.getSelectedDirectory();
			} else {
				return null;
			}
		} else if(w instanceof JDialog) {
			JDialog p = (JDialog) w;
			DirChooser d = new DirChooser(p);
			d.setTitle(caption);
			d.pack();
			d.setLocationRelativeTo(p);
			d.setSelectedDirectory(start);
			d.show();
			if(d.getState() == DirChooser.OK_PRESSED) {
				return d.getSelectedDirectory();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Static method which allows to show and wait util user presses ok or cancel.
	 * @param caption a title of frame
	 * @return File object with path to selected directory or null otherwise
	 */
	public static File show(String caption) {
		// No owner and no positioning; the start selection is whatever the tree selects by
		// default.
		DirChooser d = new DirChooser();
		d.setTitle(caption);
		d.pack();
		d.show();
		if(d.getState() == DirChooser.OK_PRESSED) {
			return d.getSelectedDirectory();
		} else {
			return null;
		}
	}
	
	/**
	 * Maps Enter to ok and Escape to cancel through doClick, so the button states decide whether
	 * anything happens.
	 */
	protected class DirKeyAdapter implements KeyListener {
		
		/** {@inheritDoc}
		 */
		public void keyPressed(KeyEvent event) {
			if(event.getKeyCode() == KeyEvent.VK_ENTER) {
				okButton.doClick();
			} else if(event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelButton.doClick();
			}
		}
		
		/** {@inheritDoc}
		 */
		public void keyReleased(KeyEvent event) {
			if(event.getKeyCode() == KeyEvent.VK_ENTER) {
				okButton.doClick();
			} else if(event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelButton.doClick();
			}
		}
		
		/** {@inheritDoc}
		 */
		public void keyTyped(KeyEvent event) {
			if(event.getKeyCode() == KeyEvent.VK_ENTER) {
				okButton.doClick();
			} else if(event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelButton.doClick();
			}
		}
		
	}
}
