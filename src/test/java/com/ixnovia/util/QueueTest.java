/*
 * Tests a first-in, first-out queue. poll returns the head without taking it, remove blocks until
 * an element arrives, and remove with an argument returns null when nothing comes. The last test
 * keeps four consumers blocked on remove and feeds them elements, checking that each consumer
 * waits again after every wake-up instead of ending.
 */
package com.ixnovia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class QueueTest {

	@Test
	public void firstInFirstOutAndPollPeeks() {
		Queue queue = new Queue();
		queue.add("a");
		queue.add("b");
		// poll leaves a in place, so the next remove still returns it.
		assertEquals("a", queue.poll());
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove(10));
		// On an empty queue the timed remove returns null instead of blocking.
		assertNull(queue.remove(50));
	}

	@Test
	public void removeWaitsForAnElementAddedByAnotherThread() throws Exception {
		final Queue queue = new Queue();
		Thread adder = new Thread(() -> {
			try {
				// The delay gives remove time to start waiting before the element is added.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			queue.add("late");
		});
		adder.start();
		assertEquals("late", queue.remove());
		adder.join();
	}

	@Test(timeout = 10000)
	public void consumersWakingForOneElementWaitAgainInsteadOfDying() throws Exception {
		final Queue queue = new Queue();
		final AtomicInteger taken = new AtomicInteger();
		List<Thread> consumers = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			Thread consumer = new Thread(() -> {
				while (true) {
					queue.remove();
					taken.incrementAndGet();
				}
			});
			// These threads loop forever, so they are daemons and do not keep the JVM alive after
			// the test.
			consumer.setDaemon(true);
			consumer.start();
			consumers.add(consumer);
		}
		for (int round = 0; round <= 20; round++) {
			// all four wait again before the next four elements arrive one by one
			for (Thread consumer : consumers) {
				// Each consumer must be alive and back in an untimed wait before the next round of
				// elements arrives.
				while (consumer.getState() != Thread.State.WAITING) {
					assertTrue(consumer.isAlive());
					Thread.sleep(1);
				}
			}
			// Rounds 0 to 19 add four elements each, 80 in all; round 20 adds nothing and only
			// checks that all four are waiting again.
			for (int i = 0; round < 20 && i < 4; i++) {
				queue.add(i);
			}
		}
		assertEquals(80, taken.get());
	}
}
