/*
 * A non-modal text window per thread that collects whatever is written to its Writer. getConsole
 * looks up the calling thread in a static registry and creates and shows a console titled with the
 * thread's name on first use, using the parent component that thread set with setParentComponent.
 * Text written from any thread is appended at the document's end on the event dispatch thread.
 * close, reached from the window's close box or from closing the writer, only drops the console
 * from the registry.
 */
package com.ixnovia.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class Console extends JDialog {
	
	private ConsoleWriter stream = new ConsoleWriter();
	private JTextArea textArea = new JTextArea(25, 80);

	// map from Thread to Console instance (see getConsole()); read and changed only while holding
	// its own lock
	private static Map thread2Console = new HashMap(); 

	// map from Thread to parent (see getParentComponent())
	private static Map thread2ParentComponent = Collections.synchronizedMap(new HashMap()); 
	
	
	
	private Console(Frame owner, String title) throws HeadlessException {
		super(owner, title, false);
		
		init();
	}

	private Console(Dialog owner, String title) throws HeadlessException {
		super(owner, title, false);
		
		init();
	}
	
	private void init() {
		
		JPanel panel = new JPanel(new BorderLayout());
		
		JScrollPane scroller = new JScrollPane(textArea);
		panel.add(scroller, BorderLayout.CENTER);
		getContentPane().add(panel);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		
		InputMap im = textArea.getInputMap();
		// The default input map works only while the text area has focus, so Alt+C hides the
		// window only then.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK, false),
			"hide");
		
		ActionMap am = textArea.getActionMap();
		am.put("hide", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Hiding keeps the registry entry, so getConsole from the same thread returns this
				// hidden console.
				setVisible(false);
			}
		});
		
		pack();
	}
	
	public Writer getWriter() {
		return stream;
	}
	
	private void append(final String s) {
		// The insert is queued on the event dispatch thread so writers on other threads never
		// touch the document directly; calls keep their order because the queue is first in, first
		// out.
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() {
				// Reading the length inside run, not at write time, places each piece after all
				// text queued before it.
				int offs = textArea.getDocument().getLength();
				try {
					textArea.getDocument().insertString(offs, s, null);
					
				} catch (BadLocationException e) {
					throw new IllegalStateException(e.getMessage());
				}
			}
		});
	}
	
	public static Console createConsole(Component parent, String title) {
		Console console;
		if (parent == null) {
			console = new Console((Frame)null, title);
		} else {
			Window w = SwingUtilities.windowForComponent(parent);
			if (w instanceof Frame) {
				console = new Console((Frame)w, title);
			} else {
				// Also taken when the parent is in no window: w is null, the cast passes, and the
				// console is ownerless.
				console = new Console((Dialog)w, title);
			}
		}
		
		// Shown at once; being non-modal, this returns without waiting.
		console.setVisible(true);
		return console;
	}
	
	public static Console createConsole(String title) {
		return createConsole(getParentComponent(), title);
	}
	
	/**
	 * Get current thread console.
	 * If there's no console for current thread, create and return console instance.
	 * 
	 * @return console for current thread
	 */
	public static Console getConsole() {
		Thread ct = Thread.currentThread();
		Console con;
		synchronized (thread2Console) {
			if(thread2Console.containsKey(ct)) {
				con = (Console)thread2Console.get(ct);
			
			} else {
				// The new console is created while the lock is held, so two calls from the same
				// thread cannot race, and its parent is the one this thread registered.
				con = createConsole(ct.getName());
				thread2Console.put(ct, con);
			}
		}
		return con;
	}
	
	public static void setParentComponent(Component parent) {
		thread2ParentComponent.put(Thread.currentThread(), parent);
	}

	public static Component getParentComponent() {
		return (Component)thread2ParentComponent.get(Thread.currentThread());
	}

	
	/**
	 * The window is neither hidden nor disposed here; the next getConsole from that thread creates
	 * a fresh console.
	 */
	public void close() {
		
		// remove closed console from registry of active console instance
		synchronized (thread2Console) {
			Iterator iter = thread2Console.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Console console = (Console) entry.getValue();
			
				if(console == Console.this) {
					thread2Console.remove(entry.getKey());
					// Breaking right after removing from the map keeps the iterator from being
					// advanced after the change, which would throw
					// ConcurrentModificationException.
					break;
				}
			}
		}
	}
	
	private class ConsoleWriter extends Writer {

		public void write(char[] cbuf, int off, int len) throws IOException {
			Console.this.append(new String(cbuf, off, len));
		}

		/**
		 * Nothing to do, because each write already queues its text.
		 */
		public void flush() throws IOException {
		}

		public void close() throws IOException {
			Console.this.close();
		}
	}
}
