/*
 * Builds a key-based difference: a new HashMap holding each entry of the first map whose key the
 * second map lacks, without modifying either input.
 */
package com.ixnovia.util.collection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapUtils {
    public static Map subtract(Map mp1, Map mp2){
        Map subtractMap = new HashMap();
        Set s = mp1.keySet();
        Iterator iter = s.iterator();
        while( iter.hasNext()){
            Object key = iter.next();
            if( !mp2.containsKey(key)){
                subtractMap.put(key, mp1.get(key));
            }
        }
        return subtractMap;
    }
}
