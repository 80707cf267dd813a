/*
 * Holds the value entered for each reference entry, keyed by entry id and seeded from the given
 * properties. getReferenceEntries resolves every stored id through the ReferencesModel, and
 * getProperties hands the values back as a new Properties object.
 */
package com.ixnovia.util.docbook.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SetupModel {
    /**
     * A LinkedHashMap keeps ids in insertion order, so new entries follow the seeded ones and
     * overwriting an id keeps its place.
     */
    private final Map params = new LinkedHashMap();
    private final ReferencesModel rm;
    public SetupModel(ReferencesModel rm, Properties props) {
        this.rm = rm;
        params.putAll(props);
    }
    public void putValue(String refEntryId, String value) {
        params.put(refEntryId, value);
    }
    public void removeValue(String refid) {
        params.remove(refid);
    }
    public String getValue(String refid) {
        if (params.containsKey(refid)) {
            return (String) params.get(refid);
        }
        // Missing ids read as an empty string, never null.
        return "";
    }
    public String getValue(ReferenceEntry refEntry) {
        return getValue(refEntry.getId());
    }
    public Properties getProperties() {
        Properties props = new Properties();
        props.putAll(params);
        return props;
    }
    public ReferenceEntry[] getReferenceEntries() {
        List rel = new ArrayList();
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
            String rid = (String) iterator.next();
            rel.add(rm.getReferenceEntry(rid));
        }
        return (ReferenceEntry[]) rel.toArray(new ReferenceEntry[rel.size()]);
    }
}
