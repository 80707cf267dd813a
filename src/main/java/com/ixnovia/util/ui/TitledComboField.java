/*
 * A panel with a title label above a combo box that takes the spare width. The list is filled from
 * string arrays and read back as strings, and the combo is named as the component to focus for
 * dialogs that check FocusRequester.
 */
package com.ixnovia.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledComboField extends JPanel implements FocusRequester {

    private JComboBox combo = new JComboBox();
    private JLabel titleLabel;

    public TitledComboField(String title) {
        setLayout(new GridBagLayout());

        // define the "prototype"
        // add the titleLabel at row 0, no weightx
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        titleLabel = new JLabel(title);
        add(titleLabel, constraints);

        // add the combo box at row 1
        constraints.gridy = 1;
        // Only the combo row gets horizontal weight, so it stretches while the label keeps its
        // width; both fill horizontally.
        constraints.weightx = 1;
        add(combo, constraints);
    }

    public TitledComboField(String title, String value, String[] values) {
        this(title);
        // Clears any earlier items before the given values are added in order.
        combo.removeAllItems();
        int ll = values.length;
        for (int i = 0; i < ll; i++) {
            combo.addItem(values[i]);
        }
        // For a non-editable combo a value that is not in the list leaves the selection alone, so
        // the first item added stays selected; a null value clears the selection.
        combo.setSelectedItem(value);
    }

    public String getSelected() {
        // With an empty list getSelectedItem returns null and this call throws
        // NullPointerException.
        return combo.getSelectedItem().toString();
    }
    
    public int getSelectedIndex() {
        return combo.getSelectedIndex();
    }

    public void setSelected(String text) {
        combo.setSelectedItem(text);
    }
    
    public String[] getValues() {
        int count = combo.getItemCount();
        String[] returns = new String[count];
        for (int i = 0; i < count; i++) {
            // Each item is turned into text with toString, so the array has one entry for every
            // item in list order.
            returns[i] = combo.getItemAt(i).toString();
        }
        return returns;
    }

    public void setValues(String[] values) {
        combo.removeAllItems();
        int ll = values.length;
        for (int i = 0; i < ll; i++) {
            // Items are replaced but no selection is set, so the combo's default choice applies.
            combo.addItem(values[i]);
        }
    }
    
    public void setTitle(String title) {
        titleLabel.setText(title);
    }
    
    public String getTitle() {
        return titleLabel.getText();
    }
    
    public JComboBox getCombo() {
        return combo;
    }

    public JComponent getFocusedComponent() {
        return combo;
    }
}
