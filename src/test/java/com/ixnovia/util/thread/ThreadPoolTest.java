/*
 * Checks ThreadPool's sizing and task handling through addTask and the currentSize field. Tasks
 * block on latches so the test controls how many run at once, and waitFor polls until the pool
 * reaches the awaited state.
 */
package com.ixnovia.util.thread;

import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadPoolTest {

	private static int size(ThreadPool pool) {
		// Reads currentSize while holding the pool's monitor, so the value written by pool threads
		// is seen here.
		synchronized (pool) {
			return pool.currentSize;
		}
	}

	@Test
	public void tasksRunOnAtMostMaximumSizeThreads() throws Exception {
		ThreadPool pool = new ThreadPool(0, 2, 10000);
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(5);
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger most = new AtomicInteger();
		final List<String> threads = Collections.synchronizedList(new ArrayList<>());
		for (int i = 0; i < 5; i++) {
			pool.addTask(() -> {
				// most keeps the highest number of tasks ever running together.
				most.accumulateAndGet(running.incrementAndGet(), Math::max);
				threads.add(Thread.currentThread().getName());
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				running.decrementAndGet();
				done.countDown();
			});
		}
		// Two tasks are blocked and three wait in the queue; releasing them lets the queued ones
		// run on the same two threads.
		waitFor(() -> running.get() == 2);
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(2, most.get());
		// With 10000 as the last constructor argument both threads are still there after the tasks
		// finish.
		assertEquals(2, size(pool));
		// No task ran on the thread that called addTask.
		assertTrue(!threads.contains(Thread.currentThread().getName()));
	}

	@Test
	public void queuedTasksRunInOrderAndAFailingTaskDoesNotStopItsThread() throws Exception {
		ThreadPool pool = new ThreadPool(0, 1, 10000);
		final List<String> order = Collections.synchronizedList(new ArrayList<>());
		final CountDownLatch done = new CountDownLatch(1);
		pool.addTask(() -> order.add("1 " + Thread.currentThread().getName()));
		pool.addTask(() -> {
			throw new IllegalStateException("task fails");
		});
		pool.addTask(() -> order.add("2 " + Thread.currentThread().getName()));
		pool.addTask(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// substring(2) drops the "1 " prefix to leave the thread name; both entries must name that
		// thread, so the failing task in between neither stopped it nor reordered the queue.
		String thread = order.get(0).substring(2);
		assertEquals(List.of("1 " + thread, "2 " + thread), order);
		assertEquals(1, size(pool));
	}

	@Test
	public void idleThreadsAboveTheMinimumLeaveAfterTheReleaseDelay() throws Exception {
		ThreadPool pool = new ThreadPool(1, 3, 100);
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger started = new AtomicInteger();
		// an idle thread counts as available until it wakes, so each task is started before the next
		for (int i = 1; i <= 3; i++) {
			pool.addTask(() -> {
				started.incrementAndGet();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			});
			final int n = i;
			waitFor(() -> started.get() == n);
		}
		assertEquals(3, size(pool));
		release.countDown();
		// Once released, the two threads above the minimum of one leave after the short delay of
		// 100.
		waitFor(() -> size(pool) == 1);
	}
}
