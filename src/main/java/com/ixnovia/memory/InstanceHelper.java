package com.ixnovia.memory;

import java.lang.reflect.Field;

/**
 * This class works with memory instances. There are
 * useful functions for adding and removing objects
 * to and from instance map, function for putting
 * all references into the system output, creating 
 * a string description for one object and so on.
 *
 */
public class InstanceHelper {

	/**
	 * This function creates a string description for the input
	 * object we used to have pointer to. Description looks like
	 * className@hexStringHashCode for example
	 * java.lang.String@a09502f
	 * 
	 * @param obj an object we create a description for
	 * @return the descriptor - string value
	 */
	public static String createObjectDescription(Object obj)  {
		// A null obj throws NullPointerException here. The key is the class name, '@', then the
		// identity hash in hex, for example "java.lang.String@a09502f".
		String clazzName = obj.getClass().getName();
		// identityHashCode ignores any overridden hashCode, so two equal values held in different
		// instances get different keys. Identity hashes can still coincide, and then two objects
		// share one key.
		String instanceName = Integer.toHexString(System.identityHashCode(obj));
		return clazzName + "@" + instanceName;
	}
	
	/**
	 * This function creates memory size for one input object
	 * 
	 * @param obj the object we create a size for
	 * @return string value of the size integer amount
	 */
	public static String createObjectSize(Object obj)  {
		// The dialog parses this text back with Integer.parseInt, so it must stay a plain decimal
		// integer.
		return (new Integer(Sizeof.sizeof(obj))).toString();
	}
	
	/**
	 * Adding an object whose key is already present replaces that entry's size and time.
	 */
	public static void addObjectIntoInstanceMap(Object obj) {
		String description = createObjectDescription(obj);
		String size = createObjectSize(obj);
		// now add into instance map
		InstanceMapper.addInstance(description, size);
	}
	
	/**
	 * The key is rebuilt from the object, so removal finds the entry only because the class and
	 * identity hash never change while the object lives.
	 */
	public static void removeObjectFromInstanceMap(Object obj) {
		String description = createObjectDescription(obj);
		InstanceMapper.removeInstance(description);
	}
	
	/**
	 * This function gets a value of the field instance
	 * from the input object.
	 * Next part of code is done because we need 'Object
	 * from the field' and we have to handle some 
	 * exceptions all the time
	 * 
	 * @param field field type we want to get object from
	 * @param obj the 'container' where object is
	 * @return object found for input field type
	 * @throws IllegalAccessException if we doesn't instantiate
	 * the class or we can't access the input object from the
	 * input class instance 
	 */
	public static Object getValue(Field field, Object obj) throws IllegalAccessException {
		// Primitive fields are read with their typed getter and boxed. A short comes back as an
		// Integer, not a Short.
		Class type = field.getType();
		if (type.equals(long.class)) {
			return new Long(field.getLong(obj));
		} else if(type.equals(int.class)) {
			return new Integer(field.getInt(obj));
		} else if(type.equals(short.class)) {
			return new Integer(field.getShort(obj));
		} else if(type.equals(boolean.class)) {
			return new Boolean(field.getBoolean(obj));
		} else if(type.equals(char.class)) {
			return new Character(field.getChar(obj));
		} else if(type.equals(byte.class)) {
			return new Byte(field.getByte(obj));
		} else if(type.equals(double.class)) {
			return new Double(field.getDouble(obj));
		} else if(type.equals(float.class)) {
			return new Float(field.getFloat(obj));
		} else {
			// Reference fields are returned as they are, and the value may be null.
			return field.get(obj);
		}
	}
	
	/**
	 * This function scans references for the input object.
	 * It uses a 'java.lang.reflect.Field' instance to read all members
	 * of the input instance.
	 * 
	 * @param obj the input object we try to parse for fields
	 */
	public static void dumpReferences(Object obj) {
		System.out.println("REFERENCES >>");
		// Only fields declared by this class are listed, not inherited ones. Static fields are
		// included as well.
		Field[] flds = obj.getClass().getDeclaredFields();
		for (int i = 0; i < flds.length; i++) {
			Field fld = flds[i];
			Object value = null;
			// Private fields are opened first; a field of a module that stays closed still gives
			// the access error text below.
			fld.trySetAccessible();
			try {
				value = getValue(fld, obj);
			} catch(IllegalAccessException illegalEx) {
				// The exception text is printed in place of the value, so one unreadable field
				// does not stop the dump.
				value = illegalEx.getMessage();
			}
			System.out.println("Field[" + i + "] {" + fld.getName() + " = " + value);
		}
		System.out.println("<<");
	}	
}
