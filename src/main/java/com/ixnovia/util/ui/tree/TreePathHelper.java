/*
 * Builds a TreePath from the root down to a given node by following parent links upward and then
 * reversing the order.
 */
package com.ixnovia.util.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreePathHelper {

    /**
     * For node C whose parent is B under root A, the list becomes [C, B, A] and the array [A, B,
     * C]. A null node yields an empty array.
     */
    public static Object[] getObjectForNode(TreeNode node) {
        List list = new ArrayList();
        while (node != null) {
            list.add(node);
            node = node.getParent();
        }
        Object objs[] = new Object[list.size()];
        for (int i = list.size() - 1, j = 0; i >= 0; i--, j++) {
            objs[j] = list.get(i);
        }
        return objs;
    }


    public static TreePath getTreePath(TreeNode node) {
        return new TreePath(getObjectForNode(node));
    }
}
