/*
 * A panel that stacks a title label, a text field and a check box in three rows of one column. The
 * field takes the spare width, the label and box keep theirs, and the text field is named as the
 * component to focus for dialogs that check FocusRequester.
 */
package com.ixnovia.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A Combination of TitledTextField and JCheckBox.
 */
public class TitledTextFieldWithCheck extends JPanel implements FocusRequester {

	private JTextField field = new JTextField();
	private JCheckBox checkBox = new JCheckBox();
	private JLabel titleLabel;
	
	public TitledTextFieldWithCheck(String titleForTextField, String titleForCheck) {
		setLayout(new GridBagLayout());

        // define the "prototype"
        // add the titleLabel at row 0, no weightx or weighty
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		
		constraints.weighty = 0.0d;
		constraints.weightx = 0.0d;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		
		titleLabel = new JLabel(titleForTextField);
		add(titleLabel, constraints);

		// add the text field at row 1
		constraints.gridy = 1;
		// Only the field row gets horizontal weight; all rows fill horizontally, so extra width
		// goes to the field.
		constraints.weightx = 1;
		add(field, constraints);
		
		// add the checkBox at row 2
		constraints.gridy = 2;
		// The constraints object is reused, so the weight set for the field is reset to 0 here or
		// the check box row would also get extra width.
		constraints.weightx = 0;
		// The check box shows its title as its own text, so getTitleForCheck and setTitleForCheck
		// read and change the box's text.
		checkBox.setText(titleForCheck);
		add(checkBox, constraints);
	}
	
	public String getText() {
	    return field.getText();
	}
	
	public void setText(String text) {
	    field.setText(text);
	}
	
	public boolean isCheckBoxSelected() {
	    return checkBox.isSelected();
	}
	
	public void setCheckBoxSelection(boolean selection) {
	    checkBox.setSelected(selection);
	}
	
	public JTextField getTextField() {
	    return field;
	}
	
	public JCheckBox getCheckBox() {
	    return checkBox;
	}
	
	public void setTitleForTextField(String title) {
	    titleLabel.setText(title);
	}
	
	public String getTitleForTextField() {
	    return titleLabel.getText();
	}
	
	public String getTitleForCheck() {
	    return checkBox.getText();
	}
	
	public void setTitleForCheck(String title) {
	    checkBox.setText(title);
	}

	public JComponent getFocusedComponent() {
		return field;
	}
}
