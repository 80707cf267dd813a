/*
 * Stand-in for SmartJSwing's AtCalendar: a small date chooser, a date spinner with Ok and Cancel
 * buttons that fire OK_ACTION_COMMAND and CANCEL_ACTION_COMMAND to the action listeners.
 */
package com.activetree.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.EventListenerList;

public class AtCalendar extends JPanel {
	public static final String OK_ACTION_COMMAND = "ok";
	public static final String CANCEL_ACTION_COMMAND = "cancel";

	private final SpinnerDateModel model = new SpinnerDateModel();
	private final EventListenerList actionListeners = new EventListenerList();

	public AtCalendar(Calendar calendar) {
		super(new BorderLayout());
		model.setValue(calendar.getTime());
		JSpinner spinner = new JSpinner(model);
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
		add(spinner, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(button("Ok", OK_ACTION_COMMAND));
		buttons.add(button("Cancel", CANCEL_ACTION_COMMAND));
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton button(String text, final String command) {
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActionEvent event = new ActionEvent(AtCalendar.this, ActionEvent.ACTION_PERFORMED, command);
				ActionListener[] listeners = (ActionListener[]) actionListeners.getListeners(ActionListener.class);
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].actionPerformed(event);
				}
			}
		});
		return button;
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(ActionListener.class, listener);
	}

	public Date getTime() {
		return model.getDate();
	}
}
