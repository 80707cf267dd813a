/*
 * Callback receiving an entry id together with the value submitted for it.
 */
package com.ixnovia.util.docbook.ui;

public interface SubmitListener {
	void referenceEntryValueSubmitted(String refEntryId, String value);
}
