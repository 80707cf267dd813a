package com.ixnovia.registrables;

/**
 * This interface relates to the Registerable objects.
 * 
 */
public interface Registerable {

	/**
	 * This method calls register function on the 
	 * input properties object.
	 * 
	 * @param registrar properties object
	 * @throws RegisterException if there's something wrong
	 */
	public void register(Registrar registrar) throws RegisterException;
}
