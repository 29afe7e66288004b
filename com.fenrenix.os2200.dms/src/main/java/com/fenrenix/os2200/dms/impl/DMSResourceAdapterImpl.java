/*
 * Serves as the connector's resource adapter. start records the bootstrap context and, when no
 * locale was configured, installs the JVM default locale and its resource bundle. setLocale parses
 * an underscore-delimited locale string, stores the resulting Locale and switches the message
 * bundle used by retrieveText. Because start defaults the locale only when it is null, a locale
 * configured before start is kept. Message endpoints are not supported.
 */
package com.fenrenix.os2200.dms.impl;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.xa.XAResource;

public final class DMSResourceAdapterImpl
    extends DMSObject
    implements ResourceAdapter
{
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private BootstrapContext bootstrapContext = null;
    /**
     * Null until setLocale or start runs. getLocale needs one of those to have happened.
     */
    private Locale           locale           = null;
    
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    public DMSResourceAdapterImpl() 
    {    
    }
    
    // ------------------------------------------------------------------
    // ResourceAdapter Methods
    // ------------------------------------------------------------------
    public void endpointActivation(
        MessageEndpointFactory factory, 
        ActivationSpec          spec) 
    throws ResourceException 
    {
        // Inbound message delivery is refused for every factory and spec.
        throw new NotSupportedException();
    }

    public void endpointDeactivation(
        MessageEndpointFactory factory, 
        ActivationSpec          spec) 
    {
    }

    BootstrapContext getBootstrapContext() 
    {
        return bootstrapContext;
    }

    void setBootstrapContext(
        BootstrapContext bootstrapContext) 
    {
        this.bootstrapContext = bootstrapContext;
    }

    public String getLocale() 
    {
        return locale.toString();
    }

    public XAResource[] getXAResources(
        ActivationSpec[] specs) 
    throws ResourceException 
    {
        return null;
    }

    public void setLocale(
        String locale)
    throws ResourceException 
    {
        if (locale == null)
        {
            // A null string is rejected before tokenizing, with a localized message from whatever
            // bundle is currently set.
            throw new NullPointerException(retrieveText("1101"));
        }

        //
        // The locale string is underscore delimited.
        //
        StringTokenizer strTok = new StringTokenizer(locale, "_");
        
        // StringTokenizer skips empty tokens, so "en__US" counts two tokens. An empty string or
        // one made only of underscores counts zero and is rejected.
        int numTokens = strTok.countTokens();
        
        if (numTokens == 0)
        {
            throw new ResourceException(retrieveText("1102"));
        }

        // Language is lower-cased and country upper-cased, while the variant keeps its case. For
        // example, "EN_us_Win_X" gives language "en", country "US" and variant "Win_X".
        String  language = strTok.nextToken().toLowerCase();
        String  country = "";
        StringBuffer variant = new StringBuffer("");
        
        if (numTokens > 1)
        {
            country = strTok.nextToken().toUpperCase();

            if (numTokens > 2)
            {
                //
                // The variant, if specified, starts with the third token in
                // the string. Any further tokens are appended to the variant,
                // separated by underscores.
                //
                variant.append(strTok.nextToken());

                if (numTokens > 3)
                {
                    while (strTok.hasMoreTokens())
                    {
                        // Tokens after the third are rejoined with underscores, so a variant that
                        // contains underscores survives the split.
                        variant.append("_" + strTok.nextToken());
                    }
                }
            }
        }

        this.locale = new Locale(language, country, variant.toString());
        
        // Sets the resource bundle that the DMSObject dependent class uses.
        setResourceBundle(this.locale);
    }

    public void start(
        BootstrapContext bootstrapContext) 
    throws ResourceAdapterInternalException
    {
        this.bootstrapContext = bootstrapContext;

        //
        // If no Locale has been specified, we want to set one as soon as
        // possible.
        //
        if (locale == null)
        {
            // Runs only when setLocale was never called, so the default never overrides a
            // configured locale.
            locale = Locale.getDefault();

            setResourceBundle(locale);
        }
    }

    public void stop() 
    {
    }
}
