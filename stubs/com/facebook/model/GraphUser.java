/*
 * Stand-in for the Facebook Android SDK 3.x GraphUser.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();

	Object getProperty(String propertyName);
}
