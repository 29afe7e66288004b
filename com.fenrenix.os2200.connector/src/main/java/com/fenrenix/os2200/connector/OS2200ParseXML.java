package com.fenrenix.os2200.connector;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.resource.ResourceException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads config-property values from the adapter's deployment descriptor, META-INF/ra.xml on the
 * class path, for the non-managed OS2200ManagedConnectionFactory.
 */
public class OS2200ParseXML {

	private static final String RA_XML = "/META-INF/ra.xml";

	private OS2200ParseXML() {
	}

	/**
	 * Returns the value of a config-property of ra.xml.
	 * 
	 * @param name the config-property-name
	 * @return its config-property-value, or null when ra.xml has no such property or no value
	 * @throws FileNotFoundException ra.xml is not on the class path
	 * @throws ResourceException ra.xml cannot be read
	 */
	public static String raxml(String name) throws FileNotFoundException, ResourceException {
		// The leading slash resolves ra.xml from the class-path root rather than this package, and
		// try-with-resources closes the stream on every exit.
		try (InputStream in = OS2200ParseXML.class.getResourceAsStream(RA_XML)) {
			if (in == null) {
				throw new FileNotFoundException(RA_XML);
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets the "*" wildcard below match these elements whether or not
			// ra.xml declares a namespace.
			dbf.setNamespaceAware(true);
			NodeList props = dbf.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "config-property");
			for (int i = 0; i < props.getLength(); i++) {
				Element prop = (Element) props.item(i);
				// The first property with a matching name wins, and later duplicates are ignored.
				if (name.equals(text(prop, "config-property-name"))) {
					return text(prop, "config-property-value");
				}
			}
			return null;
		} catch (FileNotFoundException e) {
			// This is rethrown as is so that a missing ra.xml stays distinct from the parse
			// failures wrapped below.
			throw e;
		} catch (Exception e) {
			ResourceException re = new ResourceException("Unable to read " + RA_XML + ": " + e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * @return the trimmed text of the first child element so named, or null
	 */
	private static String text(Element parent, String child) {
		NodeList nodes = parent.getElementsByTagNameNS("*", child);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
