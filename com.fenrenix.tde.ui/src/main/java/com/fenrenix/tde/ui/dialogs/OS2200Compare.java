package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.util.Map;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.synchronize.compare.LocalNonWorkspaceTypedElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.team.internal.ui.Utils;
import org.eclipse.team.internal.ui.history.CompareFileRevisionEditorInput;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the Compare Editor for two files, resolving each to a local, downloaded file before
 * comparing.
 */
public class OS2200Compare {

    /**
     * The two paths to compare. Their original values are used as the labels
     * in the Compare Editor; during the compare they are replaced by the
     * location of the file actually compared.
     */
    private String strFile1;
    private String strFile2;

    private IWorkbenchPart targetPart;
    private Shell shell;
    private IWorkbenchWindow window;

    /**
     * Optional mapping from a given path to the location on the filesystem
     * that is compared for it.
     */
    private Map<String, String> filesMap;

    /**
     * @param path1
     * @param path2
     * @param files
     */
    public OS2200Compare(String path1, String path2, Map<String, String> files) {
        this.strFile1 = path1;
        this.strFile2 = path2;
        this.filesMap = files;
    }

    /**
     * The labels are taken from the paths as given, upper-cased when the preference asks for it,
     * before the paths are remapped.
     */
    public void compare() {
        OS2200CorePlugin.logger.debug("");
        String os2200Path1;
        String os2200Path2;

        if (PreferenceStoreHelper.elementInUpperCase()) {
            os2200Path1 = new String(strFile1).toUpperCase();
            os2200Path2 = new String(strFile2).toUpperCase();
        } else {
            os2200Path1 = new String(strFile1);
            os2200Path2 = new String(strFile2);
        }

        // Determine the location on the filesystem to compare for OS2200 files
        if (null != filesMap && filesMap.containsKey(strFile1)) {
            strFile1 = filesMap.get(strFile1);
        }
        if (null != filesMap && filesMap.containsKey(strFile2)) {
            strFile2 = filesMap.get(strFile2);
        }

        // Paths starting with "//" are turned into backslash UNC form, so "//host/share/a" becomes
        // "\\host\share\a".
        if (strFile1.startsWith("//")) //$NON-NLS-1$
        {
            strFile1 = strFile1.replace("/", "\\"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (strFile2.startsWith("//")) //$NON-NLS-1$
        {
            strFile2 = strFile2.replace("/", "\\"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Stops quietly when either side is a directory.
        if (OS2200CompareUtils.checkDirectory(strFile1)) {
            return;
        }

        if (OS2200CompareUtils.checkDirectory(strFile2)) {
            return;
        }

        // checkFileAccess may write an absolute path into sbf; a blank result means the path is
        // kept as it was.
        StringBuffer sbf = new StringBuffer();

        if (!OS2200CompareUtils.checkFileAccess(strFile1, sbf)) { // find and
                                                                  // get the
                                                                  // absolute
                                                                  // path for
                                                                  // strFile1
            OS2200CorePlugin.logger.info(new StringBuilder(strFile1).append(Messages.getString("OS2200Compare.2")).toString());
            return;
        }

        String tmp1 = ""; //$NON-NLS-1$
        if (sbf.toString().trim().length() > 0) {
            tmp1 = sbf.toString();
        }

        // sbf is cleared so the second lookup does not append to the first result.
        sbf.delete(0, sbf.length());

        if (!OS2200CompareUtils.checkFileAccess(strFile2, sbf)) {// find and get
                                                                 // the
                                                                 // absolute
                                                                 // path for
                                                                 // strFile2
            OS2200CorePlugin.logger.info(new StringBuilder(strFile2).append(Messages.getString("OS2200Compare.2")).toString());
            return;
        }

        String tmp2 = ""; //$NON-NLS-1$

        if (sbf.toString().trim().length() > 0) {
            tmp2 = sbf.toString();
        }

        sbf = null;

        // Integrity is checked on the mapped paths, before they are replaced by the absolute paths
        // found above.
        if (!checkFileIntegrity(strFile1)) { // check the integrity of strFile1
                                             // for being downloaded
            OS2200CorePlugin.logger.info(new StringBuilder(strFile1).append(Messages.getString("OS2200Compare.3")).toString());
            return;
        }
        if (!checkFileIntegrity(strFile2)) { // check the integrity of strFile2
                                             // for being downloaded
            OS2200CorePlugin.logger.info(new StringBuilder(strFile2).append(Messages.getString("OS2200Compare.3")).toString());
            return;
        }
        if (tmp1.length() > 0) {
            strFile1 = tmp1;
        }

        if (tmp2.length() > 0) {
            strFile2 = tmp2;
        }

        ITypedElement left = getElementFor(new File(strFile1));
        ITypedElement right = getElementFor(new File(strFile2));
        openInCompare(null, left, right, os2200Path1, os2200Path2);
    }

    /**
     * Wraps the file in a typed element; a bare file name is first copied to
     * the temp directory.
     * 
     * @param file
     * @return the typed element for the file
     */
    private ITypedElement getElementFor(File file) {
        OS2200CorePlugin.logger.debug("");
        String absPath = file.getAbsolutePath();
        String newPath = null;

        IPath path = new Path(absPath);
        // A one-segment path is a bare name; it is copied into the temp directory so that the
        // compare element has a full path.
        if (path.segmentCount() == 1) {
            newPath = new StringBuilder(String.valueOf(System.getProperty("java.io.tmpdir"))).append(path.segment(0)).toString(); //$NON-NLS-1$
            TDECoreUtilities.getInstance().copyToLocal(new File(absPath), new File(newPath));
            file = new File(newPath);
        }

        ITypedElement base = new LocalNonWorkspaceTypedElement(null, new Path(file.getAbsolutePath()));
        return base;
    }

    /**
     * This method opens the contents in compare editor
     * 
     * @param ancestor
     * @param left
     * @param right
     * @param os2200Path1
     * @param os2200Path2
     */
    private void openInCompare(final ITypedElement ancestor, final ITypedElement left, final ITypedElement right, String os2200Path1,
            String os2200Path2) {
        OS2200CorePlugin.logger.debug("");
        final IWorkbenchPage workBenchPage = getTargetPage();
        final OS2200CompareEditorInput input = new OS2200CompareEditorInput(ancestor, left, right, workBenchPage, os2200Path1, os2200Path2);
        IEditorPart editor = null;
        // A compare editor that can be reused is searched for on the UI thread, before the job is
        // scheduled.
        editor = Utils.findReusableCompareEditor(input, workBenchPage, new Class[] { CompareFileRevisionEditorInput.class });
        OS2200CorePlugin.logger.info(" Comparing " + strFile1 + " and " + strFile2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        final IEditorPart fEditor = editor;

        // The job name uses the resolved locations, while the editor title uses the labels.
        Job compare = new Job(new StringBuilder(String.valueOf(Messages.getString("OS2200Compare"))).append(strFile1).append(Messages.getString("msg.and")).append(strFile2)
                .toString()) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {

                if (fEditor != null) {
                    IEditorInput otherInput = fEditor.getEditorInput();
                    // The same input already shown is only activated; otherwise the reusable
                    // editor is switched to the new input.
                    if (otherInput.equals(input)) {
                        // same input is already shown, just bring it to front
                        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                            @Override
                            public void run() {
                                workBenchPage.activate(fEditor);
                            }
                        });
                    } else {
                        // reuse the existing compare editor for the new input
                        CompareUI.reuseCompareEditor(input, (IReusableEditor) fEditor);
                        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                            @Override
                            public void run() {
                                workBenchPage.activate(fEditor);
                            }
                        });
                    }
                } else {
                    // no reusable compare editor, open a new one
                    CompareUI.openCompareEditor(input);
                }

                return Status.OK_STATUS;
            }

            @Override
            protected void canceling() {
                super.canceling();
            }
        };
        compare.schedule();
    }

    /**
     * Returns the page of the target part, or the active page if there is no
     * target part.
     * 
     * @return the target page
     */
    protected IWorkbenchPage getTargetPage() {
        OS2200CorePlugin.logger.debug("");
        // Falls back to the active page when no part can be found.
        if (getTargetPart() == null) {
            return TeamUIPlugin.getActivePage();
        } else {
            return getTargetPart().getSite().getPage();
        }
    }

    /**
     * @return active part
     */
    protected IWorkbenchPart getTargetPart() {
        OS2200CorePlugin.logger.debug("");
        if (targetPart == null) {
            final IWorkbenchPage page = TeamUIPlugin.getActivePage();
            if (page != null) {
                targetPart = page.getActivePart();
            } else {
                IWorkbench workBench = PlatformUI.getWorkbench();
                // When no page is active, the first workbench window is used; this assumes at
                // least one window exists.
                targetPart = workBench.getWorkbenchWindows()[0].getActivePage().getActivePart();
            }
        }
        return targetPart;
    }

    /**
     * @return shell
     */
    protected Shell getShell() {
        OS2200CorePlugin.logger.debug("");
        /*
         * If the shell field has been set, return it without checking if the
         * widget has been disposed.
         */
        if (shell != null) {
            return shell;
        }
        if (targetPart != null) {
            return targetPart.getSite().getShell();
        }
        if (window != null) {
            return window.getShell();
        }

        /*
         * Fall back to the shell of the active workbench window, if any.
         */
        IWorkbench workbench = TeamUIPlugin.getPlugin().getWorkbench();
        if (workbench == null) {
            return null;
        }
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window == null) {
            return null;
        }
        return window.getShell();
    }

    /**
     * Returns true when the file is already present or was downloaded without an error message,
     * and false on a download message or any exception.
     */
    private boolean checkFileIntegrity(String strFile) {
        OS2200CorePlugin.logger.debug("");
        try {
            if (TDECoreUtilities.isUnInitializedFile(strFile)) {
                OS2200CorePlugin.logger.info(new StringBuilder(strFile).append(" is not yet downloaded and downloading it now").toString()); //$NON-NLS-1$
                // An uninitialized file is filled from its CIFS counterpart; a non-blank message
                // from copyToLocal means the copy failed.
                final String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(strFile);
                final String message = TDECoreUtilities.getInstance().copyToLocal(new File(cifsPath), new File(strFile));
                if (message.trim().length() > 0) {
                    // syncExec is used because compare may run off the UI thread, and the error
                    // dialog needs it.
                    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

                        @Override
                        public void run() {
                            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("OS2200Compare.1"), //$NON-NLS-1$,
                                    new StringBuilder(String.valueOf(cifsPath)).append("\n").append(message).toString());
                        }
                    });
                    return false;
                } else {
                    OS2200CorePlugin.logger.info("Download successful."); //$NON-NLS-1$
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            return false;
        }

    }

}
