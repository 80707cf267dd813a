/*
 * Exercises a folder-backed Database that serves files as tables according to their extension. It
 * handles CSV with a header line, fixed-width TXT described by a matching ".des" file, and DBF.
 * DBF files are produced either with javadbf's DBFWriter or through DBFTableDescriptor. Each test
 * writes files into a fresh temporary folder, looks a table up by file name and walks its
 * OpenedCursor, comparing every field as a string.
 */
package com.ixnovia.util.db.fsdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnovia.util.db.fsdb.impl.dbf.DBFFieldDescriptor;
import com.ixnovia.util.db.fsdb.impl.dbf.DBFTableDescriptor;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File folder;

	@Before
	public void setUp() {
		folder = tmp.getRoot();
	}

	private void write(String name, String text) throws Exception {
		// Text files are written in Cp1250. The assertions expect the characters with carons (Ž,
		// Č) back, so the tables must be decoded with that same charset.
		Files.write(new File(folder, name).toPath(), text.getBytes(Charset.forName("Cp1250")));
	}

	/**
	 * The length and decimal count are set only when length is positive, so date and logical
	 * fields pass 0 and keep whatever javadbf assigns them. Numeric fields get two decimals.
	 */
	private static DBFField field(String name, byte type, int length) {
		DBFField field = new DBFField();
		field.setFieldName(name);
		field.setDataType(type);
		if (length > 0) {
			field.setFieldLength(length);
			field.setDecimalCount(type == DBFField.FIELD_TYPE_N ? 2 : 0);
		}
		return field;
	}

	/**
	 * Builds a character, a numeric and a date descriptor. Only the first column's name varies,
	 * and the last argument counts 0, 1, 2 with the column position.
	 */
	private static FieldDescriptor[] fields(String name) {
		return new FieldDescriptor[] { new DBFFieldDescriptor(name, DBFField.FIELD_TYPE_C, 20, 0),
				new DBFFieldDescriptor("SUM", DBFField.FIELD_TYPE_N, 10, 1),
				new DBFFieldDescriptor("DAY", DBFField.FIELD_TYPE_D, 0, 2) };
	}

	@Test
	public void csvTableGivesHeaderNamesAndEachRowsFields() throws Exception {
		// Fields are separated by ';'. Row one has an empty Note and row two an empty Age, and
		// both must read back as "".
		write("people.csv", "Name;Age;Born;Note\n\u017dofie;31;1.2.1990 0:00:00;\nAdam;;3.4.1985 0:00:00;tall\n");
		Database db = new Database(folder.getPath());
		TableDescriptor table = db.getTable("people.csv");
		// A second lookup by the same name returns the same descriptor instance.
		assertSame(table, db.getTable("people.csv"));
		assertEquals(TableDescriptor.CSV_TABLE_TYPE, table.getTableType());
		assertEquals(4, table.getColCount());
		assertEquals("Born", table.getFieldDescriptor(2).getName());

		OpenedCursor cursor = table.openCursor();
		// the descriptor opened cursor 1 to read the header
		assertEquals(2, cursor.getIndex());
		assertEquals(4, cursor.getColumnCount());
		// Names are matched regardless of case: "NAME", "note" and "age" all find their header
		// columns.
		assertEquals("\u017dofie", cursor.getField("NAME"));
		// The stored "1.2.1990 0:00:00" reads back as "1.2.1990", without the time part.
		assertEquals("1.2.1990", cursor.getField(2));
		assertEquals("", cursor.getField("note"));
		cursor.next();
		assertFalse(cursor.getEof());
		assertEquals("", cursor.getField("age"));
		assertEquals("tall", cursor.getField(3));
		cursor.next();
		assertTrue(cursor.getEof());
		// Once the cursor is past the last row, getField gives null.
		assertNull(cursor.getField(0));
	}

	@Test
	public void aNameWithNoKnownExtensionGivesNullAndLeavesTheOtherTablesReachable() throws Exception {
		write("people.csv", "Name\nAnn\n");
		Database db = new Database(folder.getPath());
		// An unknown extension yields null without throwing, and the same Database still serves
		// the CSV table afterwards.
		assertNull(db.getTable("x.xls"));
		assertEquals("people.csv", db.getTable("people.csv").getTableName());
	}

	@Test
	public void txtTableCutsEachLineByTheWidthsOfItsDescription() throws Exception {
		// The description is itself a ';' file of name and width rows. Each line of "codes.txt" is
		// therefore cut as 4 + 6 = 10 characters.
		write("codes.txt.des", "name;width\nCode;4\nLabel;6\n");
		write("codes.txt", "A01 Alpha \nB2  \u010cesko \n");
		TableDescriptor table = new Database(folder.getPath()).getTable("codes.txt");
		assertEquals(TableDescriptor.TXT_TABLE_TYPE, table.getTableType());
		assertEquals(2, table.getColCount());
		assertEquals(6, table.getFieldDescriptor("label").getLength());

		OpenedCursor cursor = table.openCursor();
		assertEquals(1, cursor.getIndex());
		// "A01 " is characters 0 to 3 and "Alpha " is characters 4 to 9. Trailing blanks inside a
		// width are kept.
		assertEquals("A01 ", cursor.getField("code"));
		assertEquals("Alpha ", cursor.getField(1));
		cursor.next();
		assertEquals("\u010cesko ", cursor.getField("LABEL"));
		cursor.next();
		assertTrue(cursor.getEof());
	}

	@Test
	public void dbfTableReadsCharacterNumberDateAndLogicalFields() throws Exception {
		DBFWriter writer = new DBFWriter();
		writer.setFields(new DBFField[] { field("NAME", DBFField.FIELD_TYPE_C, 10),
				field("PRICE", DBFField.FIELD_TYPE_N, 8), field("BORN", DBFField.FIELD_TYPE_D, 0),
				field("OK", DBFField.FIELD_TYPE_L, 0) });
		// GregorianCalendar months start at 0, so this is 2 January 1990, which reads back as
		// "02.01.1990". 12.5 reads "12.5" and TRUE reads "true".
		writer.addRecord(new Object[] { "Ann", Double.valueOf(12.5), new GregorianCalendar(1990, 0, 2).getTime(), Boolean.TRUE });
		try (FileOutputStream out = new FileOutputStream(new File(folder, "t.dbf"))) {
			writer.write(out);
		}

		TableDescriptor table = new Database(folder.getPath()).getTable("t.dbf");
		assertEquals(TableDescriptor.DBF_TABLE_TYPE, table.getTableType());
		assertEquals(4, table.getColCount());
		OpenedCursor cursor = table.openCursor();
		assertEquals(2, cursor.getIndex());
		assertEquals("Ann", cursor.getField("name"));
		assertEquals("12.5", cursor.getField(1));
		assertEquals("02.01.1990", cursor.getField("Born"));
		assertEquals("true", cursor.getField("OK"));
		cursor.next();
		assertTrue(cursor.getEof());
	}

	@Test
	public void dbfTableWrittenByTheDescriptorReadsBackAndIsKeptUnlessRewritten() throws Exception {
		// The final true creates the file anew. The same argument at false is used below for a
		// file that already exists.
		DBFTableDescriptor out = new DBFTableDescriptor("out.dbf", folder.getPath(), fields("NAME"), true);
		assertEquals("out.dbf", out.getTableName());
		// Month 11 is December, so the date reads back as "31.12.2020".
		out.addRecord(new Object[] { "first", Double.valueOf(1.25), new GregorianCalendar(2020, 11, 31).getTime() });
		out.close();

		// With false, the existing file keeps only what was written with true. The "second" record
		// never appears, so the cursor reaches EOF after "first".
		DBFTableDescriptor kept = new DBFTableDescriptor("out.dbf", folder.getPath(), fields("NAME"), false);
		kept.addRecord(new Object[] { "second", Double.valueOf(2), null });
		kept.close();

		OpenedCursor cursor = new Database(folder.getPath()).getTable("out.dbf").openCursor();
		assertEquals("first", cursor.getField("name"));
		assertEquals("1.25", cursor.getField("sum"));
		assertEquals("31.12.2020", cursor.getField("day"));
		cursor.next();
		assertTrue(cursor.getEof());
	}

	@Test
	public void dbfBlankDateReadsAsAnEmptyString() throws Exception {
		DBFTableDescriptor out = new DBFTableDescriptor("d.dbf", folder.getPath(), fields("NAME"), true);
		out.addRecord(new Object[] { "x", Double.valueOf(1), null });
		out.close();
		// A null date is written as a blank date, and reading it back gives an empty string, not
		// null.
		assertEquals("", new Database(folder.getPath()).getTable("d.dbf").openCursor().getField("day"));
	}

	@Test
	public void dbfLogicalFieldsAreWrittenOneByteWideByBothWriters() throws Exception {
		// The logical field is given length 0. Both the path-based and the stream-based
		// descriptors must still write it one byte wide.
		FieldDescriptor[] fields = { new DBFFieldDescriptor("OK", DBFField.FIELD_TYPE_L, 0, 0),
				new DBFFieldDescriptor("NAME", DBFField.FIELD_TYPE_C, 3, 1) };
		DBFTableDescriptor[] writers = { new DBFTableDescriptor("l.dbf", folder.getPath(), fields, true),
				new DBFTableDescriptor(new FileOutputStream(new File(folder, "s.dbf")), fields, true) };
		for (DBFTableDescriptor out : writers) {
			out.addRecord(new Object[] { Boolean.TRUE, "abc" });
			out.close();
		}
		for (String name : new String[] { "l.dbf", "s.dbf" }) {
			// the header's record length: deletion flag, OK and NAME
			assertEquals(5, Files.readAllBytes(new File(folder, name).toPath())[10]);
			TableDescriptor table = new Database(folder.getPath()).getTable(name);
			// The logical field also reads back with length 1, matching the 1 + 1 + 3 = 5 bytes
			// that byte 10 of the header, the low byte of the record length, must hold.
			assertEquals(1, table.getFieldDescriptor("ok").getLength());
			assertEquals("abc", table.openCursor().getField("name"));
		}
	}

	@Test
	public void dbfWrittenToAStreamCutsNamesLongerThanTen() throws Exception {
		// "averylongname" has 13 characters and reads back as its first nine, "averylong".
		// "tenletters" has exactly ten characters and is still found by its full name.
		DBFTableDescriptor out = new DBFTableDescriptor(new FileOutputStream(new File(folder, "s.dbf")),
				new FieldDescriptor[] { new DBFFieldDescriptor("averylongname", DBFField.FIELD_TYPE_C, 5, 0),
						new DBFFieldDescriptor("tenletters", DBFField.FIELD_TYPE_C, 5, 1) }, true);
		out.addRecord(new Object[] { "a", "b" });
		out.close();

		TableDescriptor table = new Database(folder.getPath()).getTable("s.dbf");
		assertEquals("averylong", table.getFieldDescriptor(0).getName());
		assertEquals("b", table.openCursor().getField("tenletters"));
	}
}
