package com.ixnovia.starter;

import com.ixnovia.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * for each added jar, collects class names from a manifest main attribute. start() then calls a
 * static method with two byte arguments on each collected class.
 */
public class OpenToolLoader extends ApplicationLoader {

	/**
	 * primitive byte parameters. getDeclaredMethod needs this exact signature, and invoke unboxes
	 * the Byte values.
	 */
	public static final Class[] ARGS = new Class[] { byte.class, byte.class };
	public static final Object[] CALL_ARGS = new Object[] { new Byte("4"), new Byte("0") };	
	/**
	 * manifests are read as files are added, so the key must be set before scan(); main does that.
	 */
	private String key = DEFAULT_KEY;
	private String initot = DEFAULT_INITOT;
	private String params;
	private ArrayList classes = new ArrayList();

	public static final String KEYSWITCH = "-k";
	public static final String INITOTSWITCH = "-m";
	public static final String PARAMSWITCH = "-p";
	public static final String DEFAULT_KEY = "Xeddy-Tool";
	public static final String DEFAULT_INITOT = "initOpenTool";
	
	public String getKey() {
		return key;
	}
	public String getInitOT() {
		return initot;
	}
	
	public String getParamString() {
		return params;
	}
	
	/**
	 * splits on ';' and drops empty pieces, so "a;;b" gives {a, b}. No parameter string gives an
	 * empty array.
	 */
	public String[] getParams() {
		if (params != null) {
			ArrayList paramList = new ArrayList();
			StringTokenizer tokenizer = new StringTokenizer(params, ";");
			while(tokenizer.hasMoreTokens()) {
				String onearg = tokenizer.nextToken();
				if (!onearg.equals("")) {
					paramList.add(onearg);
				}
			}
			return (String[]) paramList.toArray(new String[paramList.size()]);
		} else {
			return new String[0];
		}
	}
	
	/** set the key which class to start will look for in the manifests.
	 * @param	key the key to look for */
	public void setKey(String key) {
		this.key = key;
	}

	/** set the inits method which class to start must implement.
	 * @param	initot the method which needs to be added. */
	public void setInitOT(String initot) {
		this.initot = initot;
	}	

	public void setParamString(String prs) {
		this.params = prs;
	}
	
	protected void addFile(File file) throws MalformedURLException {
		// the file joins the class path before its manifest is read. It stays there even when
		// reading fails, e.g. for a file that is not a jar; that IOException is only logged.
		super.addFile(file);
		// check manifest here...
		try (JarFile jarfile = new JarFile(file)) {
			Manifest manifest = jarfile.getManifest();
			if (manifest != null) {
				String ots = manifest.getMainAttributes().getValue(key);
				if (ots != null) {
					// names are separated by single spaces only. A class listed twice, or in
					// several jars, is started once per listing.
					StringTokenizer tokenizer = new StringTokenizer(ots, " ");
					while(tokenizer.hasMoreTokens()) {
						classes.add(tokenizer.nextToken());
					}
				} else {
					Log.deb("no value for key " + key + " in " + file);
				}
			} else {
				Log.deb("no manifest in " + file);
			}
		} catch(IOException ex) {
			Log.err(ex);
		}
	}

	public void start() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		fireLoaderListeners(null, true);
		
		int cs = classes.size();
		// each class is started on its own. An Error or exception from one is logged and the rest
		// still run. Each run sends its own will/did load events inside the global pair.
		for(int i = 0; i < cs; i ++) {
			try {
				String className = (String) classes.get(i);
				start(className, initot, ARGS, CALL_ARGS);
			} catch(Error ex) {
				Log.err(ex);
			} catch(Exception ex) {
				Log.err(ex);
			}
		}
		fireLoaderListeners(null, false);
	}
	
	/** the main method. <em>Arguments:</em><br>
	 * <code>&lt;switches&gt;</code>, where switches may be:
	 * <ul><li><code>-l 'path'</code>: the libraries to load, several folders/files
	 * separated by the path separator char.</li>
	 * <li><code>-k key</code>: the key to look for in the manifest. if left away,
	 * <em>Xeddy-Tool</em> is assumed as a default.</li>
	 * <li><code>-m method</code>: the init method to call on each class found.</li>
	 * <li><code>-p 'some string'</code>: the parameter list as one string. for linuxheads,
	 * this is equivalent to &quot;some string&quot;</li></ul>
	 * @param	args	command line arguments
	 */
	public static void main(String[] args) {
		try {
			String libraryFolder = ApplicationLoader.DEFAULT_LIBRARY;
			OpenToolLoader loader = new OpenToolLoader();
			// switches apply in order, before scan(). A trailing -l, -k or -m has no value and
			// ends main through the catch; a trailing -p is ignored.
			for(int i = 0, al = args.length; i < al; i ++) {
				String arg = args[i];
				if (arg.charAt(0) == '-') {
					if (arg.equals(ApplicationLoader.LIBRARY)) {
						libraryFolder = args[++ i];
					}  else if (arg.equals(KEYSWITCH)) {
						loader.setKey(args[++ i]);
					} else if (arg.equals(INITOTSWITCH)) {
						loader.setInitOT(args[++ i]);
					} else if (arg.equals(PARAMSWITCH)) {
						if (i < (args.length-1)) {
							loader.setParamString(args[++ i]);
						}
					} else {
						Log.err("illegal switch " + arg + ", ignoring");
					}
				} else {
					Log.err("illegal value " + arg + ", ignoring");
				}
			}
			loader.scan(libraryFolder);
			loader.start();
		} catch(Exception ex) {
			Log.err(ex);
		}
		
	}
	
}
