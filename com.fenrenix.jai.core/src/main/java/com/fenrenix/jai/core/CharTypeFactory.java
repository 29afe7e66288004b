/*
 * Maps each CharType constant to a fixed charset name and asks a newly created charset Provider
 * for the matching Charset, which CharTypeUtil then uses to encode and decode strings.
 */
package com.fenrenix.jai.core;

import com.fenrenix.os2200.charset.Provider;

import java.nio.charset.Charset;

public class CharTypeFactory {

	public CharTypeFactory() {
		super();
	}
	
	public static Charset buildChar(CharType ct)
	{
		String nm;
		// A new Provider is built on every call, and nothing is cached between lookups.
		Provider prov = new Provider();
		Charset cs = null;
		
		switch (ct){
		case French_Canadian:
			nm = "ISO646CA";
			cs = prov.charsetForName(nm);
			break;
		case Swiss:
			nm = "ISO646CH";
			cs = prov.charsetForName(nm);
			break;
		case German:
			nm = "ISO646DE";
			cs = prov.charsetForName(nm);
			break;
		case Spanish:
			nm = "ISO646ES";
			cs = prov.charsetForName(nm);
			break;
		case Finnish:
			nm = "ISO646FI";
			cs = prov.charsetForName(nm);
			break;
		case French:
			nm = "ISO646FR";
			cs = prov.charsetForName(nm);
			break;
		case United_Kingdom:
			nm = "ISO646GB";
			cs = prov.charsetForName(nm);
			break;
		case Italian:
			nm = "ISO646IT";
			cs = prov.charsetForName(nm);
			break;
		case Dutch:
			nm = "ISO646NL";
			cs = prov.charsetForName(nm);
			break;
		case Norwegian_Danish:
			nm = "ISO646NO";
			cs = prov.charsetForName(nm);		
			break;
		case Portuguese:
			nm = "ISO646PT";
			cs = prov.charsetForName(nm);
			break;
		case Swedish:
			nm = "ISO646SE";
			cs = prov.charsetForName(nm);
			break;
		case LetsJ:
			nm = "LETSJ";
			cs = prov.charsetForName(nm);
			break;
		}
			
		// Each of the 13 constants has a case, so cs is whatever the provider returns for that
		// name; a null ct throws NullPointerException at the switch.
		return cs;
	}

}
