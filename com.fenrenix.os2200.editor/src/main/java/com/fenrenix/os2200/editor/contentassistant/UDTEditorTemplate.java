/*
 * Template subclass for one entry of the template tree, keeping its own name, description,
 * keyword, pattern and owning Category.
 */
package com.fenrenix.os2200.editor.contentassistant;

import org.eclipse.jface.text.templates.Template;

public class UDTEditorTemplate extends Template
{
	private String name;
	private String description;
	private String keyword;
	private String pattern;
	private Category parent;
	
	public UDTEditorTemplate()
	{
		this("", "", "", "", null);
	}
	
	public UDTEditorTemplate(String name, String description, String keyword, String pattern, Category parent)
	{
		// The superclass gets an empty context type id and automatic insertion enabled.
		super(name, description, "", pattern, true);
		this.name = name;
		this.description = description;
		this.keyword = keyword;
		this.pattern = pattern;
		this.parent = parent;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Category getParent()
	{
		return parent;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * The contextType argument is not used. A prefix longer than the keyword never matches;
	 * otherwise "as" matches keyword "ASG".
	 */
	public boolean matches(String prefix, String contextType)
	{
		int prefixLength= prefix.length();

		if (prefixLength > keyword.length()) {
			return false;
		}
		if (keyword.substring(0, prefixLength).equalsIgnoreCase(prefix)) {
			return true;															// case-insensitive prefix match
		}
		return false;
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public String getPattern()
	{
		return this.pattern;
	}
	
	public String toString()
	{
		return name;
	}
}
