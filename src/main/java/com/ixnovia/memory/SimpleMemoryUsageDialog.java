package com.ixnovia.memory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog showing the recorded instances and their memory usage,
 * split into tabs by class name patterns.
 *
 */
public class SimpleMemoryUsageDialog extends JDialog {

	protected AbstractAction okAction = null;
	
	protected JTabbedPane jTabbedPane = null;
	
	protected TabbedPaneConfiguration tabbedPaneConfiguration;

	// global usage
	protected int totalMemoryUsage = 0;
	/**
	 * The total is summed over every page built by initUI. Nothing here resets it.
	 */
	protected int totalMemoryUsageKB = 0;

	
	public SimpleMemoryUsageDialog(Frame owner, String title)
			throws HeadlessException {
		super(owner, title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		tabbedPaneConfiguration = new TabbedPaneConfiguration();
	}
	
	public TabbedPaneConfiguration getTabbedPaneConfiguration() {
		return tabbedPaneConfiguration;
	}


	/*
	 * One call for each tab; matched keys are removed from allKeys
	 */
	protected void addTab(OneTabConfiguration configuration, List allKeys) {
		String label = configuration.getLabel();
		String pattern = configuration.getPackagePattern();
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn("instance");
		model.addColumn("class");
		model.addColumn("created");
		model.addColumn("size");
		JTable jTable = new JTable();
		
		Map map = InstanceMapper.MAP;
		Map timemap = InstanceMapper.TIMEMAP;
		
	    // pageSize in B and KB - KB will be used after loop all items
		int pageSize = 0;
		int pageSizeKB = 0;
		// number of all objects in this page
		int number = 0;
		
		// The loop walks a copy because matched keys are removed from allKeys while it runs.
		String[] keys = (String[]) allKeys.toArray(new String[allKeys.size()]);
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// The key is split at the last '@'. "java.lang.String@a09502f" gives the class
			// "java.lang.String" and the instance "a09502f".
			int zavinacIndex = key.lastIndexOf('@');
			String clazz = key.substring(0, zavinacIndex);
			String instance = key.substring(zavinacIndex + 1);
			Pattern ppattern = Pattern.compile(pattern);
	    	Matcher matcher = ppattern.matcher(clazz);
	    	// matches() needs the whole name to match, so use "com\\.ixnovia\\..*" rather than
	    	// "com.ixnovia".
	    	if(matcher.matches()) {
				// Keys removed from MAP after the snapshot are skipped.
				if(map.containsKey(key)) {
					String value = map.get(key).toString();
					int parsedValue = Integer.parseInt(value);
					// size accumulation for THIS page only
					pageSize = pageSize + parsedValue;
					// global usage
					totalMemoryUsage = totalMemoryUsage + parsedValue;
					// count of items for this page only
					number++;
					String time = timemap.get(key).toString();
					Object[] row = {"0x"+instance, clazz, time, value+"B",};
					model.addRow(row);
					// remove all matched items (in this page)
					allKeys.remove(key);
				}
	    	}
		}
		
        // Kilobytes are truncated, so 1535 B shows as 1 kB.
        pageSizeKB = (int) (pageSize / 1024.0);
		
		jTable.setModel(model);
		
		// add that stuff to the tab
		JPanel contentTabPane = new JPanel();
		contentTabPane.setLayout(new BorderLayout());
		contentTabPane.add(new JScrollPane(jTable), BorderLayout.CENTER);
		
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JLabel jLabel = new JLabel("<html><body>Size of all objects in this page is '" + pageSize + "' B ('" + pageSizeKB + "' kB) <br>  Number of object is '" + number + "'</body></html>");
		labelPanel.add(jLabel);
		contentTabPane.add(labelPanel, BorderLayout.SOUTH);
		
		// Tabs are appended in configuration order, and the earliest pattern claims a key that
		// several patterns match.
		jTabbedPane.addTab(label, null, contentTabPane);
	}
	
	/**
	 * Create 'default' page - so-called Miscellany page
	 * on the beginning
	 * 
	 * @param defaultC
	 * @param allKeys
	 */
	public void addDefaultPage(OneTabConfiguration defaultC, List allKeys) {
		String label = defaultC.getLabel();
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn("instance");
		model.addColumn("class");
		model.addColumn("created");
		model.addColumn("size");
		JTable jTable = new JTable();
		
		Map map = InstanceMapper.MAP;
		Map timemap = InstanceMapper.TIMEMAP;
		
	    // pageSize in B and KB
		int pageSize = 0;
		int pageSizeKB = 0;
		
		String[] keys = (String[]) allKeys.toArray(new String[allKeys.size()]);
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			int zavinacIndex = key.lastIndexOf('@');
			String clazz = key.substring(0, zavinacIndex);
			String instance = key.substring(zavinacIndex + 1);
			
			// do not match anything -> put everything into 'default'
			// Keys removed from MAP after the snapshot are skipped, as on the pattern tabs.
			if(map.containsKey(key)) {
				String value = map.get(key).toString();
				int parsedValue = Integer.parseInt(value);
				pageSize = pageSize + parsedValue;
				// global usage
				totalMemoryUsage = totalMemoryUsage + parsedValue;
				
				String time = timemap.get(key).toString();
				Object[] row = {"0x"+instance, clazz, time, value+"B",};
				model.addRow(row);
			}
		}
		
        pageSizeKB = (int) (pageSize / 1024.0);
        
		jTable.setModel(model);
		
		// add that stuff to the tab
		JPanel contentTabPane = new JPanel();
		contentTabPane.setLayout(new BorderLayout());
		contentTabPane.add(new JScrollPane(jTable), BorderLayout.CENTER);
		
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JLabel jLabel = new JLabel("Size of all objects in this page is '" + pageSize + "' B ('" + pageSizeKB + "' kB)");
		labelPanel.add(jLabel);
		contentTabPane.add(labelPanel, BorderLayout.SOUTH);
		
		// The page is inserted at index 0, so it shows first although it is built last, after the
		// pattern tabs have taken their keys.
		jTabbedPane.insertTab(label, null, contentTabPane, null, 0);
	}
	
	/**
	 * This must be called before the dialog is shown, because the constructor builds no content.
	 * The tabs reflect a snapshot of the keys taken at this point.
	 */
	public void initUI() {
		jTabbedPane = new JTabbedPane();
	
		// create map for key use
		Map map = InstanceMapper.MAP;
		// create list of keys
        List keys = new ArrayList();
		// The maps are read under InstanceMapper's lock, so each key has its size and its time.
		synchronized (InstanceMapper.class) {
			// copy all keys into the keys array
			keys.addAll(map.keySet());
        
			OneTabConfiguration[] configurations = tabbedPaneConfiguration.getAllTabConfigurations();
			for (int i = 0; i < configurations.length; i++) {
				OneTabConfiguration configuration = configurations[i];
				addTab(configuration, keys);
			}
		
			// default configuration
			OneTabConfiguration defaultC = tabbedPaneConfiguration.getDefaultConfiguration();
			addDefaultPage(defaultC, keys);
		}
		
		// add that stuff to the dialog's area
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jTabbedPane, BorderLayout.CENTER);
		
		// add OK button
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("ok");
		okAction = new OkAction();
		okButton.addActionListener(okAction);
		panel.add(okButton);
		getContentPane().add(panel, BorderLayout.SOUTH);

		// add total memory usage label
		 totalMemoryUsageKB = (int) (totalMemoryUsage / 1024.0);
		JPanel labelPane = new JPanel();
		labelPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JLabel label = new JLabel("Total used memory is '" + totalMemoryUsage + "' B ('" + totalMemoryUsageKB + "' kB)");
		labelPane.add(label);
		//label Font attributes  - bold italic
		label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		//label border
		labelPane.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		getContentPane().add(labelPane, BorderLayout.NORTH);
	}
	
	class OkAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}
	
		
}
