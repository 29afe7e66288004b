/*
 * Checks that the workbench has started the UI plug-in and that the expected preferences are in
 * place: no Outlook setup, WST validation disabled, and the Mylyn tasks UI listed among plug-ins
 * not activated on startup.
 */
package com.fenrenix.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.UiPlugin;

class UiPluginTest {

	@Test
	void startsWithTheWorkbench() {
		// settle waits up to 20 seconds while the bundle is still STARTING, so the ACTIVE check
		// below is not a race.
		UiHost.settle();
		assertNotNull(UiPlugin.getDefault());
		assertEquals(Bundle.ACTIVE, Platform.getBundle(UiPlugin.PLUGIN_ID).getState());
		assertFalse(OS2200FileInterface.isOutlookConfigured);
		// The default is false, so this passes only if true was stored.
		assertTrue(InstanceScope.INSTANCE.getNode("org.eclipse.wst.validation").getBoolean("v1.disableAll", false));
		// The trailing semicolon makes the match end at the end of that list entry.
		assertTrue(PrefUtil.getInternalPreferenceStore().getString("PLUGINS_NOT_ACTIVATED_ON_STARTUP").contains("org.eclipse.mylyn.tasks.ui;"));
	}
}
