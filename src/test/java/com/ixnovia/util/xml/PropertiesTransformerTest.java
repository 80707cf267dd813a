/*
 * Checks PropertiesTransformer, which reads a properties stream, presents it to an XSL stylesheet
 * as a properties element with one entry per key, and writes the result. One test calls transform
 * directly with in-memory input and output. Two others run the class as a separate program with
 * -IN, -XSL and -OUT switches and check its exit code, its printed text and the file it writes.
 */
package com.ixnovia.util.xml;

import static org.junit.Assert.assertEquals;

import com.ixnovia.Programs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesTransformerTest {

	/**
	 * The stylesheet writes each entry as key=value; in text mode, so every expected result is a
	 * simple string.
	 */
	private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:template match=\"/properties\"><xsl:for-each select=\"entry\">"
			+ "<xsl:value-of select=\"@key\"/>=<xsl:value-of select=\".\"/>;</xsl:for-each></xsl:template></xsl:stylesheet>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theStylesheetSeesThePropertiesAsEntriesInKeyOrder() throws Exception {
		StringWriter out = new StringWriter();
		new PropertiesTransformer(new StreamSource(new StringReader(XSL)))
				.transform(new ByteArrayInputStream("b=2\na = x\\u00e9\n".getBytes("ISO-8859-1")), new StreamResult(out));
		assertEquals("a=x\u00e9;b=2;", out.toString());
	}

	@Test
	public void programWritesTheOutputFile() throws Exception {
		File in = tmp.newFile("in.properties");
		Files.writeString(in.toPath(), "k=v\n");
		File xsl = tmp.newFile("list.xsl");
		Files.writeString(xsl.toPath(), XSL);
		File out = new File(tmp.getRoot(), "out.txt");
		Programs.Run run = Programs.run(tmp.getRoot(), "", PropertiesTransformer.class.getName(), "-IN", in.getPath(),
				"-XSL", xsl.getPath(), "-OUT", out.getPath());
		assertEquals(0, run.exit);
		assertEquals("done.\n", run.out);
		assertEquals("k=v;", Files.readString(out.toPath()));
	}

	@Test
	public void aMissingOrUnknownSwitchIsReportedWithExitCodeMinusOne() throws Exception {
		Programs.Run run = Programs.run(tmp.getRoot(), "", PropertiesTransformer.class.getName(), "-IN", "a");
		// 255 is -1 as an unsigned 8-bit process exit status. Both missing switches are reported,
		// -OUT before -XSL, followed by an empty line.
		assertEquals(255, run.exit);
		assertEquals("-OUT parameter missing.\n-XSL parameter missing.\n\n", run.out);
		run = Programs.run(tmp.getRoot(), "", PropertiesTransformer.class.getName(), "-FOO", "a");
		assertEquals(255, run.exit);
		// Only the 33-character prefix is compared, so the test does not depend on how the allowed
		// switches are listed.
		assertEquals("Bad arguments. Allowed argument: ", run.out.substring(0, 33));
	}
}
