package com.fenrenix.os2200.editor.editors;

import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Constants for action IDs for the UDT editor.
 *
 */
public interface UDTEditorActionConstants extends ITextEditorActionConstants {
    /** Text selection status category */
    String STATUS_CATEGORY_TEXT_SELECT = "TextSelect";
}
