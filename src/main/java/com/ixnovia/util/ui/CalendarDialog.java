/*
 * A modal date picker that wraps an AtCalendar starting at the current date. The factory newDialog
 * picks a Frame or Dialog owner from the parent's window. The calendar's Ok and Cancel commands
 * both dispose the dialog, but only Ok stores the chosen date and sets isOk, so callers read
 * getDate and isOk after the modal show returns.
 */
package com.ixnovia.util.ui;

import com.activetree.swing.AtInsetsPanel;
import com.activetree.utils.AtComponentUtil;
import com.activetree.view.AtCalendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class CalendarDialog extends JDialog {
    
    private AtCalendar dateChooser;
    /**
     * Null until Ok is pressed; Cancel or closing the window leaves it null.
     */
    private Date dt;
    private boolean isOk;
    
    static {
        // Runs once when the class loads, before either constructor creates an AtCalendar, so the
        // library is registered ahead of its first component.
        SmartJSwingInitializer.register();
    }
    
    private CalendarDialog(Frame owner, String title) throws HeadlessException {
        super(owner, title, true);
        this.dateChooser = new AtCalendar(Calendar.getInstance());
        init();
    }
    
    private CalendarDialog(Dialog owner, String title) throws HeadlessException {
        super(owner, title, true);
        this.dateChooser = new AtCalendar(Calendar.getInstance());
        init();
    }
    
    private void setupContentPane() {
        // construct top panel w/ controls and cards
        AtInsetsPanel top = new AtInsetsPanel();
        top.setLayout(new BorderLayout());
        
        // add dateChooser to top panel 
        top.add(dateChooser, BorderLayout.CENTER);
        
        // add top panel to dialog
        setContentPane(top);
        
        // setup window size and position on screen
        pack();
        // Packing first gives the dialog its final size, which the centering needs.
        AtComponentUtil.centerOnScreen(this);
    }
    
    private void init() {
        setupContentPane();
        
        // setup window closing
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        
        // add action listener
        dateChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               String actionCommand = e.getActionCommand();
               
               if (actionCommand.equals(AtCalendar.OK_ACTION_COMMAND)) {
                   isOk = true;
                   // The date is read before close so it is kept after the window is disposed.
                   dt = dateChooser.getTime();
                   close();
                   
               } else if (actionCommand.equals(AtCalendar.CANCEL_ACTION_COMMAND)) {
                   close();
               }
            }
        }); // end addActionListener()
    }
    
    public Date getDate() {
        return dt;
    }
    
    public boolean isOk() {
        return isOk;
    }
    
    private void close() {
        // dispose the window once Ok or Cancel button is clicked
        dispose();
    }
    
    
    // factory method
    public static CalendarDialog newDialog(Component parent, String title) {
    	// get Dialog or Frame instance from 
    	// non-null component parent
    	// or both null if parent is null
        if(parent == null){
            // The cast selects the Dialog constructor, giving an ownerless modal dialog.
            return new CalendarDialog((Dialog)null, title);
            
        } else {
        	Window w = SwingUtilities.windowForComponent(parent);
        
            if(w instanceof Frame) {
                return new CalendarDialog((Frame)w, title);
            } else if(w instanceof Dialog){
                
                return new CalendarDialog((Dialog)w, title);
            }
        }
        
        // Reached when the parent has no Frame or Dialog ancestor, for example when
        // windowForComponent returns null because the component is not yet in any window.
        throw new IllegalStateException();
    }
}
