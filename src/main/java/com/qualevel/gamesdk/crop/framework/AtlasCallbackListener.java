package com.qualevel.gamesdk.crop.framework;

/**
 * Each caller picks T for the result it delivers.
 */
public interface AtlasCallbackListener<T> {
	
	/**
	 * @param callbackType  the returned result type
	 * @param result  the returned result of operation
	 */
	public void callback(int callbackType, T result );
}
