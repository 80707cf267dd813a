/*
 * Wraps a DocBook refentry element and exposes its id attribute and whether its userlevel is laic.
 * It also holds a type read once, at construction, from the refmiscinfo whose role is type.
 */
package com.ixnovia.util.docbook.ui;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Text;
import org.dom4j.XPath;

public class ReferenceEntry {

	private final Element node;

	private final String type;

	private static final XPath TYPE_SELECTOR = DocumentHelper
			.createXPath("refmeta/refmiscinfo[@role='type']/text()");

	public ReferenceEntry(Element node) {
		this.node = node;
		Text t = (Text) TYPE_SELECTOR.selectSingleNode(node);
		// If there is no such text the type is "any". ParameterView handles the type "table"
		// specially.
		this.type = t == null ? "any" : t.getText();
	}

	public String toString() {
		return this.getId();
	}

	public String getId() {
		return node.attributeValue("id");
	}

	public Element getNode() {
		return this.node;
	}

	public boolean isLaic() {
		return "laic".equals(node.attributeValue("userlevel"));
	}

	public String getType() {
		return this.type;
	}

}
