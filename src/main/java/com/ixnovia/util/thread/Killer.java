package com.ixnovia.util.thread;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Properties;

/**
 * Killer executes a {@link com.ixnovia.util.thread.Killer.Task}, if this task do not finish within a given time,
 * then it will be interrupted force to execute another {@link com.ixnovia.util.thread.Killer.Task}.
 * 
 */
public class Killer {

	/**
	 * {@link com.ixnovia.util.thread.Killer.Task} interface.
	 * 
	 */
	public interface Task {
		Object run() throws Exception;
	}

	private Exception exception;

	/**
	 * @return the {@link java.lang.Exception} caused the task to be interrupted,
	 *         or <code>null</code> if the task execute successfully.
	 */
	public Exception getException() {
		return exception;
	}

	static Properties loadProps() throws IOException {
		RandomAccessFile propsFile = null;
		FileChannel channel = null;
		try {
			// The path is relative to the working directory. Keys read are active, waitTime and
			// cycles.
			propsFile = new RandomAccessFile("killer.properties", "r");
			channel = propsFile.getChannel();
			// A shared lock over the whole file keeps a writer holding an exclusive lock from
			// changing it mid-read.
			FileLock lock = channel.lock(0, Long.MAX_VALUE, true);
			long size = channel.size();
			// The file size is cast to int, and a single read fills the buffer.
			ByteBuffer buf = ByteBuffer.allocate((int) size);
			channel.read(buf);
			lock.release();
			ByteArrayInputStream bis = new ByteArrayInputStream(buf.array());
			Properties props = new Properties();
			props.load(bis);
			return props;

		} finally {
			if (channel != null)
				channel.close();
			if (propsFile != null)
				propsFile.close();
		}
	}

	/**
	 * Execute mainTask, if this task do not finish within a given time (read from killer.properties), 
	 * then it will force to execute redoTask instead.
	 * 
	 * @param mainTask
	 *            the task to be executed.
	 * @param redoTask
	 *            the task to be executed if mainTask did not finish in time.
	 * @return the result of mainTask, if it is OK, otherwise the result of redoTask;
	 *         <code>null</code> if the killer is not active.
	 * @throws Exception
	 *             if there is any exception occurs during executing redoTask. If
	 *             exception occurs during executing mainTask, then redoTask will
	 *             be executed to redo the mission.
	 */
	public Object run(Task mainTask, Task redoTask) throws Exception {
		exception = null;
		Properties props;
		try {
			// If the file cannot be read, mainTask runs without any guard and its result is
			// returned.
			props = loadProps();
		} catch (IOException e) {
			e.printStackTrace();
			e.printStackTrace();
			return mainTask.run();
		}
		
		boolean active = Boolean.parseBoolean(props.getProperty("active"));
		// With the killer inactive, mainTask still runs, but null is returned in place of its
		// result.
		if (!active) {
			mainTask.run();
			return null;
		} else {
			// A missing waitTime or cycles key makes the parse throw NumberFormatException.
			long waitTime = Long.parseLong(props.getProperty("waitTime"));
			int cycles = Integer.parseInt(props.getProperty("cycles"));
			return run(mainTask, redoTask, waitTime, cycles);
		}
	}
	
	/**
	 * Execute mainTask, if this task do not finish within a given time, 
	 * then it will force to execute redoTask instead.
	 * 
	 * @param mainTask
	 *            the task to be executed.
	 * @param redoTask
	 *            the task to be executed if mainTask did not finish in time.
	 * @return the result of mainTask, if it is OK, otherwise the result of redoTask.
	 * @throws Exception
	 *             if there is any exception occurs during executing redoTask. If
	 *             exception occurs during executing mainTask, then redoTask will
	 *             be executed to redo the mission.
	 */
	public Object run(Task mainTask, Task redoTask, long waitTime, int cycles) throws Exception {
		// The guard interrupts this thread after about waitTime × cycles ms. For example, waitTime
		// 500 and cycles 4 give about 2000 ms. A waitTime of 0 makes each wait last until
		// notified.
		exception = null;
		GuardThread guard = new GuardThread(Thread.currentThread(), waitTime, cycles);
		guard.start();

		try {
			// The interrupt only takes effect if mainTask reacts by throwing, which leads to the
			// catch block and redoTask.
			Object result = mainTask.run();
			synchronized (guard) {
				// Setting done and notifying under the guard's lock ends its wait early, and the guard
				// sends no interrupt after that. done already set means the guard has interrupted a
				// task that ignored it; that interrupt is cleared so it does not reach the caller.
				if (guard.done)
					Thread.interrupted();
				guard.done = true;
				guard.notify();
			}
			guard.join();
			return result;
		} catch (Exception e) {
			// stop the guard so it cannot interrupt the redo task, and clear an interrupt it sent
			// that the failing task left pending
			synchronized (guard) {
				if (guard.done)
					Thread.interrupted();
				guard.done = true;
				guard.notify();
			}
			exception = e;
			if (redoTask != null)
				return redoTask.run();
			else
				throw e;
		}
	}

	private static class GuardThread extends Thread {
		private final Thread main;
		private final long waitTime;
		private final int cycles;
		/** set under the guard's lock by whichever comes first: the task's end or the interrupt */
		private boolean done;

		public GuardThread(Thread main, long waitTime, int cycles) {
			this.main = main;
			this.waitTime = waitTime;
			this.cycles = cycles;
		}

		public void run() {
			int i = 0;
			while (!done && i < cycles)
				synchronized (this) {
					try {
						// An interrupt of the guard just counts as one elapsed cycle.
						wait(waitTime);//interruptable
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				}
			synchronized (this) {
				if (!done) {
					done = true;
					main.interrupt();
				}
			}
		}
	}
}
