/*
 * Builds a two-list SWT panel that moves host elements between an available list on the left and a
 * list of elements linked to the project on the right, each row backed by an
 * ElementSelectionObject in esoList. initialize, or refreshList after it synchronizes the CIFS
 * folder and rereads its table of contents, loads the objects, and populateElementList and
 * populateLinkList rebuild the lists from them: an object sits on the left while its linkName is
 * empty and on the right once it has one. The add, change and delete listeners rewrite linkName,
 * elementType and ConvName, then repopulate, while the two search boxes filter each list live
 * using %, * and ? wildcards translated by checkmod. enableAdd and enableDel keep only one list
 * selected at a time and enable the controls that act on it.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.PrefKeyStoreConst;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Class implementation for Element Selection Wizard
 */
public class ElementSelection extends Composite
{
	/** The search **/
	private Label				search;

	/** The search Text **/
	private Text				searchText;

	/** The linkSearch **/
	private Label				linkSearch;

	/** The linkSearchText **/
	private Text				linkSearchText;

	/** The table listing elements which need additional information for use **/
	private List				elementList;

	/** The table listing elements to be used by projects **/
	private List				linkList;

	/** The copy of elementList **/
	private List				elementListBackup;

	/** The copy of linkList **/
	private List				linkListBackup;

	/** The '>' push button **/
	private Button				addButton;

	/** The '<' push button **/
	private Button				delButton;

	/** The alternative type combo **/
	private Combo				typeComboadd;

	/** The Character conversion Combo **/
	private Combo				charConvCombo;

	/* The character conversion */
	private String				charConv;

	/** The alternative type combo **/
	private Combo				typeCombomod;

	/** The character conversion combo for modification **/
	private Combo				charCheckmod;

	/* The character conversion modification */
	private String				charConvMod;

	/** The modify push button **/
	private Button				changeButton;

	/** the selection of element label **/
	private Label				eltLabel;

	/** the button label **/
	private Label				buttLabel;

	/** the link label **/
	private Label				linkLabel;

	/** the last refreshed label */
	public Label				lastRefreshed;

	/** The element Names **/
	private ArrayList			eltNames;

	/** The link names **/
	private ArrayList			linkNames;

	/** the actual display names... contains application info **/
	private ArrayList			finalLinkNames;

	/** The data structure for dealing with project linking **/
	private ArrayList			esoList;

	// The font used in the control
	private Font				font;

	/* Set for caching list */
	private boolean				isCached	= false;

	/* Element Selection parent composite */
	private Composite			parent;

	private static final int	SIZING_TEXT_FIELD_WIDTH	= 250;

	/* Default element-type selected on launch */
	public static final String	defType			= "<default>";

	// The types of editors we are currently supporting
	private java.util.List		suppEditorTypes	= new ArrayList<String>(Arrays.asList(OS2200ProjectUpdate.eltTypes));

	/**
	 * Mode passed to initialize; when it is 1 the change handler refuses to proceed while a
	 * selected element is open in an editor, and refreshList resets it to 0.
	 */
	private int					operation;

	/**
	 * Project whose open editors are checked before a link is removed or changed, and which
	 * refreshList links the discovered elements with.
	 */
	private IProject			project;

	/**
	 * Folder that refreshList synchronizes into the project and whose absolute path keys the
	 * last-refresh timestamp preference.
	 */
	private Path				CIFSPath;

	/**
	 * Assigned once in the constructor and handed to InfoPack.setQSFName on every refresh.
	 */
	private final String		WORK_FILE;

	/**
	 * Result of the most recent refreshList; its info list becomes the new esoList through
	 * initialize.
	 */
	InfoPack					infoPack;

	ArrayList					infolist;

	private Button				refresh;

	/**
	 * Performs a live filter of the host based element list to show only those
	 * which match the string in the text field. Handle wildcards % and *
	 * 
	 */
	private ModifyListener		workFileContentListener	= new ModifyListener()
														{
															public void modifyText(ModifyEvent e)
															{
																// Starts empty so the variable is defined on every
																// path; the real items are read after the list has
																// been topped up.
																String[] eltsasitems = {};

																// Any exception while filtering, such as a search
																// text of only spaces whose trimmed length is zero,
																// is caught and ignored, leaving the list in
																// whatever state it had reached.
																try
																{
																	String pattern1 = "";

																	// The list is topped up from esoList first so that
																	// rows hidden by an earlier, narrower filter come
																	// back; those unfiltered items are then captured and
																	// matched again from scratch.
																	populateElementList();

																	String textSearch = searchText.getText();

																	elementListBackup = elementList;

																	eltsasitems = elementList.getItems();

																	// An empty search leaves the full rebuilt list in
																	// place; only a non-empty search clears and refills
																	// it.
																	if (searchText.getText().length() == 0)
																	{
																		elementList = elementListBackup;
																	}

																	if (searchText.getText().length() != 0)
																	{
																		elementList.removeAll();

																		/*
																		 * this
																		 * pattern
																		 * is
																		 * legal
																		 * char
																		 * list
																		 */
																		String legal = "[[a-zA-Z0-9 ]-_$./*#(+)]";

																		// The element list shows dots as slashes, so a typed
																		// dot is turned into a slash to match the displayed
																		// rows, e.g. PROG.COB is searched as PROG/COB.
																		if (textSearch.contains("."))
																			textSearch = textSearch.replace(".", "/");

																		String pattern = "";

																		// if the
																		// last
																		// character
																		// is %
																		// then
																		// match it
																		// as a
																		// wildcard
																		// on
																		// either
																		// side

																		if (textSearch.charAt(textSearch.trim().length() - 1) == '%')
																		{
																			// For a trailing %, checked on the trimmed text, the
																			// '=' markers become legal-character runs in
																			// checkmod: for ABC% pattern becomes any run then
																			// ABC, later extended by another run, so it matches
																			// names containing ABC, while pattern1 becomes ABC
																			// then any run and matches names beginning with ABC.
																			String sendText = "="
																					+ textSearch.trim().substring(0, textSearch.trim().length() - 1);

																			pattern = checkmod(sendText);

																			String sendText1 = textSearch.trim().substring(0, textSearch.trim().length() - 1) + "=";

																			pattern1 = checkmod(sendText1);
																		}
																		else
																		{

																			// Without %, pattern1 stays empty, and an empty
																			// regex matches only an empty row, so pattern alone
																			// decides.
																			pattern = checkmod(textSearch);
																		}

																		// Don't
																		// add the
																		// trailing
																		// wildcard
																		// for ?
																		// characters
																		if (textSearch.charAt(textSearch.length() - 1) != '?')
																		{
																			// Unless the text ends in ?, the pattern is left
																			// open at the end, so PROG matches PROG/COB; a final
																			// ? fixes the length, so PRO? matches PROG but not
																			// PROG/COB.
																			pattern = pattern + legal + "*";
																		}

																		for (int i = 0; i < eltsasitems.length; i++)
																		{
																			// Matching ignores case through the (?i) flag and
																			// covers the whole row, since String.matches is
																			// anchored at both ends.
																			if (((eltsasitems[i].matches("(?i)" + pattern)) || (eltsasitems[i].matches("(?i)" + pattern1))))
																			{

																				elementList.add(eltsasitems[i]);
																			}
																		}
																	}
																}
																catch (Exception e1)
																{

																}

															}
														};

	/**
	 * Performs a live filter of the actual link list to show only those which
	 * match the string in the text field.
	 * 
	 */

	private ModifyListener		projectContentListener	= new ModifyListener()
														{
															public void modifyText(ModifyEvent e)
															{
																String[] eltsasitems = {};

																// Any exception here is caught and ignored in the
																// same way as in the element filter, leaving the
																// link list as it stood at that point.
																try
																{

																	String pattern1 = "";

																	// Same flow as the element filter, but over the link
																	// list, whose rows come from genprojlistname; no
																	// dot-to-slash step is needed because linked names
																	// keep their dots.
																	populateLinkList();

																	linkListBackup = linkList;

																	eltsasitems = linkList.getItems();

																	if (linkSearchText.getText().length() == 0)
																	{
																		linkList = linkListBackup;
																	}

																	if (linkSearchText.getText().length() != 0)
																	{
																		linkList.removeAll();

																		/*
																		 * this
																		 * pattern
																		 * is
																		 * legal
																		 * char
																		 * list
																		 */
																		String legal = "[[a-zA-Z0-9 ]-_$/.*#(+)]";

																		String pattern = "";

																		// if
																		// the
																		// last
																		// character
																		// is %
																		// then
																		// match it
																		// as a
																		// wildcard
																		// on
																		// either
																		// side

																		if (linkSearchText.getText().charAt(linkSearchText.getText().trim().length() - 1) == '%')
																		{
																			String sendText = "="
																					+ linkSearchText.getText().trim()
																							.substring(0, linkSearchText.getText().trim().length() - 1);
																			pattern = checkmod(sendText);

																			String sendText1 = linkSearchText.getText().trim()
																					.substring(0, linkSearchText.getText().trim().length() - 1) + "=";

																			pattern1 = checkmod(sendText1);
																		}
																		else
																		{

																			pattern = checkmod(linkSearchText.getText());
																		}

																		// Don't
																		// add the
																		// trailing
																		// wildcard
																		// for ?
																		// characters
																		if (linkSearchText.getText().charAt(linkSearchText.getText().length() - 1) != '?')
																		{
																			pattern = pattern + legal + "*";
																		}

																		for (int i = 0; i < eltsasitems.length; i++)
																		{
																			// Rows are trimmed before matching because
																			// genprojlistname appends two spaces to every row,
																			// so a pattern ending in ? can still match 'PROG.COB
																			// '; the untrimmed row is what gets re-added.
																			if (((eltsasitems[i].trim().matches("(?i)" + pattern)) || (eltsasitems[i].trim().matches("(?i)" + pattern1))))
																			{

																				linkList.add(eltsasitems[i]);
																			}
																		}
																	}

																}

																catch (Exception e1)
																{
																}

															}
														};

	/**
	 * Manage selection / de-selection of operations.
	 */
	private Listener			addButtonListener		= new Listener()
														{
															public void handleEvent(Event e)
															{
																// An empty combo or <default> means no type was
																// picked; assignedType false then selects the branch
																// that takes the suffix from the element's stored
																// elementType.
																String subType = typeComboadd.getText();
																boolean assignedType = true;

																if (subType.length() == 0 || subType.equals(defType))
																{
																	subType = "";
																	assignedType = false;
																}
																int selected[];
																selected = elementList.getSelectionIndices();

																for (int i = selected.length - 1; i >= 0; i--)
																{
																	// Displayed rows use / for dots, so the row is
																	// turned back into the dotted element name before it
																	// is looked up in esoList.
																	String item = elementList.getItem(selected[i]);

																	if (item != null && item.contains("/"))
																	{
																		item = item.replace("/", ".");
																	}

																	if (item.contains("."))
																	{
																		int index = item.indexOf(".");
																		String extn = item.substring(index + 1, item.length());

																		item = item.substring(0, index + extn.length() + 1);
																	}
																	else
																	{
																		// For a name with no dot, a trailing "(...)" suffix
																		// is cut off only when the full name matches no
																		// element. The check is "> 0", so a name that
																		// starts with '(' is left whole.
																		int parenInd = item.lastIndexOf("(");
																		if (parenInd > 0 && findESObyElt(item) == null)
																		{
																			item = item.substring(0, parenInd);
																		}
																	}

																	// findESObyElt compares against trimmed element
																	// names ignoring case, so an upper-cased display row
																	// still finds its object.
																	ElementSelectionObject eso = findESObyElt(item);
																	String converted = item;
																	// Objects whose type is NoCIFS are not converted,
																	// and their linkName is left as it was.
																	if (!eso.elementType.equals("NoCIFS"))
																	{

																		int indo = converted.lastIndexOf(".");

																		// Branch taken when the element already has a stored
																		// type and none was picked in the combo.
																		if (!eso.elementType.equals("") && !assignedType)
																		{

																			if (indo != -1)
																			{
																				String Eext = converted.substring(indo + 1).toUpperCase();

																				// An extension that is not in suppEditorTypes is
																				// folded into the name, so PROG.XYZ becomes
																				// PROG-XYZ; an extension found there is kept as is.
																				if (Eext == null || !suppEditorTypes.contains(Eext))
																				{
																					converted = converted.replace('.', '-');
																				}

																				if (subType.length() != 0)
																				{
																					converted += subType;
																				}

																				eso.elementType.toUpperCase().matches(Eext);

																				OS2200CorePlugin.logger.debug("****** replacing . with - " + converted);
																			}
																			else
																			// no
																			// extension
																			{
																				// With no extension the stored elementType becomes
																				// the suffix, e.g. PROG with type COB links as
																				// PROG.COB.
																				if (eso.elementType.length() != 0)
																				{
																					converted = converted + "." + eso.elementType;
																				}
																			}
																		}
																		else
																		// use
																		// user
																		// specified
																		{
																			// Branch for a type picked in the combo, or for an
																			// element with no stored type.
																			if (indo != -1)
																			{
																				String Eext = converted.substring(indo + 1).toUpperCase();

																				// replace
																				// . with
																				// -
																				if (!subType.toUpperCase().matches(Eext))
																				{
																					// When the picked type does not match the extension,
																					// the old extension is folded into the name and the
																					// picked one added, e.g. PROG.XYZ with ASM gives
																					// PROG-XYZ.ASM; the test is a regex match of the
																					// upper-cased type against the upper-cased
																					// extension.
																					if (subType.trim().length() > 0)
																					{
																						converted = converted.replace('.', '-') + "." + subType;
																					}
																					OS2200CorePlugin.logger.debug("****** replacing . with - " + converted);

																				}
																			}
																			else
																			// no
																			// extension
																			{
																				// No extension: the picked type is appended, e.g.
																				// PROG with ASM gives PROG.ASM.
																				converted = converted + "." + subType;
																			}
																		}

																		// Setting linkName is what moves the object to the
																		// right-hand list on the next populate calls;
																		// ConvName records the conversion shown in the add
																		// combo at this moment.
																		eso.linkName = converted;
																		eso.ConvName = getCharConv();

																	}

																}

																// Rows are removed by index only after the loop, so
																// the indices from getSelectionIndices stay valid
																// while items are read.
																elementList.remove(selected);
																// Merges the newly linked objects into the
																// right-hand list at their esoList positions.
																populateLinkList();

																// Nothing is selected after the removal, so
																// enableAdd disables the add controls.
																enableAdd();

																if (linkSearchText.getText() != null)
																{
																	// Setting the link search text to its own value
																	// raises a Modify event, so projectContentListener
																	// applies the current filter to the updated link
																	// list.
																	linkSearchText.setText(linkSearchText.getText());
																}
															}

														};

	/**
	 * Stores the chosen conversion in charConv when the add combo changes; a selection index below
	 * zero falls back to the first item.
	 */
	private Listener			checkListeneradd		= new Listener()
														{
															public void handleEvent(Event e)
															{
																int index = charConvCombo.getSelectionIndex();
																if (index < 0)
																	index = 0;
																charConv = charConvCombo.getItem(index);
															}
														};

	/**
	 * Same as checkListeneradd, but for the modify combo and charConvMod.
	 */
	private Listener			checkCharConvListener	= new Listener()
														{
															public void handleEvent(Event e)
															{
																int index = charCheckmod.getSelectionIndex();
																if (index < 0)
																	index = 0;
																charConvMod = charCheckmod.getItem(index);
															}
														};

	private Listener			delButtonListener		= new Listener()
														{
															public void handleEvent(Event e)
															{
																int selected[];
																selected = linkList.getSelectionIndices();

																String openEdits = "";
																String lname;
																StringBuffer openEditorList = new StringBuffer("");

																// First pass only checks: each selected row is
																// looked up among open editors, and rows containing
																// the CharacterConvert.4 message text are collected.
																for (int i = 0; i < selected.length; i++)
																{
																	lname = linkList.getItem(selected[i]).trim();
																	openEditorList.append(isElementsOpen(lname));
																	if (lname.indexOf(Messages.getString("CharacterConvert.4")) > -1)
																	{
																		openEdits += lname + "\n";
																	}
																}
																// Either error dialog returns before any object or
																// list is changed, so a refused delete leaves the
																// panel as it was.
																if (openEditorList.length() > 0)
																{
																	MessageDialog.openError(null, Messages.getString("OS2200FileInterface.conflictError"), Messages.getString("OS2200FileInterface.46", openEditorList.append("\n")
																			.toString()));
																	return;
																}
																if (!openEdits.equals(""))
																{
																	MessageDialog.openError(null, Messages.getString("OS2200FileInterface.11"), Messages.getString("OS2200FileInterface.46", openEdits));
																	return;
																}

																// "selected" is
																// the list of
																// ELEMENTS
																// which are
																// used by
																// projects

																for (int i = 0; i < selected.length; i++)
																{
																	lname = linkList.getItem(selected[i]).trim();
																	if (lname.contains("."))
																	{
																		int index = lname.indexOf(".");
																		String extn = lname.substring(index + 1, lname.length());
																		lname = lname.substring(0, index + extn.length() + 1).trim();
																	}
																	// Rows with the Japanese(LetsJ) conversion end in '
																	// (Japanese(LetsJ))'; cutting one character before
																	// JAPANESE also drops the opening parenthesis, so
																	// 'PROG.COB  (Japanese(LetsJ))' becomes 'PROG.COB'.
																	if (lname.toUpperCase().contains("Japanese(LetsJ)".toUpperCase()))
																	{
																		lname = lname.substring(0, lname.toUpperCase().indexOf("Japanese".toUpperCase()) - 1).trim();
																	}

																	// Lookup is by link name, ignoring case, against the
																	// trimmed stored linkName.
																	ElementSelectionObject eso = findESObyLink(lname);
																	// Objects carrying the deleted flag are dropped from
																	// esoList entirely; others get an empty linkName,
																	// which sends them back to the left-hand list.
																	if (eso.elementType.equals(OS2200ProjectUpdate.DeletedFlag))
																	{
																		removeLink(lname);
																	}
																	else
																	{
																		eso.linkName = "";
																	}
																	eso.ConvName = null;

																	finalLinkNames.remove(lname);

																	// The last extension is stripped before the removal
																	// from linkNames, e.g. PROG-XYZ.COB is removed as
																	// PROG-XYZ.
																	if (lname.contains("."))
																	{
																		int lastDot = lname.lastIndexOf(".");
																		lname = lname.substring(0, lastDot);
																	}

																	linkNames.remove(lname);
																}

																// Finally
																// remove
																// selected
																// elements
																// from actual
																// display of
																// elements used
																// by projects
																linkList.remove(selected);

																// Unlinked objects are merged back into the element
																// list at their esoList positions.
																populateElementList();

																enableDel();

																if (searchText.getText() != null)
																{
																	// Setting the element search text to its own value
																	// fires the element filter, so the current pattern
																	// is applied to the updated list.
																	searchText.setText(searchText.getText());
																}
															}

														};

	private Listener			refreshButtonListener	= new Listener()
														{
															// Rereads the folder, then shows the stored refresh
															// time and clears the element search, which fires
															// the element filter with empty text and so leaves
															// the full list showing.
															public void handleEvent(Event event)
															{
																// refresh the
																// list
																refreshList();
																// update the
																// timestamp for
																// refresh
																Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
																setLastRefreshedLabel(CIFSPath, projPath.toFile());

																// resetting
																// search text
																// field
																searchText.setText("");
															}
														};

	private void refreshList()
	{
		// Source is the CIFS folder; target is the matching folder inside the workspace project
		// returned by getFullProjectpath.
		File source = CIFSPath.toFile();
		Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
		File target = projPath.toFile();
		try
		{
			// sync from source to target
			TDECoreUtilities.synchronize(source, target, true);
		}
		catch (IOException e)
		{
			// A failed synchronize is only printed; the table of contents is still read from the
			// target folder as it stands.
			e.printStackTrace();
		}

		// get the list of elements in the project
		java.util.List<String> tocList = TDECoreUtilities.readTOC(target.getAbsoluteFile());
		java.util.List<ElementSelectionObject> cifsTOCList = new ArrayList<ElementSelectionObject>(tocList.size());
		for (String item : tocList)
		{
			// Each TOC entry becomes an ElementSelectionObject built from its name and two empty
			// strings.
			ElementSelectionObject eso = new ElementSelectionObject(item, "", "");
			cifsTOCList.add(eso);
		}

		InfoPack ipk = new InfoPack();
		ipk.setQSFName(WORK_FILE);

		// Sorting fixes the order the lists are built in, since both populate methods follow
		// esoList order.
		Collections.sort(cifsTOCList, new ElementSelectionObjectComparator());

		// set the discovered list and link it with the project
		ipk.setInfoList((ArrayList<ElementSelectionObject>) cifsTOCList);
		infoPack = OS2200FileInterface.lnkProjWithElementNames(project, ipk);

		infolist = infoPack.getInfoList();
		// initialize takes a copy of the linked list as esoList, rebuilds both lists and resets
		// operation to 0.
		initialize(infolist, 0, project, CIFSPath, true);
	}

	public void setLastRefreshedLabel(Path CIFSPath, File projPath)
	{
		// The timestamp is stored under CACHE_TIMESTAMP followed by the CIFS folder's absolute
		// path; a null or empty value blanks the label.
		String date = PrefKeyStoreConst.getPrefValue(PrefKeyStoreConst.CACHE_TIMESTAMP + CIFSPath.toFile().getAbsolutePath());
		if (date != null && !date.isEmpty())
		{
			lastRefreshed.setText(Messages.getString("ElementSelection.lastRefreshed", date));
			OS2200CorePlugin.logger.debug(CIFSPath.toFile().getAbsolutePath() + " last refreshed on " + date);

		}
		else
		{
			lastRefreshed.setText("");
			OS2200CorePlugin.logger.debug("No last refresh date and time for " + CIFSPath.toFile().getAbsolutePath());
		}
	}

	/**
	 * Check if the element is still open in an editor
	 * 
	 * @param selectedElt
	 */
	private String isElementsOpen(String selectedElt)
	{
		// Scans the editors of the active page only; with no active window or page the element
		// counts as not open and the result is empty.
		IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = null;
		String editProjNAme = null;

		if (iworkbenchWindow != null)
			page = iworkbenchWindow.getActivePage();

		if (page != null)
		{
			IEditorReference editorRef[] = page.getEditorReferences();

			for (int i = 0; i < editorRef.length; i++)
			{
				try
				{
					IEditorInput input;
					input = editorRef[i].getEditorInput();
					if (input instanceof IFileEditorInput)
					{
						editProjNAme = ((IFileEditorInput) input).getFile().getProject().getName();
						// check the project
						if (project.getName().equalsIgnoreCase(editProjNAme))
						{
							// Tab names are compared exactly with the row name and projects
							// ignoring case; the leading newline and space make several hits stack
							// as separate lines in the error message.
							if (selectedElt.equals(editorRef[i].getName()))
							{

								return ("\n " + selectedElt);

							}
						}
					}
				}
				catch (PartInitException e)
				{

					// An editor whose input cannot be restored is skipped after its exception is
					// printed.
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	private Listener	changeButtonListener	= new Listener()
												{
													public void handleEvent(Event e)
													{
														String newSubType = typeCombomod.getText();
														// An empty type is treated as <default>, which below
														// clears the stored type.
														if (newSubType.length() == 0)
														{
															newSubType = defType;
														}
														int selected[];
														selected = linkList.getSelectionIndices();

														if (operation == 1)
														{
															String openEdits = getActiveEditors(selected);
															// getActiveEditors always ends with a newline, so a
															// length above one means at least one selected
															// element is open.
															if (openEdits.length() > 1)
															{
																MessageDialog.openError(null, Messages.getString("OS2200FileInterface.11"), Messages.getString("OS2200FileInterface.46", openEdits));
																return;
															}
														}

														for (int i = 0; i < selected.length; i++)
														{
															String type;
															String lname = linkList.getItem(selected[i]).trim();

															if (lname.toUpperCase().contains("JAPANESE(LETSJ)"))
															{
																// Strips the conversion suffix by the length of
																// OS2200CharSetPlugin.JAPANESE plus four characters,
																// then trims the separating spaces.
																lname = lname.substring(0, lname.length() - (OS2200CharSetPlugin.JAPANESE.length() + 4)).trim();
															}

															finalLinkNames.remove(lname);
															ElementSelectionObject eso = findESObyLink(lname);
															// <default> clears the stored type and the editOpen
															// flag; any other value becomes the new elementType.
															if (newSubType.equals(defType))
															{
																type = "";
																eso.elementType = "";
																eso.editOpen = false;
															}
															else
															{
																type = newSubType;
																eso.elementType = type;
															}

															// generateLinkName rebuilds the upper-case link name
															// from the element name and the new type.
															lname = generateLinkName(eso, type);
															eso.linkName = lname;

															eso.ConvName = charCheckmod.getText().toUpperCase();

															// <NONE>, in any case, means no conversion and is
															// stored as null, which genprojlistname shows with
															// no suffix.
															if (eso.ConvName.equalsIgnoreCase("<NONE>"))
																eso.ConvName = null;

															// Removing and reinserting at the same index keeps
															// every other row, and so the remaining selected
															// indices, in place.
															linkList.remove(selected[i]);
															linkList.add(genprojlistname(eso), selected[i]);

															lname = null;
														}

														enableDel();
													}
												};

	/**
	 * Builds an upper-case link name from elementName and a type. Examples: PROG with COB gives
	 * PROG.COB; PROG.COB with cob stays PROG.COB; PROG.XYZ with COB gives PROG-XYZ.COB; PROG.XYZ
	 * with an empty type stays PROG.XYZ.
	 */
	private String generateLinkName(ElementSelectionObject eso, String sType)
	{
		String eName = eso.elementName;
		String outName = null;

		if (sType.length() != 0)
		{
			outName = eName + "." + sType;
		}
		else
		{
			outName = eName;
		}

		int lastdot = eName.lastIndexOf('.');
		if (lastdot != -1) // extension exists
		{
			String estr = eName.substring(lastdot + 1);

			if (estr.equalsIgnoreCase(sType)) // extension already matches the type
			{
				outName = eName;
			}
			else
			{
				// replace the dots and append the new type
				if (sType.length() > 0)
				{
					// Every dot is replaced, not only the last, so A.B.XYZ with COB gives
					// A-B-XYZ.COB.
					eName = eName.replaceAll("\\.", "-");

					outName = eName + "." + sType;

				}

			}
		}

		outName = outName.toUpperCase();
		return outName;
	}

	/**
	 * this function replaces the wildcards with their regular expressions
	 */

	public String checkmod(String text)
	{
		// Builds the regex one character at a time: - $ . # ( + ) / are escaped to match
		// literally, * becomes one or more legal characters, = (used for %) zero or more, ?
		// exactly one, and anything else is copied; A?B* gives A, legal, B, legal followed by +.
		String result = "";

		// pattern is the expression for legal chars
		String legal = "[[a-zA-Z0-9 ]-_$./*#(+)]";

		for (int i = 0; i < text.length(); i++)

		{

			if ((text.charAt(i) == '-') || (text.charAt(i) == '$') || (text.charAt(i) == '.') || (text.charAt(i) == '#') || (text.charAt(i) == '(') || (text.charAt(i) == '+')
					|| (text.charAt(i) == ')') || (text.charAt(i) == '/'))

			{

				result = result + "\\" + text.charAt(i);

			}
			else
				if (text.charAt(i) == '*')
				{

					result = result + legal + "+";

				}
				else
					if (text.charAt(i) == '=')
					{

						result = result + legal + "*";

					}
					else
						if (text.charAt(i) == '?')
						{

							result = result + legal;

						}
						else
						{
							result = result + text.charAt(i);
						}

		}

		return result;

	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param workFile
	 * @param style
	 */

	public ElementSelection(Composite parent, String workFile, int style)
	{
		// The font is taken from the parent so every child control matches it; WORK_FILE is final
		// and so must be assigned here.
		super(parent, style);

		font = parent.getFont();
		WORK_FILE = workFile;

		// The first eltTypes entry is dropped from the supported-editor list, so the add listener
		// never treats it as a supported extension.
		suppEditorTypes.remove(0); // this one is for '<default>'

		OS2200CorePlugin.logger.debug("");

		this.parent = parent;
		GridLayout layout = new GridLayout();
		// Three columns hold the element list, the button column and the link list; each row below
		// fills all three cells, which is why blank labels appear in the middle column.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		this.setLayout(layout);

		GridData frameData = new GridData(GridData.FILL_BOTH);

		this.setLayoutData(frameData);

		// label description of first list
		eltLabel = new Label(this, SWT.LEFT);
		eltLabel.setFont(font);
		GridData eltGrid = new GridData(GridData.FILL_HORIZONTAL);
		eltLabel.setLayoutData(eltGrid);
		eltLabel.setText(Messages.getString("ElementSelection.17"));

		buttLabel = new Label(this, SWT.NONE); // blank label
		buttLabel.setFont(font);

		// label description of second list
		linkLabel = new Label(this, SWT.LEFT);
		linkLabel.setFont(font);
		GridData linkGrid = new GridData(GridData.FILL_HORIZONTAL);
		linkLabel.setLayoutData(linkGrid);
		linkLabel.setText(Messages.getString("ElementSelection.18"));

		// label and text box for first list on Select Elements page
		search = new Label(this, SWT.LEFT);
		search.setFont(font);
		GridData eltGrid1 = new GridData(GridData.FILL_HORIZONTAL);
		search.setLayoutData(eltGrid1);
		search.setText(Messages.getString("ElementSelection.59"));

		buttLabel = new Label(this, SWT.NONE); // blank label
		buttLabel.setFont(font);

		// label and text box for second list
		linkSearch = new Label(this, SWT.LEFT);
		linkSearch.setFont(font);
		GridData linkGrid1 = new GridData(GridData.FILL_HORIZONTAL);
		linkSearch.setLayoutData(linkGrid1);
		linkSearch.setText(Messages.getString("ElementSelection.59"));

		searchText = new Text(this, SWT.SINGLE | SWT.BORDER);
		searchText.setFont(font);
		GridData eltGrid12 = new GridData(GridData.FILL_HORIZONTAL);
		searchText.setLayoutData(eltGrid12);
		searchText.setText("");

		buttLabel = new Label(this, SWT.NONE); // blank label
		buttLabel.setFont(font);

		linkSearchText = new Text(this, SWT.SINGLE | SWT.BORDER);
		linkSearchText.setFont(font);
		GridData linkGrid12 = new GridData(GridData.FILL_HORIZONTAL);
		linkSearchText.setLayoutData(linkGrid12);
		linkSearchText.setText("");

		// element list (first list shown to user)
		elementList = new List(this, 2850);
		elementList.setFont(font);
		GridData elementListData = new GridData(GridData.FILL_BOTH);
		elementList.setLayoutData(elementListData);

		// Create a listener to manage the element selections.

		Listener elementListSelected = new Listener()
		{
			public void handleEvent(Event e)
			{
				enableAdd();
			}
		};
		// Selecting in the left list runs enableAdd, which also clears the right list's selection.
		elementList.addListener(SWT.Selection, elementListSelected);
		elementList.addMouseListener(new MouseListener()
		{

			public void mouseUp(MouseEvent e)
			{
				// Ignore
			}

			public void mouseDown(MouseEvent e)
			{
				// Ignore
			}

			public void mouseDoubleClick(MouseEvent e)
			{
				// Double-click runs the add handler directly; the handler never reads its event,
				// so null is passed.
				addButtonListener.handleEvent(null);
			}

		});

		// buttons pane
		Composite dummy = new Composite(this, SWT.BORDER);
		dummy.setFont(font);
		GridLayout dummyLayout = new GridLayout();
		dummyLayout.numColumns = 1;
		dummy.setLayout(dummyLayout);

		// ">" button
		addButton = new Button(dummy, SWT.ARROW | SWT.RIGHT);
		addButton.setFont(font);
		addButton.setText(">");
		addButton.setToolTipText(Messages.getString("OS2200FileInterface.49"));
		GridData moveButtonData = new GridData();
		addButton.setLayoutData(moveButtonData);
		addButton.addListener(SWT.Selection, addButtonListener);

		// "<" button

		delButton = new Button(dummy, SWT.ARROW | SWT.LEFT);
		delButton.setFont(font);
		delButton.setText("<");
		delButton.setToolTipText(Messages.getString("OS2200FileInterface.50"));
		delButton.addListener(SWT.Selection, delButtonListener);

		// link list (second list shown to user)

		linkList = new List(this, 2850);
		linkList.setFont(font);
		GridData linkListData = new GridData(GridData.FILL_BOTH);
		linkList.setLayoutData(linkListData);
		Listener linkListSelected = new Listener()
		{
			public void handleEvent(Event e)
			{
				enableDel();
			}
		};
		linkList.addListener(SWT.Selection, linkListSelected);
		linkList.addMouseListener(new MouseListener()
		{

			public void mouseUp(MouseEvent e)
			{
				// Ignore
			}

			public void mouseDown(MouseEvent e)
			{
				// Ignore
			}

			public void mouseDoubleClick(MouseEvent e)
			{
				// Double-click on a linked row runs the delete handler, with its open-editor
				// checks, in the same way.
				delButtonListener.handleEvent(null);
			}

		});

		searchText.addModifyListener(workFileContentListener);

		linkSearchText.addModifyListener(projectContentListener);

		// With the upper-case preference on, typed text is upper-cased before it reaches the
		// field, matching the upper-cased list rows.
		if (PreferenceStoreHelper.elementInUpperCase())
		{
			searchText.addVerifyListener(new VerifyListener()
			{

				public void verifyText(VerifyEvent e)
				{
					e.text = e.text.toUpperCase();
				}

			});

			linkSearchText.addVerifyListener(new VerifyListener()
			{

				public void verifyText(VerifyEvent e)
				{
					e.text = e.text.toUpperCase();
				}

			});
		}
		refresh = new Button(this, SWT.NONE);
		refresh.setText(Messages.getString("msg.refresh"));
		String imageData = TDECoreUtilities.getPluginDirectoryPath("com.fenrenix.tde.core").append("icons/Refresh.png").toOSString();
		refresh.setImage(new Image(parent.getDisplay(), imageData));
		refresh.setToolTipText(Messages.getString("ElementSelection_RefreshTooltip"));
		GridData g3 = new GridData();
		// Spans all three columns so the refresh button, and the timestamp label below it, each
		// take a full row.
		g3.horizontalSpan = 3;

		refresh.setLayoutData(g3);

		refresh.addListener(SWT.Selection, refreshButtonListener);

		lastRefreshed = new Label(this, SWT.NONE);
		lastRefreshed.setText("");
		GridData g4 = new GridData(GridData.FILL_HORIZONTAL);
		g4.horizontalSpan = 3;
		lastRefreshed.setLayoutData(g4);

		// headings
		Label headings = new Label(this, SWT.WRAP);
		headings.setFont(font);
		headings.setText(Messages.getString("OS2200FileInterface.51"));

		headings = new Label(this, SWT.WRAP); // blank label
		// The middle cell stays empty so the second heading lands above the right-hand column.
		headings = new Label(this, SWT.WRAP);
		headings.setFont(font);
		headings.setText(Messages.getString("OS2200FileInterface.52"));

		// Modify the types of the selected files
		Composite frame2 = new Composite(this, 2080);
		frame2.setFont(font);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		frame2.setLayout(layout2);

		GridData frame2Data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		frame2.setLayoutData(frame2Data);
		GridData typeComboData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

		Label lbed1 = new Label(frame2, 0);
		lbed1.setText(Messages.getString("ElementSelection.16"));
		typeComboadd = new Combo(frame2, 2088);
		typeComboadd.setFont(font);
		typeComboadd.setLayoutData(typeComboData2);
		typeComboadd.setItems(OS2200ProjectUpdate.eltTypes);
		typeComboadd.select(0);

		Label lbcc1 = new Label(frame2, 0);
		lbcc1.setText(Messages.getString("msg.character.conversion"));
		charConvCombo = new Combo(frame2, 2088);
		charConvCombo.setFont(font);
		charConvCombo.setLayoutData(typeComboData2);
		charConvCombo.setItems(OS2200CharSetPlugin.ListCharSetsArray());
		charConvCombo.select(0);

		// blank label for spacing
		Label libl1 = new Label(this, 0);

		// modify type
		Composite frame4 = new Composite(this, 2084);
		frame4.setFont(font);
		GridLayout layout4 = new GridLayout();
		// Two columns: the combos and their labels on the left, the Change button beside the type
		// combo, and dummy labels filling the other cells.
		layout4.numColumns = 2;
		layout4.makeColumnsEqualWidth = false;
		frame4.setLayout(layout4);

		GridData frame4Data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		frame4.setLayoutData(frame4Data);
		GridData typeComboData4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

		Label lbed2 = new Label(frame4, 0);
		lbed2.setText(Messages.getString("ElementSelection.16"));
		new Label(frame4, 0); // dummy label
		typeCombomod = new Combo(frame4, 2088);
		typeCombomod.setFont(font);
		typeCombomod.setLayoutData(typeComboData4);
		typeCombomod.setItems(OS2200ProjectUpdate.eltTypes);
		typeCombomod.select(0);

		changeButton = new Button(frame4, SWT.NONE);
		changeButton.setFont(font);
		changeButton.setText(Messages.getString("Change.title"));

		Label lbcc2 = new Label(frame4, 0);
		lbcc2.setText(Messages.getString("msg.character.conversion"));

		new Label(frame4, 0); // dummy label
		charCheckmod = new Combo(frame4, 2088);
		charCheckmod.setFont(font);
		charCheckmod.setLayoutData(typeComboData2);
		charCheckmod.setItems(OS2200CharSetPlugin.ListCharSetsArray());
		charCheckmod.select(0);

		// Add a listener to process the "Modify" button.

		changeButton.addListener(SWT.Selection, changeButtonListener);

		// Initialize the button state.

		enableAdd();
		enableDel();

		// type-ahead selection: keys pressed in quick succession build up the
		// search prefix
		KeyListener keyListenerElementList = new KeyListener()
		{
			// Per-list type-ahead state: base is the time of the first key of the current search,
			// prevbase the time of the last key release, both in event milliseconds.
			boolean	flag	= true;
			int		base	= 0, prevbase = 0;
			StringBuffer match = new StringBuffer();

			public void keyReleased(KeyEvent e)
			{
				prevbase = e.time;
				// Each release selects the first row whose trimmed text starts with the prefix
				// built so far.
				selectForSearch(elementList, match.toString());
			}

			public void keyPressed(KeyEvent e)
			{
				// A new search starts when more than 2000 ms have passed since its first key and
				// more than 250 ms since the last release; keys at 5000 and 5300 build AB, while a
				// further key at 8000 starts a new prefix.
				flag = (((e.time - base) > 2000) && ((e.time - prevbase) > 250)) ? true : false;
				if (flag)
				{
					base = e.time;
					match.delete(0, match.length());
				}
				if (!(((e.time - base) < 2000) || ((e.time - prevbase) < 250)))
					return;

				match.append(e.character);
			}
		};
		KeyListener keyListenerLinkList = new KeyListener()
		{
			boolean	flag	= true;
			int		base	= 0, prevbase = 0;
			StringBuffer match = new StringBuffer();

			public void keyReleased(KeyEvent e)
			{
				prevbase = e.time;
				// The link list gets its own copy of the type-ahead state, so typing in one list
				// never extends the other's prefix.
				selectForSearch(linkList, match.toString());
			}

			public void keyPressed(KeyEvent e)
			{
				flag = (((e.time - base) > 2000) && ((e.time - prevbase) > 250)) ? true : false;
				if (flag)
				{
					base = e.time;
					match.delete(0, match.length());
				}
				if (!(((e.time - base) < 2000) || ((e.time - prevbase) < 250)))
					return;

				match.append(e.character);
			}
		};

		elementList.addKeyListener(keyListenerElementList);
		linkList.addKeyListener(keyListenerLinkList);

	}

	/**
	 * Enable the use of the add buttons if something is selected in the
	 * elements list.
	 */
	public void enableAdd()
	{
		boolean val;
		// Selecting on one side clears the other: a left selection empties the right one, and
		// enableDel then finds nothing selected and only disables its controls, so the two methods
		// do not keep calling each other.
		val = (elementList.getSelectionCount() > 0);
		typeComboadd.setEnabled(val);
		charConvCombo.setEnabled(val);
		addButton.setEnabled(val);
		if (val)
		{
			linkList.setSelection(-1);
			enableDel();
		}
	}

	/**
	 * Enable the use of the delete buttons if something is selected in the
	 * linked projects list.
	 */
	public void enableDel()
	{
		boolean val;
		// Mirror of enableAdd: a right selection clears the left one, and enableAdd then disables
		// the add controls.
		val = (linkList.getSelectionCount() > 0);
		typeCombomod.setEnabled(val);
		charCheckmod.setEnabled(val);
		delButton.setEnabled(val);
		changeButton.setEnabled(val);
		if (val)
		{
			elementList.setSelection(-1);
			enableAdd();
		}
	}

	/**
	 * Initialize the ElementSelection Panel
	 */
	public boolean initialize(ArrayList esolist, int op, IProject proj, Path CIFSPath, boolean isCached)
	{
		this.operation = op;
		this.project = proj;
		this.CIFSPath = CIFSPath;

		// Both lists are emptied so the populate calls build them from scratch.
		elementList.removeAll();
		linkList.removeAll();

		int DeletedCount = 0;

		OS2200CorePlugin.logger.debug("");

		// eltNames and linkNames take every object's element and link name at this call;
		// finalLinkNames starts empty.
		eltNames = new ArrayList();
		linkNames = new ArrayList();
		finalLinkNames = new ArrayList();

		if (esolist != null)
		{

			// ArrayList.clone copies the list but not its objects, so edits to an object's fields
			// show in the caller's list too, while removals by removeLink do not.
			esoList = (ArrayList) esolist.clone();

			for (int i = 0; i < esolist.size(); i++)
			{
				// add all the items to the left side until otherwise indicated
				ElementSelectionObject eso = (ElementSelectionObject) esolist.get(i);
				eltNames.add(eso.elementName);
				linkNames.add(eso.linkName);

				if (eso.elementType.equals(OS2200ProjectUpdate.DeletedFlag))
				{
					DeletedCount++;
				}

			}

			populateElementList();
			populateLinkList();

			// One warning is shown however many objects carry the deleted flag.
			if (DeletedCount > 0)
			{
				MessageDialog.openWarning(null, Messages.getString("OS2200ProjectUpdate.31"), Messages.getString("OS2200ProjectUpdate.24"));
			}

			return true;
		}
		else
		{
			// With a null list nothing is populated and esoList keeps its previous value.
			return true;
		}
	}

	/**
	 * Workhorse to update the element list
	 */
	private void populateElementList()
	{
		OS2200CorePlugin.logger.debug("");

		String newelt;
		int x = 0;
		// Merges rather than rebuilds: x walks the displayed rows in step with the unlinked
		// objects, and a row is inserted only where the displayed one differs, ignoring case. With
		// rows [A, C] and unlinked A, B, C, A is kept, B is inserted at 1 and C then matches,
		// giving [A, B, C]. Rows with no object behind them are never removed here.
		for (int i = 0; i < esoList.size(); i++)
		{
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.linkName.length() < 1)
			{ // add to the elementList
				newelt = null;

				// containing . -> replace with /
				newelt = eso.elementName;

				// Dots are shown as slashes; the add listener turns them back before looking the
				// name up.
				if (newelt != null && newelt.contains("."))
					newelt = newelt.replace(".", "/");

				if (x < elementList.getItemCount())
				{
					if (!newelt.equalsIgnoreCase(elementList.getItem(x).toString()))
						if (PreferenceStoreHelper.elementInUpperCase())
						{
							elementList.add(newelt.toUpperCase(), x);
						}
						else
						{
							elementList.add(newelt, x);
						}
				}
				else
				{
					if (PreferenceStoreHelper.elementInUpperCase())
					{
						elementList.add(newelt.toUpperCase(), x);
					}
					else
					{
						elementList.add(newelt, x);
					}
				}

				x++;
			}
		}
	}

	/**
	 * Update the contents of the Link List from the element selection objects.
	 */
	private void populateLinkList()
	{
		OS2200CorePlugin.logger.debug("");

		String newelt;
		int x = 0;
		// Same merge as populateElementList, over objects with a non-empty linkName and using
		// genprojlistname for the row text.
		for (int i = 0; i < esoList.size(); i++)
		{
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.linkName.length() > 0)
			{ // add to the linkList
				newelt = genprojlistname(eso);
				if (x < linkList.getItemCount())
				{
					if (!newelt.equalsIgnoreCase(linkList.getItem(x).toString()))
						if (PreferenceStoreHelper.elementInUpperCase())
						{
							linkList.add(newelt.toUpperCase(), x);
						}
						else
						{
							linkList.add(newelt, x);
						}
				}
				else
				{
					if (PreferenceStoreHelper.elementInUpperCase())
					{
						linkList.add(newelt.toUpperCase(), x);
					}
					else
					{
						linkList.add(newelt, x);
					}
				}

				x++;
			}
		}

	}

	private String genprojlistname(ElementSelectionObject eso)
	{
		// Row text is the link name, two spaces, and a (Japanese(LetsJ)) suffix only for that
		// conversion, e.g. 'PROG.COB  (Japanese(LetsJ))' or 'PROG.COB  '; callers trim rows
		// because of the trailing spaces.
		String letj = "";
		if (eso.ConvName != null)
		{

			if (eso.ConvName.equalsIgnoreCase("Japanese(LetsJ)"))
			{
				letj = "(" + eso.ConvName + ")";
			}

		}

		return eso.linkName + "  " + letj;
	}

	/**
	 * Return the elementNames object.
	 * 
	 * @return The ArrayList of unconverted element names.
	 */

	public ArrayList getElementNames()
	{
		// Returns the list filled at the last initialize call, not a copy.
		return eltNames;
	}

	/**
	 * Return the linkNames object.
	 * 
	 * @return The ArrayList of converted element names.
	 */

	public ArrayList getLinkNames()
	{
		// Returns finalLinkNames rather than linkNames; the delete and change handlers remove
		// entries from it.
		return finalLinkNames;
	}

	/**
	 * Return the value of the character conversion combo box.
	 * 
	 * @return The active contents of the character conversion combo box.
	 * 
	 */
	private String getCharConv()
	{
		// Read by the add listener when adding, so the combo's current text, not charConv, goes
		// into ConvName.
		return charConvCombo.getText();
	}

	/**
	 * Return the value of the character conversion modification combo box.
	 * 
	 * @return The active contents of the character conversion modification
	 *         combo box.
	 * 
	 */
	private String getCharConvCheckmod()
	{
		return charCheckmod.getText();
	}

	// **Methods for the ElementSelectionObject

	public ArrayList getESOList()
	{
		// Returns the working list itself, so callers see the links as left by add, change and
		// delete.
		return esoList;
	}

	/**
	 * Search by element name
	 * 
	 * @param elt
	 * @return the matching object, or null
	 */
	private ElementSelectionObject findESObyElt(String elt)
	{
		// First match wins; the stored name is trimmed but the argument is not, and case is
		// ignored; returns null when nothing matches.
		for (int i = 0; i < esoList.size(); i++)
		{
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.elementName.trim().equalsIgnoreCase(elt))
			{
				return eso;
			}
		}
		return null;
	}

	/**
	 * Search by link name
	 * 
	 * @param link
	 * @return the matching object, or null
	 */
	private ElementSelectionObject findESObyLink(String link)
	{
		OS2200CorePlugin.logger.debug("link " + link);

		// Same rules as findESObyElt, applied to linkName.
		for (int i = 0; i < esoList.size(); i++)
		{
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.linkName.trim().equalsIgnoreCase(link))
			{
				return eso;
			}

		}
		return null;
	}

	private void removeLink(String link)
	{
		OS2200CorePlugin.logger.debug("link " + link);

		int deadIndex = -1;
		// Unlike the finders, compares the stored linkName exactly, with case and spaces, and
		// removes only the first such object; no match leaves esoList unchanged.
		for (int i = 0; i < esoList.size(); i++)
		{
			ElementSelectionObject eso = (ElementSelectionObject) esoList.get(i);
			if (eso.linkName.equals(link))
			{
				deadIndex = i;
				break;
			}

		}
		if (deadIndex >= 0)
		{
			esoList.remove(deadIndex);
		}
	}

	public boolean isCached()
	{
		return isCached;
	}

	public void setCached(boolean isCached)
	{
		this.isCached = isCached;
	}

	private String getActiveEditors(int selected[])
	{
		StringBuffer tmp = new StringBuffer("");

		// Collects the selected rows with any Japanese conversion suffix cut off, so they compare
		// with editor tab names.
		java.util.List<String> lst = new ArrayList<String>(selected.length);

		if (selected.length > 0)
		{
			for (int i = 0; i < selected.length; i++)
			{
				String lname = linkList.getItem(selected[i]).trim();
				if (lname.toUpperCase().contains(OS2200CharSetPlugin.JAPANESE.toUpperCase()))
				{
					lname = lname.substring(0, lname.length() - (OS2200CharSetPlugin.JAPANESE.length() + 4)).trim();
				}
				lst.add(lname);
			}
		}

		// get list of active editors
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();

		IWorkbenchPage page = null;

		String editProjNAme = "";

		if (iworkbenchWindow != null)
			page = iworkbenchWindow.getActivePage();

		if (page != null)
		{
			IEditorReference editorRef[] = page.getEditorReferences();

			for (int i = 0; i < editorRef.length; i++)
			{
				try
				{
					IEditorInput input;
					input = editorRef[i].getEditorInput();
					if (input instanceof IFileEditorInput)
						editProjNAme = ((IFileEditorInput) input).getFile().getProject().getName();

				}
				catch (PartInitException e)
				{
					e.printStackTrace();
				}

				// check the project
				if (project.getName().equalsIgnoreCase(editProjNAme) && lst.contains(editorRef[i].getName().trim()))
				{
					tmp.append("\n");
					tmp.append(editorRef[i].getName());
				}

				// Reset after each editor so that an editor without a file input cannot reuse the
				// previous editor's project name.
				editProjNAme = null;
			}
		}
		// The trailing newline is always added, so the result is exactly one character when no
		// editor matched.
		tmp.append("\n");
		return tmp.toString();

	}

	private void selectForSearch(List temp, String match1)
	{
		// Selects the first row whose trimmed text starts with the prefix, ignoring case; with no
		// match the selection is left as it was, and an empty prefix selects the first row.
		String list[] = temp.getItems();
		int i = 0;

		for (String string : list)
		{
			String element = string.trim();
			if (element.toUpperCase().startsWith(match1.toUpperCase()))
			{
				temp.setSelection(i);
				break;
			}
			i++;
			element = null;
		}
	}

	public void setSearchText(String searchText)
	{
		// Setting the text raises the same Modify event as typing, so the element filter runs.
		this.searchText.setText(searchText);
	}

	public void setLinkSearchText(String linkSearchText)
	{
		// Likewise runs the link filter on the new text.
		this.linkSearchText.setText(linkSearchText);
	}
}
