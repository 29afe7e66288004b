/*
 * Registers a fixed set of character sets at class load and serves them to Java's charset lookup.
 * The static block calls register for each one, which fills classList in registration order,
 * classMap from class name to display name and aliases, and aliasMap from each lowercased name or
 * alias to the class name. After that it loads mapping tables through DynamicCharacterMapping.
 * charsetForName resolves a requested name through aliasMap, and findCharset then loads that class
 * from this package by reflection and caches the instance in a soft reference. charsets() walks
 * classList in order, and findEncodingData lets package code fetch mapping tables by trying each
 * alias in uppercase.
 */
package com.fenrenix.os2200.charset;

import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

/******************************************************************************
 *
 * File:  Provider.java
 *
 * Class Description:
 * 
 *    Custom character set provider that contains the metadata that allows the 
 *    appropriate decoder/encoder to be selected for a character set based on 
 *    the name string supplied.  
 *    
 *    This includes a static map containing the class name (stripped of the 
 *    package name) and the canonical name and aliases of every character 
 *    set implemented by this provider.
 *    
 ******************************************************************************/

public final class Provider extends CharsetProvider 
{
    /*************************************************************************/
    /** fields                                                                */
    /*************************************************************************/

	// constants
    private static final String pkg = Provider.class.getPackage().getName();
	
	// scope:  static
	private static final ArrayList<String> classList = new ArrayList<String>();
	
	// scope:  static
	private static final HashMap<String,NameSet> classMap = new HashMap<String, NameSet>();
	
	// scope:  static
	private static final HashMap<String, String> aliasMap = new HashMap<String, String>();
	
	// scope:  static
    private static Map<String, ArrayList<CharMapping>> encodings;
    
    // constants
    protected static final String PACKAGE_NAME = "com.fenrenix.os2200.charset";
    protected static final String MESSAGE_FILE_NAME = "ClientMessages";

    /**
     * Static initializers run in text order, so this runs before the static block below. If
     * getBundle finds no bundle it throws MissingResourceException, and class initialization
     * fails.
     */
    private static ResourceBundle resourceBundle = initializeResourceBundle();
    /**
     * Per-instance cache keyed by class name, guarded by synchronizing on the map itself. Soft
     * references let the collector drop unused Charset objects, and findCharset then builds a new
     * one on the next request.
     */
    private HashMap<String, SoftReference<Charset>> csMap = new HashMap<String, SoftReference<Charset>>();
	
    /*************************************************************************/
    /** static initialization                                                 */
    /*************************************************************************/
	
	static 
	{
		// Registration order determines the order in which charsets() returns them
		register("ISO646CA", 
				 "x-ISO646-CA", 
				 new String[] { "iso646ca", "iso-646-ca" });

		register("ISO646CH", 
				 "x-ISO646-CH", 
				 new String[] { "iso646ch", "iso-646-ch" });

		register("ISO646DE", 
				 "x-ISO646-DE", 
				 new String[] { "iso646de", "iso-646-de" });

		register("ISO646ES", 
				 "x-ISO646-ES", 
				 new String[] { "iso646es", "iso-646-es" });

		register("ISO646FI", 
				 "x-ISO646-FI", 
				 new String[] { "iso646fi", "iso-646-fi" });

		register("ISO646FR", 
				 "x-ISO646-FR", 	
				 new String[] { "iso646fr", "iso-646-fr" });

		register("ISO646GB", 
				 "x-ISO646-GB", 
				 new String[] { "iso646gb", "iso-646-gb" });

		register("ISO646IT", 
				 "x-ISO646-IT", 
				 new String[] { "iso646it", "iso-646-it" });

		register("ISO646NL", 
				 "x-ISO646-NL", 
				 new String[] { "iso646nl", "iso-646-nl" });

		register("ISO646NO", 
				 "x-ISO646-NO", 
				 new String[] { "iso646no", "iso-646-no" });

		register("ISO646PT", 
				 "x-ISO646-PT", 
				 new String[] { "iso646pt", "iso-646-pt" });

		register("ISO646SE", 
				 "x-ISO646-SE", 
				 new String[] { "iso646se", "iso-646-se" });

		register("LETSJ", 
				 "x-LETS-J", 
				 new String[] { "lets-j", "letsj" });

		register("LETSJKanji", 
				 "x-LETS-J-Kanji", 
				 new String[] { "lets-j-kanji", "letsj-kanji" });
		
		// Runs after every register call. findEncodingData tolerates a null result here.
		encodings = DynamicCharacterMapping.LoadMappingData();
	}
    
    /*
     * Loads the message bundle for the locale the application is running in.
     */
    private static ResourceBundle initializeResourceBundle()
    {
    	// The locale is read once at class load, so a later change to the default locale does not
    	// change the bundle.
    	Locale l = Locale.getDefault();
    	
    	ResourceBundle rb = ResourceBundle.getBundle(
    			PACKAGE_NAME + "." + MESSAGE_FILE_NAME, 
    			l);
    	
    	return rb;
    }
    
    /*
     * Format a message from the message bundle into a string.
     */
    static String GetMessage(
    		String messageName,
    		Object... arguments)
    {
    	String returnValue;
    	// Only the builder's initial capacity; longer text still fits.
    	final short MESSAGE_LENGTH = 512;
    	
    	try 
    	{
    		String message = resourceBundle.getString(messageName);
    	    
    		// Arguments fill numbered placeholders; for example, the pattern "code {0}" with
    		// argument 7 gives "code 7".
    		returnValue = MessageFormat.format(
        			message,
        			arguments);
        }
        catch (MissingResourceException mre1)
        {
        	// A missing key yields fallback text naming the key instead of an exception.
        	returnValue = new StringBuilder(MESSAGE_LENGTH)
        	                     .append("Unable to retrieve error message text for error code: " + messageName)
        	                     .toString();
        }
    	
    	return returnValue;
    }
    
    /*************************************************************************/
    /** implementation                                                        */
    /*************************************************************************/
    @Override
    public Charset charsetForName(String name) 
    {
        // Matching ignores case because register stores every key lowercased; for example,
        // "ISO-646-DE" becomes "iso-646-de", which maps to class name "ISO646DE".
        String cn = aliasMap.get(name.toLowerCase());
        
        return ((cn == null) ? null : findCharset(cn));
    }

    // Starting from the canonical name, find and return the appropriate Charset
    private Charset findCharset(String cn) 
    {
        Class c;
        Charset cs;
        
        // The cache check, the creation and the store happen under one lock, so concurrent callers
        // asking for the same name share the instance that was cached first.
        synchronized (csMap) 
        {
            final SoftReference ref;
            // Already instantiated this charset?
            ref = (SoftReference) csMap.get(cn);
            
            if (ref != null) 
            {
                cs = (Charset) ref.get();
                
                if (cs != null) {
                    return cs;
                }
            }
            try 
            {
                // Builds the full class name from this package; for example, "LETSJ" becomes
                // "com.fenrenix.os2200.charset.LETSJ".
                c = Class.forName(pkg + '.' + cn);   
            }
            catch (ClassNotFoundException x) 
            {
                // Nothing is cached on failure, so each later request tries the load again.
                return null;
            }
            
            try 
            {
                // The class needs an accessible no-argument constructor, or one of the catches
                // below returns null.
                cs = (Charset) c.newInstance();
            }
            catch (InstantiationException x) 
            {
                return null;

            }
            catch (IllegalAccessException x) 
            {
                return null;
            }
            
            // Also replaces a reference whose Charset has already been collected.
            csMap.put(cn, new SoftReference<Charset>(cs));
            
            return cs;
        }
    }
    
    @Override
    public Iterator<Charset> charsets() 
    {
        return new CsIterator();
    }
    
    /**
     * Each iterator keeps its own index, and instances come from the enclosing provider's
     * findCharset cache.
     */
    class CsIterator implements Iterator<Charset> 
    {
        int i = 0;
        
        public boolean hasNext() 
        {
            return i < classList.size();
        }
        
        public Charset next() 
        {
            final String s;
            int j;
            
            synchronized(this) 
            {
                if (i == classList.size())
                    throw new NoSuchElementException();
                // Locking on the iterator makes the bounds check and the increment one step for
                // threads that share this iterator.
                j = i++;   // get & inc i atomically
                s = classList.get(j);
            }
            
            // Returns null for a registered name whose class cannot be loaded or instantiated.
            return findCharset(s); 
        }
        
        public void remove() 
        {
            throw new UnsupportedOperationException();
        }
    }
    
    // static [package private]
    static ArrayList<CharMapping> findEncodingData(final String n) 
    {
        // Stays null when encodings is null or no alias matches. The argument n must be a class
        // name that was passed to register.
        ArrayList<CharMapping> ecm = null;
        NameSet names = getNames(n);
        String[] alias = names.aliases;        
            
        if (encodings != null) 
        {
            for (int i = 0; i < alias.length; i++) 
            {
                // Keys are looked up in uppercase, and the first alias that matches wins; for
                // ISO646DE, "ISO646DE" is tried first and then "ISO-646-DE". The display name
                // itself is not tried.
                ecm = encodings.get(alias[i].toUpperCase());
                    
                if (ecm != null) 
                    break;
            }
        }
        
        return ecm;
    }
    
    // static [package private]
    static NameSet getNames(final String n) 
    {
        // Returns null for a name that was never registered.
        NameSet names = classMap.get(n);
        return names;
    }
    
    static class NameSet
    {
        /**
         * Holds the display name, such as "x-ISO646-CA", not the class name.
         */
        String canonical;
        String[] aliases;
    
        NameSet(final String c, final String[] a) 
        {
            canonical = c;
            aliases = a;
        }          
    }
    
    // static
    private static void register(
    		final String cn,
    		final String dn,
    		final String[] als) 
    {
        // The list order sets the order charsets() returns. If an alias is registered twice, the
        // later class overwrites the earlier one in aliasMap.
        classList.add(cn);
        classMap.put(cn, new NameSet(dn, als));
        aliasMap.put(dn.toLowerCase(), cn);
        
        for (String a : als) 
        {
            aliasMap.put(a.toLowerCase(), cn);
        }
    }
}
