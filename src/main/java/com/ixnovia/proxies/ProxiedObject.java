package com.ixnovia.proxies;

/*
 * Interface for all proxied objects
 */
public interface ProxiedObject {

	/**
	 * The real object is only read, while the proxy object can be replaced through setProxyObject.
	 */
	public Object getRealObject();
	
	public Object getProxyObject();
	
	public void setProxyObject(Object obj);
}
