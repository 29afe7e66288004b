/*
 * A compare editor input that shows two files read-only and uses the given OS 2200 paths, not the
 * typed elements' own names, for the side labels, the title and the tooltip. OS2200Compare creates
 * it with a null ancestor and the two local files, passing the paths it saved before remapping
 * them to filesystem locations.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class OS2200CompareEditorInput extends SaveablesCompareEditorInput {

    private String filePath1 = null;

    private String filePath2 = null;

    /**
     * The ancestor may be null, which gives a two-way compare; the page is passed on to the
     * superclass.
     */
    public OS2200CompareEditorInput(ITypedElement anstr, ITypedElement lft, ITypedElement rght, IWorkbenchPage pg, String os2200Path1, String os2200Path2) {
        super(anstr, lft, rght, pg);

        filePath1 = os2200Path1;
        filePath2 = os2200Path2;

    }

    /**
     * Makes both sides read-only and configures the left and right labels of
     * the compare editor.
     */
    @Override
    protected ICompareInput prepareCompareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // The superclass builds the compare input first; the configuration changes that follow
        // only set editability and labels, not the input.
        ICompareInput compareInput = super.prepareCompareInput(monitor);
        getCompareConfiguration().setLeftEditable(false);
        getCompareConfiguration().setRightEditable(false);

        getCompareConfiguration().setLeftLabel(filePath1);
        getCompareConfiguration().setRightLabel(filePath2);

        return compareInput;

    }

    @Override
    public String getTitle() {
        // The title is the "OS2200Compare" message, then path1, the "msg.and" message and path2;
        // the tooltip below builds the same text.
        return new StringBuilder(String.valueOf(Messages.getString("OS2200Compare"))).append(filePath1).append(Messages.getString("msg.and")).append(filePath2).toString();
    }

    @Override
    public String getToolTipText() {
        return new StringBuilder(String.valueOf(Messages.getString("OS2200Compare"))).append(filePath1).append(Messages.getString("msg.and")).append(filePath2).toString();
    }
}
