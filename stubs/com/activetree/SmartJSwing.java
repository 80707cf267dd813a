/*
 * Stand-in for the commercial SmartJSwing library, which cannot be had. It only keeps the key it
 * is given; it makes no licence decision.
 */
package com.activetree;

public class SmartJSwing {
	private static String licenseKey;

	public static void setLicenseKey(String key) {
		licenseKey = key;
	}
}
