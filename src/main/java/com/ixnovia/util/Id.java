/*
 * Builds ids as prefix, counter, postfix; the shared counter is seeded once at random in 0..65535
 * and rises by one per call under the lock.
 */
package com.ixnovia.util;

import java.util.Random;

public class Id {
    private static final Object rndCounterLock = new Object();
    private static int rndCounter = -1;

    public static String generateId(final String prefix, final String postfix) {
        synchronized (rndCounterLock) {
            if (rndCounter == -1) {
                rndCounter = new Random().nextInt() & 0xFFFF;
            }
            rndCounter++;
            return prefix + Integer.toString(rndCounter) + postfix;
        }
    }
}
