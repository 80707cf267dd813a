/*
 * Shows a SetupForm in a modal dialog titled from the DocBook book title, and records whether the
 * user left it through OK. A caller shows the dialog, which blocks until either button hides it,
 * then reads isOk, the parameters and the reference tree; these stay readable because the dialog
 * is only hidden.
 */
package com.ixnovia.util.docbook.ui;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JDialog;

import org.dom4j.Document;

public class SetupDialog extends JDialog {
    private final SetupForm form;
    /**
     * False until OK is pressed; Cancel or closing the window leaves it false.
     */
    private boolean isOk;
    
    public SetupDialog(Frame owner, Document docBook, Properties params) throws HeadlessException {
        super(owner, getTitleFromDoc(docBook), true);
        form = new SetupForm(docBook, params);
        getContentPane().add(form.getMainPanel());
        form.getOkButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                isOk = true;
                SetupDialog.this.setVisible(false);
            }
        });
        form.getCancelButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SetupDialog.this.setVisible(false);
            }
        });
        pack();
    }
    
    private static String getTitleFromDoc(Document docBook) {
        // Takes the XPath string value, so a document without this title element gives an empty
        // title.
        return docBook.valueOf("/book/bookinfo/title");
    }

    public ReferenceTree getReferenceTree() {
        return form.getReferenceTree();
    }
    
    public boolean isOk() {
        return isOk;
    }
    
    public Properties getParameters() {
        return form.getParameters();
    }
}
