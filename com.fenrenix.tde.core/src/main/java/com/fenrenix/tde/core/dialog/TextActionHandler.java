package com.fenrenix.tde.core.dialog;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 *	Text actions handler for text controls (cut, copy, paste) that 
 * are not ext fields (CCombo, Ccombo, Combo) as they have their OOTB 
 * Cut/Copy/Paste menu options!!
 * 
 * Each text or multi text control will have a TextActionHandler (one obj each)
 * This class hooks onto the text or multi text and provides a set of actions
 * (cut/copy/paste) that are shown, on the widget's context menu. To get these actions
 * on the context menu, call hookContextMenu() on the text or multi text with which 
 * one wants cut/copy/paste actions. 
 * 
 * For each multi/text field, the TextActionHandler keeps the details of the object
 * that is 'active'.
 */
public final class TextActionHandler
{
	private Listener textControlListener = new TextControlListener();
	private Text activeTextControl;
	private CutActionHandler textCutAction = new CutActionHandler();
	private CopyActionHandler textCopyAction = new CopyActionHandler();
	private PasteActionHandler textPasteAction = new PasteActionHandler();
	private SelectAllActionHandler textSelectAllAction = new SelectAllActionHandler();
	private FindNReplaceActionHandler textFindReplaceAction = new FindNReplaceActionHandler();
	
	/**
	 * Registers the given control at once; a null control leaves the handler with no active
	 * control.
	 */
	public TextActionHandler( Text text )
	{
		addText(text);
	}
	
	public TextActionHandler()
	{
		
	}
	/**
	 * Add a Text field to a list of text fields for which Cut, Copy, Paste etc
	 * actions are required. The Text refers to a text field whose type is SWT.TEXT,
	 * SWT.MULTI or SWT.SINGLE, but does not book for CCombo, Combo or Ccombo as 
	 * these have their own Cut/Copy/Paste built in
	 * @param textControl
	 */
	public void addText( Text textControl )
	{
            OS2200CorePlugin.logger.info("");
		
		// A null control is ignored, and no listeners are added.
		if ( textControl == null )
			return;
		
		textControl.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
			}
		});
		
		//set the activate and deactivate listeners
		textControl.addListener(SWT.Activate, textControlListener);
		textControl.addListener(SWT.Deactivate, textControlListener);
		
		//add Key Listener to text field
		textControl.addKeyListener(keyAdapter);
		
		//add mouse listener to text field
		textControl.addMouseListener(mouseAdapter);
		
		// Set the new control as active before refreshing, so the enabled states are computed
		// against it and not against the previously active control.
		activeTextControl = textControl;
		
		// update cut/copy/paste enable state
		updateActionsEnableState();
	}
	
	/**
	 * Adds cut/copy/paste/etc menu items to the menu popped up on text
	 * control on mouse right click
	 */
	public void hookContextMenu()
	{
            OS2200CorePlugin.logger.info("");
		MenuManager menuMgr = new MenuManager("#PMPopupMenu");
		// The menu is emptied each time it is shown, so the items are added again on every popup
		// by the listener below.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				addContextMenuOptions(menuMgr);
			}
		});
		
		// Requires a prior addText with a non-null control, because the menu is created on and
		// attached to the currently active control.
		Menu menu = menuMgr.createContextMenu(activeTextControl);
		activeTextControl.setMenu(menu);
	}
	
	/**
	 * Creates and places cut/copy/paste menus on the menu manager
	 * that creates context menu for text fields.
	 * @param manager
	 */
	private void addContextMenuOptions(MenuManager manager) 
	{
            OS2200CorePlugin.logger.info("");
		manager.removeAll();
		manager.add(textCutAction);
		manager.add(textCopyAction);
		manager.add(textPasteAction);
		manager.add(new Separator());
		manager.add(textSelectAllAction);
		manager.add(textFindReplaceAction);
	}
	
	/**
	 * Class that entertains cut action on the text widget. 
	 * This class handles selection of text and Cut menu. If the text field
	 * is read only, then this action is disabled.
	 *
	 */
	private final class CutActionHandler extends Action
	{
		private CutActionHandler()
		{
			setText(Messages.getString("FlexibleBuildStream.7"));  //$NON-NLS-1$
			setId(ActionFactory.CUT.getId());
			setImageDescriptor(getImageDescriptor());
		}
		
		/**
		 * The state is refreshed after cutting because the selection becomes empty and the
		 * clipboard now holds text, which affects Cut, Copy and Paste.
		 */
		public void runWithEvent(Event event)
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && !activeTextControl.isDisposed() )
			{
				activeTextControl.cut();	
				updateActionsEnableState();
			}
		}
		
		public boolean isEnabled()
		{
                    OS2200CorePlugin.logger.info("");
			// Cut is enabled only on an editable, undisposed control with at least one selected
			// character; a selection count of 0 disables it.
			if ( (activeTextControl != null) && 
				 !activeTextControl.isDisposed() &&
				 activeTextControl.getEditable() && 
				 activeTextControl.getSelectionCount() > 0)
				return true;
			
			return false;
		}
		
		public void updateEnabledState()
		{
                    OS2200CorePlugin.logger.info("");
			setEnabled(isEnabled());
		}
	}
	
	/**
	 * Class that entertains copy action on the text widget. 
	 * This class handles text selection and Copy menu.
	 */
	private final class CopyActionHandler extends Action
	{
		private CopyActionHandler()
		{
			setText(Messages.getString("CopyFile")); //$NON-NLS-1$
			setId(ActionFactory.COPY.getId());
			setImageDescriptor(getImageDescriptor());
		}
		
		public void runWithEvent(Event event)
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && !activeTextControl.isDisposed() )
			{
				activeTextControl.copy();	
				updateActionsEnableState();
			}
		}
		
		public boolean isEnabled()
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && 
				 !activeTextControl.isDisposed() &&
				 activeTextControl.getEditable() && 
				 activeTextControl.getSelectionCount() > 0)
				return true;
			
			return false;
		}
		
		public void updateEnabledState()
		{
                    OS2200CorePlugin.logger.info("");
			setEnabled(isEnabled());
		}
	}
	
	/**
	 * Class that entertains paste action on the text widget.
	 * This class handles paste menu. 
	 */
	private final class PasteActionHandler extends Action
	{
		private PasteActionHandler()
		{
			setText(Messages.getString("msg.paste")); //$NON-NLS-1$
			setId(ActionFactory.PASTE.getId());
			setImageDescriptor(getImageDescriptor());
		}
		
		public void runWithEvent(Event event)
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && !activeTextControl.isDisposed() )
			{
				activeTextControl.paste();	
				updateActionsEnableState();
			}
		}
		
		/**
		 * This check looks only at the clipboard and not at the active control; runWithEvent
		 * guards against a null or disposed control instead.
		 */
		public boolean isEnabled()
		{
                    OS2200CorePlugin.logger.info("");
			
		    // A new Clipboard is opened on every call and disposed in the finally block even when
		    // reading fails, so each enabled-state check costs a clipboard query.
		    Clipboard cb = new Clipboard(PlatformUI.getWorkbench().getDisplay());   
		    String data;
		    try
		    {
		        TextTransfer transfer = TextTransfer.getInstance();
		        data = (String)cb.getContents(transfer);
		    }
		    finally
		    {
		        cb.dispose();
		    }
                    // Whitespace-only clipboard text counts as empty, for example "   " trims to
                    // length 0 and disables Paste; a null result from non-text contents also
                    // disables it.
                    if (data != null && data.trim().length() > 0)
			return true;
			
			return false;
		}
		
		public void updateEnabledState()
		{
                    OS2200CorePlugin.logger.info("");
			setEnabled(isEnabled());
		}
	}
	
	/**
	 * Class that entertains 'select all' action on the text widget.
	 * This class selects the whole text in the text field. Does nothing
	 * if there's no text in this field 
	 */
	private final class SelectAllActionHandler extends Action
	{
		private SelectAllActionHandler()
		{
			setText(Messages.getString("FlexibleBuildStream.10")); //$NON-NLS-1$
			setId(ActionFactory.PASTE.getId());
			setImageDescriptor(getImageDescriptor());
		}
		
		public void runWithEvent(Event event)
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && !activeTextControl.isDisposed() )
			{
				activeTextControl.selectAll();	
				updateActionsEnableState();
			}
		}
		
		/**
		 * Select All needs only a non-null control with at least one character; an empty field
		 * disables it.
		 */
		public boolean isEnabled()
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && 
					 activeTextControl.getText().length() > 0 )
				return true;
			
			return false;
		}
		
		public void updateEnabledState()
		{
                    OS2200CorePlugin.logger.info("");
			setEnabled(isEnabled());
		}
	}
	
	/**
	 * Class that entertains find and replace action on the text widget.
	 * This class invokes the Find/Replace dialog 
	 */
	private final class FindNReplaceActionHandler extends Action
	{
		private FindNReplaceActionHandler()
		{
			setText(Messages.getString("Find.label")); //$NON-NLS-1$
			setId(ActionFactory.FIND.getId());
			setImageDescriptor(getImageDescriptor());
			setEnabled(true);
		}
		
		public void runWithEvent(Event event)
		{
                    OS2200CorePlugin.logger.info("");
			if ( (activeTextControl != null) && !activeTextControl.isDisposed() )
			{
				// The dialog is given the active control as its target, so it only runs when that
				// control exists and is not disposed.
				FindReplaceDialog frd = new FindReplaceDialog(new Shell());
				frd.setParentShell(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				frd.setTargetText(activeTextControl);
				// On cancel the states are not refreshed, since the dialog made no change to
				// report.
				if ( frd.open() == Window.CANCEL )
				{
                                    OS2200CorePlugin.logger.info("Find/Replace dialog disposed.");
					return;
				}	
				updateActionsEnableState();
			}
		}
		
		/**
		 * Find/Replace is always enabled, which is why it has no updateEnabledState and is left
		 * out of updateActionsEnableState.
		 */
		public boolean isEnabled()
		{
                    OS2200CorePlugin.logger.info("");
			return true;
		}
	}
	
	/**
	 * Typing can change both the text and the selection, so every key release refreshes the action
	 * states.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() 
	{
		public void keyReleased(KeyEvent e)
		{
			//This cannot be isEnabled since isEnabled returns true/false
			//this method must call the updateEnabledState
			updateActionsEnableState();
		}
	};
	
	/**
	 * A mouse drag or click changes the selection only once the button is released, so the states
	 * are refreshed on mouse up.
	 */
	private MouseAdapter mouseAdapter = new MouseAdapter() 
	{
		public void mouseUp(MouseEvent e) 
		{
			updateActionsEnableState();
		}
	};
	
	/**
	 * Refreshes the enabled state of the cut/copy/paste/select all actions.
	 */
	private void updateActionsEnableState()
	{
            OS2200CorePlugin.logger.info("");
		// Each action recomputes its own enabled state and then pushes it to the menu through
		// setEnabled.
		textCutAction.updateEnabledState();
		textCopyAction.updateEnabledState();
		textPasteAction.updateEnabledState();
		textSelectAllAction.updateEnabledState();
	}
	
	/**
	 * Class handling text control activation events. The TextActionHandler 
	 * keeps account of the last text control that was activated and this
	 * text control become the 'active' text control on which cut/copy/paste
	 * actions can be performed. On deactivation the active text control
	 * is cleared.
	 */
	private class TextControlListener implements Listener
	{
		public void handleEvent(Event event) 
		{
                    OS2200CorePlugin.logger.info("");
			switch ( event.type )
			{
				case SWT.Activate :
					// The cast holds because this listener is registered only on Text controls in
					// addText.
					activeTextControl = (Text) event.widget;
					updateActionsEnableState();
					break;
				case SWT.Deactivate :
					// After deactivation Cut, Copy and Select All report disabled until another
					// registered control is activated.
					activeTextControl = null;  
					updateActionsEnableState();
					break;
				default: 
					break;
			}
		}
	}

	/**
	 * @return the text field that was last active
	 */
	public final Text getActiveTextControl()
    {
        return this.activeTextControl;
    }

	/**
	 * @param activeTextControl the activeTextControl to set
	 */
    public final void setActiveTextControl(Text activeTextControl)
    {
            // Replaces the control the actions work on without adding any listeners; a control set
            // here is not tracked for activation, keys or mouse events.
            this.activeTextControl = activeTextControl;
    }
}
