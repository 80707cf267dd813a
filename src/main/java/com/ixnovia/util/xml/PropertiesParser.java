/*
 * Acts as a SAX source for properties files. parse loads the whole stream into a Properties
 * object, then replays it as one properties element with an entry element per key, sorted by key.
 * Only the content handler receives events; the other handlers, features and properties are only
 * stored and returned. A content handler must be set before parse, which calls it without a null
 * check.
 */
package com.ixnovia.util.xml;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An XMLReader over a .properties stream. It reports the properties to the content handler as
 * <code>&lt;properties&gt;&lt;entry key="k"&gt;value&lt;/entry&gt;...&lt;/properties&gt;</code>,
 * the JDK's XML form of properties, with the entries in key order.
 */
public class PropertiesParser implements XMLReader {

    private ContentHandler contentHandler;
    private DTDHandler dtdHandler;
    private EntityResolver entityResolver;
    private ErrorHandler errorHandler;
    /**
     * Features and properties are only kept; no SAX option changes what is reported.
     */
    private final Map features = new HashMap();
    private final Map properties = new HashMap();

    public void parse(InputSource input) throws IOException, SAXException {
        Properties props = new Properties();
        // A character stream set on the InputSource takes priority over a byte stream;
        // Properties.load reads a byte stream as ISO 8859-1.
        if (input.getCharacterStream() != null) {
            props.load(input.getCharacterStream());
        } else {
            props.load(input.getByteStream());
        }
        // Events start only after the whole input has loaded, so input that fails to load produces
        // no partial document.
        contentHandler.startDocument();
        contentHandler.startElement("", "properties", "properties", new AttributesImpl());
        // TreeMap sorts the keys in String order, where capitals come before lower case: keys b,
        // a, B are reported as B, a, b.
        for (Iterator iterator = new TreeMap(props).entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            AttributesImpl attributes = new AttributesImpl();
            attributes.addAttribute("", "key", "key", "CDATA", (String) entry.getKey());
            contentHandler.startElement("", "entry", "entry", attributes);
            // The whole value goes out in one characters call; an empty value gives a call of
            // length 0.
            char[] value = ((String) entry.getValue()).toCharArray();
            contentHandler.characters(value, 0, value.length);
            contentHandler.endElement("", "entry", "entry");
        }
        contentHandler.endElement("", "properties", "properties");
        contentHandler.endDocument();
    }

    public void parse(String systemId) throws IOException, SAXException {
        // The system id must be a URL, which is opened and passed on as a byte stream.
        parse(new InputSource(new URL(systemId).openStream()));
    }

    public boolean getFeature(String name) {
        // A feature that was never set reads as false.
        return Boolean.TRUE.equals(features.get(name));
    }

    public void setFeature(String name, boolean value) {
        features.put(name, Boolean.valueOf(value));
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;
    }

    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setDTDHandler(DTDHandler handler) {
        dtdHandler = handler;
    }

    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    public void setContentHandler(ContentHandler handler) {
        contentHandler = handler;
    }

    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
