package com.fenrenix.tde.core.characterset;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in <code>com.fenrenix.tde.core.characterset</code>: names the character
 * conversions an element can have and finds the files the plug-in ships.
 */
public class OS2200CharSetPlugin extends Plugin {

	/** The Japanese conversion (charset LETSJ). */
	public static final String JAPANESE = "Japanese(LetsJ)"; //$NON-NLS-1$

	/** No conversion. */
	public static final String NONE = "<NONE>"; //$NON-NLS-1$

	/**
	 * The order fixes the indexes that FindCharSetinArray returns; NONE has to stay at 0, because
	 * 0 is its fallback.
	 */
	private static final String[] CHAR_SETS = { NONE, JAPANESE };

	private static OS2200CharSetPlugin plugin;

	/**
	 * @see Plugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only here, so getFilePath works only after start has run.
		plugin = this;
	}

	/**
	 * @return the conversions, "&lt;NONE&gt;" first
	 */
	public static String[] ListCharSetsArray() {
		// A copy, so callers cannot reorder the shared array.
		return CHAR_SETS.clone();
	}

	/**
	 * @param name
	 *            a conversion's name, in any case
	 * @return its index in {@link #ListCharSetsArray()}, or 0 (none) when it is not one
	 */
	public static int FindCharSetinArray(String name) {
		for (int i = 0; i < CHAR_SETS.length; i++) {
			// equalsIgnoreCase is false for null, so a null name gives 0.
			if (CHAR_SETS[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * @param fileName
	 *            a file at the root of this plug-in
	 * @return the file in the local file system, or null when the plug-in has none of that name
	 * @throws IOException
	 *             when the file cannot be extracted
	 */
	public static File getFilePath(String fileName) throws IOException {
		URL entry = plugin.getBundle().getEntry(fileName);
		// toFileURL may have to extract the entry from a packed bundle to a local copy, which is
		// where the IOException can come from.
		return entry == null ? null : new File(FileLocator.toFileURL(entry).getPath());
	}
}
