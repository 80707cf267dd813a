/*
 * Enumerates every element of e1 and then every element of e2 as one sequence, switching current
 * to e2 once e1 has run out.
 */
package com.ixnovia.util;

import java.util.Enumeration;

public class EnumerationUnion implements Enumeration {
    private final Enumeration e1, e2;
    private Enumeration current;

    public EnumerationUnion(final Enumeration e1, final Enumeration e2) {
        this.e1 = e1;
        this.e2 = e2;
        if (e1.hasMoreElements()) {
            current = e1;
        } else {
            current = e2;
        }
    }

    public boolean hasMoreElements() {
        return current.hasMoreElements();
    }

    public Object nextElement() {
        if (!current.hasMoreElements() && current == e1) {
            current = e2;
        }
        // The switch in finally, after e1's last element is taken, lets hasMoreElements, which
        // asks only current, see e2 at once.
        try {
            return current.nextElement();
        } finally {
            if (!current.hasMoreElements() && current == e1) {
                current = e2;
            }
        }
    }
}
