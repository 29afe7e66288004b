/*
 * Holds the rule names read from the message bundle, plus the preference keys and values the rules
 * page shares. RULES fixes the row order, PRIORITIES the combo items, "0" marks a disabled rule,
 * and DEFAULTRULEMAP gives each rule's priority when nothing is stored.
 */
package org.eclipse.cobol.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.HashMap;
import java.util.Map;

public class ConfigureCOBOLRulesConstants {
	
	public static final String NULLPERFORMRULE = Messages.getString("msg.cobolguidence.NULLPERFORMRULE");
	public static final String UNREFERENCEDSECTIONRULE = Messages.getString("msg.cobolguidence.UNREFERENCEDSECTIONRULE");
	public static final String DISCOURAGED_GOTORULE = Messages.getString("msg.cobolguidence.DISCOURAGED_GOTORULE");
	public static final String NOERRORCHECKRULE = Messages.getString("msg.cobolguidence.NOERRORCHECKRULE");
	/**
	 * Reads the same message key as INDENTATIONISSUE, so the page can match the indentation rule
	 * by either constant.
	 */
	public static final String INDENTATIONRULE = Messages.getString("msg.cobolguidence.INDENTATIONISSUE");
	public static final String DUPLICATESRULE = Messages.getString("msg.cobolguidence.DUPLICATESRULE");
		
	/**
	 * Order of the rows on the page; each name is also the preference key for that rule's
	 * priority.
	 */
	public static final String RULES[] = {DUPLICATESRULE,
		DISCOURAGED_GOTORULE, NULLPERFORMRULE,
		INDENTATIONRULE, NOERRORCHECKRULE,UNREFERENCEDSECTIONRULE};
	
	/**
	 * Index 0, "1", is selected whenever a rule box is toggled.
	 */
	public static final String [] PRIORITIES = { "1", "2","3"};
	
	public static final String DEFAULT_NOT_ENALBED_VALUE = "0";

	public static final String DEFAULT_NUMBEROFSPACES ="1";
	
	/**
	 * Preference key whose value is "NONE" when no rule is checked and "" otherwise.
	 */
	public static final String COBOLSYNTAXRULES = "COBOLSYNTAXRULES";
	public static final String EMPTYSTRING = "";
	
	public static final String INDENTATIONISSUE= Messages.getString("msg.cobolguidence.INDENTATIONISSUE");
	
	public static final String INDENTSPACES = "Indent Spaces";
	
	public static final String INDENTSPACESLABLELTEXT= "     Number of Spaces";

	public static final String STOREVALUEISNONE = "NONE";

	public static final String PRIORITY_HEADER_STRING = Messages.getString("Priority");
	public static final String SEPARATOR="::";
		

	/**
	 * Filled by an instance initializer; all six rules are on by default, for example the
	 * indentation rule at priority 2.
	 */
	public static final Map<String,String > DEFAULTRULEMAP = new HashMap<String, String>() {
	    {
	        put(DUPLICATESRULE, "1");
	        put(DISCOURAGED_GOTORULE, "1");
	        put(NULLPERFORMRULE, "1");
	        put(INDENTATIONRULE, "2");
                put(NOERRORCHECKRULE, "3");
                put(UNREFERENCEDSECTIONRULE, "3");
	    }
	};
}
