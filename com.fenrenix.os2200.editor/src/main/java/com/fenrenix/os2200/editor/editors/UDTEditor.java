/*
 * Provides a text editor for OS2200 files on top of the Eclipse decorated text editor, and most of
 * its overrides simply delegate to the superclass. On each new input, doSetInput builds a fresh
 * document provider and source viewer configuration; createPartControl then relies on that
 * configuration, checks whether the text is an account print file, and registers the loaded
 * document with a static dump registrar on a later UI turn. For account print files, a caret
 * listener keeps the nearest record name above the cursor in acctPrintRec. Save checks that a
 * workspace file can be opened before delegating. Save As may validate a remote project's CIFS
 * directory, writes the document into a workspace file, records that file as a project link or
 * property set, and closes the editor of the old input. The status message, its clean flag, the
 * dump registrar and the open file path are static, so all instances of this editor share them.
 */
package com.fenrenix.os2200.editor.editors;

import com.fenrenix.os2200.cbs.dump.IRegisterCBSDump;
import com.fenrenix.os2200.editor.actions.UDTEditorRefreshAction;
import com.fenrenix.os2200.editor.content.renderer.UDTEditorContentAssistAction;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.commands.operations.IOperationApprover;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.revisions.RevisionInformation;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.IChangeRulerColumn;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.LineChangeHover;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.EditorSite;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.AnnotationPreferenceLookup;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * OS2200 UDT Editor
 * 
 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor
 */
public class UDTEditor extends AbstractDecoratedTextEditor
{
    /**
     * Replaced by a new instance on every doSetInput call; it becomes the active provider only for
     * a non-null input that is not an OS2200NonExistingFileEditorInput.
     */
    private UDTEditorDocumentProvider ueDocProvider           = null;

    //ID for the UDTEditor
    public static final String        PLUGIN_ID               = "com.fenrenix.os2200.editor"; //$NON-NLS-1$
    /**
     * Editor ID built from the plugin ID, giving "com.fenrenix.os2200.editor.UDTEditor".
     */
    public static final String        UDT_EDITOR_ID           = PLUGIN_ID + ".UDTEditor"; //$NON-NLS-1$

    /**
     * Serves as the key under which the content assist action is registered with setAction, and as
     * the stem of its resource-bundle key prefix.
     */
    private final String              CONTENT_ASSIST_ACTION_ID          = "ContentAssistProposal"; //$NON-NLS-1$
    /**
     * Resource-bundle key prefix "ContentAssistProposal."; the action reads its label and related
     * texts from Messages under keys that start with it.
     */
    private final String              CONTENT_ASSIST_RESOURCE_KEY_PREFIX = CONTENT_ASSIST_ACTION_ID + "."; //$NON-NLS-1$
    /**
     * Created in createActions and registered under CONTENT_ASSIST_ACTION_ID.
     */
    private TextEditorAction          fContentAssistAction              = null;

    /**
     * Shared by every editor instance; written only through setStatusMessage and shown in the
     * "TextSelect" status field on cursor position updates.
     */
    private static String statusMassage = "";

    /**
     * While true, each cursor position update clears the message on the active editor's status
     * line before the position fields are refreshed.
     */
    private static boolean isStatusMsgClean = false;

    /**
     * Record name found by the caret listener; set back to "" on every caret move in an account
     * print file, so it stays empty when no record line lies above the caret.
     */
    private String acctPrintRec = "";
    /**
     * Starts at -1 and changes only through setAcctPrintRecOffset.
     */
    private int acctPrintRecOffset = -1;
    /**
     * Set to true by checkForPrintHeader; nothing in this class sets it back to false, and while
     * it is false the caret listener does nothing.
     */
    public boolean isAccPrintFile = false;
    /**
     * Number of leading characters of a line that are examined for a record name; lines of 17
     * characters or fewer are passed over.
     */
    public static final int ACC_PRINT_REC_LMT = 17;

    /**
     * Suffix, matched without regard to case, that marks the leading field of a line as a record
     * name.
     */
    public static final String ACCOUNT_PRINT_RECORD_END_STRING = "REC";
    /**
     * A line that equals this text after trimming, ignoring case, marks the document as an account
     * print file.
     */
    public static final String ACC_PRINT_FILE_HEADER = "GENERAL DATABASE PRINT FACILITY";

    /**
     * Tooltip cache filled on the first getTitleToolTip call and reused afterwards.
     */
    private String titleToolTip = null;

    //UDTEditorSourceViewerConfiguration
    private UDTEditorSourceViewerConfiguration fUDTEditorSourceViewerConfiguration;

    /**
     * Set by createSourceViewer, so it is null until the part control has been created.
     */
    private UDTEditorSourceViewer svr = null;

    /**
     * Static, so a single registrar serves all editor instances; while it is null,
     * createPartControl registers no document.
     */
    private static IRegisterCBSDump registerCBSDump = null;
    
    /**
     * Static and written only by setOpenFilePath, so it holds the path from whichever instance ran
     * that method last.
     */
    private static String fOpenFilePath = new String("");

    /**
     * Default Constructor
     */
    public UDTEditor()
    {
        super();
        // These IDs name the editor and ruler context menus so that menu contributions can target
        // them.
        this.setEditorContextMenuId("#UDTTextEditorContext"); //$NON-NLS-1$
        this.setRulerContextMenuId("#UDTTextRulerContext"); //$NON-NLS-1$
    }

    /**
     * returns UDTEditorSourceViewer object
     * @return
     */
    public UDTEditorSourceViewer getUDTEditorSourceViewer()
    {
        // Returns null before createSourceViewer has run.
        return svr;
    }

    /**
     * @see org.eclipse.ui.editors.text.TextEditor#initializeEditor()
     */
    @Override
    protected void initializeEditor()
    {
        super.initializeEditor();
    }

    /**
     * @see org.eclipse.ui.editors.text.TextEditor#initializeKeyBindingScopes()
     */
    @Override
    protected void initializeKeyBindingScopes()
    {
        super.initializeKeyBindingScopes();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
     */
    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createSourceViewer(org.eclipse.swt.widgets.Composite, org.eclipse.jface.text.source.IVerticalRuler, int)
     */
    @Override
    protected ISourceViewer createSourceViewer(Composite parent,
            IVerticalRuler ruler,
            int styles)
    {
        // The inherited annotation access and overview ruler fields are filled before the viewer
        // is built, because the viewer constructor receives getOverviewRuler() and decoration
        // support relies on annotation access.
        fAnnotationAccess = createAnnotationAccess();
        fOverviewRuler = createOverviewRuler(getSharedColors());

        // The custom viewer is given a reference back to this editor as its last argument.
        svr = new UDTEditorSourceViewer(parent,
                ruler,
                getOverviewRuler(),
                isOverviewRulerVisible(),
                styles,
                this);

        // ensure decoration support has been created and configured.
        getSourceViewerDecorationSupport(svr);

        // The instance returned to the framework is also kept in svr for getUDTEditorSourceViewer.
        return svr;
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getSharedColors()
     */
    @Override
    protected ISharedTextColors getSharedColors()
    {
        return super.getSharedColors();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createOverviewRuler(org.eclipse.jface.text.source.ISharedTextColors)
     */
    @Override
    protected IOverviewRuler createOverviewRuler(ISharedTextColors sharedColors)
    {
        return super.createOverviewRuler(sharedColors);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createAnnotationAccess()
     */
    @Override
    protected IAnnotationAccess createAnnotationAccess()
    {
        return super.createAnnotationAccess();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#configureSourceViewerDecorationSupport(org.eclipse.ui.texteditor.SourceViewerDecorationSupport)
     */
    @Override
    protected void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support)
    {
        super.configureSourceViewerDecorationSupport(support);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(Composite parent)
    {
        OS2200CorePlugin.logger.debug("In UDTEditor.createPartControl()");
        // The viewer is configured here only if it already exists; on the first call it is still
        // null, and super.createPartControl creates it and configures it with the configuration
        // set in doSetInput.
        if ( getSourceViewer() != null)
        {
            getSourceViewer().configure(fUDTEditorSourceViewerConfiguration);
        }
        super.createPartControl(parent);
        // Runs after super.createPartControl because it reads lines from the text widget, which
        // the superclass creates and fills with the document.
        checkForPrintHeader();
        // Queued to run later on the UI thread, after createPartControl has returned, so the
        // document provider and document are in place. The document is registered under a plain
        // file name, and only for the three input kinds handled below; other inputs and a null
        // document are skipped.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run() 
            {
              
                if(getRegisterCBSDump() != null)
                {
                    IEditorInput input = getEditorInput();
                    IDocumentProvider prov = getDocumentProvider();
                    if(prov != null)
                    {
                        IDocument doc = prov.getDocument(input);
                        if(input instanceof FileEditorInput && doc != null)
                        {
                            // A workspace file input is registered under the IFile name, e.g.
                            // "DUMP.TXT" for "/Proj/DUMP.TXT".
                            IFile file = ((FileEditorInput)input).getFile();
                            getRegisterCBSDump().regDump(file.getName(),doc);
                          
                        }
                        else if(input instanceof OS2200FileEditorInput && doc != null){
                            
                            // An OS2200 file input is registered under the last path component of
                            // its java.io.File.
                            File filePath = ((OS2200FileEditorInput)input).getFile();
                            getRegisterCBSDump().regDump(filePath.getName(),doc);
                        }
                        else if(input instanceof FileStoreEditorInput && doc != null){
                            // A file store input is registered under the last segment of its URI
                            // path, so "file:/tmp/dump.txt" gives "dump.txt".
                            URI uri = ((FileStoreEditorInput) input).getURI();
                            File filePath = new File(uri.getPath());
                            getRegisterCBSDump().regDump(filePath.getName(),doc);
                        }
                    } 
                }
            }
          });
        // On every caret move in an account print file, the listener walks upward from the caret
        // line to the nearest record name line and stores that name in acctPrintRec.
        getSourceViewer().getTextWidget().addCaretListener(new CaretListener()
            {
                public void caretMoved(CaretEvent event)
                {
                    StyledText styleText = null;
                    // styleText is left null when the event source is not a StyledText; the catch
                    // block below logs any exception thrown by the lookup.
                    if(event.getSource() != null && event.getSource() instanceof StyledText)
                        styleText = (StyledText)event.getSource();
                    try
                    {
                        if(isAccPrintFile)  /* Only account print files track the current record */
                        {   
                            // Converts the caret's character offset into a zero-based line index,
                            // which is where the upward walk starts, so the caret line itself is
                            // checked first.
                            int currentline = styleText.getLineAtOffset(event.caretOffset);
                            String s = null;
                            String rec = null;
                            
                            // Cleared before the walk, so when no earlier line matches, the name
                            // remains empty rather than keeping the previous record.
                            acctPrintRec = "";
                           
                            // Search upwards for the nearest record name line
                            for(int i=currentline; i>=0; i--)
                            {
                                s = null;
                                rec = null;
                                s = styleText.getLine(i);
                                // Only lines with more than 17 characters are checked; a
                                // 17-character line such as "CUSTOMER-REC     " is passed over
                                // even though it ends in REC.
                                if(s.length() > ACC_PRINT_REC_LMT)
                                {
                                    // The first 17 characters are trimmed, so padding after a
                                    // short name drops off; "ORDER-REC        QTY" gives
                                    // "ORDER-REC".
                                    rec = s.substring(0, ACC_PRINT_REC_LMT).trim();
                                    
                                    // The suffix test uses an upper-cased copy but the name is cut
                                    // from the original text, so "order-rec" is accepted and gives
                                    // "order-". A field with an inner space, such as "ORDER REC",
                                    // is rejected.
                                    if(rec.toUpperCase().endsWith(ACCOUNT_PRINT_RECORD_END_STRING) && (!rec.contains(" ") ))
                                    {
                                        // Takes the text before the "REC" suffix, so
                                        // "CUSTOMER-REC" gives "CUSTOMER-" and "RECORDREC" gives
                                        // "RECORD".
                                        acctPrintRec = rec.substring(0, rec.length() - ACCOUNT_PRINT_RECORD_END_STRING.length());
                                        // The first match while walking upward is the nearest one,
                                        // so the walk stops there.
                                        break;
                                    }   
                                }
                                
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        // Once logged, the exception is not passed on, and acctPrintRec keeps
                        // whatever value it had reached.
                        OS2200CorePlugin.logger.error("In UDTEditor in caret moved event",e); 
                    }
                
                }
            });
     
        
    }
    /**
     * Scans at most the first 50 lines of the text widget for the print header and sets
     * isAccPrintFile when it finds one; it never clears the flag, and it logs any exception
     * instead of throwing it. createPartControl calls it once the widget holds the document.
     */
    public void checkForPrintHeader()
    {
        try
        {
            StyledText styleText = getSourceViewer().getTextWidget();
            String s = null;
            if(styleText == null)
                return;
            // The header is looked for in the first 50 lines only
            int count = Math.min(50, styleText.getLineCount());
            for(int i=0; i<count;i++)
            {
                s = styleText.getLine(i);
                // Leading and trailing blanks and letter case are ignored, so "  general database
                // print facility " matches.
                if(s!= null && s.trim().equalsIgnoreCase(ACC_PRINT_FILE_HEADER))
                {
                    isAccPrintFile = true;
                    break;
                }
            }
           
        }
        catch(Exception e)
        {
            OS2200CorePlugin.logger.error("Error in UDTEditor.checkForPrintHeader method", e);
        }
    }
    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createOverviewRulerContextMenu()
     */
    @Override
    protected void createOverviewRulerContextMenu()
    {
        super.createOverviewRulerContextMenu();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createContextMenuListener()
     */
    @Override
    protected IMenuListener createContextMenuListener()
    {
        return super.createContextMenuListener();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createStatusControl(org.eclipse.swt.widgets.Composite, org.eclipse.core.runtime.IStatus)
     */
    @Override
    protected Control createStatusControl(Composite parent, IStatus status)
    {
        return super.createStatusControl(parent, status);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isOverviewRulerVisible()
     */
    @Override
    protected boolean isOverviewRulerVisible()
    {
        return super.isOverviewRulerVisible();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#showChangeInformation(boolean)
     */
    @Override
    public void showChangeInformation(boolean show)
    {
        super.showChangeInformation(show);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isChangeInformationShowing()
     */
    @Override
    public boolean isChangeInformationShowing()
    {
        return super.isChangeInformationShowing();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#showRevisionInformation(org.eclipse.jface.text.revisions.RevisionInformation, java.lang.String)
     */
    @Override
    public void showRevisionInformation(RevisionInformation info, String quickDiffProviderId)
    {
        super.showRevisionInformation(info, quickDiffProviderId);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isLineNumberRulerVisible()
     */
    @Override
    protected boolean isLineNumberRulerVisible()
    {
        return super.isLineNumberRulerVisible();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isOverwriteModeEnabled()
     */
    @Override
    protected boolean isOverwriteModeEnabled()
    {
        return super.isOverwriteModeEnabled();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isPrefQuickDiffAlwaysOn()
     */
    @Override
    protected boolean isPrefQuickDiffAlwaysOn()
    {
        //Do not use the changeRuler
        return false;
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#initializeLineNumberRulerColumn(org.eclipse.jface.text.source.LineNumberRulerColumn)
     */
    @Override
    protected void initializeLineNumberRulerColumn(LineNumberRulerColumn rulerColumn)
    {
        super.initializeLineNumberRulerColumn(rulerColumn);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createLineNumberRulerColumn()
     */
    @Override
    protected IVerticalRulerColumn createLineNumberRulerColumn()
    {
        return super.createLineNumberRulerColumn();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createChangeHover()
     */
    @Override
    protected LineChangeHover createChangeHover()
    {
        return super.createChangeHover();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createChangeRulerColumn()
     */
    @Override
    protected IChangeRulerColumn createChangeRulerColumn()
    {
        return super.createChangeRulerColumn();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createVerticalRuler()
     */
    @Override
    protected IVerticalRuler createVerticalRuler()
    {
        IVerticalRuler lvr = super.createVerticalRuler();
        return lvr;
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createCompositeRuler()
     */
    @Override
    protected CompositeRuler createCompositeRuler()
    {
        return super.createCompositeRuler();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createAnnotationRulerColumn(org.eclipse.jface.text.source.CompositeRuler)
     */
    @Override
    protected IVerticalRulerColumn createAnnotationRulerColumn(CompositeRuler ruler)
    {
        return super.createAnnotationRulerColumn(ruler);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#handlePreferenceStoreChanged(org.eclipse.jface.util.PropertyChangeEvent)
     */
    @Override
    protected void handlePreferenceStoreChanged(PropertyChangeEvent event)
    {
        super.handlePreferenceStoreChanged(event);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#showOverviewRuler()
     */
    @Override
    protected void showOverviewRuler()
    {
        super.showOverviewRuler();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#hideOverviewRuler()
     */
    @Override
    protected void hideOverviewRuler()
    {
        super.hideOverviewRuler();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getAnnotationAccess()
     */
    @Override
    protected IAnnotationAccess getAnnotationAccess()
    {
        return super.getAnnotationAccess();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getAnnotationPreferenceLookup()
     */
    @Override
    protected AnnotationPreferenceLookup getAnnotationPreferenceLookup()
    {
        return super.getAnnotationPreferenceLookup();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getOverviewRuler()
     */
    @Override
    protected IOverviewRuler getOverviewRuler()
    {
        return super.getOverviewRuler();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getSourceViewerDecorationSupport(org.eclipse.jface.text.source.ISourceViewer)
     */
    @Override
    protected SourceViewerDecorationSupport getSourceViewerDecorationSupport(ISourceViewer viewer)
    {
        return super.getSourceViewerDecorationSupport(viewer);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getAnnotationPreferences()
     */
    @Override
    protected MarkerAnnotationPreferences getAnnotationPreferences()
    {
        return super.getAnnotationPreferences();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#gotoMarker(org.eclipse.core.resources.IMarker)
     */
    @Override
    public void gotoMarker(IMarker marker)
    {
        super.gotoMarker(marker);
    }


    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isEditable()
     */
    @Override
    public boolean isEditable()
    {
        // The editor is not editable when the UDT document provider reports that NUL characters
        // were replaced while loading; otherwise the superclass decides.
        if ( getDocumentProvider() instanceof UDTEditorDocumentProvider )
        {
            UDTEditorDocumentProvider udtEditorDocumentProvider = (UDTEditorDocumentProvider) getDocumentProvider();
            if (udtEditorDocumentProvider.isNULCharacteReplaced())
            {
                return false;
            }
        return super.isEditable();
    }
        else
        {
        return super.isEditable();
        }
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#validateEditorInputState()
     */
    @Override
    public boolean validateEditorInputState()
    {
        return super.validateEditorInputState();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isErrorStatus(org.eclipse.core.runtime.IStatus)
     */
    @Override
    protected boolean isErrorStatus(IStatus status)
    {
        return super.isErrorStatus(status);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createActions()
     */
    @Override
    protected void createActions()
    {
        // The superclass actions are created first, so the refresh action set below replaces the
        // default one registered under FILE_REFRESH.
        super.createActions();
        
        // Labels come from the Messages bundle under the "ContentAssistProposal." prefix, and the
        // action performs the viewer's content assist proposals operation.
        fContentAssistAction = new UDTEditorContentAssistAction(Messages.getResourceBundle(),
                CONTENT_ASSIST_RESOURCE_KEY_PREFIX,
                this,
                ISourceViewer.CONTENTASSIST_PROPOSALS);
        // Bound to the standard content assist command, so its key binding triggers this action.
        fContentAssistAction.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);

        /**
         * UDTEditorRefreshAction replaces the default refresh action
         */
        
        UDTEditorRefreshAction udtEditorRefreshAction = new UDTEditorRefreshAction( getSite() );
        udtEditorRefreshAction.setActionDefinitionId( IWorkbenchCommandConstants.FILE_REFRESH );
        // Registered as state dependent, so the action is updated whenever the editor's state,
        // such as its read-only status, changes.
        markAsStateDependentAction( IWorkbenchCommandConstants.FILE_REFRESH, true );
        setAction( IWorkbenchCommandConstants.FILE_REFRESH, udtEditorRefreshAction );
        
        
        // Registered only after its definition ID is set, so the key binding binds to the
        // configured action.
        setAction(CONTENT_ASSIST_ACTION_ID, fContentAssistAction);
        markAsStateDependentAction(CONTENT_ASSIST_ACTION_ID, true);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class adapter)
    {
        return super.getAdapter(adapter);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#setDocumentProvider(org.eclipse.ui.IEditorInput)
     */
    @Override
    protected void setDocumentProvider(IEditorInput input)
    {
        super.setDocumentProvider(input);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getDocumentProvider()
     */
    @Override
    public IDocumentProvider getDocumentProvider()
    {
        return super.getDocumentProvider();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#disposeDocumentProvider()
     */
    @Override
    protected void disposeDocumentProvider()
    {
        super.disposeDocumentProvider();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSetInput(org.eclipse.ui.IEditorInput)
     */
    @Override
    protected void doSetInput(IEditorInput input) throws CoreException
    {
        // A fresh provider and configuration are created for every input, so each input gets new
        // instances. The configuration must exist before createPartControl, which uses it.
        ueDocProvider = new UDTEditorDocumentProvider();
        fUDTEditorSourceViewerConfiguration = new UDTEditorSourceViewerConfiguration();

        // For a real input, the UDT provider and configuration are installed before
        // super.doSetInput, so the document is connected through the UDT provider. For a null or
        // non-existing-file input, super.doSetInput picks the default provider, and only the
        // configuration is set afterwards.
        if (input != null && !(input instanceof OS2200NonExistingFileEditorInput))
        {
        setDocumentProvider(ueDocProvider);
        setSourceViewerConfiguration(fUDTEditorSourceViewerConfiguration);
        super.doSetInput(input);
        }
        else
        {
            super.doSetInput(input);
            setSourceViewerConfiguration(fUDTEditorSourceViewerConfiguration);
         }

    }

    
    /**
     * @return Returns the registerCBSDump.
     */
    public static IRegisterCBSDump getRegisterCBSDump()
    {
        // Static accessor, so the value is shared by every editor instance; createPartControl
        // reads it when registering documents.
        return registerCBSDump;
    }
    /**
     * @param registerCBSDump The registerCBSDump to set.
     */
    public static void setRegisterCBSDump(IRegisterCBSDump registerCBSDump)
    {
        // Affects documents opened after this call; passing null stops registration.
        UDTEditor.registerCBSDump = registerCBSDump;
    }
    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doSave(IProgressMonitor progressMonitor)
    {
        // For workspace file inputs, the file is opened and closed once before saving. If that
        // throws, the exclusive-lock handler is told and super.doSave is skipped, so the document
        // stays dirty. Other inputs are saved directly.
        String workFile = null;
        IEditorInput input = getEditorInput();
        if (input instanceof IFileEditorInput)
        {
            IFileEditorInput fileInput = (IFileEditorInput)getEditorInput();
            IPath path = fileInput.getFile().getFullPath();
            FileInputStream fis = null;

            // Opening the file fails while it is held exclusively; the save is skipped then
            try
            {
                // segment(1) of the full path is the name just below the project root, so
                // "/Proj/FILE.TXT" finds "FILE.TXT"; for "/Proj/dir/FILE.TXT" it finds the folder
                // "dir", which is not an IFile, so no open is attempted.
                IResource resf = fileInput.getFile().getProject().findMember(path.segment(1));
                if (resf instanceof IFile)
                {
                    IPath filePath = ((IFile)resf).getRawLocation();
                    if(filePath != null)
                    {
                    // The stream is opened only to test access; it is never read and is closed in
                    // the finally block.
                    fis = new FileInputStream(filePath.toOSString());
                    }
                    workFile = getworkFile((IFile)resf);
                }
            }
            catch (Exception e)
            {
                String msg = e.getMessage();
                // The exception message is passed as both the first and third argument, together
                // with the project's workFile property when it was read before the failure.
                ExclusiveFileLockChecker.HandleForExclusiveFileHold(msg, workFile, msg);
                return;
            }
            finally
            {
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                        fis = null;
                    }
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        // Reached only when the open test passed or did not apply.
        super.doSave(progressMonitor);
    }
    
    /**
     * Returns the project's "workFile" property, or null when the project has no such property.
     */
    private String getworkFile(IFile ob) throws CoreException
    {
        IProject proj = ob.getProject();
        Properties projProps = OS2200ProjectUpdate.getProperties(proj);
        String workFile = projProps.getProperty("workFile");
        return  workFile;
    }
    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#performSaveAs(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected void performSaveAs(IProgressMonitor progressMonitor)
    {
        // The dialog starts from the current input: the IFile for workspace inputs, an upper-cased
        // name for OS2200 and file store inputs, and the name unchanged for a non-existing file.
        Shell shell = getSite().getShell();
        SaveAsDialog dialog = new SaveAsDialog(shell);

        IEditorInput input = getEditorInput();
        if (input instanceof IFileEditorInput)
        {
            dialog.setOriginalFile(((IFileEditorInput)input).getFile());
        }
        else if (input instanceof OS2200FileEditorInput)
        {
            dialog.setOriginalName(((OS2200FileEditorInput)input).getName().toUpperCase());
        }
        else if (input instanceof FileStoreEditorInput)
        {
            dialog.setOriginalName(((FileStoreEditorInput)input).getName().toUpperCase() );
        }
        else if (input instanceof OS2200NonExistingFileEditorInput)
        {
        	dialog.setOriginalName(((OS2200NonExistingFileEditorInput)input).getName());
        }

        // Blocks until the user closes the dialog; getResult is null when the dialog was
        // cancelled.
        dialog.open();

        IPath filePath = dialog.getResult();        
        if (filePath == null)
        {
            // Cancelling the monitor tells the caller that nothing was saved.
            if (progressMonitor != null)
            {
                progressMonitor.setCanceled(true);
            }
            return;
        }
        
        // For a new file that does not exist yet, a remote target project must be connected and,
        // when it has a CIFS directory, that directory must exist, be a directory and be writable,
        // or the save is cancelled.
        if (input instanceof OS2200NonExistingFileEditorInput)
        {
            UtilLogger.getLogger().debug( " Saving Non-Existing File type.");

            // segment(0) of the chosen workspace path is the project name, so "/Proj/NEW.TXT"
            // gives "Proj".
            String projName = filePath.segment(0).trim();
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( projName );
            if( project != null )
            {
                try 
                {
                    Properties projProps = OS2200ProjectUpdate.getProperties(project);
                    String projectType = projProps.getProperty("ProjectType");
                    if (projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name())) 
                    {
                        long stat=0;
                        // A non-zero status means no connection could be made; the user is
                        // informed, the dirty state is re-announced and the save is cancelled.
                        stat = OS2200ProjectUpdate.connectOS2200(project, true);
                        if(stat != 0)
                        {
                            String message = String.format( Messages.getString( "UDTEditor.2" ), filePath.segment( 1 )); //$NON-NLS-1$;
                            MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("UDTEditor.1"), message);                           
                            UtilLogger.getLogger().debug(" Connection does not exist. "+ message);
                            // refresh the dirty state
                            firePropertyChange(IEditorPart.PROP_DIRTY);
                            progressMonitor.setCanceled(true);
                            return;
                        }
                        // validate the CIFS directory
                        String cifsDir = OS2200FileInterface.getCIFSDir(project);
                        // With no CIFS directory configured, the directory checks are skipped and
                        // the save continues.
                        if( cifsDir!=null )
                        {
                        	File cifsDirPath = new File( cifsDir );
                        	if( !cifsDirPath.exists() )
                        	{
                        		// Each failed check reports through validatedWorkFileMsg with its
                        		// own message key and cancels the save.
                        		OS2200FileInterface.validatedWorkFileMsg(project, "DIRNOTREACHABLE" );
                        		progressMonitor.setCanceled(true);
                        		return;
                        	}
                        	if( !cifsDirPath.isDirectory() )
                        	{
                        		OS2200FileInterface.validatedWorkFileMsg(project, "ISNOTDIR" );
                        		progressMonitor.setCanceled(true);
                        		return;
                        	}
                            if( !cifsDirPath.canWrite() )
                            {
                            	OS2200FileInterface.validatedWorkFileMsg(project, "READONLYDIR" );
                            	progressMonitor.setCanceled(true);
                            	return;
                            }
                        }
                    }
                }
                catch (Exception e) 
                {
                    // Any exception while checking the project is logged, and the save then
                    // continues.
                    UtilLogger.getLogger().error(e.getMessage(), e);
                }
            }
            //clearing the variables
            project = null;
            projName = null;
        }
        // The provider is checked only after the dialog, so with no provider the chosen path is
        // ignored and nothing is written.
        IDocumentProvider provider = getDocumentProvider();
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // A handle for the chosen path; the file need not exist yet, since the provider writes it
        // with overwrite set to true.
        IFile file = workspace.getRoot().getFile(filePath);
        IEditorInput newInput = new FileEditorInput(file);

        if (provider == null)
        {
            return;
        }

        boolean success = false;
        try
        {
            // aboutToChange and changed bracket the write, and changed runs in finally, so
            // listeners hear of the end even when saveDocument throws.
            provider.aboutToChange(newInput);
            // The document of the old input is written to the new file.
            provider.saveDocument(progressMonitor, newInput, provider.getDocument(input), true);
            success = true;
        }
        catch (CoreException x)
        {
            IStatus status = x.getStatus();
            // A cancelled save ends quietly; any other failure, or a missing status, shows an
            // error dialog.
            if (status == null || status.getSeverity() != IStatus.CANCEL)
            {
                String title = Messages.getString("msg.problem.save.error"); //$NON-NLS-1$
                String msg = NLSUtility.format(Messages.getString("Editor.error.save.message"), x.getMessage()); //$NON-NLS-1$
                MessageDialog.openError(shell, title, msg);
            }
        }
        finally
        {
            provider.changed(newInput);
        }


        if (progressMonitor != null)
        {
            // The monitor reports cancelled whenever the save did not succeed.
            progressMonitor.setCanceled(!success);
        }
        // The element bookkeeping below runs whether or not the save succeeded. The subtype is the
        // file extension, or "<default>" when there is none, so "NEW.TXT" gives "TXT".
        ArrayList<ElementSelectionObject> esolist = new ArrayList<ElementSelectionObject>();
        String subType = "<default>";
        if(file.getFileExtension() != null)
            subType = file.getFileExtension();

        
        try
        {
            Properties projProps = OS2200ProjectUpdate.getProperties(file.getProject());
            String projectType = projProps.getProperty("ProjectType");
            // In a remote project the new file is linked into the project as an element; in any
            // other project its element type and the workspace encoding are stored as properties
            // instead (a project without the property is not remote).
            if (OS2200ProjectUpdate.ProjectType.RemoteProject.name().equals(projectType)) 
            {
                // The file name is used both as the element name and as its second argument.
                ElementSelectionObject eso = new ElementSelectionObject(file.getName(), file.getName(), subType);
                esolist.add(eso);
                
                try
                {
                    // Link failures and cancellation are logged, not passed on, so the old editor
                    // below is still closed after a successful save.
                    OS2200ProjectUpdate.addLinks(file.getProject(), esolist, progressMonitor);
                }
                catch(OperationCanceledException e) 
                {
                    UtilLogger.getLogger().error(e.getMessage(), e);
                }
                catch(CoreException e)
                {
                    UtilLogger.getLogger().error(e.getMessage(), e);
                }
            }
            else 
            {
                // Stores the element type and the workspace default encoding as per-file
                // properties.
                ProjectProperties po = new ProjectProperties();
                po.setPropertyFor(file, "elementType", subType);
                po.setPropertyFor(file, "CharacterConversionNeeded", ResourcesPlugin.getEncoding());
            }
        }
        catch (CoreException e1) 
        {
            UtilLogger.getLogger().error(e1.getMessage(), e1);
        }
        
                
        if (success)
        {
            //close the old editor after Save as
            IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getPages()[0];
            // Closes the editor found for the old input in the first page of the first workbench
            // window, without asking to save.
            page.closeEditor( page.findEditor(input), false );
        }
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#openSaveErrorDialog(java.lang.String, java.lang.String, org.eclipse.core.runtime.CoreException)
     */
    @Override
    protected void openSaveErrorDialog(String title, String message, CoreException exception)
    {
        super.openSaveErrorDialog(title, message, exception);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#setOverviewRulerContextMenuId(java.lang.String)
     */
    @Override
    protected void setOverviewRulerContextMenuId(String contextMenuId)
    {
        super.setOverviewRulerContextMenuId(contextMenuId);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#overviewRulerContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    @Override
    protected void overviewRulerContextMenuAboutToShow(IMenuManager menu)
    {
        super.overviewRulerContextMenuAboutToShow(menu);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#rulerContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    @Override
    protected void rulerContextMenuAboutToShow(IMenuManager menu)
    {
        super.rulerContextMenuAboutToShow(menu);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#editorContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    @Override
    protected void editorContextMenuAboutToShow(IMenuManager menu)
    {
        super.editorContextMenuAboutToShow(menu);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#collectContextMenuPreferencePages()
     */
    @Override
    protected String[] collectContextMenuPreferencePages()
    {
        return super.collectContextMenuPreferencePages();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#collectRulerMenuPreferencePages()
     */
    @Override
    protected String[] collectRulerMenuPreferencePages()
    {
        return super.collectRulerMenuPreferencePages();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#collectOverviewRulerMenuPreferencePages()
     */
    @Override
    protected String[] collectOverviewRulerMenuPreferencePages()
    {
        return super.collectOverviewRulerMenuPreferencePages();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getUndoRedoOperationApprover(org.eclipse.core.commands.operations.IUndoContext)
     */
    @Override
    protected IOperationApprover getUndoRedoOperationApprover(IUndoContext undoContext)
    {
        return super.getUndoRedoOperationApprover(undoContext);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isNavigationTarget(org.eclipse.jface.text.source.Annotation)
     */
    @Override
    protected boolean isNavigationTarget(Annotation annotation)
    {
        return super.isNavigationTarget(annotation);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#gotoAnnotation(boolean)
     */
    @Override
    public Annotation gotoAnnotation(boolean forward)
    {
        return super.gotoAnnotation(forward);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#updateMarkerViews(org.eclipse.jface.text.source.Annotation)
     */
    @Override
    protected void updateMarkerViews(Annotation annotation)
    {
        super.updateMarkerViews(annotation);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isTabsToSpacesConversionEnabled()
     */
    @Override
    protected boolean isTabsToSpacesConversionEnabled()
    {
        return super.isTabsToSpacesConversionEnabled();
    }
    
    /**
     * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#isSaveAsAllowed()
     */
    @Override
    public boolean isSaveAsAllowed()
    {
        // Save As is offered for every input kind, including files that do not exist yet.
        return true;
    }

    /**
     * Read-only when NUL characters were replaced, or when the file behind an OS2200, workspace or
     * file store input is not writable; any other input counts as writable. File.canWrite is also
     * false for a file that does not exist.
     */
    public boolean isEditorInputReadOnly()
    {
        // Documents whose NUL characters were replaced are read-only
        if ( getDocumentProvider() instanceof UDTEditorDocumentProvider )
        {
            UDTEditorDocumentProvider udtEditorDocumentProvider = (UDTEditorDocumentProvider) getDocumentProvider();
            if (udtEditorDocumentProvider.isNULCharacteReplaced()) 
            {
                return true;
            }
        }
        if(getEditorInput() instanceof OS2200FileEditorInput)
        {
            // Writability is checked on the local file system path of the input.
            File fei = new File(((OS2200FileEditorInput)getEditorInput()).getPath().toOSString());
            if(fei.canWrite())
                return false;
            else
                return true;
        }
        if(getEditorInput() instanceof FileEditorInput)
        {
            File fe = new File(((FileEditorInput)getEditorInput()).getPath().toOSString());
            if(fe.canWrite())
                return false;
            else
                return true;
        }
        if(getEditorInput() instanceof FileStoreEditorInput){
            // The URI path is used as a local file path, for example "/tmp/a.txt" for
            // "file:/tmp/a.txt".
            File fl = new File(((FileStoreEditorInput)getEditorInput()).getURI().getPath());
            if(fl.canWrite()){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }
    
    public String getPartName()
    {
        // The preference is read on every call, so a change shows the next time the name is read.
        if(PreferenceStoreHelper.elementInUpperCase())
        {
            return super.getPartName().toUpperCase();
        }
        else
        {
            return super.getPartName();
        }
    }
    
    protected void setPartName(String partName)
    {
        // The name is upper-cased before it is stored, so the stored value is already upper case
        // while the preference is set.
        if(PreferenceStoreHelper.elementInUpperCase())
        {
        super.setPartName(partName.toUpperCase());
    }
        else
        super.setPartName(partName);
    }
    
    /**
     * Handles "InputPosition" updates itself and passes every other category to the superclass.
     * NullPointerException is caught and ignored, for example when no workbench window or page is
     * active.
     */
    public void updateStatusField(String category)
    {
        try
        {
            //Cursor position status is updated in the status line
            if("InputPosition".equals(category))
            {
                // The message is cleared on the status line of the active part, which may belong
                // to a different editor than this one.
                if(isStatusMsgClean)
                {
                    IWorkbench wb = PlatformUI.getWorkbench();
                    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
                    IWorkbenchPage page = win.getActivePage();
                    IWorkbenchPart part = page.getActivePart();
                    IWorkbenchPartSite site = part.getSite();
                    if (site instanceof EditorSite) 
                    {
                        EditorSite es = (EditorSite) site;
                        IActionBars actionBars = es.getActionBars();
                        if (actionBars != null) 
                        {
                            IStatusLineManager statusLineManager = actionBars.getStatusLineManager();
                            if(statusLineManager != null)
                            {
                                statusLineManager.setMessage("");
                            }
                        }
                    }
                }
                
                {
                    // Runs on every "InputPosition" update, whether or not the message was
                    // cleared.
                    IStatusField field = getStatusField("InputPosition");
                    if(field != null)
                    {
                        field.setText(getCursorPosition());
                    }
                    IStatusField fieldSelect = getStatusField("TextSelect");
                    if(fieldSelect != null)
                    {
                        // statusMassage is static, so every UDT editor shows the same selection
                        // text.
                        fieldSelect.setText(statusMassage);
                    }                    
                }
            }
            else
            {  
                IWorkbench wb = PlatformUI.getWorkbench();
                IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
                IWorkbenchPage page = win.getActivePage();
                IWorkbenchPart part = page.getActivePart();
                IWorkbenchPartSite site = part.getSite();
                
                if (site instanceof EditorSite) 
                {
                    EditorSite es = (EditorSite) site;
                    IActionBars actionBars = es.getActionBars();
                }
                
                // Every category other than "InputPosition" is updated by the superclass.
                super.updateStatusField(category);
            }
        }
        catch(NullPointerException e)
        {
        }
        
    }
    
    /**
     * Both values are static; open editors pick them up on their next cursor position update.
     */
    public static void setStatusMessage(String statusMsg, boolean isClean)
    {
        statusMassage = statusMsg;
        isStatusMsgClean = isClean;
    }
    
    /**
     * The tooltip is computed once and cached, so a later change of input does not change it.
     */
    public String getTitleToolTip()
    {
        if(titleToolTip == null)
        {
            titleToolTip = EditorRelatedUtils.getPathIn2200Format(getEditorInput(), null);
        }
        return titleToolTip;
    }
    
    /**
     * Holds the record name from the most recent caret move, or "" when none was found.
     */
    public String getAcctPrintRec()
    {
        return acctPrintRec;
    }
    
    public void setAcctPrintRec(String acctPrintRec)
    {
        this.acctPrintRec = acctPrintRec;
    }
    
    /**
     * Returns -1 until setAcctPrintRecOffset has been called.
     */
    public int getAcctPrintRecOffset()
    {
        return acctPrintRecOffset;
    }
    
    public void setAcctPrintRecOffset(int acctPrintRecOffset)
    {
        this.acctPrintRecOffset = acctPrintRecOffset;
    }
    
    /**
     * Stores the current input's path in the static fOpenFilePath, chosen by input kind. The order
     * of checks matters: a FileEditorInput is also an IStorageEditorInput, so the first branch
     * handles it, and only inputs matched by none of the four checks reach the final cast.
     */
    private void setOpenFilePath()
    {
        IEditorInput editorInput = getEditorInput();
        if (editorInput instanceof IStorageEditorInput) 
        {
            try
            {
                // If getStorage throws a CoreException, the previous path is kept.
                fOpenFilePath = ((IStorageEditorInput) editorInput).getStorage().getFullPath().toString();
            }
            catch(CoreException e) 
            {
            }
        }
        else if (editorInput instanceof IPathEditorInput) 
        {
            // The portable form uses '/' as separator on every platform.
            fOpenFilePath = ((IPathEditorInput) editorInput).getPath().toPortableString();
        }
        else if (editorInput instanceof FileStoreEditorInput) 
        {
            // The URI path is stored as is, for example "/tmp/a.txt".
            fOpenFilePath = ((FileStoreEditorInput) editorInput).getURI().getPath();
        }
        else if (editorInput instanceof OS2200NonExistingFileEditorInput) 
        {
        	// a non-existing file has no path to record
        }
        else
        {
        	// Inputs that match none of the checks above are cast to FileEditorInput, and their
        	// workspace full path is stored.
        	FileEditorInput fei = (FileEditorInput) getEditorInput();
			IFile feiFl = fei.getFile();
            fOpenFilePath = feiFl.getFullPath().toString();
        }
  
    }
    
}
