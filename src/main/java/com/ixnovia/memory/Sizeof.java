/*
 * Gives a rough byte count for one object from reflection alone. Arrays are sized by length times
 * element width. Other objects are sized by adding the width of every non-static field along the
 * class chain.
 */
package com.ixnovia.memory;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Estimates the memory one object takes by itself, without the objects it refers to.
 *
 */
public class Sizeof {

	/**
	 * An 8-byte header plus the instance fields of the class and its superclasses, or for an
	 * array a 12-byte header plus its elements; rounded up to a multiple of 8.
	 * 
	 * @param obj the object to measure
	 * @return the estimated size in bytes
	 */
	public static int sizeof(Object obj) {
		Class clazz = obj.getClass();
		int size;
		if (clazz.isArray()) {
			// For example, an int[3] gives 12 + 3 * 4 = 24, and a String[5] gives 12 + 5 * 4 = 32.
			size = 12 + Array.getLength(obj) * sizeofType(clazz.getComponentType());
		} else {
			size = 8;
			// Walks up to Object, so inherited private fields count too; the loop ends when
			// getSuperclass returns null.
			for (; clazz != null; clazz = clazz.getSuperclass()) {
				Field[] fields = clazz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (!Modifier.isStatic(fields[i].getModifiers())) {
						size += sizeofType(fields[i].getType());
					}
				}
			}
		}
		// Rounds up to the next multiple of 8: a class holding one int and one byte gives 8 + 4 +
		// 1 = 13, which is reported as 16.
		return (size + 7) / 8 * 8;
	}

	/**
	 * A reference counts 4 bytes.
	 */
	private static int sizeofType(Class type) {
		if (type == long.class || type == double.class) {
			return 8;
		} else if (type == int.class || type == float.class) {
			return 4;
		} else if (type == short.class || type == char.class) {
			return 2;
		} else if (type == byte.class || type == boolean.class) {
			return 1;
		} else {
			return 4;
		}
	}
}
