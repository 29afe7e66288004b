/*
 * Drives the COBOL editor through a running workbench. Each test creates its own file in the
 * shared "cobol" project with open, which also records it in the file field. The test then works
 * the editor with actions, global handlers or widget events and checks the document, the caret or
 * the files on disk. Dialogs that block are answered by steps that whenOpen queues before the
 * action that opens them, and the GTK print dialog is closed by a timer. Preferences that a test
 * changes are reset so the next test sees the defaults.
 */
package com.fenrenix.tests.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.actions.OpenCOBOLProjectAction;
import org.eclipse.cobol.ui.dialogs.GotoLineDialog;
import org.eclipse.cobol.ui.dialogs.RenumberDialog;
import org.eclipse.cobol.ui.editor.AutoTagDialog;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.editor.COBOLHyperLinkDetector;
import org.eclipse.cobol.ui.editor.COBOLMergeViewer;
import org.eclipse.cobol.ui.rulers.COBOLHorizontalRuler;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The COBOL editor's jobs, each from a COBOL file of its own. */
class CobolEditorTest {

	/**
	 * Lines by index: 0 COPY, 1 MAIN-PARA, 2 PERFORM SUB-PARA, 3 SUB-PARA, 4 STOP RUN; the first
	 * line is 19 characters with its newline, which the AutoTag test relies on.
	 */
	private static final String PROG = "       COPY COPYA.\nMAIN-PARA.\n           PERFORM SUB-PARA.\nSUB-PARA.\n           STOP RUN.\n";

	/**
	 * Set by each call to open, so it names the file created last; the compare test copies it
	 * before its second open replaces it.
	 */
	private IFile file;

	@AfterEach
	void closeEditors() {
		// Passing false closes editors without saving, so a test that leaves a dirty editor raises
		// no save prompt; the files stay in the workspace.
		page().closeAllEditors(false);
	}

	@Test
	void editsSavesAndReloads() throws Exception {
		COBOLEditor editor = open("EDIT.cob", PROG);
		// Inserts at offset 0, so the saved file must begin with the inserted line.
		doc(editor).replace(0, 0, "*> edited\n");
		editor.doSave(null);
		assertTrue(new String(file.getContents().readAllBytes()).startsWith("*> edited\n"));
		// Writes straight to the file system, past the workspace, so only the REFRESH handler can
		// bring the new text into the document.
		Files.writeString(file.getLocation().toFile().toPath(), "*> from disk\n");
		handler(editor, ActionFactory.REFRESH.getId()).run();
		assertEquals("*> from disk\n", doc(editor).get());
	}

	@Test
	void editsAndSavesAFileOutsideTheWorkspace() throws Exception {
		Path local = Files.createTempDirectory("outside").resolve("local.cob");
		Files.writeString(local, PROG);
		// Opening by URI with the editor id gives an editor on a file outside any project; the
		// save must land in that file.
		COBOLEditor editor = (COBOLEditor) IDE.openEditor(page(), local.toUri(), COBOLEditor.ID, true);
		assertEquals(PROG, doc(editor).get());
		assertFalse(editor.isEditorInputReadOnly());
		doc(editor).replace(0, 0, "*> edited\n");
		editor.doSave(null);
		assertEquals("*> edited\n" + PROG, Files.readString(local));
	}

	@Test
	void contentAssistCompletesAReservedWord() throws Exception {
		COBOLEditor editor = open("ASSIST.cob", "PERFO");
		// Puts the caret at offset 5, the end of "PERFO", where the completion is asked for.
		editor.selectAndReveal(5, 0);
		editor.getAction(ITextEditorActionConstants.CONTENT_ASSIST).run();
		assertEquals("PERFORM", doc(editor).get());
	}

	@Test
	void goesToLineSequenceNumberAndNextError() throws Exception {
		COBOLEditor editor = open("GOTO.cob", "000100 A.\n000200 B.\n000300 C.\n");
		// Queued before the action runs because the dialog blocks in its own loop; entering 2
		// moves the caret to line index 1, since StyledText counts from 0.
		whenOpen(GotoLineDialog.class, s -> press(s, find(s, Text.class).get(0), "2", "OK"));
		editor.getAction(ITextEditorActionConstants.GOTO_LINE).run();
		assertEquals(1, caretLine(editor));
		// In FIXED format the dialog's second radio button selects by sequence number: 300 matches
		// "000300 C.", line index 2.
		CBDTUiPlugin.getDefault().getPreferenceStore().setValue("Reference Format", "FIXED");
		try {
			whenOpen(GotoLineDialog.class, s -> {
				Button sequence = find(s, Button.class).stream().filter(b -> (b.getStyle() & SWT.RADIO) != 0).toList().get(1);
				sequence.setSelection(true);
				sequence.notifyListeners(SWT.Selection, new Event());
				press(s, find(s, Text.class).get(0), "300", "OK");
			});
			editor.getAction(ITextEditorActionConstants.GOTO_LINE).run();
			assertEquals(2, caretLine(editor));
		} finally {
			// Restored in finally so the other tests see the default format even when an assertion
			// fails.
			CBDTUiPlugin.getDefault().getPreferenceStore().setToDefault("Reference Format");
		}
		// IMarker.LINE_NUMBER counts from 1, so the error sits on line index 1, where NEXT must
		// move the caret from offset 0.
		file.createMarker(IMarker.PROBLEM, Map.of(IMarker.LINE_NUMBER, 2, IMarker.SEVERITY, IMarker.SEVERITY_ERROR));
		// The marker reaches the annotation model later, so NEXT would find nothing if it ran at
		// once.
		waitUntil(() -> editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput()).getAnnotationIterator().hasNext());
		editor.selectAndReveal(0, 0);
		handler(editor, ITextEditorActionConstants.NEXT).run();
		assertEquals(1, caretLine(editor));
	}

	@Test
	void shiftsRightAndLeft() throws Exception {
		COBOLEditor editor = open("SHIFT.cob", "MOVE A TO B.\n");
		// Selects "MOVE"; shifting right must change the text and shifting left must give back the
		// same text.
		editor.selectAndReveal(0, 4);
		handler(editor, ITextEditorActionConstants.SHIFT_RIGHT).run();
		assertNotEquals("MOVE A TO B.\n", doc(editor).get());
		handler(editor, ITextEditorActionConstants.SHIFT_LEFT).run();
		assertEquals("MOVE A TO B.\n", doc(editor).get());
	}

	@Test
	void printsTheSelection() throws Exception {
		COBOLEditor editor = open("PRINT.cob", "DISPLAY \"HI\".\n");
		editor.selectAndReveal(0, 7);
		// Scheduled before PRINT because the print dialog blocks; 40 retries at 250 ms give about
		// ten seconds for it to appear.
		cancelPrintDialog(Display.getCurrent(), 40);
		editor.getAction(ITextEditorActionConstants.PRINT).run();
		// The printed text holds only the seven selected characters, "DISPLAY".
		assertEquals("DISPLAY", editor.getPrinterStyledText().getText());
	}

	@Test
	void ctrlClickOpensCopyMemberAndGoesToParagraph() throws Exception {
		COBOLEditor editor = open("LINK.cob", PROG);
		IFile member = file.getProject().getFile("COPYA.cpy");
		// The member may be left from an earlier run, and create fails for a file that exists.
		if (!member.exists())
			member.create(new ByteArrayInputStream("       01 A PIC X.\n".getBytes()), true, null);
		// The first "COPYA" is in the COPY statement; two characters in puts the offset inside the
		// word, and the link must open the member in its own editor.
		link(editor, doc(editor).get().indexOf("COPYA") + 2);
		assertEquals("COPYA.cpy", page().getActiveEditor().getEditorInput().getName());
		page().activate(editor);
		link(editor, doc(editor).get().indexOf("SUB-PARA") + 2);
		assertEquals(3, caretLine(editor));
	}

	@Test
	void rulerFollowsTheCaretColumn() throws Exception {
		COBOLEditor editor = open("RULER.cob", "MOVE A TO B.\n");
		StyledText text = editor.getCurrentSourceViewer().getTextWidget();
		Composite parent = text.getParent();
		// Climbs from the text widget until some ancestor's subtree holds the ruler.
		while (find(parent, COBOLHorizontalRuler.class).isEmpty())
			parent = parent.getParent();
		COBOLHorizontalRuler ruler = find(parent, COBOLHorizontalRuler.class).get(0);
		// A ruler with no height yet would give an empty image to caretMark.
		waitUntil(() -> ruler.getSize().y > 0);
		GC gc = new GC(ruler);
		int width = gc.getFontMetrics().getAverageCharWidth();
		gc.dispose();
		int from = caretMark(ruler, text, 2);
		// Offsets 2 and 7 are five columns apart on the one line, so the mark must move five
		// average character widths.
		assertEquals(5 * width, caretMark(ruler, text, 7) - from, "from " + from);
	}

	@Test
	void outlinesAndRenumbersAFixedFormatSource() throws Exception {
		// Before numbering, the outline shows the two paragraphs A and B.
		COBOLEditor editor = open("RENUM.cob", "       A.\n           MOVE X TO Y.\n       B.\n");
		page().showView(IPageLayout.ID_OUTLINE);
		assertEquals("[A, B]", outline(editor));
		whenOpen(RenumberDialog.class, s -> click(s, "Renumber"));
		editor.getAction("Renumber").run();
		// Renumbering writes 000100, 000200 and 000300 over the first six columns: "       A."
		// becomes "000100 A.", and the eleven spaces before MOVE become six digits and five
		// spaces.
		assertEquals("000100 A.\n000200     MOVE X TO Y.\n000300 B.\n", doc(editor).get());
		// Appends a line padded to 72 columns with "ID" after it, and a line with "*" in column 7;
		// after the save the outline must gain C but nothing for the commented COPY.
		doc(editor).replace(doc(editor).getLength(), 0, String.format("%-72sID\n", "000400 C.") + "000500* COPY OLD.\n");
		editor.doSave(null);
		assertEquals("[A, B, C]", outline(editor));
	}

	@Test
	void choosesAnAutoTag() throws Exception {
		COBOLEditor editor = open("TAG.cob", PROG);
		editor.getAction("AutoTag").run();
		// The dialog must still be open after run returns, or shell throws.
		Shell shell = shell(AutoTagDialog.class);
		find(shell, Combo.class).get(0).setText("tag1");
		click(shell, "OK");
		// The typed "tag1" is stored upper-cased and padded to eight characters.
		assertEquals("TAG1    ", CBDTUiPlugin.getDefault().getPreferenceStore().getString("CurrentAutoTag"));
		editor.getCurrentSourceViewer().getTextWidget().insert("X");
		// Reset before the assertion, so the tag is cleared whatever the result.
		CBDTUiPlugin.getDefault().getPreferenceStore().setToDefault("CurrentAutoTag");
		// Typing "X" at offset 0 changes the first line, which then gets padded to 72 columns with
		// the tag after it; PROG.substring(19) is the unchanged rest.
		assertEquals(String.format("%-72sTAG1    \n", "X       COPY COPYA.") + PROG.substring(19), doc(editor).get());
	}

	@Test
	void comparesTwoCobolFilesInTheCobolMergeViewer() throws Exception {
		open("LEFT.cob", PROG);
		IFile left = file;
		open("RIGHT.cob", PROG + "       GOBACK.\n");
		Shell shell = new Shell();
		try {
			// Both sides are ".cob" resources, so the compare UI must pick the COBOL merge viewer
			// for them.
			DiffNode input = new DiffNode(new ResourceNode(left), new ResourceNode(file));
			Viewer viewer = CompareUI.findContentViewer(null, input, shell, new CompareConfiguration());
			assertInstanceOf(COBOLMergeViewer.class, viewer);
			// Setting the input checks that the viewer takes a real pair without an exception.
			viewer.setInput(input);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void setsTheCobolRulesInPreferences() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"org.eclipse.cobol.ui.preferences.ConfigureCOBOLRules", null, null);
		// Without blocking, open returns at once and the page can be worked directly.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Button rule = find((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl(), Button.class).get(0);
		String name = rule.getText();
		rule.setSelection(false);
		rule.notifyListeners(SWT.Selection, new Event());
		click(dialog.getShell(), "Apply and Close");
		// The button's label is the preference key, and unchecking it stores "0".
		assertEquals("0", PlatformUI.getPreferenceStore().getString(name));
	}

	@Test
	void createsACobolProjectFromTheAction() {
		// Queued before the action, whose wizard blocks: the first text gets the project name and
		// Finish creates the project.
		whenOpen(WizardDialog.class, s -> press(s, find(s, Text.class).get(0), "cobolnew", "Finish"));
		new OpenCOBOLProjectAction().run(null);
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("cobolnew").exists());
	}

	private COBOLEditor open(String name, String text) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("cobol");
		// The project is shared by all tests, so it is created only once.
		if (!project.exists())
			project.create(null);
		project.open(null);
		file = project.getFile(name);
		// create fails if the file exists, so each test uses a file name of its own.
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		// The editor is picked by the file's association, hence the cast.
		return (COBOLEditor) IDE.openEditor(page(), file);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static String outline(COBOLEditor editor) {
		// Only top-level items are read, giving a string like "[A, B]".
		return Arrays.stream(((Tree) editor.getOutlinePage().getControl()).getItems()).map(TreeItem::getText).toList().toString();
	}

	private static IDocument doc(COBOLEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	private static int caretLine(COBOLEditor editor) {
		StyledText text = editor.getCurrentSourceViewer().getTextWidget();
		return text.getLineAtOffset(text.getCaretOffset());
	}

	private static org.eclipse.jface.action.IAction handler(COBOLEditor editor, String id) {
		// Some commands are reached through the editor site's global handlers, not through the
		// editor's own getAction.
		return editor.getEditorSite().getActionBars().getGlobalActionHandler(id);
	}

	/** Ctrl+click: the click puts the caret on the word, then the link under it opens. */
	private static void link(COBOLEditor editor, int offset) {
		editor.getCurrentSourceViewer().getTextWidget().setCaretOffset(offset);
		// Opens the first link the detector finds at the offset.
		new COBOLHyperLinkDetector().detectHyperlinks(editor.getCurrentSourceViewer(), new Region(offset, 0), false)[0].open();
	}

	/** @return the x of the ruler's inverted caret column once the caret is at the offset */
	private static int caretMark(COBOLHorizontalRuler ruler, StyledText text, int offset) {
		text.setCaretOffset(offset);
		// Paints the ruler into an offscreen image so its pixels can be read.
		Image image = new Image(ruler.getDisplay(), ruler.getSize().x, ruler.getSize().y);
		GC gc = new GC(image);
		ruler.print(gc);
		gc.dispose();
		// getImageData copies the pixels, so the image can be disposed before the scan.
		ImageData data = image.getImageData();
		image.dispose();
		// Scans row 1 from the left for the first black pixel; the result is -1 if none is found.
		for (int x = 0; x < data.width; x++)
			if (data.getPixel(x, 1) == data.palette.getPixel(new org.eclipse.swt.graphics.RGB(0, 0, 0)))
				return x;
		return -1;
	}

	private static void waitUntil(BooleanSupplier condition) {
		// Gives up after five seconds without failing; the assertion that follows reports the
		// timeout.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!Display.getCurrent().readAndDispatch())
				Thread.onSpinWait();
	}

	/** Runs the steps on the dialog of the given class once it is open: tests never wait for input. */
	private static void whenOpen(Class<?> dialog, Consumer<Shell> steps) {
		// The runnable runs on the next event dispatch, which happens inside the blocking dialog's
		// loop once it is open.
		Display.getCurrent().asyncExec(() -> steps.accept(shell(dialog)));
	}

	private static Shell shell(Class<?> dialog) {
		for (Shell shell : Display.getCurrent().getShells())
			if (dialog.isInstance(shell.getData()))
				return shell;
		throw new AssertionError("no " + dialog.getSimpleName());
	}

	private static void press(Shell shell, Text text, String value, String button) {
		text.setText(value);
		click(shell, button);
	}

	private static void click(Shell shell, String label) {
		for (Button button : find(shell, Button.class))
			if (button.getText().replace("&", "").equals(label)) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Depth first over all descendants; the parent itself is never included.
	 */
	private static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	/** Cancels the native GTK print dialog as soon as it shows (the timer runs inside its loop). */
	private static void cancelPrintDialog(Display display, int tries) {
		// Each check runs 250 ms after scheduling, on the UI thread, so it also runs inside the
		// print dialog's modal loop.
		display.timerExec(250, () -> {
			try {
				ClassLoader swt = Display.class.getClassLoader();
				Class<?> gtk = swt.loadClass("org.eclipse.swt.internal.gtk.GTK");
				Class<?> os = swt.loadClass("org.eclipse.swt.internal.gtk.OS");
				// Uses SWT's GTK bindings by reflection to list every top-level window.
				long list = (Long) gtk.getMethod("gtk_window_list_toplevels").invoke(null);
				int length = (Integer) os.getMethod("g_list_length", long.class).invoke(null, list);
				for (int i = 0; i < length; i++) {
					long window = (Long) os.getMethod("g_list_nth_data", long.class, int.class).invoke(null, list, i);
					long name = (Long) os.getMethod("G_OBJECT_TYPE_NAME", long.class).invoke(null, window);
					// 18 bytes are copied because "GtkPrintUnixDialog" is 18 characters long.
					byte[] bytes = new byte[64];
					swt.loadClass("org.eclipse.swt.internal.C").getMethod("memmove", byte[].class, long.class, long.class)
							.invoke(null, bytes, name, 18L);
					if (new String(bytes, 0, 18).equals("GtkPrintUnixDialog")) {
						// GTK signal names are passed as C strings, so the name ends with a NUL
						// byte.
						os.getMethod("g_signal_emit_by_name", long.class, byte[].class).invoke(null, window, "close\0".getBytes());
						return;
					}
				}
			} catch (ReflectiveOperationException e) {
				// A missing binding fails the test instead of letting it wait for a dialog no one
				// closes.
				throw new IllegalStateException(e);
			}
			// Retries until the count runs out: starting from 40 this gives 41 checks.
			if (tries > 0)
				cancelPrintDialog(display, tries - 1);
		});
	}
}
