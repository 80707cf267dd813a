/*
 * Tree view of a ReferencesModel that turns node selections into ReferenceListener events.
 * Selecting an entry node fires referenceEntrySelected, and selecting a reference node fires
 * referenceSelected. The tree registers itself as its own selection listener to do this
 * translation. selectReferenceEntry finds an entry by id, selects it, scrolls to it and notifies
 * listeners. In laic mode it first swaps in the full model when the entry is hidden.
 */
package com.ixnovia.util.docbook.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ReferenceTree extends JTree implements TreeSelectionListener {

    private final List listeners = new ArrayList();

    public ReferenceTree(ReferencesModel rm, boolean laicMode) {
        super();
        this.setModel(new ReferenceTreeModel(rm, laicMode));
        // The tree listens to its own selection so it can map the user objects of tree nodes to
        // typed events.
        this.addTreeSelectionListener(this);
    }

    public void addReferenceListener(ReferenceListener rlist) {
        listeners.add(rlist);
    }

    public void removeReferenceListener(ReferenceListener rlist) {
        listeners.remove(rlist);
    }

    private void fireReferenceSelected(Reference ref) {
        // Listeners are called in the order they were added.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ReferenceListener referenceListener = (ReferenceListener)iterator.next();
            referenceListener.referenceSelected(ref);
        }
    }

    private void fireReferenceEntrySelected(ReferenceEntry rentry) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ReferenceListener referenceListener = (ReferenceListener)iterator.next();
            referenceListener.referenceEntrySelected(rentry);
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this
                .getLastSelectedPathComponent();
        // The last selected node is null when the selection is cleared. The root holds a plain
        // label that matches neither type, so selecting it fires nothing.
        if (node == null) {
            return;
        }
        Object nodeInfo = node.getUserObject();
        if (nodeInfo instanceof ReferenceEntry) {
            ReferenceEntry rentry = (ReferenceEntry) nodeInfo;
            this.fireReferenceEntrySelected(rentry);
        } else if (nodeInfo instanceof Reference) {
            Reference ref = (Reference) nodeInfo;
            this.fireReferenceSelected(ref);
        }
    }

    public boolean selectReferenceEntry(String refEntryId) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getModel()
                .getRoot();
        // The search visits only the two levels that ReferenceTreeModel builds, root to reference
        // to entry, so every second-level node holds a ReferenceEntry. The first match in tree
        // order wins.
        for (int i = 0, n = root.getChildCount(); i < n; i++) {
            DefaultMutableTreeNode refNode = (DefaultMutableTreeNode) root
                    .getChildAt(i);
            for (int j = 0, m = refNode.getChildCount(); j < m; j++) {
                DefaultMutableTreeNode refEntryNode = (DefaultMutableTreeNode) refNode
                        .getChildAt(j);
                ReferenceEntry rentry = (ReferenceEntry) refEntryNode
                        .getUserObject();
                if (rentry.getId().equals(refEntryId)) {
                    TreePath tp = new TreePath(new Object[] { root, refNode,
                            refEntryNode });
                    // A TreePath must start at the root, which is why all three nodes are listed.
                    // scrollPathToVisible also expands the reference node if it is collapsed.
                    this.getSelectionModel().setSelectionPath(tp);
                    this.scrollPathToVisible(tp);
                    this.fireReferenceEntrySelected(rentry);
                    return true;
                }
            }
        }
        // entry may be hidden in laic mode: switch to the full tree and retry
        ReferenceTreeModel m = (ReferenceTreeModel)this.getModel();
        // The retry runs on a model built with laic mode off, so the recursion goes at most one
        // level deep. The full model stays in place even if the id is still not found, and the
        // method then returns false.
        if (m.isLaicMode()) {
        	this.setModel(new ReferenceTreeModel(m.getReferemceModel(), false));
        	return this.selectReferenceEntry(refEntryId);
        }
        return false;
    }

}
