package org.eclipse.cobol.ui.editor;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatSourceViewerConfiguration;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;

public class COBOLMergeViewer extends TextMergeViewer {

	public COBOLMergeViewer(Composite parent,
			CompareConfiguration configuration) {
		super(parent, configuration);
	}

	public COBOLMergeViewer(Composite parent, int style, CompareConfiguration configuration) {
		super(parent, style, configuration);
	}
	
	@Override
	protected void configureTextViewer(TextViewer textViewer) {
				
		FontData[] fontData = null;
		String referenceFormat = null;
		
		IPreferenceStore preferencestore = CBDTUiPlugin.getDefault().getPreferenceStore();
		if(preferencestore != null) {
			// Copies the plugin's text font into the JFace registry under this class's name.
			if(preferencestore.contains(JFaceResources.TEXT_FONT)) {
				fontData = PreferenceConverter.getFontDataArray(preferencestore, JFaceResources.TEXT_FONT);
				//Register the font with JFaceResources
				JFaceResources.getFontRegistry().put("org.eclipse.cobol.ui.editor.COBOLMergeViewer", fontData); //$NON-NLS-1$
			}
			referenceFormat = preferencestore.getString("Reference Format");
		}
		
		// Only a null format or a viewer that is not a SourceViewer falls back to the inherited setup.
		// Every format gets the configuration the COBOL editor uses, built around a new COBOLEditor.
		if (textViewer instanceof SourceViewer && (referenceFormat != null)) {
			((SourceViewer)textViewer).configure(new COBOLFreeFormatSourceViewerConfiguration(
					CBDTUiPlugin.getDefault().getCOBOLTextFactory(),
					new COBOLEditor()));
		}
		else super.configureTextViewer(textViewer);
	}
}
