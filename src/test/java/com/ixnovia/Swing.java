/*
 * Helpers that play the user in a test. waitFor polls a condition, and showing and find locate
 * windows and components. modal and show run a blocking dialog on the event thread while the test
 * thread acts as the user. key and type post events to the queue.
 */
package com.ixnovia;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows from a test as a user would: waits for windows to show, posts key events
 * and answers modal dialogs from the event thread.
 */
public class Swing {

	/** waits up to ten seconds for the condition */
	public static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms until the condition holds; an interruption also ends in an
		// AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** waits for a showing window of the type */
	public static <T extends Window> T showing(Class<T> type) {
		return showing(type, w -> true);
	}

	/** waits for a showing window of the type that matches */
	public static <T extends Window> T showing(Class<T> type, Predicate<T> matches) {
		// A one-slot array is used because the lambda cannot assign a local; it holds the first
		// matching window.
		final Object[] found = new Object[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && matches.test(type.cast(w))) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return type.cast(found[0]);
	}

	/**
	 * Calls the modal show on the event thread, which then enters the dialog's loop before it runs
	 * anything else, and meanwhile acts as the user from this thread.
	 * @return what the show call returned
	 */
	public static <T> T modal(final Supplier<T> show, Runnable steps) {
		// Slot 0 holds what show returned, and slot 1 holds a RuntimeException it threw.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// Uses invokeLater, not invokeAndWait: the show call blocks until the dialog closes, and
		// closing depends on the steps that run next on this thread.
		SwingUtilities.invokeLater(() -> {
			try {
				result[0] = show.get();
			} catch (RuntimeException e) {
				result[1] = e;
			} finally {
				// Counted down in finally, so the latch opens however the show call ends.
				done.countDown();
			}
		});
		try {
			steps.run();
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("the dialog did not close");
			}
		} catch (Throwable t) {
			// Disposing every window ends a modal show that is still open, so the event thread is
			// not left blocked for later tests.
			closeAll();
			throw t instanceof AssertionError ? (AssertionError) t : new AssertionError(t);
		}
		if (result[1] != null) {
			// An exception from the show call is rethrown on the test thread once the dialog has
			// ended.
			throw (RuntimeException) result[1];
		}
		return (T) result[0];
	}

	/** shows the modal dialog on the event thread and does the user's steps once it shows */
	public static void show(final Window dialog, Runnable steps) {
		modal(() -> {
			dialog.setVisible(true);
			return null;
		}, () -> {
			// setVisible is only queued, so the steps wait until the dialog really shows.
			waitFor(dialog::isShowing);
			steps.run();
		});
	}

	/** disposes every window */
	public static void closeAll() {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** runs the action on the event thread and waits for it */
	public static void onEdt(Runnable action) {
		try {
			// invokeAndWait throws an Error when called on the event thread, so this helper is for
			// the test thread only.
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** clicks the button from the event thread, without waiting */
	public static void click(AbstractButton button) {
		// Queued rather than waited for, so a click that opens a modal dialog does not block the
		// test.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** the first component of the type under the container that matches */
	public static <T> T find(Container container, Class<T> type, Predicate<T> matches) {
		// Searches depth first, testing each component before its children; returns null when
		// nothing matches.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && matches.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, matches);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the button with that text under the container */
	public static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** posts a key press and release, which go to the focused component */
	public static void key(Component c, int keyCode) {
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		queue.postEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	/** posts the text as typed characters to the focused component */
	public static void type(Component c, String text) {
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		for (char ch : text.toCharArray()) {
			// Typed events carry VK_UNDEFINED plus the character, as KeyEvent requires for
			// KEY_TYPED.
			queue.postEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
		}
	}
}
