/*
 * Stand-in for SmartJSwing's AtInsetsPanel: a plain panel.
 */
package com.activetree.swing;

import javax.swing.JPanel;

public class AtInsetsPanel extends JPanel {
}
