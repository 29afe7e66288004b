/*
 * Holds one shared log4j logger; getLogger returns null until setLogger has run.
 */
package com.fenrenix.os2200.util;

import org.apache.log4j.Logger;

public class UtilLogger {
	
	private static Logger logger = null; 
	
	public static Logger getLogger(){
		return logger;
	}

	public static void setLogger(Logger logger) {
		UtilLogger.logger = logger;
	}

}
