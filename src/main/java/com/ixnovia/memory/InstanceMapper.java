package com.ixnovia.memory;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class receives messages about new class instances.
 * 
 * It is a singleton. Instance keeps live records about 
 * all class instances.
 * It can also remove one record.
 *
 */
public class InstanceMapper {
	// singleton management
	protected static InstanceMapper INSTANCE = new InstanceMapper();
	
	// map keeps instance-size entities 
	static Map MAP = Collections.synchronizedMap(new HashMap());
	// map keeps instance-creationTime entities
	static Map TIMEMAP = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Both maps are updated under the class lock so they hold the same keys. The dialog expects
	 * every MAP key to have a time entry.
	 */
	public synchronized static void addInstance(String objectDescriptor, String objectSize) {
		// MAP
		MAP.put(objectDescriptor, objectSize);
		// TIMEMAP
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		// Only the time of day is kept, with no date.
		String curDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		TIMEMAP.put(objectDescriptor, curDate);
	}
	
	/**
	 * Removing an absent key leaves both maps unchanged.
	 */
	public synchronized static void removeInstance(String objectDescriptor) {
		// MAP
		MAP.remove(objectDescriptor);
		// TIMEMAP
		TIMEMAP.remove(objectDescriptor);
	}
	
}
