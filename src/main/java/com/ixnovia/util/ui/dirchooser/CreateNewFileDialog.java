/*
 * Shows a dialog for naming a new file inside a folder the user browses to. The root combo box
 * feeds the directory list, because the list listens for the combo's item changes. The label
 * listens to the list and shows the list's current folder. Either button disposes the dialog and
 * records a result code. Afterwards the caller reads getReturnCode and builds the path with
 * getCreatedFile.
 */
package com.ixnovia.util.ui.dirchooser;

import com.ixnovia.util.ResourceBundleHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Class represents a panel for dialog where new empty file name should be created by 
 * dialog.
 */
public class CreateNewFileDialog extends JDialog {
	
	/**
	 * These are the only values the buttons store in returncode. Closing the dialog any other way
	 * leaves its initial -1, which matches neither constant.
	 */
	public static final int OK_RESULT = 0;
	public static final int CANCEL_RESULT = 1;
	
	/**
	 * A resource bundle for getting localized strings.
	 */
	public static final ResourceBundle BUNDLE = 
		ResourceBundle.getBundle("com/ixnovia/util/ui/dir/resources/CreateNewFileDialog");
	
	/**
	 * A dir list object.
	 */
	protected DirList list;
	
	/**
	 * A combobox for displaying root devices from RootComboBox object.
	 */
	protected RootComboBox combo;
	
	/**
	 * A dirlabel object.
	 */
	protected DirLabel label;
	
	/**
	 * Holds only the file name. getCreatedFile prefixes it with the folder shown in label.
	 */
	protected JTextField newFile;
	
	/**
	 * The same button instances are added by createInformPanel and by createButtonPanel. A Swing
	 * component has one parent, so whichever panel adds them last holds them.
	 */
	protected JButton okButton;
	
	protected JButton cancelButton;
	
	/**
	 * A return code.
	 */
	protected int returncode = -1;
	
	/**
	 * Create a dialog starting in the user's home directory
	 * @param parent a parent window
	 */
	public CreateNewFileDialog(JFrame parent) {
		// The frame becomes the dialog's owner.
		super (parent);
		setTitle(ResourceBundleHelper.getString(BUNDLE, "dialog.title"));
		
		// Creates all subcomponents.
		File startDir = new File(System.getProperty("user.home"));
		// For a directory, the list shows its subdirectories, plus a leading up entry when the
		// directory has a parent.
		list = new DirList(startDir);
		combo = new RootComboBox(startDir);
		combo.setPreferredSize(new Dimension(300, 25));
		// In this mode the label shows the list's current parent folder after every content
		// change, not the selected entry.
		label = new DirLabel(DirLabel.DISPLAY_PARENT_DIRECTORY);
		// This is needed because DirList's constructor has already fired its change event before
		// label.setDirList registers the label. Without it the label would stay empty until the
		// first navigation.
		label.setText(startDir.getAbsolutePath());
		
		// Connects dirlist and root combo box
		list.setRootComboBox(combo);
		
		// Connects dirlist and dirlabel
		label.setDirList(list);
		
		// Creates textfield component
		newFile = new JTextField(25);
		
		// Ok button
		okButton = new JButton(ResourceBundleHelper.getString(BUNDLE, "button.ok"));
		// Both buttons close the dialog the same way and differ only in the code they leave in
		// returncode.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CreateNewFileDialog.this.dispose();
				CreateNewFileDialog.this.returncode = CreateNewFileDialog.OK_RESULT;
			}
		});
		
		// Cancel button
		cancelButton = new JButton(ResourceBundleHelper.getString(BUNDLE, "button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CreateNewFileDialog.this.dispose();
				CreateNewFileDialog.this.returncode = CreateNewFileDialog.CANCEL_RESULT;
			}
		});
		
		// Creates UI
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		// Layout runs top to bottom: drive chooser, then the folder list, then the folder and name
		// row with the buttons.
		main.add(createHarddrivePanel(), BorderLayout.NORTH);
		main.add(createSelectionPanel(), BorderLayout.CENTER);
		main.add(createInformPanel(), BorderLayout.SOUTH);
		getContentPane().add(main, BorderLayout.CENTER);
	}
	
	/**
	 * Create a dialog
	 * @param home a start directory
	 * @param parent a parent window
	 */
	public CreateNewFileDialog(File home, JFrame parent) {
		// Wired like the other constructor but starting at home, which must not be null because
		// getAbsolutePath is called on it.
		super (parent);
		setTitle(ResourceBundleHelper.getString(BUNDLE, "dialog.title"));
		
		// Creates all subcomponents.
		list = new DirList(home);
		combo = new RootComboBox(home);
		combo.setPreferredSize(new Dimension(300, 25));
		label = new DirLabel(DirLabel.DISPLAY_PARENT_DIRECTORY);
		label.setText(home.getAbsolutePath());
		
		// Connects dirlist and root combo box
		list.setRootComboBox(combo);
		
		// Connects dirlist and dirlabel
		label.setDirList(list);
		
		// Creates textfield component
		newFile = new JTextField(25);
		
		// Ok button
		okButton = new JButton(ResourceBundleHelper.getString(BUNDLE, "button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CreateNewFileDialog.this.dispose();
				CreateNewFileDialog.this.returncode = CreateNewFileDialog.OK_RESULT;
			}
		});
		
		// Cancel button
		cancelButton = new JButton(ResourceBundleHelper.getString(BUNDLE, "button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CreateNewFileDialog.this.dispose();
				CreateNewFileDialog.this.returncode = CreateNewFileDialog.CANCEL_RESULT;
			}
		});
		
		// Creates UI
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		main.add(createHarddrivePanel(), BorderLayout.NORTH);
		main.add(createSelectionPanel(), BorderLayout.CENTER);
		main.add(createInformPanel(), BorderLayout.SOUTH);
		getContentPane().add(main, BorderLayout.CENTER);
	}
	
	/**
	 * Create a harddrive panel
	 */
	public JPanel createHarddrivePanel() {
		JPanel main = new JPanel();
		main.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		// Label at text
		main.add(new JLabel(ResourceBundleHelper.getString(BUNDLE, "combo.title")));
		
		// tmppanel keeps JPanel's default FlowLayout, which ignores the BorderLayout constraint,
		// so the combo stays at its 300x25 preferred size.
		JPanel tmppanel = new JPanel();
		tmppanel.add(combo, BorderLayout.CENTER);
		main.add(tmppanel);
		return main;
	}
	
	/**
	 * Create a selection panel
	 */
	public JPanel createSelectionPanel() {
		JPanel main = new JPanel();
		// Scroll bars appear only when the folder names overflow the 200x200 area set below.
		JScrollPane scroll = new JScrollPane(list, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		main.setLayout(new BorderLayout());
		main.add(scroll, BorderLayout.CENTER);
		main.setPreferredSize(new Dimension(200, 200));
		return main;
	}
	
	/**
	 * Stacks OK above Cancel in a single column. Neither constructor calls this method.
	 */
	public JPanel createButtonPanel() {
		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(5, 5, 0, 5);
		main.add(okButton, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 5, 0, 5);
		main.add(cancelButton, constraints);
		
		return main;
	}
	
	/**
	 * Builds a two-row grid. Column 0 holds the captions, column 1 holds the folder label and the
	 * name field, and column 2 holds OK in row 0 and Cancel in row 1.
	 */
	public JPanel createInformPanel() {
		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 0, 0);
		main.add(new JLabel(ResourceBundleHelper.getString(BUNDLE, "dirlabel.title")), constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 0, 5);
		main.add(label, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 10, 2);
		main.add(new JLabel(ResourceBundleHelper.getString(BUNDLE, "newfile.title")), constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 2, 10, 5);
		main.add(newFile, constraints);
		
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 2, 2, 5);
		main.add(okButton, constraints);
		
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 2, 10, 5);
		main.add(cancelButton, constraints);
		
		// Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size at the
		// left. Otherwise the south region would stretch it across the dialog.
		JPanel tmppanel = new JPanel();
		tmppanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmppanel.add(main);
		
		return tmppanel;
	}
	
	/**
	 * Fills only the name field. The folder part comes from the list's current folder.
	 */
	public void setCreatedFile(String path) {
		newFile.setText(path);
	}
	
	/**
	 * Joins the displayed folder and the typed name; for example, label "/home/u" and name "a.txt"
	 * give "/home/u/a.txt" where the separator is "/". An empty name yields the folder followed by
	 * a trailing separator.
	 */
	public String getCreatedFile() {
		return label.getText() + File.separator + newFile.getText();
	}
	
	/**
	 * Returns -1 until OK or Cancel has been pressed.
	 */
	public int getReturnCode() {
		return returncode;
	}
}
