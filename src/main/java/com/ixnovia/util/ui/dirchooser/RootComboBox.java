/*
 * Offers the file system roots from File.listRoots() in a combo box, each drawn with the
 * hard-drive icon and its path. selRoot holds the root given to a constructor or to
 * setSelectedRoot, and getSelectedRoot returns it.
 */
package com.ixnovia.util.ui.dirchooser;

import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class RootComboBox extends JComboBox
{
    File selRoot;
    public RootComboBox()
    {
        super();
        File[] roots = File.listRoots();
        int ll = roots.length;
        for(int i=0;i<ll;i++)
            addItem(roots[i]);
        // Adding the first item selects it, so selRoot starts as the first root, or null when
        // there are none.
        selRoot = (File)getSelectedItem();
        setRenderer(new RootCellRenderer());
    }
    public RootComboBox( File givFile )
    {
        super();
        File[] roots = File.listRoots();
        int ll = roots.length;
        for(int i=0;i<ll;i++)
            addItem(roots[i]);
        // Climbs to the topmost ancestor: C:\data\x gives C:\. A relative path stops at its first
        // name segment, because getParent returns null there.
        File tmp = givFile;
        while( tmp.getParent() != null ){
            tmp = tmp.getParentFile();
        }
        selRoot = tmp;
        this.setSelectedItem(tmp);
        setRenderer(new RootCellRenderer());
    }

    public File getSelectedRoot()
    {
        return selRoot;
    }

    public void setSelectedRoot(File ro)
    {
        this.setSelectedItem(ro);
        selRoot = ro;
    }

    /**
     * One label serves every row. It is opaque so that the selection background set below gets
     * painted, and it uses a plain font.
     */
    protected class RootCellRenderer extends JLabel implements ListCellRenderer
    {
        public Icon icon =
            UIManager.getIcon("FileView.hardDriveIcon");

        public RootCellRenderer()
        {
            super();
            super.setOpaque(true);
            super.setFont(super.getFont().deriveFont(Font.PLAIN));
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            setIcon(icon);
            // Shows File.toString(), which is the root's path.
            setText(value.toString());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;
        }
    }
}
