package com.fenrenix.os2200.dms.classBuilder;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A class that provides utility methods.
 * 
 */
final class ClassUtilities {
	
	/**
	 * Each code is a key into the Messages resource bundle and is passed to getLocalizedMessage;
	 * the comment after each gives the gist of that message.
	 */
	static final String INPUT_FILE_NOT_SPECIFIED = "0010";
	    // Input file not specified
	static final String OUTPUT_DIR_NOT_SPECIFIED = "0020";
	    // Output directory not specified
	static final String INVALID_INPUT_FILE = "0030";
	    // Invalid DASCKRLB/DASVRLB file specified
	static final String OVERWRITE_ERROR = "0040";
	    // Files will be overwritten in directory ..."
	static final String IDENTICAL_NAME_ERROR = "0050";
	    // Identical variable name ...
	static final String WRITE_ERROR = "0060";
	    // An error occurred writing the file ...
	static final String CLASS_CREATION_ERROR = "0070";
	    // An error occurred creating classes
	static final String INVALID_XML_VERSION = "0080";
	    // The DASCKRLB/DASVRLB file version specified is not supported ...
	static final String MISSING_VERSION_ATTRIBUTE = "0090";
		// The version of the DASCKRLB/DASVRLB file being read is unknown
	static final String COMPLETION_MESSAGE = "0100";
	    // Classes created
	static final String DIRECTORY_CREATE_FAILED = "0110";
	    // Creation of directory <d> failed.

	/**
	 * Get the text value of a node.
	 * 
	 * @param parentNode
	 *            the parent node containing the text node of interest
	 * @param tagName
	 *            the tag name of the text node of interest
	 * @return
	 *            the node value, or null if the node does not exist
	 */
    static String getTextNodeValue(
    		Element parentNode, 
    		String tagName) {
    	String value = null;
    	// Searches all descendants, not just direct children, and uses only the first match in
    	// document order.
    	NodeList nl = parentNode.getElementsByTagName(tagName);
    	Element element = (Element) nl.item(0);
    	if (element != null) {
            // The element's first child must be a Text node. An element with no children, or one
            // starting with another node type, fails here instead of returning null.
            value = ((Text) element.getFirstChild()).getData().trim();
    	}
        return value;
    }
    
	/**
	 * Modify a class name to conform to Java naming restrictions and conventions.
	 * 
	 * @param name
	 *            the name to modify
	 * @return
	 *            the modified name
	 */
    static String processClassName(String name) {
    	String result = null;
    	String oldName = name;
		
		// Java identifiers must begin with a letter, currency character ($), 
		// or connecting character such as underscore (_)
		if (!Character.isJavaIdentifierStart(oldName.charAt(0))) {
			// An empty name fails on charAt before this point. Only the first character is
			// checked, so other characters that are illegal in identifiers pass through unchanged.
			oldName = "_" + oldName;
		}

		// Use camel case ...
		String parts[] = oldName.split("-");
		for (int i = 0; i < parts.length; i++) {
			char[] sa = parts[i].toLowerCase().toCharArray();
			sa[0] = Character.toUpperCase(sa[0]);
			StringBuilder builder = new StringBuilder().append(sa);
			String newName = builder.toString();
			if (result == null)
				result = newName;
			else
				result = result + "_" + newName;
		}

        return result;
	}
	
	/**
	 * Modify a method name to conform to Java naming restrictions and conventions.
	 * 
	 * @param name
	 *            the name to modify
	 * @return
	 *            the modified name
	 */
    static String processMethodName(String name) {
    	String result = null;
    	
		// Use camel case
		String parts[] = name.split("-");
		for (int i = 0; i < parts.length; i++) {
			// An empty part from consecutive hyphens throws on sa[0]. A trailing hyphen does not,
			// because split drops trailing empty strings.
			char[] sa = parts[i].toLowerCase().toCharArray();
			sa[0] = Character.toUpperCase(sa[0]);
			StringBuilder builder = new StringBuilder().append(sa);
			String newName = builder.toString();
			if (result == null)
				result = newName;
			else
				result = result + newName;
		}

        return result;
	}
	
    /**
	 * Modify a variable name to conform to Java naming restrictions and conventions.
	 * 
	 * @param name
	 *            the name to modify
	 * @return
	 *            the modified name
	 */
    static String processStaticFinalName(String name) {
    	// For example, "cust-no" gives "CUST_NO", used after the "I_" prefix in writeStaticFinal.
    	String result = name.replace('-', '_');
		result = result.toUpperCase();

        return result;
	}
	
	/**
	 * Modify a type name for display to conform to Java naming restrictions and 
	 * conventions.
	 * 
	 * @param type
	 *            the name to modify
	 * @return
	 *            the modified name
	 */
    static String processTypeDisplayName(String type) {
    	// Only the first letter changes, so "string" gives "String" and "int" gives "Int". The
    	// result names the generated getX/setX accessor, so it must match those method names. An
    	// empty type throws here.
    	char[] typeArray = type.toCharArray();
		typeArray[0] = Character.toUpperCase(typeArray[0]);
		StringBuilder typeBuilder = new StringBuilder().append(typeArray);
		String typeForDisplay = typeBuilder.toString();
		
		return typeForDisplay;
	}		
	
	/**
	 * Get a localized message for display to the user.
	 * 
	 * @param bundleKey
	 *            the key value found in the properties bundle
	 * @return
	 *            the localized message
	 */
	static String getLocalizedMessage(String bundleKey) {
		return getLocalizedMessage(bundleKey, null);
	}
	
	/**
	 * Get a localized message for display to the user.
	 * 
	 * @param bundleKey
	 *            the key value found in the properties bundle
	 * @param args
	 *            a single fill-in argument
	 * @return
	 *            the localized message
	 */
	static String getLocalizedMessage(String bundleKey, String args) {
		// The bundle is looked up on every call with the default locale. An unknown key throws
		// MissingResourceException.
		ResourceBundle bundle = 
			ResourceBundle.getBundle(
				"com.fenrenix.os2200.dms.classBuilder.Messages", Locale.getDefault());
		String message = bundle.getString(bundleKey);
		// Without an argument the text is returned as stored, so apostrophes and braces are not
		// interpreted by MessageFormat. With one, it fills placeholder {0}.
		if (args != null) {
			message = MessageFormat.format(message, args);
		}
		
		return message;
    }
}
