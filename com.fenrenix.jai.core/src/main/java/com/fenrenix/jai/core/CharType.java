/*
 * Lists the national character variants that CharTypeFactory maps to charsets.
 */
package com.fenrenix.jai.core;

public enum CharType {
	
	French_Canadian,
	Swiss,
	German,
	Spanish,
	Finnish,
	French,
	United_Kingdom,
	Italian,
	Dutch,
	Norwegian_Danish,
	Portuguese,
	Swedish,
	LetsJ
	};
