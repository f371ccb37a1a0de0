/*
 * Holds the JPush message permission name as a string constant.
 */
package com.evdevex.juyan;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.evdevex.juyan.permission.JPUSH_MESSAGE";
	};
}
