/*
 * Pairs a tab label with a regular expression that a whole class name must match to appear on that
 * tab.
 */
package com.ixnovia.memory;

public class OneTabConfiguration {
	
	private String label;
	private String packagePattern;
	
	public OneTabConfiguration(String label, String packagePattern){
		this.label = label;
		this.packagePattern = packagePattern;
	}
	
	public String getLabel() {
		return label;
	}
	public String getPackagePattern() {
		return packagePattern;
	}
	
}
