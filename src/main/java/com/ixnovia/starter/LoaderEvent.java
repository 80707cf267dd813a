/*
 * Event that carries the loader as its source and the name of the module the event concerns.
 */
package com.ixnovia.starter;

import java.util.EventObject;

/**
 * Sent by an <code>ApplicationLoader</code> to its <code>LoaderListener</code>s.
 */
public class LoaderEvent extends EventObject {

	/**
	 * Null here marks the global start and finish events, not a missing value.
	 */
	private final String module;

	/** @param	module	the module loaded, <code>null</code> for the global start and finish events */
	public LoaderEvent(Object source, String module) {
		super(source);
		this.module = module;
	}

	/** @return the name of the module, or <code>null</code> for a global event */
	public String getModule() {
		return module;
	}

}
