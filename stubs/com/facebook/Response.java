/*
 * Stand-in for the Facebook Android SDK 3.x Response, handed to request callbacks.
 */
package com.facebook;

public class Response {
}
