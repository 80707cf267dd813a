package com.ixnovia.registrables;

/**
 * This interface relates to the registrar object.
 * 
 */
public interface Registrar {

	/**
	 * This function adds input RegistrationListener into
	 * inner list for processing
	 * 
	 * @param listener RegistrationListener instance
	 */
	public void addRegistrationListener(RegistrationListener listener);
	
	/**
	 * This function removes input RegistrationListener
	 * from the inner listeners list
	 *  
	 * @param listener
	 */
	public void removeRegistrationListener(RegistrationListener listener);
	
	/**
	 * This method does the processing 
	 */
	public void process();
}
