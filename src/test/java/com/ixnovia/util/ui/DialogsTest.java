/*
 * Drives the dialogs of this package through the Swing test helpers: each dialog is shown modally
 * while a second block of steps types, presses keys or clicks, and the test checks the answer and
 * the state left in the content. SimpleDialog's perform answers true for Enter or Ok and false for
 * Escape, Cancel or closing the window. ButtonsPanel and CalendarDialog are checked the same way,
 * and tearDown closes every window a test left open.
 */
package com.ixnovia.util.ui;

import static com.ixnovia.Swing.button;
import static com.ixnovia.Swing.click;
import static com.ixnovia.Swing.find;
import static com.ixnovia.Swing.key;
import static com.ixnovia.Swing.modal;
import static com.ixnovia.Swing.onEdt;
import static com.ixnovia.Swing.show;
import static com.ixnovia.Swing.type;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnovia.Swing;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class DialogsTest {

	@After
	public void tearDown() {
		Swing.closeAll();
	}

	/** performs a SimpleDialog holding the content; the user acts once its field has the focus */
	private boolean perform(FocusRequester content, Consumer<SimpleDialog> steps) {
		final SimpleDialog dialog = new SimpleDialog("Title", (JComponent) content, true);
		return modal(dialog::perform, () -> {
			// Keys sent before the named field owns the focus would go elsewhere, so the steps
			// wait for it first.
			waitFor(() -> content.getFocusedComponent().isFocusOwner());
			steps.accept(dialog);
		});
	}

	@Test(timeout = 30000)
	public void enterGivesTrueAndTheTypedText() {
		TitledTextField field = new TitledTextField("Name:");
		assertTrue(perform(field, d -> {
			type(field.getFocusedComponent(), "folder");
			waitFor(() -> field.getText().equals("folder"));
			// The waitFor makes sure the typed text has arrived before Enter ends the dialog.
			key(field.getFocusedComponent(), KeyEvent.VK_ENTER);
		}));
		assertEquals("folder", field.getText());

		TitledComboField combo = new TitledComboField("Pick:", "b", new String[] { "a", "b", "c" });
		// Enter with no change keeps the preselected "b".
		assertTrue(perform(combo, d -> key(combo.getFocusedComponent(), KeyEvent.VK_ENTER)));
		assertEquals("b", combo.getSelected());
	}

	@Test(timeout = 30000)
	public void okGivesTrueCancelAndEscapeGiveFalse() {
		TitledTextFieldWithCheck checked = new TitledTextFieldWithCheck("Name:", "Hidden");
		assertTrue(perform(checked, d -> {
			type(checked.getFocusedComponent(), "x");
			waitFor(() -> checked.getText().equals("x"));
			click(checked.getCheckBox());
			// The click must have taken effect before Ok closes the dialog.
			waitFor(checked::isCheckBoxSelected);
			click(d.okButton);
		}));
		assertEquals("x", checked.getText());

		TitledTextArea area = new TitledTextArea("Notes:", "old");
		assertFalse(perform(area, d -> {
			type(area.getFocusedComponent(), "new ");
			// The area starts as "old", so typing "new " brings it to seven characters.
			waitFor(() -> area.getText().length() == 7);
			key(area.getFocusedComponent(), KeyEvent.VK_ESCAPE);
		}));
		// Escape answers false but does not undo the typing; the area keeps all seven characters.
		assertEquals(7, area.getText().length());

		TitledComboField combo = new TitledComboField("Pick:", "c", new String[] { "a", "b", "c" });
		assertFalse(perform(combo, d -> key(combo.getFocusedComponent(), KeyEvent.VK_ESCAPE)));
		// The same combo serves two dialogs in a row; neither Escape nor Cancel moves its
		// selection from "c", index 2.
		assertFalse(perform(combo, d -> click(d.cancelButton)));
		assertEquals(2, combo.getSelectedIndex());
	}

	@Test(timeout = 30000)
	public void closingFromTheTitleBarGivesFalseAfterAnEarlierOk() {
		TitledTextField field = new TitledTextField("Name:");
		final SimpleDialog dialog = new SimpleDialog("Title", field, true);
		// One SimpleDialog is performed twice; the first run ends with Ok.
		assertTrue(modal(dialog::perform, () -> {
			waitFor(dialog::isShowing);
			click(dialog.okButton);
		}));
		// Closing from the title bar, sent as a WINDOW_CLOSING event on the event thread, must
		// answer false although the same dialog answered true before.
		assertFalse(modal(dialog::perform, () -> {
			waitFor(dialog::isShowing);
			onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		}));
	}

	/** two fields, of which the second wants the focus */
	static class TwoFields extends JPanel implements FocusRequester {
		/**
		 * getFocusedComponent names this field, not the first one added.
		 */
		final JTextField second = new JTextField(5);

		TwoFields() {
			add(new JTextField(5));
			add(second);
		}

		public JComponent getFocusedComponent() {
			return second;
		}
	}

	@Test(timeout = 30000)
	public void theFieldTheContentNamesGetsTheFocus() {
		TwoFields content = new TwoFields();
		// perform waits until second owns the focus, so this passes only if the dialog gave the
		// focus to the field the content named.
		assertTrue(perform(content, d -> key(content.second, KeyEvent.VK_ENTER)));
	}

	@Test(timeout = 30000)
	public void buttonsPanelDisposesTheDialogAndTellsWhichButton() {
		for (String which : new String[] { "Ok", "Cancel" }) {
			JDialog dialog = new JDialog((JFrame) null, true);
			ButtonsPanel buttons = new ButtonsPanel(dialog);
			dialog.add(buttons);
			dialog.pack();
			show(dialog, () -> click(button(dialog, which)));
			// Either button disposes the dialog, and isOkPressed is true only after Ok.
			assertFalse(dialog.isDisplayable());
			assertEquals(which.equals("Ok"), buttons.isOkPressed());
		}
	}

	@Test(timeout = 30000)
	public void calendarDialogGivesTheChosenDateOnlyAfterOk() {
		JFrame frame = new JFrame();
		JLabel parent = new JLabel();
		frame.add(parent);
		final Date chosen = new GregorianCalendar(2020, 4, 17).getTime();
		final CalendarDialog ok = CalendarDialog.newDialog(parent, "Date");
		show(ok, () -> {
			// The dialog's first JSpinner receives the date, set on the event thread as Swing
			// requires.
			onEdt(() -> find(ok, JSpinner.class, s -> true).setValue(chosen));
			click(button(ok, "Ok"));
		});
		assertTrue(ok.isOk());
		// After Ok, getDate gives back exactly the value put in the spinner.
		assertEquals(chosen, ok.getDate());

		// A null parent is accepted as well as a component inside a frame.
		final CalendarDialog cancelled = CalendarDialog.newDialog(null, "Date");
		show(cancelled, () -> click(button(cancelled, "Cancel")));
		assertFalse(cancelled.isOk());
		// Without Ok, whether by Cancel or by closing the window, getDate answers null.
		assertNull(cancelled.getDate());

		final CalendarDialog closed = CalendarDialog.newDialog(parent, "Date");
		show(closed, () -> onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING))));
		assertFalse(closed.isOk());
		assertNull(closed.getDate());
	}
}
