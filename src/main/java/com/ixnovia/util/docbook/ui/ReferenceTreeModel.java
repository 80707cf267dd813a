/*
 * Tree model with a fixed root labelled References, one child per Reference and one grandchild per
 * ReferenceEntry. It is built once, in the constructor, from a ReferencesModel. In laic mode only
 * entries marked laic are added, and a reference left with no entries is not added at all.
 */
package com.ixnovia.util.docbook.ui;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ReferenceTreeModel extends DefaultTreeModel {

    private final boolean isLaicMode;

    /**
     * Kept so that ReferenceTree can build a new model without laic filtering.
     */
    private final ReferencesModel rm;

    public ReferenceTreeModel(ReferencesModel rm, boolean laicMode) {
        super(new DefaultMutableTreeNode("References"));
        this.isLaicMode = laicMode;
        this.rm = rm;
        rebuildModel();
    }

    public boolean isLaicMode() {
        return isLaicMode;
    }

    private void rebuildModel() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getRoot();
        List refs = rm.getReferences();
        for (Iterator iter = refs.iterator(); iter.hasNext();) {
            Reference ref = (Reference) iter.next();
            DefaultMutableTreeNode refNode = new DefaultMutableTreeNode(ref);
            int n = this.addRefEntries(ref, refNode, isLaicMode);
            // Example: a reference with three entries, none of them laic, gives n = 0 in laic mode
            // and is dropped. With laic mode off it shows all three. A reference with no entries
            // is dropped in both modes.
            if (n > 0)
                root.add(refNode);
        }
    }

    private int addRefEntries(Reference ref, DefaultMutableTreeNode refNode,
            boolean laicMode) {
        int n = 0;
        for (Iterator iterator = ref.getEntries().iterator(); iterator
                .hasNext();) {
            ReferenceEntry re = (ReferenceEntry) iterator.next();
            if (laicMode && !re.isLaic())
                continue;
            DefaultMutableTreeNode reNode = new DefaultMutableTreeNode(re);
            refNode.add(reNode);
            n++;
        }
        return n;
    }

    public ReferencesModel getReferemceModel() {
        return this.rm;
    }

}
