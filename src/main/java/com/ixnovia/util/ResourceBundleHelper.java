package com.ixnovia.util;

import java.util.ResourceBundle;

public final class ResourceBundleHelper {
	private ResourceBundleHelper(){}
	
	/**
	 * 
	 * @param bundle ResourceBundle
	 * @param str String to get
	 * @return String
	 */
	public final static String getString(final ResourceBundle bundle, final String str) {
		String retval = null;
		try {
			retval = bundle.getString(str);
		} catch (Throwable e) {
			retval = "!" + str + "!";
		}
		return retval;
	}	
}
