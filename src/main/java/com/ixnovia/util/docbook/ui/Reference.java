/*
 * Wraps a DocBook reference element together with the entries that ReferencesModel adds to it. Its
 * title text is the name a tree node shows through toString.
 */
package com.ixnovia.util.docbook.ui;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class Reference {
    
	private final Element node;

    private final List entries = new ArrayList();

    public Reference(Element node) {
        this.node = node;
    }

    public String toString() {
        return this.getName();
    }

    public String getName() {
        return node.element("title").getText();
    }

    public void addEntry(ReferenceEntry entry) {
        entries.add(entry);
    }

    /**
     * Returns the live list, so callers see any entries added later.
     */
    public List getEntries() {
        return entries;
    }

}
