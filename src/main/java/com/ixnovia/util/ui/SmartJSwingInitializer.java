package com.ixnovia.util.ui;

import com.activetree.SmartJSwing;

/**
 * Register SmartJSwing library before using ActiveTree's widgets.
 * Call the static {@link #register()} method before creating
 * any ActiveTree's component.
 */

public class SmartJSwingInitializer {
    
    private static boolean done;

	/**
	 * Initialize SmartJSwing.
	 */
	public static void register() {
	    // Repeated calls set the key only once.
	    if (!done) {
	        SmartJSwing.setLicenseKey("XXXX-XXXX-XXXX-XXXX");
	        done = true;
	    }
	}
}
