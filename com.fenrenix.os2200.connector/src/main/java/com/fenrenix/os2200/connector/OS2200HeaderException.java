/*
 * Checked exception reporting an invalid header length or field width.
 */
package com.fenrenix.os2200.connector;

public class OS2200HeaderException extends Exception {

	public OS2200HeaderException(String msg) {
		super(msg);
	}

}
