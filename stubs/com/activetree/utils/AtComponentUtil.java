/*
 * Stand-in for SmartJSwing's AtComponentUtil: only centerOnScreen.
 */
package com.activetree.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

public class AtComponentUtil {
	public static void centerOnScreen(Component c) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		c.setLocation((screen.width - c.getWidth()) / 2, (screen.height - c.getHeight()) / 2);
	}
}
