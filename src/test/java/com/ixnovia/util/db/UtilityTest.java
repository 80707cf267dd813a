/*
 * Runs SQL scripts through two kinds of utility against a fresh in-memory H2 database for each
 * test. The stateless kind takes one script and runs it batch by batch between "go" lines. The
 * stateful kind takes a sequence of scripts and runs them one after another. Tests check how
 * failures are reported, that every Statement created along the way ends up closed, and where
 * default properties are loaded from.
 */
package com.ixnovia.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnovia.properties.KeyNames;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Connection con;

	@Before
	public void setUp() throws Exception {
		// An unnamed "jdbc:h2:mem:" database belongs to this one connection and disappears when it
		// closes, so every test starts with no tables.
		con = DriverManager.getConnection("jdbc:h2:mem:");
	}

	@After
	public void tearDown() throws Exception {
		con.close();
	}

	private int count(String table) throws SQLException {
		ResultSet rs = con.createStatement().executeQuery("select count(*) from " + table);
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * initConnectionFromProperties does nothing because perform is handed the connection directly.
	 */
	private static AbstractStateLessUtility script(final String sql) {
		return new AbstractStateLessUtility() {
			public String getSQLString() {
				return sql;
			}
			public void initConnectionFromProperties() {
			}
		};
	}

	private static AbstractStateFullUtility scripts(String... sql) {
		// Each getNextSQLScript call advances this shared iterator, so the scripts run once each,
		// in the order given.
		final Iterator<String> scripts = List.of(sql).iterator();
		return new AbstractStateFullUtility() {
			public boolean hasNextSQLScript() {
				return scripts.hasNext();
			}
			public String getNextSQLScript() {
				return scripts.next();
			}
			public void initConnectionFromProperties() {
			}
		};
	}

	@Test
	public void stateLessUtilityRunsEachBatchBetweenGo() throws Exception {
		script("create table t (id int)\ngo\ninsert into t values (1)\ngo\ninsert into t values (2)").perform(con);
		assertEquals(2, count("t"));
	}

	@Test
	public void aScriptStartingWithGoOrWithAnEmptyBatchRunsEachBatch() throws Exception {
		// A leading "go" and the empty batch between two "go" lines are skipped rather than run,
		// so both real batches take effect.
		script("go\ncreate table t (id int)\ngo\ngo\ninsert into t values (1)").perform(con);
		assertEquals(1, count("t"));
	}

	@Test
	public void failingBatchesAreCollectedIntoOneExceptionAfterTheOthersRan() throws Exception {
		try {
			// H2 reports unquoted names in upper case, so the collected message must name both
			// NOPE and GONE. The count of 1 shows that the insert of 2 still ran after the first
			// failure.
			script("create table t (id int)\ngo\ninsert into nope values (1)\ngo\ninsert into t values (2)\ngo\n"
					+ "insert into gone values (3)").perform(con);
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NOPE") && e.getMessage().contains("GONE"));
		}
		assertEquals(1, count("t"));
	}

	@Test
	public void stateFullUtilityRunsScriptsInOrderAndStopsAtTheFirstFailure() throws Exception {
		try {
			// The stateful utility stops at the failing third script, so the insert of 3 never
			// runs and only the row with 1 remains.
			scripts("create table t (id int)", "insert into t values (1)", " insert into nope values (2) ",
					"insert into t values (3)").perform(con);
			fail();
		} catch (SQLException expected) {
		}
		assertEquals(1, count("t"));
	}

	@Test
	public void everyStatementIsClosedWhetherItsScriptRanOrFailed() throws Exception {
		final List<Statement> statements = new ArrayList<>();
		// The proxy forwards every call to the real connection and records each Statement
		// returned, so the test can check afterwards that they were all closed.
		Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Connection.class }, (proxy, method, args) -> {
					Object result = method.invoke(con, args);
					if (result instanceof Statement) {
						statements.add((Statement) result);
					}
					return result;
				});
		try {
			script("create table t (id int)\ngo\ninsert into nope values (1)").perform(recording);
			fail();
		} catch (SQLException expected) {
		}
		script("insert into t values (1)").perform(recording);
		try {
			script("insert into nope values (1)").perform(recording);
			fail();
		} catch (SQLException expected) {
		}
		try {
			scripts("insert into t values (2)", "insert into nope values (3)").perform(recording);
			fail();
		} catch (SQLException expected) {
		}
		// Six statements are expected: two batches in the first script, one in each of the next
		// two, and two scripts in the stateful run. That is 2 + 1 + 1 + 2, one statement per batch
		// or script, whether it ran or failed.
		assertEquals(6, statements.size());
		for (Statement statement : statements) {
			assertTrue(statement.isClosed());
		}
	}

	@Test
	public void defaultPropertiesComeFromManagerPropertiesInTheUserDir() throws Exception {
		String userDir = System.getProperty("user.dir");
		// loadDefaultProperties looks in user.dir, which is pointed at the empty temporary folder.
		// The finally block restores it so later tests see the real directory.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			AbstractUtility utility = script("");
			try {
				// The properties file does not exist yet, so loading must fail with
				// IllegalStateException.
				utility.loadDefaultProperties();
				fail();
			} catch (IllegalStateException expected) {
			}
			Files.writeString(new File(tmp.getRoot(), AbstractUtility.PROPERTIES_NAME).toPath(),
					KeyNames.JDBC_URL_KEY + "=jdbc:h2:mem:\n" + KeyNames.JDBC_USER_KEY + "=sa\n");
			utility.loadDefaultProperties();
			assertEquals("jdbc:h2:mem:", utility.getProps().getProperty(KeyNames.JDBC_URL_KEY));
			assertEquals("sa", utility.getProps().getProperty(KeyNames.JDBC_USER_KEY));
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}
}
