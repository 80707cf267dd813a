/*
 * Holds one directory entry's DN and attributes and tracks edits locally until they are written in
 * one call. Attributes are wrapped on first access and cached by name, and the cache is the only
 * record of edits. modifyAttributes turns each cached wrapper's flags into one modification item
 * and clears the cache after the server accepts them. createEntry instead sends the whole
 * attribute set to create a new entry.
 */
package com.ixnovia.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Access wider to Ldap entry item. Based on JNDI.
 */
public class LdapEntry {
    private final String dn;
    private final Attributes attrs;
    private final Map<String,LdapAttribute> cache;

    public LdapEntry(String dn) {
        this(dn,new BasicAttributes());
    }

    public LdapEntry(String dn, Attributes attrs) {
        this.dn = dn;
        this.attrs = attrs;
        cache=new HashMap<String,LdapAttribute>();
    }

    public String getDN() {
        return dn;
    }

    public NamingEnumeration<String> attributeNames() {
        return attrs.getIDs();
    }

    public LdapAttribute getAttribute(String name) {
        // Wrappers are created lazily and reused, so flags set through one reference are seen by
        // the next lookup; a name the entry lacks returns null and caches nothing.
        LdapAttribute result = cache.get(name);
        if (result==null) {
            Attribute attr = attrs.get(name);
            if (attr!=null) {
                result = new LdapAttribute(attr,false);
                cache.put(name,result);
            }
        }
        return result;
    }

    public LdapAttribute createAttribute(String name, boolean ordered) {
        LdapAttribute result = getAttribute(name);
        if (result!=null && !result.isRemoved())
            throw new RuntimeException("Attribute{dn='"+dn+"' name='"+name+"'} exists.");
        else {
            // A removed attribute that the server holds comes back as changed, so its values are
            // sent as REPLACE and not added to the old ones.
            boolean created = result==null || result.isCreated();
            // A brand-new name gives created true, so saving sends ADD_ATTRIBUTE with the new
            // values.
            Attribute attr = new BasicAttribute(name, ordered);
            attrs.put(attr);
            result = new LdapAttribute(attr,created);
            if (!created)
                result.clear();
            cache.put(name,result);
            return result;
        }
    }
    public void removeAttribute(LdapAttribute attr){
        // The attribute leaves attrs but its wrapper stays cached with the removed flag set, so
        // the next modifyAttributes sends REMOVE_ATTRIBUTE, unless the attribute is set again first.
        attrs.remove(attr.getName());
        attr.notifyRemoved();
    }

    public void setAttribute(String attrName, Object value) {
        LdapAttribute attr = getAttribute(attrName);
        // A removed attribute is recreated rather than cleared, since its wrapper refuses value
        // access; otherwise clearing before adding replaces all old values with the single new
        // one.
        if (attr==null || attr.isRemoved())
            attr = createAttribute(attrName,false);
        else
            attr.clear();
        attr.add(value);
    }

    public void setAttributeValues(String attrName, Object[] values, boolean ordered) {
        LdapAttribute attr = getAttribute(attrName);
        if (attr==null || attr.isRemoved())
            attr = createAttribute(attrName,ordered);
        else
            attr.clear();
        // A null array leaves the attribute present but without values.
        if (values!=null)
            for (Object value: values)
                attr.add(value);
    }

     public void setAttributeValues(String attrName, Object[] values) {
        setAttributeValues(attrName,values,false);
    }

    public void removeAttribute(String name) {
        LdapAttribute attr = getAttribute(name);
        if (attr==null)
            throw new RuntimeException("Attribute{dn='"+dn+"' name='"+name+"'} does not exist.");
        else
            removeAttribute(attr);
    }

    private ModificationItem[] getModificationItems() {
        List<ModificationItem> result = new ArrayList<ModificationItem>();
        ModificationItem item;
        Attribute attr;
        // Maps each cached wrapper's flags: removed and created yields nothing since the server
        // never held it, removed alone gives REMOVE_ATTRIBUTE, created gives ADD_ATTRIBUTE,
        // changed gives REPLACE_ATTRIBUTE, and untouched attributes are skipped.
        for (LdapAttribute ldapAttr: cache.values())
            if (ldapAttr.isRemoved()) {
                if (!ldapAttr.isCreated()) {
                    attr = ldapAttr.getAttribute();
                    item = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,attr);
                    result.add(item);
                }
            }
            else
                if (ldapAttr.isCreated()) {
                    attr = ldapAttr.getAttribute();
                    item = new ModificationItem(DirContext.ADD_ATTRIBUTE,attr);
                    result.add(item);
                }
                else
                    if (ldapAttr.isChanged()) {
                        attr = ldapAttr.getAttribute();
                        item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,attr);
                        result.add(item);
                    }
        return result.toArray(new ModificationItem[result.size()]);
    }

    public void modifyAttributes(LdapApi ldapApi) throws NamingException {
        ModificationItem[] changes = getModificationItems();
        // With no edits no server call is made; the cache is cleared only after a successful
        // write, so a failed call keeps the flags for a retry, and wrappers held from before a
        // successful write are no longer consulted.
        if (changes.length>0) {
            ldapApi.modifyAttributes(getDN(), changes);
            cache.clear();
        }
    }

    public void createEntry(LdapApi ldapApi) throws NamingException {
        // All attributes go in the create request, so the cleared cache lets later edits start
        // fresh, with loaded attributes wrapped as not created.
        ldapApi.createEntry(getDN(),attrs);
        cache.clear();
    }
}
