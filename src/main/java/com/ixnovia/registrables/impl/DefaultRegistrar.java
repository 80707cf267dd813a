/*
 * Scans an extensions directory for subdirectories and .jar or .zip archives, then parses the
 * META-INF/registrables.xml of each with SAX. Each registrable element names a class, which is
 * loaded, instantiated and, if it is a Registerable, registered with this registrar. After the
 * extensions, a registrables.xml in the working directory is parsed the same way, and then the
 * listeners are told the run finished. The handler reads the shared extensionClassLoader field, so
 * process() has to set it before any document is parsed.
 */
package com.ixnovia.registrables.impl;

import com.ixnovia.registrables.RegisterException;
import com.ixnovia.registrables.Registerable;
import com.ixnovia.registrables.Registrar;
import com.ixnovia.registrables.RegistrationListener;
import com.ixnovia.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultRegistrar implements Registrar {
	public static final String REGISTRABLES_DOCUMENT = "registrables.xml";
	public static final String META_INF = "META-INF";
	public static final String DEFAULT_EXT_DIR = "extensions";
	public static final String EXT_DIR_KEY = "com.ixnovia.plaant.tools.impl.DefaultRegistrar.extdir";
	private List listeners = new ArrayList();
	/**
	 * Loader used by the handler to resolve class names from documents; null until process()
	 * assigns it.
	 */
	private ClassLoader extensionClassLoader = null;

    /**
     * A directory with no META-INF is skipped silently. A META-INF without registrables.xml throws
     * IllegalStateException, which nothing here catches, so process() stops before the listeners
     * fire.
     */
    void parseDirEntry(File parentDir) {
        RegistrableDocumentHandler handler = new RegistrableDocumentHandler();
        File[] metaInf = parentDir.listFiles(new MetaInfFileFilter());
        if (metaInf.length == 1) {
            File[] xmlDocs = metaInf[0].listFiles(new RegistrableDocumentFilter());
            if (xmlDocs.length == 1) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // Turning off external entities keeps the parser from reading entity content
                    // outside the document; the other two parse methods use the same settings.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser parser = factory.newSAXParser();
                    parser.parse(xmlDocs[0], handler);
                } catch (FactoryConfigurationError e1) {
                    e1.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                throw new IllegalStateException("??");
            }
        }
    }

    void parseZipEntry(File file) {
        // closing the archive closes its entry stream too
        try (ZipFile zipFile = new ZipFile(file)) {
            RegistrableDocumentHandler handler = new RegistrableDocumentHandler();
            // Zip entry names always use forward slashes, whatever the platform's separator.
            ZipEntry entry = zipFile.getEntry(META_INF + "/" + REGISTRABLES_DOCUMENT);
            if (entry != null) {
                InputStream stream = zipFile.getInputStream(entry);
                if (stream != null) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser parser = factory.newSAXParser();
                    parser.parse(stream, handler);
                }
            }
        } catch (FactoryConfigurationError e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addRegistrationListener(RegistrationListener listener) {
        listeners.add(listener);
    }

    public void removeRegistrationListener(RegistrationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The list size is read once before the loop; process() calls this once, after every document,
     * including the local one, has been parsed.
     */
    protected void fireListeners() {
        for (int i = 0, ll = listeners.size(); i < ll; i++) {
            RegistrationListener listener = (RegistrationListener) listeners.get(i);
            listener.processFinished();
        }
    }

    private void parseLocalRegistrableDocument() {
        try {
            RegistrableDocumentHandler handler = new RegistrableDocumentHandler();
            // The relative name resolves against the working directory, and a missing file is not
            // an error.
            File registrablesFile = new File(REGISTRABLES_DOCUMENT);
            if (registrablesFile.exists()) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                parser.parse(registrablesFile, handler);
            }
        } catch (FactoryConfigurationError e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void process() {
        String defDir = System.getProperty("user.dir") + File.separator + DEFAULT_EXT_DIR;
        // The property overrides the default path; for example, with user.dir /opt/app and no
        // property set, dir becomes /opt/app/extensions.
        String dir = System.getProperty(EXT_DIR_KEY, defDir);
        File extDir = new File(dir);
        if (extDir.exists() && extDir.isDirectory()) {
            RegistrarFilter regFilter = new RegistrarFilter();
            // The filter records archive URLs as a side effect of listFiles, so getUrls() must be
            // called after this line.
            File[] files = extDir.listFiles(regFilter);
            // Only archive URLs go on this loader's path; classes named in a directory entry's
            // document must be reachable through an archive or the system loader.
            extensionClassLoader = new URLClassLoader(regFilter.getUrls(), ClassLoader.getSystemClassLoader());
            for (int i = 0, ll = files.length; i < ll; i++) {
                if (files[i].isDirectory()) {
                    parseDirEntry(files[i]);
                } else {
                    // Every non-directory here is a .jar or .zip that RegistrarFilter accepted.
                    parseZipEntry(files[i]);
                }
            }
        } else {
            Log.err("cannot read from extensions directory");
        }
        // The local document is resolved only against the system class path, because the extension
        // loader is replaced here.
        extensionClassLoader = ClassLoader.getSystemClassLoader();
        parseLocalRegistrableDocument();
        fireListeners();
    }

    /**
     * Accepts directories and .jar/.zip files and collects the URL of each accepted archive; URLs
     * pile up across calls, so each scan uses a fresh instance.
     */
    class RegistrarFilter implements FileFilter {
        private List urls = new ArrayList();

        public boolean accept(File file) {
            if (file.isDirectory())
                return true;
            if (file.isFile()) {
                String fileName = file.getName();
                // The name is lower-cased before the check, so Plugin.JAR matches as well.
                if (fileName.toLowerCase().endsWith(".jar") || fileName.toLowerCase().endsWith(".zip")) {
                    try {
                        urls.add(file.toURL());
                    } catch (MalformedURLException e) {
                        Log.err(e);
                    }
                    // The archive is still accepted when URL conversion fails: it is parsed, but
                    // its classes are not on the extension loader.
                    return true;
                }
            }

            return false;
        }

        public URL[] getUrls() {
            return (URL[]) urls.toArray(new URL[urls.size()]);
        }
    }

    class MetaInfFileFilter implements FileFilter {
        public boolean accept(File file) {
            // The name match is exact and case-sensitive.
            if (file.isDirectory() && file.getName().equals(META_INF)) {
                return true;
            }
            return false;
        }
    }

    class RegistrableDocumentFilter implements FileFilter {
        public boolean accept(File file) {
            if (file.isFile() && file.getName().equals(REGISTRABLES_DOCUMENT)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Acts only on the start of registrable elements; other elements and text are ignored.
     */
    class RegistrableDocumentHandler extends DefaultHandler {
        public RegistrableDocumentHandler() {
            super();
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (qName.equals("registrable")) {
                String className = attributes.getValue("class");
                try {
                    Class clazz = extensionClassLoader.loadClass(className);
                    // This needs an accessible no-argument constructor; the failures caught below
                    // are printed, and the element is skipped.
                    Object obj = clazz.newInstance();
                    // An instance that is not a Registerable is created and then dropped.
                    if (obj instanceof Registerable) {
                        Registerable registrable = (Registerable) obj;
                        // The outer registrar is passed in so the instance can call back into it.
                        registrable.register(DefaultRegistrar.this);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (RegisterException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
