/*
 * Template variable resolver that the editor's context type registers with its context-type ID as
 * the variable type. Both resolve methods hand the actual resolution to TemplateVariableResolver's
 * default behaviour.
 */
package com.fenrenix.os2200.editor.annotation.ext;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

public class UDTEditorTemplateVariableResolver extends TemplateVariableResolver {

	public UDTEditorTemplateVariableResolver() {
	}

	/**
	 * type selects which template variables this resolver handles.
	 */
	public UDTEditorTemplateVariableResolver(String type, String description) {
		super(type, description);

	}

	public String resolve(TemplateContext context) {
		return super.resolve(context);
	}
	
	public void resolve(TemplateVariable var, TemplateContext context) 
	{		
		String variableValue = context.getVariable(var.getName());	
		variableValue = new StringBuilder(String.valueOf(variableValue)).toString();		

		super.resolve(var, context);
	}
	
}
