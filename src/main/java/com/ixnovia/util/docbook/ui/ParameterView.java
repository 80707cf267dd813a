/*
 * Swing pane that shows DocBook reference entries as HTML forms and reports the values users
 * submit. It starts on a bundled intro page. loadParameter turns an entry's element and its
 * current value into HTML with an XSLT stylesheet, writes the result to a temporary file and shows
 * that file. Kit, Doc and Factory plug in a view factory that replaces form views with Form.
 * Form's submit parses and validates the posted fields and, if they pass, tells every
 * SubmitListener the entry id and the value.
 */
package com.ixnovia.util.docbook.ui;

import com.ixnovia.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DocumentSource;

public class ParameterView extends JEditorPane {

	private File tmpf;

    class Form extends FormView {

        public Form(javax.swing.text.Element elem) {
            super(elem);
        }

        /**
         * Handles the submission here instead of posting it to the form's action. If validation
         * fails, an error dialog is shown and listeners are not notified.
         */
        protected void submitData(String data) {
            System.out.println(data);
            Map map = this.parseQuery(data);
            try {
                Validator.validate(map);
            } catch (ValidationException e) {
                Log.err(e);
                JOptionPane.showMessageDialog(ParameterView.this, e.getMessage(), "Validation Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The form must send fields named refentryid and value, and value must be present,
            // since toString is called on it.
            String refid = (String)map.get("refentryid");
            fireReferenceEntryValueSubmitted(refid, map.get("value").toString());
        }

		private Map parseQuery(String data) {
            Map map = new HashMap();
            // Splits on & and then on =, and URL-decodes only the value, as UTF-8. A pair without
            // = maps to an empty string. Empty pairs such as those in && are skipped, and a
            // repeated key keeps its last value. For "a=b=c" the value is "b", because the second
            // tokenizer stops at the next =.
            StringTokenizer st = new StringTokenizer(data, "&");
            while (st.hasMoreTokens()) {
                String tk = st.nextToken();
                StringTokenizer st2 = new StringTokenizer(tk, "=");
                String key = st2.nextToken();
                String value;
				if (st2.hasMoreTokens()) {
                	value = st2.nextToken();
                } else {
                	value= "";
                }
                try {
					map.put(key, URLDecoder.decode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
            }
            return map;
		}

    }

    class Factory extends HTMLEditorKit.HTMLFactory {
        public View create(javax.swing.text.Element elem) {

            View v = super.create(elem);

            // Each view the standard factory builds as a FormView, that is each form control, is
            // rebuilt as Form so that submissions reach submitData here.
            if (v instanceof FormView) {
                v = new Form(elem);
            }

            return v;
        }
    }

    class Kit extends HTMLEditorKit {
        final Factory fact = new Factory();

        public javax.swing.text.Document createDefaultDocument() {
            StyleSheet styles = getStyleSheet();
            // The kit's style sheet is added into a new one, so rules from a loaded page stay in
            // this document and leave the kit's shared sheet unchanged.
            StyleSheet ss = new StyleSheet();
            ss.addStyleSheet(styles);

            HTMLDocument doc = new Doc(ss);
            doc.setParser(Kit.this.getParser());
            // With a priority of 0 or more, setPage loads documents of this kit in the background,
            // and the element structure is updated every 100 tokens while loading.
            doc.setAsynchronousLoadPriority(4);
            doc.setTokenThreshold(100);
            return doc;
        }

        public ViewFactory getViewFactory() {
            return fact;
        }
    }

    class Doc extends HTMLDocument {
    	
    	/**
    	 * Reader that passes every tag to the standard HTMLReader. Doc's two getReader methods
    	 * return it in place of the default reader.
    	 */
    	class Rdr extends HTMLDocument.HTMLReader {
    		public Rdr(int offset) {
    			super(offset);
    		}

    		public Rdr(int offset,
                       int popDepth, int pushDepth,
                       HTML.Tag insertTag) {
				super(offset, popDepth, pushDepth, insertTag);
			}

    		public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
    			super.handleStartTag(t, a, pos);
    		}
    		
    		public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
    			super.handleSimpleTag(t, a, pos);
    		}
    	}

    	public Doc(StyleSheet styles) {
			super(styles);
	       	// Stops a charset meta tag in a loaded page from making the parser abort and restart
	       	// with another encoding.
	       	this.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		}

    	public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
    		return this.new Rdr(pos, popDepth, pushDepth, insertTag);
    	}

    	public HTMLEditorKit.ParserCallback getReader(int pos) {
    		return this.new Rdr(pos);
    	}
    	
    }
    

    public ParameterView() {
    	super();
    	this.setEditorKit(new Kit());
        this.setEditable(false);
        // The intro page comes from the classpath. An IOException from it, or from creating the
        // temporary file, is rethrown unchecked.
        URL helpURL = ParameterView.class.getResource("/com/ixnovia/util/docbook/ui/intro.html");
        try {
        	this.setPage(helpURL);
        	this.tmpf = File.createTempFile("xxx", "xxx");
        } catch (IOException e) {
        	throw new RuntimeException(e);
		}
    }

    private Transformer initTransformer()
			throws TransformerConfigurationException {
    	InputStream xslt_is = ParameterView.class.getResourceAsStream("/com/ixnovia/util/docbook/ui/xslt/refentry.xsl");
        TransformerFactory f = TransformerFactory.newInstance();
        // included stylesheets are loaded from the same resource folder
        f.setURIResolver(new URIResolver() {
			public Source resolve(String href, String base) {
				// Each stylesheet that refentry.xsl includes is looked up by its href in the same
				// xslt resource folder, and base is ignored.
				InputStream is = ParameterView.class.getResourceAsStream("/com/ixnovia/util/docbook/ui/xslt/"+href);
				return new StreamSource(is);
			}
			
		});
        // A new transformer is built on every call, so a parval set on one load never carries into
        // the next.
        return f.newTransformer(new StreamSource(xslt_is));
	}

    public void loadParameter(ReferenceEntry rentry, String parval) {
        try {

        	Document tmpDoc = DocumentHelper.createDocument();
            // The element is cloned because it still belongs to the full DocBook tree, and dom4j
            // refuses to add an element that already has a parent.
            tmpDoc.setRootElement((Element)rentry.getNode().clone());
        	DocumentSource src = new DocumentSource(tmpDoc);
            StreamResult res = new StreamResult(new FileWriter(tmpf));
            

            Transformer t = initTransformer();
            // Only entries whose type is table have their value run through
            // TableParser.addNewLines before it reaches the stylesheet as parval.
            if ("table".equals(rentry.getType())) {
            	parval = TableParser.addNewLines(parval);
            }
            t.setParameter("parval", parval);
            t.transform(src, res);

            // A fresh document is needed because setPage does not reload a URL already shown, and
            // tmpf is the same file each time. With its load priority below 0, setPage puts the
            // page's document in place at once and only reads it in the background, so when two
            // loads follow each other the later one is shown.
            AbstractDocument blank = (AbstractDocument) this.getEditorKit().createDefaultDocument();
            blank.setAsynchronousLoadPriority(-1);
            this.setDocument(blank);
            this.setPage(tmpf.toURL());
            
        } catch (TransformerException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
        	throw new RuntimeException(e);
		}
    }

    private List listeners = new ArrayList();
    
    public void addSubmitListener(SubmitListener rlist) {
        listeners.add(rlist);
    }

    public void removeSubmitListener(SubmitListener rlist) {
        listeners.remove(rlist);
    }

    private void fireReferenceEntryValueSubmitted(String refEntryId, String value) {
    	SubmitListener l;
    	// Listeners are called in the order they were added.
    	for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			l = (SubmitListener)iterator.next();
			l.referenceEntryValueSubmitted(refEntryId, value);
		}
	}

}
