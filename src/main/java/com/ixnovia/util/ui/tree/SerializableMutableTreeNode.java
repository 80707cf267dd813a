/*
 * Tree node that accepts only Serializable user objects or null. It also keeps the object in a
 * field typed Serializable. getUserObject and toString fall back to that field whenever the
 * inherited value is null.
 */
package com.ixnovia.util.ui.tree;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

public class SerializableMutableTreeNode extends DefaultMutableTreeNode {

    protected Serializable serializableUserObject;

    public SerializableMutableTreeNode() {
        super();
    }

    public SerializableMutableTreeNode(Serializable userObject) {
        super(userObject);
        serializableUserObject = userObject;
    }

    public SerializableMutableTreeNode(Serializable userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
        serializableUserObject = userObject;
    }

    /**
     * The inherited value wins. The stored Serializable reference is used only if it is null.
     */
    public Object getUserObject() {

        Object retval = super.getUserObject();
        if (retval == null) {
            retval = serializableUserObject;
        }
        return retval;
    }

    public void setUserObject(Object userObject) {
        // Null passes this check. A non-serializable object throws before either field changes, so
        // the node keeps its previous user object.
        if (!(userObject instanceof Serializable) && userObject != null) {
            throw new IllegalArgumentException("Supplied userObject (" + userObject.getClass() + ") " +
                    "for SerializableMutableTreeNode is not Serializable.");
        }
        super.setUserObject(userObject);
        serializableUserObject = (Serializable) userObject;
    }

    /**
     * The inherited toString returns null when the inherited user object is null. In that case the
     * text comes from the Serializable copy, if there is one.
     */
    public String toString() {
        String retval = super.toString();
        if (retval == null && serializableUserObject != null) {
            retval = serializableUserObject.toString();
        }
        return retval;
    }
}
