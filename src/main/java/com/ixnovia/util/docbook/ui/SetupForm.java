/*
 * Builds the setup panel and wires its three views through one SetupModel. Choosing an entry in
 * the tree loads that entry's current value into the parameter page. Submitting on that page
 * stores the value and refreshes the list of set values. Links in that list either reselect the
 * entry in the tree or drop its value. The Ok and Cancel buttons are exposed but not handled here,
 * so the caller decides what each does and reads the edited values through getParameters.
 */
package com.ixnovia.util.docbook.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.dom4j.Document;

/**
 * The content of SetupDialog: the reference tree on the left, the selected entry's page above the
 * list of set values on the right, Ok and Cancel below.
 */
public class SetupForm {
    private final SetupModel model;
    private final ReferenceTree tree;
    private final ParameterView parameterView = new ParameterView();
    private final SetupView setupView;
    private final JButton okButton = new JButton("Ok");
    private final JButton cancelButton = new JButton("Cancel");
    private final JPanel mainPanel = new JPanel(new BorderLayout());

    public SetupForm(Document docBook, Properties params) {
        ReferencesModel rm = new ReferencesModel(docBook);
        // The model and the tree are built on this same ReferencesModel instance.
        model = new SetupModel(rm, params);
        // laic mode; selecting a hidden entry switches the tree to all entries
        tree = new ReferenceTree(rm, true);
        setupView = new SetupView(model);

        tree.addReferenceListener(new ReferenceListener() {
            // Selecting a whole reference changes nothing here; only an entry has a value to load.
            public void referenceSelected(Reference ref) {
            }
            public void referenceEntrySelected(ReferenceEntry rentry) {
                parameterView.loadParameter(rentry, model.getValue(rentry));
            }
        });
        parameterView.addSubmitListener(new SubmitListener() {
            // The list is redrawn after every store, so it shows the submitted value at once.
            public void referenceEntryValueSubmitted(String refEntryId, String value) {
                model.putValue(refEntryId, value);
                setupView.updateView();
            }
        });
        setupView.addReferenceLinkListener(new ReferenceLinkListener() {
            public void clickOnReferenceEntry(String refEntryId) {
                // Passes the id to the tree, which then shows that entry as selected.
                tree.selectReferenceEntry(refEntryId);
            }
            public void clickOnUnedit(String refEntryId) {
                // Dropping a value also needs a redraw, or the list would keep showing it.
                model.removeValue(refEntryId);
                setupView.updateView();
            }
        });

        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(parameterView), new JScrollPane(setupView));
        // The parameter page gets 60 percent of any extra height and the list of set values gets
        // 40.
        right.setResizeWeight(0.6);
        // The tree keeps at least the width it needs; the pages would otherwise claim it all.
        JScrollPane treePane = new JScrollPane(tree);
        treePane.setMinimumSize(treePane.getPreferredSize());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, right);
        // Sets only the preferred size, so a window that packs this panel starts at 700 by 500.
        split.setPreferredSize(new Dimension(700, 500));
        mainPanel.add(split, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        mainPanel.add(buttons, BorderLayout.SOUTH);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public ReferenceTree getReferenceTree() {
        return tree;
    }

    /**
     * Returns the model's properties, so the result reflects every submit and unedit made so far.
     */
    public Properties getParameters() {
        return model.getProperties();
    }
}
