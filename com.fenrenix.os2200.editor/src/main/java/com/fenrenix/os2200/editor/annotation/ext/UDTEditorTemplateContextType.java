/*
 * Template context type for the editor that also keeps a shared default instance. The no-argument
 * constructor registers the standard global variables (cursor, word and line selection, dollar,
 * date, year, time, user) plus a UDTEditorTemplateVariableResolver; the other two constructors
 * register none. Every constructor stores the new instance in the static field. As a result,
 * getDefault returns the most recently constructed instance, and it builds one with resolvers only
 * when none exists yet.
 */
package com.fenrenix.os2200.editor.annotation.ext;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.text.edits.MalformedTreeException;

public class UDTEditorTemplateContextType extends TemplateContextType {	
	public static final String UDTEditorTemplateContextTypeID = "com.fenrenix.os2200.editor.annotation.ext.UDTEditorTemplateContextType"; //$NON-NLS-1$
		
	/**
	 * Overwritten by each constructor and read by getDefault.
	 */
	private static UDTEditorTemplateContextType templateContextType;	

	public UDTEditorTemplateContextType(String id) {
		super("");
		templateContextType = this;
	}

	public UDTEditorTemplateContextType() {
		super("");
		addGlobalResolvers();
		addResolver(new UDTEditorTemplateVariableResolver(UDTEditorTemplateContextTypeID,"resolves cobol template variables"));
		templateContextType = this;
	}

	/**
	 * Adds Global resolvers
	 */
	private void addGlobalResolvers() {

		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Dollar());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		addResolver(new GlobalTemplateVariables.User());
	}
		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.templates.TemplateContextType#resolve(org.eclipse.jface.text.templates.TemplateBuffer, org.eclipse.jface.text.templates.TemplateContext)
	 */
	public void resolve(TemplateBuffer buffer, TemplateContext context) throws MalformedTreeException, BadLocationException {
		
		// Resolution is left to TemplateContextType, which applies the registered resolvers to the
		// buffer's variables.
		super.resolve(buffer, context);
		
		
	}

	public UDTEditorTemplateContextType(String id, String name) {
		super(id, name);
		templateContextType = this;		
	}

	
	public static UDTEditorTemplateContextType getDefault() {
		if(templateContextType == null){
			// Creating through the no-argument constructor gives the default its resolvers when
			// nothing else was constructed first.
			templateContextType = new UDTEditorTemplateContextType();
		}
		return templateContextType;
	}	
}
