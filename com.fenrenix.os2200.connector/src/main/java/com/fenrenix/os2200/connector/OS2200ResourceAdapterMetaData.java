package com.fenrenix.os2200.connector;

import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Describes this resource adapter: its name and version head the start-up banners, and the
 * values match META-INF/ra.xml.
 */
public class OS2200ResourceAdapterMetaData implements ResourceAdapterMetaData {

	/**
	 * Creates the metadata.
	 */
	public OS2200ResourceAdapterMetaData() {
	}

	/**
	 * @return the adapter's name
	 */
	public String getAdapterName() {
		// These values are kept in step with ra.xml by hand, since nothing here reads that file.
		return "OS 2200 TIP Connector";
	}

	/**
	 * @return the adapter's version, as ra.xml's resourceadapter-version
	 */
	public String getAdapterVersion() {
		return "1.0";
	}

	/**
	 * @return the vendor, as ra.xml's vendor-name
	 */
	public String getAdapterVendorName() {
		return "Fenrenix";
	}

	/**
	 * @return a one-line description
	 */
	public String getAdapterShortDescription() {
		return "Calls OS 2200 TIP transactions and lets TIP call Java beans.";
	}

	/**
	 * @return the connector architecture version implemented
	 */
	public String getSpecVersion() {
		return "1.5";
	}

	/**
	 * @return the InteractionSpec class the adapter takes
	 */
	public String[] getInteractionSpecsSupported() {
		// Taking the name from the class itself keeps this entry right if the class is renamed.
		return new String[] { OS2200InteractionSpec.class.getName() };
	}

	/**
	 * @return true: OS2200Interaction.execute(spec, in, out) is supported
	 */
	public boolean supportsExecuteWithInputAndOutputRecord() {
		return true;
	}

	/**
	 * @return true: OS2200Interaction.execute(spec, in) is supported
	 */
	public boolean supportsExecuteWithInputRecordOnly() {
		return true;
	}

	/**
	 * @return false: the adapter has no transactions
	 */
	public boolean supportsLocalTransactionDemarcation() {
		// Keep this consistent with ra.xml's transaction-support setting.
		return false;
	}
}
