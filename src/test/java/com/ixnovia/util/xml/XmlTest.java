/*
 * Exercises the Xml helpers on one small document. Path lookups can step through child names,
 * @attributes, .. and a leading /, and a missing step at any point gives null. The helpers list
 * child elements and read text both with and without CDATA. They also write a document back out
 * and wrap a parse failure in a RuntimeException.
 */
package com.ixnovia.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTest {

	private static final String XML = "<cfg id=\"7\"><a><b> hello </b><b>two</b></a><c><![CDATA[x<y]]> z</c></cfg>";

	@Test
	public void pathsReachTextAttributesParentsAndTheDocumentElement() throws Exception {
		Element root = Xml.createDocument(XML).getDocumentElement();
		// Of the two b elements, the first one is chosen, and its text comes back trimmed.
		assertEquals("hello", Xml.getString(root, "a/b"));
		assertEquals("7", Xml.getString(root, "@id"));
		Node b = Xml.findNode(root, "a/b");
		// Each .. climbs one level, from b to a and then to cfg, where @id is read.
		assertEquals("7", Xml.getString(b, "../../@id"));
		// A leading / resolves from the document element, not from b, so this path still reaches
		// the first b.
		assertEquals("hello", Xml.getString(b, "/a/b"));
		assertEquals("hello", Xml.getString(b, null));
		// A missing last step and a missing first step both give null rather than an exception.
		assertNull(Xml.getString(root, "a/missing"));
		assertNull(Xml.getString(root, "missing/b"));
		assertNull(Xml.findNode(root, "@missing"));
	}

	@Test
	public void childElementsAndText() throws Exception {
		Document doc = Xml.createDocument(new ByteArrayInputStream(XML.getBytes("UTF-8")));
		Element root = doc.getDocumentElement();
		Element a = Xml.getFirstElement(root, "a");
		assertEquals(2, Xml.getChildElements(a, "b").size());
		// The list is cast to Node to read an item, so the test needs no particular element type
		// from it.
		assertEquals("two", Xml.getNodeText((Node) Xml.getChildElements(a, "b").get(1)));
		// Only direct children are searched, so a b nested inside a is not found from the root.
		assertNull(Xml.getFirstElement(root, "b"));
		Element c = Xml.getFirstElement(root, "c");
		// getTextData joins the CDATA x<y with the text " z", but getNodeText gives only the
		// trimmed text z.
		assertEquals("x<y z", Xml.getTextData(c));
		assertEquals("z", Xml.getNodeText(c));

		StringWriter out = new StringWriter();
		Xml.write(doc, out);
		// The space inside the first b survives the write. The output is passed as the failure
		// message.
		assertTrue(out.toString(), out.toString().contains("<b> hello </b><b>two</b>"));
	}

	@Test(expected = RuntimeException.class)
	public void aMalformedStreamGivesRuntimeException() throws Exception {
		// The stream ends with the a element still open.
		Xml.createDocument(new ByteArrayInputStream("<a>".getBytes("UTF-8")));
	}
}
