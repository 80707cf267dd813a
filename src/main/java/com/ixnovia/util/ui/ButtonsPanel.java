/*
 * A right-aligned row of Ok and Cancel buttons that closes the dialog it was given and records
 * which button closed it. Both actions dispose that dialog; OkAction sets okPressed to true and
 * CancelAction sets it to false, so once a modal dialog returns, the caller reads isOkPressed.
 */
package com.ixnovia.util.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ButtonsPanel extends JPanel {
    
    private JDialog dialog;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Stays false when the dialog is closed any other way, such as from its title bar, because
     * only OkAction sets it to true.
     */
    private boolean okPressed = false;
    
    public ButtonsPanel(JDialog dialog) {
        this.dialog = dialog;
        initUI();
    }
    
    private void initUI() {
        setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        okButton = new JButton(new OkAction());
        okButton.setDefaultCapable(true);
        add(okButton);
        
        cancelButton = new JButton(new CancelAction());
        add(cancelButton);
    }
    
    public boolean isOkPressed() {
        return okPressed;
    }
    
    public JButton getOkButton() {
        return okButton;
    }
    
    public JButton getCancelButton() {
        return cancelButton;
    }
    
    class OkAction extends AbstractAction {
        
        public OkAction() {
            putValue(NAME, "Ok");
        }

        public void actionPerformed(ActionEvent e) {
            okPressed = true;
            dialog.dispose();
        }
    }
    
    class CancelAction extends AbstractAction {

        public CancelAction() {
            putValue(NAME, "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            okPressed = false;
            dialog.dispose();
        }
    }
}
