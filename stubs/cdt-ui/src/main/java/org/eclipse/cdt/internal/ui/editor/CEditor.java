/*
 * STAND-IN for CDT's C editor (org.eclipse.cdt.internal.ui.editor.CEditor), which no registry serves
 * here: a plain text editor, registered (plugin.xml) under the C editor ids the OS 2200 plug-ins open.
 */
package org.eclipse.cdt.internal.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The C editor: a text editor.
 */
public class CEditor extends TextEditor {
}
