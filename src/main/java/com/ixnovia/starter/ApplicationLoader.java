package com.ixnovia.starter;

import com.ixnovia.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

/** this loader adds a file or all <code>.jar</code> files in a folder
 * to the class path and starts the application given in <code>mainClass</code> using
 * its <code>public static void main(String[] args)</code> method.<br>
 * The aim is to
 * <ul>
 *	<li>avoid cluttering the command line with excessively long paths to jars;</li>
 *	<li>provide a useful basis for a more powerful application booter.</li>
 * </ul>
 * Any application can be started through this loader.
 */
public class ApplicationLoader extends URLClassLoader {

	/**
	 * created on the first addLoaderListener. Null means no listeners, and fireLoaderListeners
	 * then returns at once.
	 */
	private EventListenerList listenerList;

	public static final String DEFAULT_LIBRARY = "lib/ext";
	public static final String PROPERTY_FILE = "-p";
	public static final String LIBRARY = "-l";

	public ApplicationLoader(ClassLoader parent) {
		// starts with no URLs; scan and add append them later.
		super(new URL[0], parent);
	}

	/** instantializes a new application loader. Created instance has the class loader
	 * of this class as its parent class loader. */
	public ApplicationLoader() {
		this(ApplicationLoader.class.getClassLoader());
	}

	/** add libraries to the loader. several folders/jars may be specified, separated by
	 * the path separator char.
	 * @param	libraryPath	the path with libraries to scan
	 * @throws IOException if an IO exception occurs reading from or writing to one of the input/output streams. */
	public void scan(String libraryPath) throws IOException {
		// falls back to ";" when path.separator is unset. Empty tokens from adjacent separators
		// are skipped.
		String delimiter = System.getProperty("path.separator", ";");
		StringTokenizer tokenizer = new StringTokenizer(libraryPath, delimiter);
		while(tokenizer.hasMoreTokens()) {
			add(tokenizer.nextToken());
		}
	}

	/** add library. The library may be a directory or a file. If a directory is specified,
	 * all files with extension <code>.jar</code> will be added. A file
	 * is simply added, no matter what its extension is.
	 * @param	libraryFolder	the library to add.
	 * @throws IOException if an IO exception occurs reading from or writing to one of the input/output streams. */
	public void add(String libraryFolder) throws IOException {
		add(new File(libraryFolder));
	}

	/** add a library. The library may be a directory or a file. A file is simply added,
	 * no matter what its extension is. All files of a folder with extension
	 * <code>.jar</code> in their filename will be added.
	 * @param	libraryFolder	the library to add
	 * @throws IOException if an IO exception occurs reading from or writing to one of the input/output streams. */
	public void add(File libraryFolder) throws IOException {
		// check if it's a file or a folder
		if (libraryFolder.isDirectory()) {
			addFolder(libraryFolder);
		} else if (libraryFolder.isFile()) {
			addFile(libraryFolder);
		} else {
			// a path that is neither a directory nor a file, such as a missing one, is logged and
			// skipped without an exception.
			Log.err("Illegal argument: " + libraryFolder + ", ignoring");
		}
	}

	/** add loading listener
	 * @param	listener the <code>LoaderListener</code> listener to add */
	public void addLoaderListener(LoaderListener listener) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(LoaderListener.class, listener);
	}

	/** remove loading listener
	 * @param	listener the <code>LoaderListener</code> listener to remove */
	public void removeLoaderListener(LoaderListener listener) {
		if (listenerList != null) {
			listenerList.remove(LoaderListener.class, listener);
		}
	}

	/** add single file
	 * @param	file one file to add to classpath
	 * @throws	MalformedURLException if the specified file can't be coverted to an URL */
	protected void addFile(File file) throws MalformedURLException {
		Log.deb("Adding file " + file.getName());
		addURL(file.toURL());
	}

	/** add all .jar files in folder
	 * @param	folder the folder of files to add to classpath
	 * @throws	MalformedURLException if the specified file can't be coverted to an URL */
	protected void addFolder(File folder) throws MalformedURLException {
		Log.deb("Adding folder " + folder.getName());
		// only direct children ending in lowercase ".jar" are added; subfolders are not scanned.
		File[] jars = folder.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".jar");
			}
		});
		for(int i = 0, jl = jars.length; i < jl; i ++) {
			addFile(jars[i]);
		}
	}

	/** start the application given by its fully qualified class name. Any arguments
	 * of this method should be added before.
	 * @param	mainClassName	the main class name
	 * @throws	ClassNotFoundException	if <code>mainClassName</code> can't be loaded
	 * @throws	NoSuchMethodException	if <code>mainClassName</code> doesn't have a
	 * <code>public static void main(String[] args)</code> method
	 * @throws	IllegalAccessException if some of the methods could not be invoked
	 * @throws	InvocationTargetException if some of the methods could not be invoked */
	public void start(String mainClassName) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		start(mainClassName, "main", new Class[] { String[].class }, new Object[] { new String[0] });
	}

	/** start the application given by its fully qualified class name. Any arguments
	 * of this method should be added before.
	 * @param	mainClassName	the main class name
	 * @throws	ClassNotFoundException	if <code>mainClassName</code> can't be loaded
	 * @throws	NoSuchMethodException	if <code>mainClassName</code> doesn't have a
	 * <code>public static void main(String[] args)</code> method
	 * @throws	IllegalAccessException if some of the methods could not be invoked
	 * @throws	InvocationTargetException if some of the methods could not be invoked */
	public void start(String mainClassName, String[] args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		start(mainClassName, "main", new Class[] { String[].class }, new Object[] { args });
	}

	protected void start(String mainClassName, String mainMethodName, Class[] mainMethodArguments, Object[] mainArguments) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// the "will load" event fires before loadClass, so it is sent even when the class cannot
		// be found. The "did load" event follows only if the method returns normally.
		fireLoaderListeners(mainClassName, true);
		Class mainClass = loadClass(mainClassName);
		// getDeclaredMethod finds only methods declared by the class itself, not inherited ones.
		// The method must be static, because the Class object passed to invoke serves as no
		// receiver.
		Method main = mainClass.getDeclaredMethod(mainMethodName, mainMethodArguments);
		// runs on the calling thread and returns only when the invoked method does.
		main.invoke(mainClass, mainArguments);
		fireLoaderListeners(mainClassName, false);
	}

	/** sends loader events.
	 * @param	module	the name of the module which was loaded. May be <code>null</code> for global events
	 * @param	started	<code>true</code> for a <em>will load</em> event. */
	protected void fireLoaderListeners(String module, boolean started) {
		if (listenerList == null) {
			return;
		}
		LoaderEvent event = new LoaderEvent(this, module);
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores (class, listener) pairs, so stepping by two from the end visits
		// every listener, newest first.
		for(int i = listeners.length - 1; i >= 0; i -= 2) {
			LoaderListener listener = (LoaderListener) listeners[i];
			if (module != null) {
				if (started) {
					listener.moduleWillLoad(event);
				} else {
					listener.moduleDidLoad(event);
				}
			} else {
				if (started) {
					listener.moduleLoadingStated(event);
				} else {
					listener.moduleLoadingFinished(event);
				}
			}
		}
	}

	/** the main method. <em>Arguments:</em><br>
	 * <code>&lt;switches&gt; mainClass</code>, where switches may be:
	 * <ul><li><code>-l 'path'</code>: the libraries to load, several folders/files
	 * separated by the path separator char. If no library switch is specified,
	 * then <em>lib/ext</em> is assumed to contain libraries.</li></ul>
	 * Arguments after <code>mainClass</code> are passed to the application.
	 * @param	args	command line arguments
	 */
	public static void main(String[] args) {
		try {
			String mainClassName = null;
			String libraryFolder = ApplicationLoader.DEFAULT_LIBRARY;
			// after the loop, i indexes the first argument after the main class. With -l lib
			// app.Main x y, i ends at 3 and the application receives {x, y}.
			int i = 0; // carefully remember this for later
			for(int al = args.length; i < al && mainClassName == null; i ++) {
				String arg = args[i];
				// an empty argument throws StringIndexOutOfBoundsException here. Like a trailing
				// -l with no path, it ends main through the catch below.
				if (arg.charAt(0) == '-') {
					if (arg.equals(LIBRARY)) {
						libraryFolder = args[++ i];
					} else {
						Log.err("illegal switch " + arg + ", ignoring");
					}
				} else {
					mainClassName = arg;
				}
			}
			String[] classParam = new String[args.length - i];
			System.arraycopy(args, i, classParam, 0, args.length - i);
			if (mainClassName == null) {
				throw new IllegalArgumentException("no main class, please specify one");
			}

			ApplicationLoader loader = new ApplicationLoader();
			loader.scan(libraryFolder);
			loader.fireLoaderListeners(null, true);
			loader.start(mainClassName, classParam);
			loader.fireLoaderListeners(null, false);
		} catch(Exception ex) {
			// every failure, including one thrown by the application's main and wrapped in
			// InvocationTargetException, is logged and ends the launcher with status 1.
			Log.err(ex);
			System.exit(1);
		}
	}

}
