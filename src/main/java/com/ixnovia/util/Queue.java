/*
 * Hands objects between threads first in, first out: add pushes at the front and wakes one waiter,
 * and the remove methods take from the back, waiting on the list's monitor while it is empty.
 */
package com.ixnovia.util;

import java.util.LinkedList;

public class Queue {
	private LinkedList queue = new LinkedList();

	public void add(final Object obj) {
		synchronized (queue) {
			queue.addFirst(obj);
			queue.notify();
		}
	}

	public Object poll() {
		synchronized (queue) {
			// Peeks without removing; LinkedList throws NoSuchElementException when the list is
			// empty.
			return queue.getLast();
		}
	}

	public Object remove() {
		synchronized (queue) {
			Object last;
			try {
				last = getLastInternal();
				// Another consumer may have taken the element it was woken for, so it waits again.
				while (last == null) {
					queue.wait();
					last = getLastInternal();
				}
				queue.removeLast();
			} catch (InterruptedException e) {
				Log.err(e);
				throw new IllegalStateException(e.getMessage());
			}
			return last;
		}
	}

	public Object remove(final long timeout) {
		synchronized (queue) {
			Object last;
			try {
				last = getLastInternal();
				if (last==null) {
					// Waits only once, so a timeout or a wake-up with nothing left returns null.
					queue.wait(timeout);
					last = getLastInternal();
				} 
				if (last!=null) {
					queue.removeLast();
				}
			} catch (InterruptedException e) {
				Log.err(e);
				throw new IllegalStateException(e.getMessage());
			}
			return last;
		}
	}

	private Object getLastInternal() {
		if (queue.isEmpty()) {
			return null;
		} else {
			return queue.getLast();
		}
	}
}
