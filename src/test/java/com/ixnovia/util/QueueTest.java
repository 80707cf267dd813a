package com.ixnovia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QueueTest {

	@Test
	public void firstInFirstOutAndPollPeeks() {
		Queue queue = new Queue();
		queue.add("a");
		queue.add("b");
		assertEquals("a", queue.poll());
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove(10));
		assertNull(queue.remove(50));
	}

	@Test
	public void removeWaitsForAnElementAddedByAnotherThread() throws Exception {
		final Queue queue = new Queue();
		Thread adder = new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			queue.add("late");
		});
		adder.start();
		assertEquals("late", queue.remove());
		adder.join();
	}
}
