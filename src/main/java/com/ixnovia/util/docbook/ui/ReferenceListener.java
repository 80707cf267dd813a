/*
 * Callbacks that ReferenceTree fires when a reference or an entry is selected.
 */
package com.ixnovia.util.docbook.ui;

public interface ReferenceListener {
    public void referenceSelected(Reference ref);
    public void referenceEntrySelected(ReferenceEntry rentry);
}
