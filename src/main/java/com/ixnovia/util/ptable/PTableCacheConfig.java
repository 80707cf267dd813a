package com.ixnovia.util.ptable;

/**
 * Settings of a PTableCache.
 */
public class PTableCacheConfig {
}
