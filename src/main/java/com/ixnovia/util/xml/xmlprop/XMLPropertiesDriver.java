/*
 * Streams the property document through a SAX parser and reports each group start, each entry and
 * each group end to a Browser callback, which can stop the parse by returning false. Each browse
 * call opens a fresh reader from the InputManager and parses inside the SAXHandler constructor. An
 * early stop is signalled with a private SAXException subclass that is caught and ignored, while
 * real parse and I/O errors become InvalidStructure and CannotRead.
 */
package com.ixnovia.util.xml.xmlprop;

import com.ixnovia.util.trauma.Trauma;
import com.ixnovia.util.xml.xmlprop.InputManager.IMTrauma;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLPropertiesDriver
{
	private final SAXParserFactory parserFactory;
	private final InputManager inputManager;

	
	/**
	 * Each method returns false to end browsing at once; start and end bracket a group, and value
	 * fires once per entry with the name of its group.
	 */
	public static interface Browser
	{
		boolean start(String propertyName);
		boolean value(String propertyName, String key, String value);
		boolean end(String propertyName);
	}
	
	/**
	 * No connection is maintained with the provided <code>ioman</code> object: each call to the <code>browse</code>
	 * method calls the input manager on its own. Thus any data retrieved from the input must be processed by the
	 * <code>Browser</code> object, not by any upper level.
	 */
	public XMLPropertiesDriver(InputManager ioman)
	{
		inputManager=ioman;
		parserFactory=SAXParserFactory.newInstance();
		// external entities and DTDs are not resolved
		try
		{
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException pce) { throw new Error(pce); }
		catch (SAXException se) { throw new Error(se); }
	}
	
	
	public void browse(Browser browser) throws InvalidStructure, CannotRead, CannotOpen
	{
		try
		{
			// The parse runs inside the SAXHandler constructor and the object is then dropped,
			// because results reach the caller only through browser.
			new SAXHandler(parserFactory.newSAXParser(), browser, inputManager.openReader());
		}
		catch (ParserConfigurationException pce) { throw new Error(pce); }
		catch (SAXException se)
		{ // shouldn't happen
			throw new Error(se);
		}
		catch (IMTrauma ime)
		{
			throw new CannotOpen(ime);
		}
	}

	/**
	 * propertyName holds the current group's name for the value callbacks; valueBuffer is non-null
	 * only inside a "v" element, which is how characters() tells entry text from whitespace
	 * between elements.
	 */
	private class SAXHandler extends DefaultHandler
	{
		private final Browser browser;
		private String propertyName;
		private String valueKey;
		private StringBuffer valueBuffer;
		
		/**
		 * Extends SAXException so it can be thrown from handler callbacks and unwind the parser.
		 */
		private class FinishSignal extends SAXException
		{
			public FinishSignal()
			{
				super("");
			}
		}
		
		public SAXHandler(SAXParser parser, Browser browser, Reader reader) throws CannotRead, InvalidStructure
		{
			this.browser=browser;
			try
			{
				// FinishSignal must be caught before SAXException, or an early stop would be
				// reported as InvalidStructure.
				parser.parse(new InputSource(reader), this);
			}
			catch (FinishSignal f)
			{
				//nothing to do
			}
			catch (SAXException se)
			{
				throw new InvalidStructure(se);
			}
			catch (IOException ioe)
			{
				throw new CannotRead(ioe);
			}
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws FinishSignal
		{
			// Both names are checked so matching works whether or not the parser fills in local
			// names; a missing name attribute gives null.
			if ("p".equals(localName)||"p".equals(qName))
			{
				propertyName=attributes.getValue("name");
				if (!browser.start(propertyName)) throw new FinishSignal();
			}
			else if ("v".equals(localName)||"v".equals(qName))
			{
				valueKey=attributes.getValue("key");
				valueBuffer=new StringBuffer();
			}
		}
		public void endElement(String uri, String localName, String qName) throws FinishSignal
		{
			if ("p".equals(localName)||"p".equals(qName))
			{
				if (!browser.end(propertyName)) throw new FinishSignal();
			}
			else if ("v".equals(localName)||"v".equals(qName))
			{
				// The text is passed whole only here, because characters() may deliver it in
				// several chunks, for example "ab" as "a" then "b".
				if (!browser.value(propertyName, valueKey, valueBuffer.toString())) throw new FinishSignal();
				valueBuffer=null;
				valueKey=null;
			}
		}
		public void characters(char[] ch, int start, int length)
		{
			if (valueBuffer!=null) valueBuffer.append(ch, start, length);
		}
	}
	

	public static abstract class TraumaBase extends Exception
	{
		public TraumaBase(String message, Throwable cause)
		{
			super(message, cause);
		}
		public interface Diag extends CannotOpen.Diag, CannotRead.Diag, InvalidStructure.Diag {}
		public Object diag(Diag diag, Object context)
		{
			return Trauma.diagClass(this, Diag.class, diag, context);
		}
		public class Runtime extends RuntimeException { public final TraumaBase trauma=TraumaBase.this; }
	}
	
	public static class CannotOpen extends TraumaBase
	{
		public CannotOpen(IMTrauma cause)
		{
			super("", cause);
		}
		public interface Diag
		{
			Object cannotOpen(CannotOpen trauma, Object context, IMTrauma cause);
		}
		public Object diag(Diag diag, Object diagCtx)
		{
			return diag.cannotOpen(this, diagCtx, (IMTrauma)getCause());
		}
		public final class Runtime extends RuntimeException { public CannotOpen trauma=CannotOpen.this; }
	}
	public static class CannotRead extends TraumaBase
	{
		public CannotRead(IOException e)
		{
			super("", e);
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
	public static class InvalidStructure extends TraumaBase
	{
		public InvalidStructure(SAXException e)
		{
			super("", e);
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
}
