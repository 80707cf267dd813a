/*
 * Callbacks for link clicks that name a reference entry by its id.
 */
package com.ixnovia.util.docbook.ui;

public interface ReferenceLinkListener {
    public void clickOnReferenceEntry(String refEntryId);
    
    public void clickOnUnedit(String refEntryId);
}
