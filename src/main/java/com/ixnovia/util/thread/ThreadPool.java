/*
 * Runs queued Runnables on worker threads that all execute this object's run method, sharing the
 * FIFO task list and counters under the pool's monitor. addTask queues a task and either wakes one
 * idle worker or, below the maximum, starts a new one. Workers take tasks in order, wait up to
 * releaseDelay when idle, and exit once idle past that delay while above the minimum, or at once
 * when above a lowered maximum. getPool lazily creates one shared pool with the default limits.
 */
package com.ixnovia.util.thread;

import com.ixnovia.util.Log;

import java.util.Vector;

public class ThreadPool implements Runnable {

	public static final int DEFAULT_MINIMUM_SIZE = 0;
	public static final int DEFAULT_MAXIMUM_SIZE = Integer.MAX_VALUE;
	public static final int DEFAULT_RELEASE_DELAY = 100000;

	protected int minimumSize;
	protected int maximumSize;
	/**
	 * Workers started and not yet exited; raised in addTask and lowered only by a worker returning
	 * from run.
	 */
	protected int currentSize;
	/**
	 * Workers currently inside wait; while this is above zero, addTask notifies instead of
	 * starting a thread.
	 */
	protected int availableThreads;
	protected long releaseDelay;
	protected Vector taskList;

	public ThreadPool(int minSize, int maxSize, long delay) {
		if (minSize > maxSize)
			throw new IllegalArgumentException("minSize must be less or equal to maxSize");
		if (delay < 0)
			throw new IllegalArgumentException("delay must not be negative");
		minimumSize = minSize;
		maximumSize = maxSize;
		releaseDelay = delay;
		taskList = new Vector(100);
		availableThreads = 0;
		// With the default minimum of 0 no thread starts here; with 3, three blank tasks start
		// three workers, which then stay idle since they never go below the minimum.
		for (int i = 0; i < minimumSize; i++) {
			// Create a blank Runnable for each minimum thread and
			// process it like any other task, thereby creating
			// the thread for this task.
			addTask(new Runnable() {
				public void run() {
				}
			});
		}
	}

	public ThreadPool() {
		this(DEFAULT_MINIMUM_SIZE, DEFAULT_MAXIMUM_SIZE, DEFAULT_RELEASE_DELAY);
	}

	public synchronized int getMinimumSize() {
		return minimumSize;
	}

	public synchronized void setMinimumSize(int minimumSize) {
		this.minimumSize = minimumSize;
	}

	public synchronized int getMaximumSize() {
		return maximumSize;
	}

	public synchronized void setMaximumSize(int maximumSize) {
		this.maximumSize = maximumSize;
	}

	public synchronized long getReleaseDelay() {
		return releaseDelay;
	}

	public synchronized void setReleaseDelay(long releaseDelay) {
		this.releaseDelay = releaseDelay;
	}

	public synchronized void addTask(Runnable runnable) {
		taskList.addElement(runnable);
		if (availableThreads > 0)
			notify();
		else if (currentSize < maximumSize) { //create new
			Thread t = new Thread(this);
			currentSize++;
			t.start();
		}
	}

	public void run() { // Thread method
		while (true) {
			Runnable task;
			synchronized (this) {
				// Lets setMaximumSize shrink the pool, as each worker checks at the top of its
				// loop and leaves when over the limit.
				if (currentSize > maximumSize) {
					// Too many threads
					currentSize--;
					return;
				}
				task = getNextTask();  // Might be null
				if (task == null) {
					try {
						availableThreads++;
						// Ends on notify, on timeout or spuriously; in each case the list is
						// checked again below.
						wait(releaseDelay);
						availableThreads--;
					} catch (InterruptedException e) {
						availableThreads--;
					}
					task = getNextTask();
					if (task == null) {
						// With minimum 0 and delay 100000, a worker idle for 100 seconds exits; at
						// the minimum it loops to wait again.
						if (currentSize > minimumSize) {
							// Too many idle threads
							currentSize--;
							return;
						} else
							continue;  // No task, just wait some more
					}
				}
			}
			try {
				// Runs outside the lock so other workers can take tasks meanwhile; an Exception is
				// logged and the worker carries on.
				task.run();  // Execute task
			} catch (Exception e) {
				Log.err(e);
			}
		}
	}

	/**
	 * Removes and returns the oldest task, or null when the list is empty.
	 */
	protected synchronized Runnable getNextTask() {
		Runnable task = null;
		if (taskList.size() > 0) {

			task = (Runnable) taskList.elementAt(0);
			taskList.removeElementAt(0);
		}
		return task;
	}

	private static ThreadPool instance;

	/**
	 * Synchronized on the class, so concurrent first calls create a single shared pool.
	 */
	public static synchronized ThreadPool getPool() {
		if (instance == null)
			instance = new ThreadPool();
		return instance;
	}
}
