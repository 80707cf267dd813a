/*
 * Lays out a label and a text field in two GridBagLayout rows. It exposes the field's text, and
 * the field itself as the component to focus.
 */
package com.ixnovia.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Label above a one-line text field; the field receives focus in SimpleDialog.
 */
public class TitledTextField extends JPanel implements FocusRequester {

    private JTextField field = new JTextField();

    public TitledTextField(String title) {
        setLayout(new GridBagLayout());

        // add the titleLabel at row 0, no weightx
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        // With weight 0 the label takes no spare width, but HORIZONTAL fill still stretches it
        // across the column.
        add(new JLabel(title), constraints);

        // add the text field at row 1, taking the spare width
        constraints.gridy = 1;
        constraints.weightx = 1;
        // Reusing the constraints object works because GridBagLayout copies the constraints when a
        // component is added.
        add(field, constraints);
    }

    public String getText() {
        return field.getText();
    }

    /**
     * Returns the field rather than the panel, so focus lands where typing goes.
     */
    public JComponent getFocusedComponent() {
        return field;
    }
}
