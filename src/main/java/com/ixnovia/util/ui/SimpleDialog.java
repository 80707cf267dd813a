/*
 * A modal dialog that shows an optional content component above a right-aligned pair of OK and
 * Cancel buttons and reports which one closed it. Both buttons store result and hide the dialog.
 * Enter triggers OK and Escape triggers Cancel. perform resets result, queues a focus request when
 * the content is a FocusRequester, then shows the dialog and blocks until it is hidden before
 * returning result.
 */
package com.ixnovia.util.ui;

import com.ixnovia.util.FocusGrabber;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A modal dialog which displays an OK and a Cancel button.
 */
public class SimpleDialog extends JDialog {

    protected JButton okButton = new JButton("OK");
    protected JButton cancelButton = new JButton("Cancel");
    /**
     * True only after OK; Cancel, Escape and the title bar all leave it false.
     */
    protected boolean result;
    protected boolean focusWhenShow = false; 
    
    private JComponent component;

    /**
     * Forwards to a Cancel click so any listener it is attached to ends the dialog the same way
     * Cancel does.
     */
    protected ActionListener cancelButtonListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            cancelButton.doClick();
        }
    };
    
    public SimpleDialog(String title) {
        // No content component: the dialog holds only the buttons.
        this(title, null, true);
    }

    public SimpleDialog(JFrame parent, String title, JComponent component, boolean emptyborder) {
        super(parent);
        commonConstructor(title, component, emptyborder);
    }

    public SimpleDialog(String title, JComponent component, boolean emptyborder) {
        commonConstructor(title, component, emptyborder);
    }

    private void commonConstructor(String title, JComponent component, boolean emptyborder) {
        setTitle(title);
        setModal(true);
        this.component = component;

        GridBagConstraints constraints = new GridBagConstraints();

        JPanel buttons = new JPanel();
        // One row, two columns with a 5 pixel gap, so both buttons get the same width.
        buttons.setLayout(new GridLayout(1, 2, 5, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);

        // setup OK button
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                result = true;
                setVisible(false);
            }
        });

        // setup cancel button
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                result = false;
                setVisible(false);
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;

        // The spacer has weight 1 and fills, so it takes all spare width and pushes the buttons to
        // the right.
        buttonPanel.add(new JPanel(), constraints);  // spacer.

        constraints.gridx = 1;
        // With weight 0 the button pair keeps its preferred width.
        constraints.weightx = 0;
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
        buttonPanel.add(buttons, constraints);


        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        if (component != null) {
            if (emptyborder)
                component.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            content.add(component, BorderLayout.CENTER);

        }
        content.add(buttonPanel, BorderLayout.SOUTH);

        okButton.setDefaultCapable(true);
        // Makes Enter anywhere in the dialog press OK.
        getRootPane().setDefaultButton(okButton);

        final KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // Bound to the whole focused window, so Escape works whatever child has focus; the action
        // clicks Cancel, so result becomes false and Cancel's listeners run.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKeyStroke, "dispose");
        getRootPane().getActionMap().put("dispose", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }

        });

        pack();
        Dimension d = this.getSize();
        Rectangle r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        if (component instanceof JScrollPane) {
            // For a scroll pane the dialog is placed relative to its viewport; a null component
            // centers it on screen.
            setLocationRelativeTo(((JScrollPane) component).getViewport());
        } else {
            setLocationRelativeTo(component);
        }
    }

    /**
     * Adds to the center without calling pack, so the dialog keeps the size it was given before.
     */
    public void setComponent(JComponent component) {
        if (component != null) {
            Container content = getContentPane();
            content.add(component, BorderLayout.CENTER);
        }
    }

    public boolean perform() {
        if (component instanceof FocusRequester) {
            // The focus request is queued before the blocking modal show; the modal event loop
            // runs it once the dialog is up.
            final FocusGrabber grabber = new FocusGrabber(((FocusRequester) component).getFocusedComponent());
            SwingUtilities.invokeLater(grabber);
        }
        setLocationRelativeTo(getParent());
        // Closing from the title bar leaves result false, whatever an earlier show returned.
        result = false;
        // Blocks here because the dialog is modal, until a button or Escape hides it.
        super.setVisible(true);
        return result;
    }

    public void requestFocusOnComponent() {
        focusWhenShow = true;
    }

    public void doOkClick() {
        // Goes through the button, so the OK listener sets result and hides the dialog as a real
        // click would.
        this.okButton.doClick();
    }

    public void doCancelButtonClick() {
        this.cancelButton.doClick();
    }


}
