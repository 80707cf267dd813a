/*
 * A panel with a title label above a scrollable text area that takes all spare space. The text
 * area is named as the component to focus for dialogs that check FocusRequester.
 */
package com.ixnovia.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TitledTextArea extends JPanel implements FocusRequester {

    private JTextArea field = new JTextArea();

    /**
     * @param title the title that labels the text area.
     */
    public TitledTextArea(String title) {
        setLayout(new GridBagLayout());

        // define the "prototype"
        // add the titleLabel at row 0, no weightx
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        JLabel titleLabel = new JLabel(title);
        add(titleLabel, constraints);

        // add the text area in row 1
        constraints.gridy = 1;
        // Fill in both directions with both weights set to 1 lets the scroll pane grow in width
        // and height, while the label row has zero weight and keeps its height.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(new JScrollPane(field), constraints);
    }

    public TitledTextArea(String title, String value) {
        this(title);
        // A null value becomes the empty string, so the area never starts from null text.
        field.setText((value != null) ? value : "");
    }

    public String getText() {
        return field.getText();
    }

    public JComponent getFocusedComponent() {
        return field;
    }
}
