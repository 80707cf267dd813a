/*
 * Panel that stores a left and a right component. The setters only keep the references; they
 * neither add the components to the panel nor lay them out.
 */
package com.ixnovia.util.ui.split;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class HorizontalSplitPane extends JPanel
{
    private JComponent leftComponent;
    private JComponent rightComponent;
    public HorizontalSplitPane()
    {
    }

    public JComponent getLeftComponent()
    {
        return leftComponent;
    }

    public void setLeftComponent(JComponent leftComponent)
    {
        this.leftComponent = leftComponent;
    }

    public JComponent getRightComponent()
    {
        return rightComponent;
    }

    public void setRightComponent(JComponent rightComponent)
    {
        this.rightComponent = rightComponent;
    }
}
