package com.ixnovia.util.xml.xmlprop;

/**
 * Declares no fields, methods or constructors of its own.
 */
class XMLProperties$1 {}
