package com.ixnovia.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: GenericFactory</p>
 * <p>Description:
 * The class is responsible for creating/getting various kinds of objects. Given
 * a unique id of an object the factory is able to return an instance of the
 * given object.
 * </p>
 */

public abstract class GenericFactory {

	/**
	 * The default create forms all throw UnsupportedOperationException, so a subclass overrides
	 * only the forms it supports.
	 */
	public Object create() throws FactoryException {
		throw new UnsupportedOperationException();
	}
	public Object create(Object param) throws FactoryException {
		throw new UnsupportedOperationException();
	}
	public Object create(java.lang.Class[] classesOfParams, java.lang.Object[] params) throws
			FactoryException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Keyed by factory class name. getInstance only loads the class and then reads this map, so a
	 * factory must put itself here when its class is initialized. The map is a plain HashMap with
	 * no synchronization.
	 */
	public static Map factories = new HashMap<>();

	/**
	 * Returns an untyped object with the specified id produced by the factory.
	 * @param factoryId Factory id of an object's factory
	 * @param param Parameter of a factory
	 * @return Object Object with the specified id
	 * @throws FactoryException
	 */
	public static Object getInstance(String factoryId, Object param) throws
			FactoryException {
		// loading the factory class is expected to register it in the map
		if (!factories.containsKey(factoryId)) {
			try {
				// Class.forName runs the class's static initializers. If they do not register the
				// factory under this id, get returns null and the create call below throws
				// NullPointerException.
				Class.forName(factoryId);
			} catch (ClassNotFoundException e) {
				throw new FactoryException("Factory class " + factoryId +
										   " not found.");
			}
		}
		GenericFactory factory = (GenericFactory) factories.get(factoryId);
		return factory.create(param);
	}

	/**
	 * Returns an untyped object with the specified id produced by the factory.
	 * @param factoryId Factory id of an object's factory
	 * @return Object Object with the specified id
	 * @throws FactoryException
	 */
	public static Object getInstance(String factoryId) throws FactoryException {
		// loading the factory class is expected to register it in the map
		if (!factories.containsKey(factoryId)) {
			try {
				Class.forName(factoryId);
			} catch (ClassNotFoundException e) {
				throw new FactoryException("Factory class " + factoryId +
										   " not found.");
			}
		}
		GenericFactory factory = (GenericFactory) factories.get(factoryId);
		return factory.create();
	}

}
