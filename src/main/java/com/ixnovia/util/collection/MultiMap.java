/*
 * Raw Map subtype that adds the removeValue and keyIterator methods.
 */
package com.ixnovia.util.collection;

import java.util.Iterator;
import java.util.Map;

public interface MultiMap extends Map{
    public Object removeValue(Object aKey,Object aValue);
    public Iterator keyIterator(Object aValue);
}
