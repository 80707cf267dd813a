/*
 * Renders the setup model as an HTML table in a read-only editor pane and turns clicks on its
 * links into ReferenceLinkListener calls. Each render wraps the model's rows in header and footer
 * HTML, loaded once from the classpath, writes the page to a temporary file and loads that file by
 * URL. Clicking an entry id reports that id, and clicking its unedit link reports an unedit for
 * it. Nothing redraws the page on its own, so updateView must be called after the model changes.
 */
package com.ixnovia.util.docbook.ui;

import com.ixnovia.util.io.Streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class SetupView extends JEditorPane implements HyperlinkListener {
	private final List listeners = new ArrayList();
	private final SetupModel model;
	/**
	 * Temporary file holding the rendered page; every render overwrites it, and the pane then
	 * reloads it.
	 */
	private final File tmpf;
    private final String header, footer;
    
    public SetupView(SetupModel model) {
    		this.model = model;
        try {
        		tmpf = File.createTempFile("xxx", "xxx");
        		Reader r = new InputStreamReader(ParameterView.class.getResourceAsStream("/com/ixnovia/util/docbook/ui/html/setup-header.html"));
        		StringWriter w = new StringWriter();
        		
        		Streams.copy(r, w);
        		header = w.toString();
        		
        		r = new InputStreamReader(ParameterView.class.getResourceAsStream("/com/ixnovia/util/docbook/ui/html/setup-footer.html"));
        		w = new StringWriter();
        		
        		Streams.copy(r, w);
            footer = w.toString();
        		
        		// The file must be written before setPage loads it, and hyperlink events only fire
        		// while the pane is not editable.
        		updateSource();
        		setEditable(false);
    			addHyperlinkListener(this);
        		setPage(tmpf.toURL());
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void updateSource() {
    		StringBuffer buf = new StringBuffer();
    		buf.append(header);
    		
    		ReferenceEntry[] res = model.getReferenceEntries();
    		
    		for (int i = 0; i < res.length; i++) {
    			ReferenceEntry re = res[i];
    			String value = model.getValue(re);
    			// A table value becomes a nested table with one row per key/value pair of the
    			// parsed map; any other type is shown as preformatted text.
    			if ("table".equals(re.getType())) {
    				Map tdata = TableParser.parse(value);
    				StringBuffer sb = new StringBuffer();
    				sb.append("<table>");
    				
    				for (Iterator iterator = tdata.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry entry = (Map.Entry) iterator.next();
						sb.append("<tr><td>" + entry.getKey() + "</td><td>" + entry.getValue() + "</td></tr>");
					}
    				sb.append("</table>");
    				// The first link of a row carries the raw id as its href and the last carries
    				// unedit(id); hyperlinkUpdate tells them apart by that prefix.
    				buf.append("<tr><td><a href=\"" + re.getId() + "\">" + re.getId() + "</a></td><td>" + sb.toString() + "</td><td><a href=\"unedit(" + re.getId() + ")\">unedit</td></tr>");
    			}
    			else {
    				buf.append("<tr><td><a href=\"" + re.getId() + "\">" + re.getId() + "</a></td><td><pre>" + value + "</pre></td><td><a href=\"unedit(" + re.getId() + ")\">unedit</td></tr>");
    			}
    		}
    		buf.append(footer);
        try {
    			StringReader r = new StringReader(buf.toString());
    			// Streams.copy closes the writer, which flushes the page into the file.
    			OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(tmpf));
    			Streams.copy(r, w);
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
	}

    public void updateView() {
    		updateSource();
    		// A fresh document drops the stored page URL, so the setPage below reloads the same
    		// temp file instead of skipping it as the page already shown.
    		setDocument(getEditorKit().createDefaultDocument());
        try {
        		setPage(tmpf.toURL());
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

	public void addReferenceLinkListener(ReferenceLinkListener rlist) {
        listeners.add(rlist);
    }
    public void removeReferenceLinkListener(ReferenceLinkListener rlist) {
        listeners.remove(rlist);
    }
    /**
     * Listeners are called in the order they were added.
     */
    private void fireReferenceEntryClicked(String refEntryId) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ReferenceLinkListener referenceListener = (ReferenceLinkListener) iterator.next();
            referenceListener.clickOnReferenceEntry(refEntryId);
        }
    }
    private void fireUneditClicked(String refid) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ReferenceLinkListener referenceListener = (ReferenceLinkListener) iterator.next();
            referenceListener.clickOnUnedit(refid);
        }
	}
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String link = e.getDescription();
			if (link.startsWith("unedit")) {
				// The id lies between the opening parenthesis and the last character:
				// "unedit(ch1)" has length 11 and '(' at index 6, so substring(7, 10) gives "ch1".
				String refid = link.substring(link.indexOf('(') + 1, link.length() - 1);
				fireUneditClicked(refid);
			}
			else {
				fireReferenceEntryClicked(link);
			}
		}
	}

}
