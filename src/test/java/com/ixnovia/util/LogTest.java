/*
 * Tests the static logging helpers by attaching a recording handler to named loggers. Each record
 * is checked for its logger name, level, source class and message. watch sets the logger to level
 * ALL and saves the old level and the handler in parallel lists, which tearDown walks by index to
 * undo both.
 */
package com.ixnovia.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

public class LogTest {

	private final List<String> records = new ArrayList<>();
	private final List<Logger> watched = new ArrayList<>();
	private final List<Level> levels = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	/** records "logger level source message" of what is logged to the logger itself */
	private void watch(final String name) {
		Logger logger = Logger.getLogger(name);
		watched.add(logger);
		levels.add(logger.getLevel());
		logger.setLevel(Level.ALL);
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				// Handlers also receive records from child loggers; skipping those means the root
				// watch sees only what is logged to the root itself.
				if (!r.getLoggerName().equals(name)) {
					return;
				}
				records.add(r.getLoggerName() + " " + r.getLevel() + " " + r.getSourceClassName() + " " + r.getMessage()
						+ (r.getThrown() == null ? "" : " " + r.getThrown().getMessage()));
			}
			public void flush() {
			}
			public void close() {
			}
		};
		handlers.add(handler);
		logger.addHandler(handler);
	}

	@After
	public void tearDown() {
		for (int i = 0; i < watched.size(); i++) {
			watched.get(i).removeHandler(handlers.get(i));
			watched.get(i).setLevel(levels.get(i));
		}
	}

	@Test
	public void eachMethodLogsAtItsLevelUnderTheCallingClass() {
		String me = LogTest.class.getName();
		watch(me);
		Exception th = new Exception("boom");
		Log.err("e");
		Log.err("e2", th);
		Log.err(th);
		Log.warn("w");
		Log.warn(th);
		Log.warn("w2", th);
		Log.deb("d");
		Log.deb2("d2");
		Log.deb3("d3");
		// Both the logger and the source are the calling class, not Log. A throwable logged alone
		// has an empty message, hence the two spaces before "boom".
		assertEquals(List.of(me + " SEVERE " + me + " e", me + " SEVERE " + me + " e2 boom", me + " SEVERE " + me + "  boom",
				me + " WARNING " + me + " w", me + " WARNING " + me + "  boom", me + " WARNING " + me + " w2 boom",
				me + " FINE " + me + " d", me + " FINER " + me + " d2", me + " FINEST " + me + " d3"), records);
	}

	@Test
	public void prnGoesToTheRootLoggerAndDebWithANameToThatLogger() {
		String me = LogTest.class.getName();
		// The empty name is the root logger.
		watch("");
		watch("named");
		Log.prn("p");
		Log.deb("d", "named");
		Log.deb2("d2", "named");
		Log.deb3("d3", "named");
		// prn logs at INFO to the root with Log as the source class, while the named deb variants
		// keep the caller as the source.
		assertEquals(List.of(" INFO " + Log.class.getName() + " p", "named FINE " + me + " d", "named FINER " + me + " d2",
				"named FINEST " + me + " d3"), records);
	}
}
