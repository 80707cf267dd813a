/*
 * Wraps one JNDI attribute and records whether it was newly created, modified or removed, so
 * LdapEntry can choose the matching directory operation when saving. Every value access and change
 * first checks the removed flag and throws once it is set. Changes go straight to the wrapped
 * attribute and then mark it changed.
 */
package com.ixnovia.ldap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Access wide to Ldap Server attributes.
 */

public class LdapAttribute {
    private final Attribute attr;
    private boolean created;
    private boolean changed;
    private boolean removed;

    LdapAttribute(Attribute attr, boolean created) {
        this.attr = attr;
        this.created = created;
        this.changed = false;
        this.removed = false;
    }

    Attribute getAttribute() {
        return this.attr;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Name and ordering stay readable after removal, but values do not, because a removed
     * attribute no longer belongs to the entry's attribute set.
     */
    private void checkRemoved() {
        if (removed)
            throw new RuntimeException("Allready removed.");
    }

    private void notifyChanged() {
        changed = true;
    }

    void notifyRemoved() {
        removed = true;
    }

    public String getName() {
        return attr.getID();
    }

    public boolean isOrdered() {
        return attr.isOrdered();
    }

    public int size() {
        checkRemoved();
        return attr.size();
    }

    public boolean contains(Object value) {
        checkRemoved();
        return attr.contains(value);
    }

    public Object get(int idx) throws NamingException {
        checkRemoved();
        return attr.get(idx);
    }

    public NamingEnumeration<?> getAll() throws NamingException {
        checkRemoved();
        return attr.getAll();
    }

    /**
     * Only a real change marks the wrapper: adding a value an unordered attribute already holds
     * returns false and leaves changed unset, so no REPLACE is sent for it.
     */
    public boolean add(Object value) {
        checkRemoved();
        boolean result = attr.add(value);
        if (result)
            notifyChanged();
        return result;
    }

    public void add(int idx, Object value) {
        checkRemoved();
        attr.add(idx, value);
        notifyChanged();
    }

    /**
     * Index-based changes mark the wrapper changed unconditionally, even when the new value equals
     * the old one.
     */
    public Object set(int idx, Object value) {
        checkRemoved();
        Object result = attr.set(idx, value);
        notifyChanged();
        return result;
    }

    public void clear() {
        checkRemoved();
        attr.clear();
        notifyChanged();
    }

    public Object remove(int idx) {
        checkRemoved();
        Object result = attr.remove(idx);
        notifyChanged();
        return result;
    }

    public boolean remove(Object value) {
        checkRemoved();
        boolean result = attr.remove(value);
        if (result)
            notifyChanged();
        return result;
    }
}
