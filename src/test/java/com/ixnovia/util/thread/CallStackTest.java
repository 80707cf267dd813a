/*
 * Checks that a CallStack keeps a separate stack of frames for each thread, visits them oldest
 * first and refuses to leave an empty stack.
 */
package com.ixnovia.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CallStackTest {

	@Test
	public void framesAreKeptPerThreadAndVisitedOldestFirst() throws Exception {
		final CallStack stack = CallStack.newInstance();
		stack.enter("a");
		stack.enter("b");
		stack.enter("c");
		assertEquals(3, stack.getDepth());
		assertEquals("c", stack.getTop());
		assertTrue(stack.contains("a"));
		// The visitor folds data over the frames: "" becomes "a", then "ab", then "abc".
		assertEquals("abc", stack.accept(new CallStack.Visitor() {
			protected Object visit(Object frame, Object data) {
				return data + (String) frame;
			}
		}, ""));
		assertEquals("ab!", stack.accept(new CallStack.Visitor() {
			protected Object visit(Object frame, Object data) {
				if (frame.equals("c")) {
					// At "c" the data is "ab", and terminate ends the walk with "ab!" as its
					// result.
					terminate(data + "!");
				}
				return data + (String) frame;
			}
		}, ""));

		final Object[] other = new Object[2];
		// Another thread sees depth 0 and no top, though this thread holds three frames.
		Thread thread = new Thread(() -> {
			other[0] = stack.getDepth();
			other[1] = stack.getTop();
		});
		thread.start();
		thread.join();
		assertEquals(0, other[0]);
		assertNull(other[1]);

		assertEquals("c", stack.leave());
		stack.leave();
		stack.leave();
		assertTrue(stack.isEmpty());
		assertFalse(stack.contains("a"));
		try {
			// Leaving with no frames throws IllegalStateException.
			stack.leave();
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
