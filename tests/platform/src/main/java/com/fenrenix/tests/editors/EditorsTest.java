/*
 * Exercises the UDT and PLUS editors inside a running workbench. Each test opens an editor on a
 * host file, a workspace file or a local file store through IDE.openEditor with an editor id, acts
 * on its document, viewer or dialogs, and checks the document or the bytes on disk. The preference
 * store and the annotation extension are shared by all tests, so closeEditors puts them back after
 * each one and closes every editor. Dialogs that would block are answered by answerDialog, which
 * must be armed before the call that shows them.
 */
package com.fenrenix.tests.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeout;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProviderExtension3;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.editor.annotation.ext.IUDTEditorAnnotationExtension;
import com.fenrenix.os2200.editor.annotation.ext.UDTEditorCompletionProcessor;
import com.fenrenix.os2200.editor.annotation.ext.UDTEditorLookUpUtility;
import com.fenrenix.os2200.editor.annotation.ext.UDTEditorTextHover;
import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.plus.editor.PlusEditor;

/**
 * The UDT (ECL) and PLUS editors, each job from the workbench's start.
 */
class EditorsTest {

	private static final String UDT = "com.fenrenix.os2200.editor.UDTEditor";
	private static final String PLUS = "com.fenrenix.tde.plus.editor.PlusEditor";
	/**
	 * This is the workbench-wide store, so values set here outlast the test unless closeEditors
	 * resets them.
	 */
	private final IPreferenceStore prefs = PlatformUI.getPreferenceStore();

	@AfterEach
	void closeEditors() {
		// false discards unsaved changes without prompting, so a dirty editor cannot leave a
		// dialog open for the next test.
		page().closeAllEditors(false);
		prefs.setToDefault("Add a Last Empty Line");
		prefs.setToDefault("EnableControlChar");
		UDTEditorLookUpUtility.setUDTEditorAnnotationExtension(null);
	}

	@Test
	void udtEditorOpensEditsAndSavesAHostElement() throws Exception {
		Path elt = hostFile("run.elt", "@ASG,T X.");
		// With this on, saving appends the missing line end: "@FREE X.\n" plus "@ASG,T X." gains a
		// final "\n", as the assertion below expects.
		prefs.setValue("Add a Last Empty Line", true);
		ITextEditor editor = open(new OS2200FileEditorInput(EFS.getStore(elt.toUri())), UDT);
		assertInstanceOf(UDTEditor.class, editor);
		document(editor).replace(0, 0, "@FREE X.\n");
		editor.doSave(new NullProgressMonitor());
		assertFalse(editor.isDirty());
		assertEquals("@FREE X.\n@ASG,T X.\n", Files.readString(elt));
	}

	@Test
	void nulCharactersAreReplacedWhenTheUserAgreesAndTheFileOpensReadOnly() throws Exception {
		prefs.setValue("EnableControlChar", true);
		prefs.setValue("ControlChar", "."); //$NON-NLS-1$
		IFile file = workspaceFile("editors", "nul.elt", "A\0B\n");
		// Armed before open, because opening blocks in the question dialog until it is answered;
		// the empty fill just accepts the default button.
		answerDialog(MessageDialog.class, shell -> {});
		ITextEditor editor = open(new FileEditorInput(file), UDT);
		// The NUL in "A\0B\n" shows as the chosen ".", and the editor must refuse edits.
		assertEquals("A.B\n", document(editor).get());
		assertFalse(editor.isEditable());
	}

	@Test
	void saveAsWritesTheElementIntoAProject() throws Exception {
		ITextEditor editor = open(new FileEditorInput(workspaceFile("editors", "s.elt", "@XQT X.ABS\n")), UDT);
		IProject target = project("target");
		answerDialog(SaveAsDialog.class, shell -> {
			// The first editable field takes the target container and the last one the file name,
			// in the widget order that editableTexts walks.
			List<Text> fields = editableTexts(shell, new ArrayList<>());
			fields.get(0).setText(target.getName());
			fields.get(fields.size() - 1).setText("s2.elt");
		});
		editor.doSaveAs();
		assertEquals("@XQT X.ABS\n", new String(target.getFile("s2.elt").getContents().readAllBytes()));
		assertNull(page().findEditor(editor.getEditorInput()));
	}

	@Test
	void udtEditorReadsAWorkspaceFileInItsOwnEncoding() throws Exception {
		IFile file = project("editors").getFile("latin.elt");
		// É is a single byte in ISO-8859-1 and is followed here by a newline, which is not a valid
		// UTF-8 sequence. The text therefore matches only when the editor decodes with the file's
		// own charset rather than a UTF-8 default.
		file.create(new ByteArrayInputStream("@ADD CAF\u00c9\n".getBytes(StandardCharsets.ISO_8859_1)), true, null);
		file.setCharset("ISO-8859-1", null);
		assertEquals("@ADD CAF\u00c9\n", document(open(new FileEditorInput(file), UDT)).get());
	}

	@Test
	void refreshReloadsAnUnchangedEditor() throws Exception {
		Path local = hostFile("r.elt", "old\n");
		ITextEditor editor = open(new FileStoreEditorInput(EFS.getStore(local.toUri())), UDT);
		Files.writeString(local, "new\n");
		// The refresh command acts on the active part, which is the editor just opened. Since that
		// editor is not dirty, the new disk text replaces its document.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(IWorkbenchCommandConstants.FILE_REFRESH, null);
		assertEquals("new\n", document(editor).get());
		assertFalse(editor.isDirty());
	}

	@Test
	void anExternallyDeletedFileIsOutOfSyncWithoutWaiting() throws Exception {
		Path local = hostFile("gone.elt", "@ASG,T X.\n");
		ITextEditor editor = open(new FileStoreEditorInput(EFS.getStore(local.toUri())), UDT);
		Files.delete(local);
		IDocumentProviderExtension3 provider = (IDocumentProviderExtension3) editor.getDocumentProvider();
		// assertTimeout runs the check on this thread and fails if it takes over five seconds. The
		// provider must report the deleted file as out of sync.
		assertFalse(assertTimeout(Duration.ofSeconds(5), () -> provider.isSynchronized(editor.getEditorInput())));
	}

	@Test
	void contentAssistProposesTheTemplatesMatchingThePrefix() throws Exception {
		ITextEditor editor = open(new FileEditorInput(workspaceFile("editors", "c.elt", "@FIN\n@A")), UDT);
		// Offset 7 is the end of "@FIN\n@A" (five characters, then two), so "@A" is the prefix.
		ICompletionProposal[] proposals = new UDTEditorCompletionProcessor().computeCompletionProposals(viewer(editor), 7);
		// Only the first word of each display string is compared, and the list is sorted, so
		// proposal order and descriptions do not matter.
		assertEquals(List.of("@ADD", "@ASG"), Arrays.stream(proposals).map(p -> p.getDisplayString().split(" ")[0]).sorted().toList());
	}

	@Test
	void hoverInAnAccountPrintFileLooksUpTheFieldOfTheCurrentRecord() throws Exception {
		String text = "GENERAL DATABASE PRINT FACILITY\nCUSTOMERREC       1\n  NAME            SMITH\n";
		ITextEditor editor = open(new FileEditorInput(workspaceFile("editors", "print.txt", text)), UDT);
		// Set after opening; closeEditors clears it again.
		UDTEditorLookUpUtility.setUDTEditorAnnotationExtension(extension());
		// One character into the field name on the third line, so the hover region falls inside
		// the word.
		int name = text.indexOf("NAME") + 1;
		editor.selectAndReveal(name, 0);
		UDTEditorTextHover hover = new UDTEditorTextHover((ISourceViewer) viewer(editor));
		// The extension returns "info " plus its argument, so this assertion pins the search text
		// the hover builds to CUSTOMERNAME.
		assertEquals("info CUSTOMERNAME", hover.getHoverInfo(viewer(editor), hover.getHoverRegion(viewer(editor), name)));
	}

	@Test
	void plusEditorOpensEditsAndSavesAHostElement() throws Exception {
		Path pls = hostFile("main.pls", "PROC MAIN;\n");
		ITextEditor editor = open(new OS2200FileEditorInput(EFS.getStore(pls.toUri())), PLUS);
		assertInstanceOf(PlusEditor.class, editor);
		document(editor).replace(0, 0, "% X\n");
		editor.doSave(new NullProgressMonitor());
		assertFalse(editor.isDirty());
		assertEquals("% X\nPROC MAIN;\n", Files.readString(pls));
		// A plain local file store must also open writable in the PLUS editor and save in place.
		Path local = hostFile("local.pls", "PROC LOCAL;\n");
		PlusEditor localEditor = (PlusEditor) open(new FileStoreEditorInput(EFS.getStore(local.toUri())), PLUS);
		assertFalse(localEditor.isEditorInputReadOnly());
		document(localEditor).replace(0, 0, "% Y\n");
		localEditor.doSave(new NullProgressMonitor());
		assertEquals("% Y\nPROC LOCAL;\n", Files.readString(local));
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static ITextEditor open(IEditorInput input, String editorId) throws Exception {
		return (ITextEditor) IDE.openEditor(page(), input, editorId);
	}

	private static IDocument document(ITextEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	private static ITextViewer viewer(ITextEditor editor) {
		return (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
	}

	private static Path hostFile(String name, String text) throws Exception {
		// Each call gets its own temporary directory, so equal names in different tests never
		// share a file.
		return Files.writeString(Files.createTempDirectory("host").resolve(name), text);
	}

	private static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Projects persist in the workspace across tests, so an existing one is reused and only
		// opened.
		if (!project.exists())
			project.create(null);
		project.open(null);
		return project;
	}

	private static IFile workspaceFile(String project, String name, String text) throws Exception {
		IFile file = project(project).getFile(name);
		// create fails when the file already exists, so each test uses its own file name. The
		// bytes use the platform default charset.
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	/** Fills the next dialog of this kind once it shows and presses its default button. */
	private static void answerDialog(Class<?> kind, Consumer<Shell> fill) {
		// Display.getCurrent is null off the UI thread, so this must be called from it. The timer
		// polls every 100 ms, and tries counts down from 100, giving at most 100 checks (about ten
		// seconds) before it gives up without failing.
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			private int tries = 100;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// JFace windows store themselves as their shell's data, which is how the
					// dialog class is matched.
					if (kind.isInstance(shell.getData()) && shell.isVisible()) {
						fill.accept(shell);
						// Firing Selection on the default button acts as a press. This closes the
						// dialog and lets the blocked call return.
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				if (--tries > 0)
					display.timerExec(100, this);
			}
		});
	}

	private static List<Text> editableTexts(Composite parent, List<Text> found) {
		for (Control child : parent.getChildren()) {
			// Read-only Text widgets are skipped and the search goes depth first, so the list
			// follows the dialog's widget order.
			if (child instanceof Text text && (text.getStyle() & SWT.READ_ONLY) == 0)
				found.add(text);
			else if (child instanceof Composite composite)
				editableTexts(composite, found);
		}
		return found;
	}

	private static IUDTEditorAnnotationExtension extension() {
		// Only getHoverInfo does anything; the other methods return null or an empty array, since
		// the hover test needs only the lookup.
		return new IUDTEditorAnnotationExtension() {
			public String getHoverInfo(String searchText) {
				return "info " + searchText; //$NON-NLS-1$
			}

			public org.eclipse.jface.text.contentassist.IContentAssistProcessor getCompletionProcessor() {
				return null;
			}

			public org.eclipse.jface.text.source.IAnnotationHover getAnnotationHover() {
				return null;
			}

			public ICompletionProposal[] getCompletionProposals(ITextViewer viewer, int offset,
					org.eclipse.jface.text.templates.TemplateContext context) {
				return new ICompletionProposal[0];
			}
		};
	}
}
