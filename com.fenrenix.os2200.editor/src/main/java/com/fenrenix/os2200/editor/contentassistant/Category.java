package com.fenrenix.os2200.editor.contentassistant;

import java.util.ArrayList;

/**
 * Tree node for the template viewer. Child categories and templates are kept in two separate
 * lists, and each keeps insertion order.
 */
public class Category
{
	private String name;
	private String description;
	
	private Category parent;

	private ArrayList<Object> categoryChildren;
	private ArrayList<Object> templateChildren;
	
	/**
	 * Both statics are shared by every caller; rootCategory is created lazily and
	 * templateRootCategory is set at the same moment.
	 */
	private static Category rootCategory = null;			// The root category
	private static Category templateRootCategory = null;	// The invisible parent of the root category
	private static final String DUMMY_ROOT_NAME = "TemplateRoot";
	
	// Stores the closed/open state of the category in the tree viewer
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	/**
	 * Stored as a string compared against TRUE, so any value other than "true" reads as collapsed.
	 * A new category starts collapsed.
	 */
	private String expanded = FALSE;

	/**
	 * Used to construct a top level categories. Creates a parent top level category ("TemplateRoot") and 
	 * a root category ("templates.xml"). "TemplateRoot" is invisible in the tree viewer under which the routes 
	 * for all other user categories are added.
	 * 
	 * @return the root category
	 */
	static public Category getRootCategoryInstance()
	{
		// The first call builds the two-level top: "TemplateRoot" has no parent and holds the root
		// as its only child. Later calls return the same root until it is cleared.
		if (null == rootCategory) {
			templateRootCategory = new Category(DUMMY_ROOT_NAME, "", null);
			rootCategory = new Category(UDTEditorTemplateManager.TEMPLATE_FILE, "", templateRootCategory);
			templateRootCategory.addCategoryChild(rootCategory);
		}
		return rootCategory;
	}
	
	// Clears the root category instance so that the next request creates a new one
	static public void setRootCategoryInstance()
	{
		// Only rootCategory is reset, so templateRootCategory keeps pointing at the old tree until
		// the next getRootCategoryInstance call replaces it.
		rootCategory = null;
	}

	/**
	 * Constructs an instance
	 * @param name the display name
	 * @param description	the description of the category
	 * @param parent	the parent category, null allowed
	 */
	public Category(String name, String description, Category parent)
	{
		this.name = name;
		this.description = description;
		this.parent = parent;
		
		// The child lists always exist, so the getters and hasChildren never see null.
		categoryChildren = new ArrayList<Object>();
		templateChildren = new ArrayList<Object>();
	}

	/**
	 * Returns the parent of this category. The invisible "TemplateRoot" category returns null.
	 * @return categoryParent the parent category
	 */
	public Category getParent()
	{
		return parent;
	}

	/**
	 * Sets the category parent
	 * @param parent Category The parent category of this category.
	 */
	public void setParent(Category parent)
	{
		this.parent = parent;
	}

	/**
	 * Adds a child category to this category
	 * @param category Category 
	 */
	public void addCategoryChild(Category category)
	{
		// Duplicates are not checked here; name reuse is handled by the caller through
		// getExistingCategory.
		categoryChildren.add(category);
	}
	
	/**
	 * Adds a template to this category
	 * @param template UDTEditorTemplate
	 */
	public void addTemplateChild(UDTEditorTemplate template)
	{
		templateChildren.add(template);
	}
	
	/**
	 * Returns an array of child category objects in this category.
	 * @return Category[] array of Categories
	 */
	public Category[] getCategoryChildren()
	{
		// Returns a fresh array, so changing it leaves this category's children unchanged. An
		// empty category gives a zero-length array, never null.
		if (categoryChildren.size() > 0) {
			return (Category[])categoryChildren.toArray(new Category[categoryChildren.size()]);
		} else {
			return new Category[0];
		}
	}

	/**
	 * Returns an array of child template objects in this category.
	 * @return UDTEditorTemplate[] Array of templates
	 */
	public UDTEditorTemplate[] getTemplateChildren()
	{
		if (templateChildren.size() > 0) {
			return (UDTEditorTemplate[])templateChildren.toArray(new UDTEditorTemplate[templateChildren.size()]);
		} else {
			return new UDTEditorTemplate[0];
		}
	}

	/**
	 * Removes a category from its parent.
	 * @param category Category The category to be removed.
	 */
	public void removeCategory(Category category)
	{
		// Removes only the first equal element, and only from this category's direct children.
		categoryChildren.remove(category);
	}

	/**
	 * Removes a template from its parent.
	 * @param template UDTEditorTemplate The template to be removed.
	 */
	public void removeTemplate(UDTEditorTemplate template)
	{
		templateChildren.remove(template);
	}
	
	/**
	 * Sets the display name of this category. 
	 * @param name String The display name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the display name of this category.
	 * 
	 * @return String The display name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the description of this category
	 * 
	 * @param description String The description.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Returns the description of this category
	 * 
	 * @return String The description.
	 */
	public String getDescription()
	{
		return description;
	}
	
	public String toString()
	{
		return name;
	}

	/**
	 * Clears the categorychildren, and the templatechildren.
	 */
	public void clearChildren()
	{
		// The removed children keep their parent reference.
		templateChildren.clear();
		categoryChildren.clear();
	}
	
	/**
	 * Checks for children. Does this for categories and templates.
	 * @return boolean false when there are no children, true otherwise.
	 */
	public boolean hasChildren()
	{
		if (categoryChildren.size() > 0 || templateChildren.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the state of the category in the tree viewer.
	 * @return boolean true if expanded, false otherwise
	 */
	public boolean isExpandedState()
	{
		return expanded.equals(TRUE);
	}

	/**
	 * Sets the category as expanded in the tree viewer 
	 * @param bool true if expanded, false otherwise
	 */
	public void setExpandedState(boolean bool)
	{
		if (bool) {										// bool equals true, set expanded to TRUE
			expanded = TRUE;
		} else {										// bool equals false, set expanded to FALSE
			expanded = FALSE;
		}
	}
	
}
