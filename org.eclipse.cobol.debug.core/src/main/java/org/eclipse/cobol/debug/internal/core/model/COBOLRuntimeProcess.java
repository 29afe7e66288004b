/*
 * Represents a COBOL program run as an Eclipse debug process, which registers itself with its
 * launch when constructed and tracks its end with a single flag. Termination sets that flag and
 * asks any attached debug target to terminate, showing an error dialog on the UI thread if that
 * fails. It then closes the streams proxy and fires a TERMINATE debug event. cleanup closes the
 * proxy and the three raw streams without firing events, and attributes live in a map created on
 * first use.
 */
package org.eclipse.cobol.debug.internal.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class COBOLRuntimeProcess extends PlatformObject implements IProcess {
	
	private IDebugTarget fDebugTarget;
	
	private COBOLStreamsProxy fStreamsProxy;
	
	private String fName;

	protected boolean fTerminated;
	
	private HashMap fAttributes;
	
	/**
	 * Named from the program's side: inStream carries data into the program, while outStream and
	 * errStream carry its output back.
	 */
	private OutputStream inStream;
	private InputStream outStream;
	private InputStream errStream;
	
	private ILaunch fLaunch;
	
	@SuppressWarnings("unused")
	private COBOLRuntimeProcess() {
	}
	
	public COBOLRuntimeProcess(ILaunch launch, String name) {
		fName= name;
		fLaunch = launch;
		fTerminated= false;
		fStreamsProxy = new COBOLStreamsProxy();
		// Registers with the launch only after every field is set, so anything the launch notifies
		// sees a complete process.
		launch.addProcess(this);
	}
	
    public COBOLRuntimeProcess(ILaunch launch, OutputStream inStream, InputStream outStream, InputStream errStream, String name) {
    	fName= name;
    	this.inStream = inStream;
    	this.outStream = outStream;
    	this.errStream = errStream;
    	fLaunch = launch;
    	fTerminated = false;
		// Unlike the two-argument constructor, the proxy here gets a reference to this process,
		// whose protected getters expose the three streams.
		fStreamsProxy = new COBOLStreamsProxy(this);
		launch.addProcess(this);
	}
    
    public void cleanWhenLaunchRemoved()
    {
    	cleanup();
    	// The target is dropped after cleanup, so a later terminated call skips target
    	// termination.
    	fDebugTarget = null;
    }
    
    public void cleanup()
    {

		// Each resource is closed on its own and close failures are ignored. Every field is then
		// nulled, so a second call does nothing and getStreamsProxy returns null afterwards.
		if(fStreamsProxy != null)
		{
			try
			{
				fStreamsProxy.close();
			}
			catch(IOException io_e)
			{
				// nothing to do
			}
			fStreamsProxy = null;
		}
    	
		if (errStream != null) {
			try  {errStream.close(); } catch (IOException io_e) {}
			errStream = null;
		}
		if (inStream != null) {
			try {inStream.close(); } catch (IOException io_e) {}
			inStream = null;
		}
		if (outStream != null) {
			try {outStream.close(); } catch (IOException io_e) {}
			outStream = null;
		}
    }

	/**
	 * @see ITerminate#canTerminate()
	 */
	public boolean canTerminate() {
		return !fTerminated;
	}
	

    protected InputStream getErrorStream() {
        return errStream;
    }

    protected InputStream getInputStream() {
        return outStream;
    }

    protected OutputStream getOutputStream() {
        return inStream;
    }
	
	/**
	 * @see IProcess#getLabel()
	 */
	public String getLabel() {
		return fName;
	}

	/**
	 * @see org.eclipse.debug.core.model.IProcess#getLaunch()
	 */
	public ILaunch getLaunch() {
		return fLaunch;
	}

	/**
	 * @see ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		return fTerminated;
	}

	/**
	 * @see ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		// terminated catches the target's DebugException itself, so this call does not throw it.
		terminated();
	}
	
	protected void terminated() {
		// The flag is set first, so canTerminate and getExitValue report a terminated process even
		// if the target fails to stop.
		fTerminated = true;
		// Skips an absent or already terminated target.
		if (fDebugTarget != null && ! fDebugTarget.isTerminated())
		{
			try
			{
				fDebugTarget.terminate();
			}
			catch(DebugException de)
			{
				COBOLDebugPlugin.logError(de);
				// Posted to the UI thread, as terminate may be called from a background job.
				Display.getDefault().asyncExec(() -> MessageDialog.openError(null, Messages.getString("TerminationFailedError.label"), //$NON-NLS-1$
						Messages.getString("TerminationFailedError.text"))); //$NON-NLS-1$
			}
		}
		try {
			if (fStreamsProxy != null) {
				fStreamsProxy.close();
			}
		} catch (IOException e) {
			COBOLDebugPlugin.logError(e);
		}
		// The event is fired before the target is cleared, so listeners handling it still find the
		// target through getDebugTarget.
		fireTerminateEvent();
		fDebugTarget = null;
	}
	
	public IStreamsProxy getStreamsProxy() {
		return fStreamsProxy;
	}	

	/**
	 * Notifies listeners of a creation event.
	 */
	private void fireCreationEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	/**
	 * Fires debug event.
	 */
	private void fireEvent(DebugEvent event) {
		DebugPlugin manager= DebugPlugin.getDefault();
		// Skipped when no debug plugin instance is available.
		if (manager != null) {
			manager.fireDebugEventSet(new DebugEvent[] { event });
		}
	}

	/**
	 * Notifies listeners of a terminate event.
	 */
	private void fireTerminateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

	/**
	 * @see IProcess#setAttribute(String, String)
	 */
	public void setAttribute(String key, String value) {
		// Created on first set with room for five entries, and getAttribute returns null until
		// then.
		if (fAttributes == null) {
			fAttributes = new HashMap(5);
		}
		fAttributes.put(key, value);
	}

	/**
	 * @see IProcess#getAttribute(String)
	 */
	public String getAttribute(String key) {
		if (fAttributes == null) {
			return null;
		}
		return (String)fAttributes.get(key);
	}
	
	/**
	 * @see IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		if (adapter.equals(IProcess.class)) {
			return this;
		}
		// Searches the launch's targets for one whose process equals this one, rather than
		// returning fDebugTarget, and returns null if none matches or there is no launch.
		if (adapter.equals(IDebugTarget.class)) {
			ILaunch launch= getLaunch();
			if (launch != null) {
				IDebugTarget[] targets= launch.getDebugTargets();
				for (int i= 0; i < targets.length; i++) {
					if (equals(targets[i].getProcess())) {
						return targets[i];
					}
				}
				return null;
			}
			return null;
		}
		return super.getAdapter(adapter);
	}
	/**
	 * Sets the target for the process
	 */
	public void setTarget(IDebugTarget debugTarget) {
		fDebugTarget = debugTarget;
	}
	/**
	 * Gets the target of the process
	 */
	public IDebugTarget getDebugTarget() {
		return fDebugTarget;
	}
	
	public int getExitValue() throws DebugException {
		// No real exit code is kept, so any terminated process reports 0, and asking before
		// termination throws.
		if (fTerminated) {
			return 0;
		}
		throw new DebugException(new Status(IStatus.ERROR, COBOLDebugPlugin.getDefault().getBundle().getSymbolicName(), 0, "Process not terminated", null)); //$NON-NLS-1$
	}
}
