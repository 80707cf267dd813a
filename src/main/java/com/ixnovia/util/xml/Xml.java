package com.ixnovia.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Xml {
    
    public static Document createDocument(String xmlData) throws SAXException, IOException{
        try{
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This feature is specific to Apache parsers. If the parser does not support it,
            // setFeature throws ParserConfigurationException, which surfaces here as a
            // RuntimeException.
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            InputSource src = new InputSource(new StringReader(xmlData));
            return docBuilder.parse(src);
        }catch(ParserConfigurationException ex){
            // Should not occur
            throw new java.lang.RuntimeException("Unable to create XML parser");
        }
    }
    
    /**
     * Unlike the String overload, every failure here is logged and rethrown as a RuntimeException
     * with the same message, including parse errors. So SAXException and IOException never
     * actually escape.
     */
    public static Document createDocument(InputStream in) throws SAXException, IOException{
        try{
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            InputSource src = new InputSource(in);
            return docBuilder.parse(src);
        }catch(Throwable ex){
            com.ixnovia.util.Log.err("Unable to create XML parser:", ex);
            throw new java.lang.RuntimeException("Unable to create XML parser");
        }
    }


    /**
     * Joins only the direct TEXT_NODE children and trims the result. CDATA sections and text
     * inside nested elements are left out, and a null node gives "".
     */
    public static String getNodeText(org.w3c.dom.Node e) {
        if (e != null) {
            NodeList children = e.getChildNodes();
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < children.getLength(); i++) {
                org.w3c.dom.Node child = children.item(i);
                if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
                    buff.append(child.getNodeValue());
                }
            }
            return buff.toString().trim();
        }
        return "";
    }
    
    
    /**
     * 
     * @param e The element whose element children are searched.
     * @param eName the tag name to look for.
     * @return The first element matching eName directly contained in the given element. null if there is no such element
     */
    public static org.w3c.dom.Element getFirstElement(org.w3c.dom.Node e, String eName){
        
        // e must not be null. Only direct children are searched, not descendants.
        NodeList list = e.getChildNodes();
        for(int i = 0; i < list.getLength(); i++) {
            org.w3c.dom.Node n = list.item(i);
            if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                if(((org.w3c.dom.Element)n).getTagName().equals(eName)) {
                    return (org.w3c.dom.Element)n;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns direct child elements in document order. The list is empty, never null, when nothing
     * matches.
     */
    public static List getChildElements(org.w3c.dom.Node e, String eName){
        
        NodeList list = e.getChildNodes();
        List retList = new ArrayList(list.getLength());
        
        for(int i = 0; i < list.getLength(); i++) {
            org.w3c.dom.Node n = list.item(i);
            if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                if(((org.w3c.dom.Element)n).getTagName().equals(eName)) {
                    retList.add((org.w3c.dom.Element)n);
                }
            }
        }
        
        return retList;
    }
    
    /**
     * Locates a sub-node by id. if id starts with @ then this method looks
     * for an attribute.
     */
    public static org.w3c.dom.Node findNodeById(org.w3c.dom.Node n, String id) {
        
        // "@name" gives the attribute, or null for a missing attribute or a non-element. ".."
        // gives the parent. Anything else gives the first direct child of any type with that node
        // name, so "#text" matches a text node.
        if(id.startsWith("@")) {
            // An attribute
            String attName = id.substring(1);
            if(n.getNodeType() != Node.ELEMENT_NODE) return null;
            else {
                return ((Element)n).getAttributeNode(attName);
            }
        } else if(id.equals("..")){
            return n.getParentNode();
        } else { // A child node by name
            NodeList children = n.getChildNodes();
            for(int i = 0; i < children.getLength(); i++) {
                org.w3c.dom.Node subNode = children.item(i);
                if(subNode.getNodeName().equals(id)) return subNode;
            }
            return null;
        }
    }
    
    /**
     * Retrieves PCDATA out of a Node
     */
    public static String getTextData(org.w3c.dom.Node nnode) {
        // Unlike getNodeText, this includes CDATA sections, because CDATASection extends Text, and
        // it does not trim.
        NodeList nlist = nnode.getChildNodes();
        StringBuffer textData = new StringBuffer();
        for(int i = 0; i < nlist.getLength(); i++) {
            org.w3c.dom.Node node = nlist.item(i);
            if(node instanceof org.w3c.dom.Text) {
                org.w3c.dom.Text textNode = (org.w3c.dom.Text)node;
                textData.append(textNode.getData());
            }
        }
        return textData.toString();
    }
    
    /**
     * Finds a node by searching a path in xml starting from a given node.
     * @param n The starting node.
     * @param path The path
     */
    public static org.w3c.dom.Node findNode(org.w3c.dom.Node n, String path) {
        // The path is split at the first '/' and resolved recursively. A leading '/' restarts at
        // the document element, so "/cfg/@id" looks up child "cfg" of the root element and then
        // its "id" attribute. A missing segment gives null, and n must not be a Document, whose
        // owner document is null.
        final int idx = path.indexOf('/');
        if(idx < 0)
            return findNodeById(n, path);
        if(idx == 0)
            return findNode(n.getOwnerDocument().getDocumentElement(), path.substring(1));
        final String thisId = path.substring(0, idx);
        final String restPath = path.substring(idx + 1);
        final org.w3c.dom.Node thisNode = findNodeById(n, thisId);
        return thisNode == null ? null : findNode(thisNode, restPath);
    }
    
    /**
     * Returns a text from a node or its child node. If this Node is an Attribute then returns a text
     * value of the Attribute. If this Node is an element then situates an sub-node by the specified path
     * and returns either text node contents or attribute value. path
     * must identify text or attribute node in this node children.
     */
    public static String getString(Node n, String path) {
        
        final Node target;
        
        // A null path reads n itself. A missing target gives null, which callers can tell apart
        // from "" for empty text.
        if(path == null) target = n;
        else {
            target = findNode(n,path);
            if(target == null) return null;
        }
        
        // An attribute value is returned untrimmed. Any other node gives its trimmed direct text.
        if(target.getNodeType() == Node.ATTRIBUTE_NODE) {
            // return the Attribute data.
            return (((Attr)target).getValue());
        } else {
            return getNodeText(target);
        }
    }

    
    /**
     * Identity transform using the default output properties of the platform TransformerFactory.
     */
    public static void write(org.w3c.dom.Document doc, Writer wr) throws TransformerException {
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        Source src = new DOMSource(doc);
        Result res = new StreamResult(wr);
        tr.transform(src, res);
    }

}
