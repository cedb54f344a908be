/*
 * Holds a single compile-time flag, debug, fixed to true.
 */
package com.branevel.peiniang;

public final class AppConfig {
	public static final boolean debug = true;
}
