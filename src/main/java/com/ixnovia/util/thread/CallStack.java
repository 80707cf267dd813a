/*
 * Keeps a separate stack of frame objects for each thread, in a synchronized map keyed by the
 * current Thread, so enter and leave must be paired on the same thread. A thread's stack is
 * created on its first enter and dropped when leave empties it, so threads with no frames hold no
 * map entry. Every query sees only the calling thread's frames, and accept folds a Visitor over
 * them, which can stop early through terminate.
 */
package com.ixnovia.util.thread;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class CallStack implements Serializable {
	/**
	 * Carries a Visitor's early result out of visit; accept catches it and returns that result in
	 * place of the folded data.
	 */
	private static class TerminateSignal extends RuntimeException {
		private final Object res;

		public TerminateSignal(Object res) {
			this.res = res;
		}

		public Object getResult() {
			return res;
		}
	}

	public static abstract class Visitor {
		protected abstract Object visit(Object frame, Object data);

		protected void terminate(Object result) {
			throw new TerminateSignal(result);
		}
	}

	/**
	 * Maps Thread to its Stack of frames; an entry exists only while that thread's stack is
	 * non-empty.
	 */
	final Map callStacks = Collections.synchronizedMap( new HashMap() );

	private CallStack() {
	}

	public static CallStack newInstance() {
		return new CallStack();
	}

	public void enter(Object frame) {
		Stack stack;

		Thread ct = Thread.currentThread();
		if (callStacks.containsKey(ct))
			stack = (Stack) callStacks.get(ct);
		else {
			stack = new Stack();
			callStacks.put(ct, stack);
		}
		stack.push(frame);
	}

	/**
	 * Returns the size of the call stack.
	 * 
	 * @return 0 for none.
	 */
	public int getDepth() {
		Thread ct = Thread.currentThread();
		if (callStacks.containsKey(ct)) {
			Stack stack = (Stack) callStacks.get(ct);
			return stack.size();
		} else
			return 0;
	}

	public Object getTop() {
		Thread ct = Thread.currentThread();
		if (callStacks.containsKey(ct)) {
			Stack stack = (Stack) callStacks.get(ct);
			return stack.peek();
		} else
			return null;
	}

	public Object leave() {
		Thread ct = Thread.currentThread();
		// Calling leave more times than enter on a thread finds no stack and throws
		// IllegalStateException.
		if (callStacks.containsKey(ct)) {
			Stack stack = (Stack) callStacks.get(ct);
			Object frame = stack.pop();
			// Dropping the emptied stack keeps ended threads out of the map, and the query methods
			// then give their no-stack answers.
			if (stack.isEmpty())
				callStacks.remove(ct);
			return frame;
		} else
			throw new IllegalStateException("Call stack corrupted.");
	}

	public boolean contains(Object object) {
		Thread ct = Thread.currentThread();
		if (callStacks.containsKey(ct)) {
			Stack stack = (Stack) callStacks.get(ct);
			return stack.contains(object);
		} else
			return false;
	}

	public boolean isEmpty() {
		Thread ct = Thread.currentThread();
		if (callStacks.containsKey(ct)) {
			Stack stack = (Stack) callStacks.get(ct);
			return stack.isEmpty();
		} else
			return true;
	}

	public Object accept(Visitor vis, Object data) {
		Thread ct = Thread.currentThread();
		if (callStacks.containsKey(ct)) {
			Stack stack = (Stack) callStacks.get(ct);
			// A Stack iterates from bottom to top, so the first frame entered is visited first;
			// each visit's return is the data for the next, so a counting visitor started at 0
			// returns the depth.
			Iterator iterator = stack.iterator();
			while (iterator.hasNext()) {
				Object entry = iterator.next();
				try {
					data = vis.visit(entry, data);
				} catch (TerminateSignal ts) {
					return ts.getResult();
				}
			}
			return data;
		} else
			return data;
	}

}
