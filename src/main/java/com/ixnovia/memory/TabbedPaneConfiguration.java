/*
 * Holds pattern tabs in insertion order plus a fallback tab; an instance shows only on the first
 * pattern tab that matches it.
 */
package com.ixnovia.memory;

import java.util.ArrayList;
import java.util.List;

public class TabbedPaneConfiguration {
	
	protected List configurations = new ArrayList();
	
	// prefilled
	protected OneTabConfiguration defaultC = new OneTabConfiguration("Default", "*");
	
	public void addTabConfiguration(OneTabConfiguration configuration) {
		configurations.add(configuration);
	}
	
	public void removeTabConfiguration(OneTabConfiguration configuration) {
		configurations.remove(configuration);
	}

	public OneTabConfiguration[] getAllTabConfigurations() {
		return (OneTabConfiguration[]) configurations.toArray(new OneTabConfiguration[configurations.size()]);
	}
	
	/**
	 * The dialog uses only this tab's label, listing there every instance that no pattern tab
	 * claimed.
	 */
	public OneTabConfiguration getDefaultConfiguration() {
		return defaultC;
	}
	
}
