/*
 * Indexes a DocBook document. Each reference element anywhere in it becomes a Reference, in
 * document order. Each direct refentry child of such an element becomes a ReferenceEntry, which is
 * both added to that Reference and stored by id for getReferenceEntry.
 */
package com.ixnovia.util.docbook.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;

public class ReferencesModel {

    private static final XPath REF_SELECTOR = DocumentHelper
            .createXPath("//reference");

    private static final XPath REF_ENTRY_SELECTOR = DocumentHelper
            .createXPath("refentry");

    private final Document docBook;

    private final Map refEntries = new HashMap();

    private final List refs = new ArrayList();

    public ReferencesModel(Document docBook) {
        this.docBook = docBook;
        List results = REF_SELECTOR.selectNodes(this.docBook);
        for (Iterator iter = results.iterator(); iter.hasNext();) {
            Element refNode = (Element) iter.next();
            Reference ref = new Reference(refNode);
            refs.add(ref);
            this.addRefEntries(refNode, ref);
        }
    }

    private void addRefEntries(Element refNode, Reference ref) {
        // The relative path matches only direct refentry children of this reference element, so
        // entries nested deeper are not picked up.
        List entries = REF_ENTRY_SELECTOR.selectNodes(refNode);
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Element rentryNode = (Element) iterator.next();
            ReferenceEntry re = new ReferenceEntry(rentryNode);
            // If two entries share an id, the later one replaces the earlier one in the map, but
            // both stay in their references' lists. An entry without an id is stored under the
            // null key.
            refEntries.put(re.getId(), re);
            ref.addEntry(re);
        }
    }

    public ReferenceEntry getReferenceEntry(String refEntryId) {
        // Returns null for an unknown id.
        return (ReferenceEntry) refEntries.get(refEntryId);
    }

    public List getReferences() {
        return refs;
    }

}
