package org.eclipse.cobol.ui.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.cobol.ui.editor.COBOLMarkerAnnotationModel;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

/**
 * The part of the COBOL document providers that all reference formats share: line delimiters, tab
 * expansion on save and the marker annotations of workspace files.
 */
public class COBOLBaseDocumentProvider extends FileDocumentProvider {

	/** The line delimiter of the document last read. */
	protected String END_OF_LINE = System.lineSeparator();

	/** Whether tabs are written as spaces on save (the editors' "insert spaces for tabs"). */
	protected boolean fExpandTabs = EditorsUI.getPreferenceStore()
			.getBoolean(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_SPACES_FOR_TABS);

	/**
	 * @param document a document
	 * @return a copy of the document with each tab written as four spaces, as the documents are read
	 */
	protected IDocument expandDoc(IDocument document) {
		// Each tab becomes exactly four spaces, whatever its column, so "A\tB" becomes "A    B"
		// rather than being aligned to a tab stop.
		return new Document(document.get().replace("\t", "    ")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param file a workspace file
	 * @return the line delimiter set for the file's project, else for the workspace, or null
	 */
	protected String getLineDelimiterPreference(IFile file) {
		IScopeContext[] scopeContext;
		// The project setting takes precedence. A file outside a project, or a project with no
		// delimiter set, falls through to the workspace value.
		if (file != null && file.getProject() != null) {
			scopeContext = new IScopeContext[] { new ProjectScope(file.getProject()) };
			String lineDelimiter = Platform.getPreferencesService().getString(Platform.PI_RUNTIME,
					Platform.PREF_LINE_SEPARATOR, null, scopeContext);
			if (lineDelimiter != null)
				return lineDelimiter;
		}
		scopeContext = new IScopeContext[] { InstanceScope.INSTANCE };
		// This is null when neither scope sets a delimiter, and the caller must then pick one
		// itself.
		return Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null,
				scopeContext);
	}

	/**
	 * Files opened from the file system (file-store inputs) are read from their file; other inputs
	 * as the file document provider reads them.
	 */
	@Override
	protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding)
			throws CoreException {
		// Only file-store inputs are read here; workspace files keep the superclass reading.
		if (!(editorInput instanceof FileStoreEditorInput))
			return super.setDocumentContent(document, editorInput, encoding);
		// try-with-resources closes the stream on every path.
		try (InputStream stream = new FileInputStream(new File(((FileStoreEditorInput) editorInput).getURI()))) {
			setDocumentContent(document, stream, encoding);
		} catch (FileNotFoundException e) {
			// A missing file returns false, and the document is not filled from the stream.
			return false;
		} catch (IOException e) {
			// closing a stream that was read
		}
		return true;
	}

	/**
	 * Workspace files get COBOL marker annotations.
	 */
	@Override
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		// Only workspace files carry markers; other inputs get the default model.
		if (element instanceof IFileEditorInput)
			return new COBOLMarkerAnnotationModel(((IFileEditorInput) element).getFile());
		return super.createAnnotationModel(element);
	}
}
