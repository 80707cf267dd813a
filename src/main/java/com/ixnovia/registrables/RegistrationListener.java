package com.ixnovia.registrables;

/**
 * This interface relates to the RegistrationListener object.
 * 
 */
public interface RegistrationListener {
	
	/**
	 * This method is called in the finish of processing.
	 */
	public void processFinished();

}
