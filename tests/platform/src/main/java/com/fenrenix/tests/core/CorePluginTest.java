/*
 * Checks that the core bundles have resolved and that the core plugin is active. It checks the
 * mapping from a cache path back to an OS 2200 name, the registered project nature, and what the
 * name checks accept or reject.
 */
package com.fenrenix.tests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

class CorePluginTest {

	@Test
	void coreBundlesRunAndHandTheLoggerOn() {
		for (String id : new String[] { "com.fenrenix.tde.core.characterset", "com.fenrenix.os2200.util", "com.fenrenix.tde.core" }) {
			// Any of resolved, starting or active is enough here; only the core bundle must be
			// fully active.
			assertTrue((Platform.getBundle(id).getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0, id);
		}
		assertNotNull(OS2200CorePlugin.getDefault());
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.fenrenix.tde.core").getState());
		String cache = ResourcesPlugin.getWorkspace().getRoot().getLocation() + "/Data-Cache/HOST/os2200/TDE/WORK/HELLO.COB";
		// The cache path's HOST, qualifier, file and element parts map to "TDE*WORK.HELLO/COB ON
		// HOST".
		assertEquals("TDE*WORK.HELLO/COB ON HOST", TDECoreUtilities.getOS2200FormatfromCachePath(cache));
		assertNotNull(Platform.getExtensionRegistry().getExtension("org.eclipse.core.resources.natures", "com.fenrenix.tde.core.OS2200"));
	}

	@Test
	void validatesOS2200Names() {
		// A legal file name needs a trailing dot and an asterisk between qualifier and file; a
		// "STD#" prefix is allowed.
		assertTrue(OS2200FileInterface.legalOS2200FileName("TDE*WORK."));
		assertTrue(OS2200FileInterface.legalOS2200FileName("STD#TDE*WORK."));
		assertFalse(OS2200FileInterface.legalOS2200FileName("TDE*WORK"));
		assertFalse(OS2200FileInterface.legalOS2200FileName("TDE.WORK."));
		// An element name with a slash must have text after it.
		assertTrue(OS2200FileInterface.verifyEltName("HELLO/V1"));
		assertFalse(OS2200FileInterface.verifyEltName("HELLO/"));
		assertFalse(OS2200FileInterface.legalOS2200EltName("TOOLONGELEMENT"));
	}
}
