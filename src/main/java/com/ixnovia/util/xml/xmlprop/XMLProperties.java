/*
 * Keeps named groups of key/value strings in an XML document whose root holds one "p" element per
 * group, named by its "name" attribute, and one "v" element per entry, keyed by its "key"
 * attribute with the value as its text. Reads go through XMLPropertiesDriver, which streams the
 * document to a browser callback that collects either one group or all of them. Every write reads
 * the whole stream into a DOM, replaces the group and writes the whole document back, so the
 * stream must already hold a well-formed document; clear() writes an empty one. The collection,
 * array and single-value helpers all map onto groups keyed "0", "1" and so on.
 */
package com.ixnovia.util.xml.xmlprop;

import com.ixnovia.util.trauma.Trauma;
import com.ixnovia.util.xml.xmlprop.InputManager.IMTrauma;
import com.ixnovia.util.xml.xmlprop.OutputManager.OMTrauma;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stores named groups of string values in an XML stream supplied by an <code>IOManager</code>.
 */
public class XMLProperties
{
	/**
	 * Set as the transformer's output encoding, but the characters go to the Writer from ioman, so
	 * that writer decides the bytes actually stored.
	 */
	private final String encoding="UTF-8";  
	private final IOManager ioman;
	/**
	 * Built once in the constructor, with external entity and DTD loading turned off, and reused
	 * by every setProperties call.
	 */
	private DocumentBuilder documentBuilder;
	/**
	 * Shared driver used by getProperties; getAllProperties builds a fresh one instead, and both
	 * read through the same ioman.
	 */
	private XMLPropertiesDriver driver;
	
	public XMLProperties(IOManager ioman)
	{
		// A factory that rejects these features leaves no usable parser, so the failure is raised
		// as an Error rather than a checked exception.
		try
		{
			this.ioman=ioman;
			DocumentBuilderFactory builderFactory=DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilder=builderFactory.newDocumentBuilder();
			driver=new XMLPropertiesDriver(ioman);
		}
		catch (ParserConfigurationException pce) { throw new Error(pce); }
	}
	
	/**
	 * Serialises the whole DOM, without an XML declaration, to a freshly opened writer and closes
	 * it; each failure point has its own exception: opening gives CannotOpenWriter, transforming
	 * gives CannotWrite and closing gives CannotCloseWriter.
	 */
	private void writeDOM(Document doc) throws CannotWrite, CannotOpenWriter, CannotCloseWriter
	{
		Transformer transf;
		try
		{
			transf=TransformerFactory.newInstance().newTransformer();
		}
		catch(TransformerConfigurationException tce) { throw new Error(tce); }
		transf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transf.setOutputProperty(OutputKeys.ENCODING, encoding);

		DOMSource source=new DOMSource(doc);
		Writer writer;
		try
		{
			writer=ioman.openWriter();
		}
		catch (OMTrauma ome)
		{
			throw new CannotOpenWriter(ome);
		}
		StreamResult result=new StreamResult(writer);

		try
		{
			transf.transform(source, result);
		}
		catch(TransformerException te)
		{
			// the writer is released before the failure is reported
			try { writer.close(); } catch (IOException ioe) { }
			throw new CannotWrite(te);
		}
		// This close is reached only after a successful transform, so CannotCloseWriter means the
		// transform itself finished.
		try
		{
			writer.close();
		}
		catch (IOException ioe)
		{
			throw new CannotCloseWriter(ioe);
		}
	}
	/**
	 * If <code>props</code> is <code>null</code>, then this method removes the property indexed by name.
	 * 
	 * If in the argument map one of the values is null, that entry is just completely omitted.
	 */
	public void setProperties(String name, Properties props) throws InvalidStructure, CannotRead, CannotOpenReader,
		CannotCloseWriter, CannotOpenWriter, CannotWrite
	{
		Document doc;
		// An empty or malformed stream fails here as InvalidStructure, so the stream needs a root
		// element before the first write; clear() provides one.
		try
		{
			doc=documentBuilder.parse(new InputSource(ioman.openReader()));
		}
		catch (SAXException se)
		{
			throw new InvalidStructure(se);
		}
		catch (IOException ioe)
		{
			throw new CannotRead(ioe);
		}
		catch (IMTrauma ime)
		{
			throw new CannotOpenReader(ime);
		}
		// getElementsByTagName finds "p" elements at any depth in document order, so only the
		// first group with this name is replaced and later duplicates stay; getProperties also
		// reads that first match.
		NodeList propNodes=doc.getDocumentElement().getElementsByTagName("p");
		Element propertyElement=null;
		for (int i=0;i<propNodes.getLength();i++)
		{
			Element pe=(Element)propNodes.item(i);
			if (name.equals(pe.getAttribute("name")))
			{
				propertyElement=pe;
				break;
			}
		}
		if (propertyElement!=null)
		{
			propertyElement.getParentNode().removeChild(propertyElement);
		}
		if (props!=null)
		{
			// The new group is appended as the root's last child, so replacing a group moves it to
			// the end of the document.
			propertyElement=doc.createElement("p");
			doc.getDocumentElement().appendChild(propertyElement);
			propertyElement.setAttribute("name", name);
			for (Iterator iterator=props.entrySet().iterator();iterator.hasNext();)
			{
				Map.Entry ent=(Map.Entry)iterator.next();
				Object value=ent.getValue();
				if (value==null) continue;
				Element valueElement=doc.createElement("v");
				// Keys and values are written through toString, so non-string entries are stored
				// as their text and read back as strings.
				valueElement.setAttribute("key", ent.getKey().toString());
				propertyElement.appendChild(valueElement);
				valueElement.appendChild(doc.createTextNode(value.toString()));
			}
		}
		// The document is rewritten even when nothing changed, for example when removing a name
		// that is absent.
		writeDOM(doc);
	}
	
	/**
	 * Gets all the properties.
	 * @return a map containing the gathered properties indexed by name. The values are <code>Properties</code> objects indexed
	 * by string keys.
	 */
	public Map getAllProperties() throws CannotBrowse
	{
		try
		{
			GatheringBrowser browser=new GatheringBrowser();
			// With GatheringBrowser the parse never stops early, so the whole document is read on
			// every call.
			new XMLPropertiesDriver(ioman).browse(browser);
			return browser.getAll();
		}
		catch (XMLPropertiesDriver.TraumaBase base)
		{
			throw new CannotBrowse(base);
		}
	}
	
	/**
	 * Returns the <code>Properties</code> object indexed by <code>name</code>
	 * 
	 * @return the stored <code>Properties</code>, or <code>null</code> if there was no value associated with the specified
	 * name.
	 */
	public Properties getProperties(String name) throws CannotBrowse
	{
		LookupBrowser browser=new LookupBrowser(name);
		try
		{
			driver.browse(browser);
		}
		catch (XMLPropertiesDriver.TraumaBase base)
		{
			throw new CannotBrowse(base);
		}
		// This is null when no group matched, because LookupBrowser creates its Properties only on
		// a matching start; an existing group with no entries gives an empty Properties instead.
		return browser.getValues();
	}
	
	public void setCollection(String name, Collection value) throws CannotOpenReader, InvalidStructure,
		CannotRead, CannotOpenWriter, CannotCloseWriter, CannotWrite
	{
		Properties props=new Properties();
		// Keys are the decimal positions "0", "1", ..., which getSortedCollection orders
		// numerically; three items give keys 0, 1 and 2. Each element is cast to String and
		// Properties rejects null values, so the collection must hold non-null strings. An empty
		// collection stores a group with no entries.
		int i=0;
		for (Iterator iterator=value.iterator();iterator.hasNext();)
		{
			String val=(String)iterator.next();
			props.setProperty(""+i, val);
			i++;
		}
		setProperties(name, props);
	}
	
	/**
	 * Returns the string representation of the values of the <code>Properties</code> indexed by <code>name</code>, as a 
	 * <code>Collection</code> (of string objects).
	 * 
	 * The order is that the natural key order is considered: index keys, as setCollection writes
	 * them, by number and before the others, which follow in string order.
	 */
	public Collection getSortedCollection(String name) throws CannotBrowse
	{
		Properties props=getProperties(name);
		if (props==null) return null;
		// Digit keys go by length first, and digit keys of one length compare as strings the way
		// their numbers do, so "10" sorts after "9". Other keys rank after every digit key.
		TreeMap sorted=new TreeMap(new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String k1=(String)o1, k2=(String)o2;
				// Example: keys "10", "9", "x" and "2" rank 2, 1, MAX_VALUE and 1; "2" and "9" tie
				// on length and compare as strings, so the order is "2", "9", "10", "x". A key
				// such as "01" ranks by its length 2, after "5".
				int l1=k1.matches("\\d+") ? k1.length() : Integer.MAX_VALUE;
				int l2=k2.matches("\\d+") ? k2.length() : Integer.MAX_VALUE;
				return l1!=l2 ? (l1<l2 ? -1 : 1) : k1.compareTo(k2);
			}
		});
		// The keys are strings because the browser stores them with setProperty, so the casts in
		// compare hold.
		sorted.putAll(props);
		// The values view of the TreeMap iterates in key order.
		return sorted.values();
	}
	
	/**
	 * Same as <code>getSortedCollection</code> except that the <code>Collection</code> is not sorted before returning.
	 */
	public Collection getCollection(String name) throws CannotBrowse
	{
		Properties props=getProperties(name);
		if (props==null) return null;
		// Properties is a Hashtable, so this view follows hash order, not insertion or key order.
		return props.values();
	}
	
	/**
	 * @return an array of strings, sorted by keys.
	 */
	public String[] getArray(String name) throws CannotBrowse
	{
		Collection props=getSortedCollection(name);
		if (props==null) return null;
		// Uses the same key order as getSortedCollection, so an array set by setArray comes back in
		// its own order.
		return (String[])props.toArray(new String[props.size()]);
	}
	
	public void setArray(String name, String[] values) throws InvalidStructure, CannotOpenReader, CannotRead,
		CannotCloseWriter, CannotOpenWriter, CannotWrite
	{
	    // Arrays.asList wraps the array, so the same non-null string rule as setCollection
	    // applies.
	    setCollection(name, Arrays.asList(values));
	}

	public void setValue(String name, String value) throws CannotOpenReader, InvalidStructure, CannotRead,
		CannotOpenWriter, CannotCloseWriter, CannotWrite
	{
		Properties props;
		// A single value is stored under key "0"; null deletes the whole group through
		// setProperties.
		if (value!=null)
		{
			props=new Properties();
			props.setProperty("0", value);
		}
		else props=null;
		setProperties(name, props);
	}

	/**
	 * Returns the value assigned to <code>name</code>, or <code>null</code> if there was no value assigned.
	 * @throws MoreValuesInProperty if there are more then one entry associated with <code>name</code>.
	 */
	public String getValue(String name) throws CannotBrowse, MoreValuesInProperty
	{
		Properties props=getProperties(name);
		if (props==null) return null;
		// A single entry is returned whatever its key; a group with no entries, such as one
		// written from an empty collection, reads as null just like a missing group.
		if (props.size()>1)
			throw new MoreValuesInProperty(props);
		else if (props.isEmpty()) return null;
		else return (String)props.values().iterator().next();
	}
	
	public void removeProperty(String name) throws CannotOpenReader, InvalidStructure, CannotRead, CannotOpenWriter,
	    CannotCloseWriter, CannotWrite
	{
		setProperties(name, null);
	}
	
	public void clear() throws CannotOpenWriter, CannotWrite, CannotCloseWriter
	{
		Writer wr;
		try
		{
			wr=ioman.openWriter();
		}
		catch (OMTrauma ome)
		{
			throw new CannotOpenWriter(ome);
		}
		try
		{
			// Replaces the whole stream with an empty root; setProperties only searches the root's
			// descendants, and every later write keeps this root.
			wr.write("<props/>");
		}
		catch (IOException ioe)
		{
			// the writer is released before the failure is reported
			try { wr.close(); } catch (IOException closing) { }
			throw new CannotWrite(ioe);
		}
		try
		{
			wr.close();
		}
		catch (IOException ioe) { throw new CannotCloseWriter(ioe); }
	}
	
	/**
	 * Collects the first group whose name equals the requested one and makes the driver stop right
	 * after that group ends.
	 */
	static private class LookupBrowser implements XMLPropertiesDriver.Browser
	{
		private final String propertyName;
		private Properties values;
		public LookupBrowser(String propertyName)
		{
			this.propertyName=propertyName;
		}
		/** 
		 * @see com.ixnovia.util.xml.xmlprop.XMLPropertiesDriver.Browser#start(java.lang.String)
		 */
		public boolean start(String propertyName)
		{
			// values stays null until the match, so value() ignores the entries of earlier groups.
			if (this.propertyName.equals(propertyName))
			{
				values=new Properties();
			}
			return true;
		}
		/** 
		 * @see com.ixnovia.util.xml.xmlprop.XMLPropertiesDriver.Browser#value(java.lang.String, java.lang.String, java.lang.String)
		 */
		public boolean value(String propertyName, String key, String value)
		{
			if (values!=null)
				values.setProperty(key, value);
			return true;
		}
		/** 
		 * Stops browsing once the requested property has been read.
		 * @see com.ixnovia.util.xml.xmlprop.XMLPropertiesDriver.Browser#end(java.lang.String)
		 */
		public boolean end(String propertyName)
		{
			// Returns false only once the match has been read, which stops the parse; if nothing
			// matches, the whole document is read and values stays null.
			return values==null;
		}
		public Properties getValues() { return values; }
	}
	
	/**
	 * Collects every group into a map from name to Properties and never stops the parse.
	 */
	static private class GatheringBrowser implements XMLPropertiesDriver.Browser
	{
		private final Map values=new HashMap();
		public boolean start(String propertyName)
		{
			// A repeated name replaces the earlier group's entries with a fresh Properties, so the
			// later group wins, unlike getProperties, which returns the first.
			values.put(propertyName, new Properties());
			return true;
		}
		public boolean value(String propertyName, String key, String value)
		{
			((Properties)values.get(propertyName)).setProperty(key, value);
			return true;
		}
		public boolean end(String propertyName) { return true; }
		public Map getAll() { return values; }
	}
	
	/**
	 * Base of the checked failures this class reports; each subclass keeps its cause and offers a
	 * diag overload that passes it to its own Diag callback, cast to its concrete type.
	 */
	public static abstract class TraumaBase extends Exception
	{
		public TraumaBase(String message, Throwable cause)
		{
			super(message, cause);
		}
		
		/**
		 * Extends every subclass callback, so one object implementing it can be passed to diag on
		 * any of the subclasses.
		 */
		public interface Diag extends MoreValuesInProperty.Diag, InvalidStructure.Diag, CannotOpenReader.Diag,
		    CannotRead.Diag, CannotOpenWriter.Diag, CannotCloseWriter.Diag, CannotWrite.Diag,
		    XMLProperties.CannotBrowse.Diag {}
		
		public Object diag(Diag diag, Object context)
		{
			return Trauma.diagClass(this, Diag.class, diag, context);
		}
		
		/**
		 * Unchecked wrapper whose trauma field points back to the enclosing checked exception; it
		 * is created from an instance, as e.new Runtime().
		 */
		public class Runtime extends RuntimeException
		{
			public final TraumaBase trauma=TraumaBase.this;
			
		}

	}
	/**
	 * Wraps a driver failure during reading; the cast in diag holds because the constructor
	 * accepts only that type.
	 */
	public static class CannotBrowse extends TraumaBase
	{
		public CannotBrowse(XMLPropertiesDriver.TraumaBase cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotBrowse(CannotBrowse trauma, Object context, XMLPropertiesDriver.TraumaBase cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotBrowse(this, diagCtx, (XMLPropertiesDriver.TraumaBase)getCause());
		}
		public final class Runtime extends RuntimeException { public CannotBrowse trauma=CannotBrowse.this; }
	}
	public static class CannotWrite extends TraumaBase
	{
		public CannotWrite(Throwable cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotWrite(CannotWrite trauma, Object context);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotWrite(this, diagCtx);
		}
		public final class Runtime extends RuntimeException { public CannotWrite trauma=CannotWrite.this; }
	}
	public static class CannotCloseWriter extends TraumaBase
	{
		public CannotCloseWriter(IOException cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotCloseWriter(CannotCloseWriter trauma, Object context, IOException cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotCloseWriter(this, diagCtx, (IOException)getCause());
		}
		public final class Runtime extends RuntimeException { public CannotCloseWriter trauma=CannotCloseWriter.this; }
	}
	public static class CannotOpenWriter extends TraumaBase
	{
		public CannotOpenWriter(OMTrauma cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotOpenWriter(CannotOpenWriter trauma, Object context, OMTrauma cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotOpenWriter(this, diagCtx, (OMTrauma)getCause());
		}
		public final class Runtime extends RuntimeException { public CannotOpenWriter trauma=CannotOpenWriter.this; }
	}
	public static class CannotRead extends TraumaBase
	{
		public CannotRead(IOException cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotRead(CannotRead trauma, Object context, IOException cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotRead(this, diagCtx, (IOException)getCause());
		}
		public final class Runtime extends RuntimeException { public CannotRead trauma=CannotRead.this; }
	}
	public static class CannotOpenReader extends TraumaBase
	{
		public CannotOpenReader(IMTrauma cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotOpenReader(CannotOpenReader trauma, Object context, IMTrauma cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotOpenReader(this, diagCtx, (IMTrauma)getCause());
		}
		public final class Runtime extends RuntimeException { public CannotOpenReader trauma=CannotOpenReader.this; }
	}
	public static class InvalidStructure extends TraumaBase
	{
		public InvalidStructure(SAXException cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object invalidStructure(InvalidStructure trauma, Object context, SAXException cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.invalidStructure(this, diagCtx, (SAXException)getCause());
		}
		public final class Runtime extends RuntimeException { public InvalidStructure trauma=InvalidStructure.this; }
	}
	/**
	 * Carries the Properties that held several entries so a handler can inspect them; it has no
	 * cause.
	 */
	public static class MoreValuesInProperty extends TraumaBase
	{
		private Properties values;
		public MoreValuesInProperty(Properties values)
		{
			super("The XMLProperties#getValue method cannot return a value as there is more then"
				+" 1 values associated with the key", null);
			this.values=values;
		}
		public interface Diag
		{
			Object moreValuesInProperty(MoreValuesInProperty trauma, Object context, Properties values);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.moreValuesInProperty(this, diagCtx, values);
		}
		public final class Runtime extends RuntimeException { public MoreValuesInProperty trauma=MoreValuesInProperty.this; }
	}
}
