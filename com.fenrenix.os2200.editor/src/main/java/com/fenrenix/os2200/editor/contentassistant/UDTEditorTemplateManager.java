package com.fenrenix.os2200.editor.contentassistant;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.templates.Template;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Adds the contents of the template document to the tree model. This knows about the Template.xml file structure
 * unlike the Category class which is a UI helper class for displaying a tree model.
 */

public class UDTEditorTemplateManager
{
	
	/**
	 * Lazily created singleton. Building it also loads ecl-templates.xml into the shared Category
	 * tree.
	 */
	private final String packageName = "com.fenrenix.os2200.editor";
	public static final String TEMPLATE_FILE = "templates.xml";
	private final String fileName = "ecl-templates.xml";
	
	
	private static UDTEditorTemplateManager fTemplateManager = null;
	private ArrayList<Template> fAllTemplates = null;									// ArrayList used to store all templates
	
	private static final String ROOT_TAG = "syntaxtemplate";
	private static final String CATEGORY_TAG = "category";
	private static final String TEMPLATE_TAG = "template";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	private static final String KEYWORD_ATTRIBUTE = "keyword";
	private static final String EXPANDED_ATTRIBUTE = "expanded"; 			// represents closed/open state in tree viewer
	
	private static final String TEXT_TAG = "#text";									// identifies template text tag
	private static final String TRUE = "true";										  //[false = closed, true = open] 

	private UDTEditorTemplateManager(){
}
	public static UDTEditorTemplateManager getInstance()
	{
		// Not synchronized. If the file load fails, the instance is still cached and no reload is
		// tried.
		if (fTemplateManager == null) {
			fTemplateManager = new UDTEditorTemplateManager();
			fTemplateManager.create();
		}
		return fTemplateManager;
	}
	
	/**
	 * Adds the templates to the tree type structured model. The tree viewer is content model based so 
	 * the model must be initialized before the viewer content provider is started. This initial model also handles 
	 * the 'expanded' state of the categories.
	 * The 'TemplateRoot' category is added and the root category is 'templates.xml'
	 * 
	 * @param in InputStream used to construct the Categories and Templates
	 * @throws Exception
	 */
	public void addFromStream(InputStream in) throws Exception
	{
		Document xmlDocument;
		try {
			// Turning off external entities and DTD loading means the parse does not read files or
			// URLs named inside the document.
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			xmlDocument = docBuilder.parse(new InputSource(in));

			// Update the root category expanded state
			Category rootCategory = Category.getRootCategoryInstance();					// get or create the root node (templates.xml)
			// Assumes a syntaxtemplate element exists; if it is missing, the null pointer error is
			// caught by the outer handler and only a warning is logged.
			Node templateNode = xmlDocument.getElementsByTagName(ROOT_TAG).item(0);		// gets the root tag (syntaxtemplate)
			NamedNodeMap attribList = templateNode.getAttributes();						// get the attributes list from the syntaxtemplate node

			try {
				if (attribList != null) {													// check if the attribute contains data
					Node item = attribList.getNamedItem(EXPANDED_ATTRIBUTE);				// Stores the expanded item in the attribute named EXPANDED_ATTRIBUTE
					if (item != null) {														// if the expanded item contains data, extract it
						String expandedItem = item.getNodeValue();							// Stores the data in the expanded item stored in the Node item (true or false)
						if (expandedItem != null) {											// if the node contains the expanded item, extract the value (the expanded item is either true or false)
							rootCategory.setExpandedState(expandedItem.trim().equalsIgnoreCase(TRUE));	// set the state as true or false
						}
					}
				}
			} catch(NullPointerException noItemError) {
				OS2200CorePlugin.logger.error(noItemError);
			}

			NodeList nodeList = xmlDocument.getElementsByTagName(ROOT_TAG).item(0).getChildNodes();		// Returns all data bounded by the root category.

			// The stack always holds pairs: the parent Category is pushed first and its NodeList
			// second, and populateTreeModel pops them in reverse order.
			Stack<Object> op = new Stack<Object>();
			op.push(rootCategory);
			op.push(nodeList);

			// Construct the Category and Template tree model
			populateTreeModel(op);
		} catch (Exception e) {
			OS2200CorePlugin.logger.warn(e);
		}

		return;
	}
	
	/**
	 * Top level routine to start up the process of building the template tree model during the parsing of the XML file.
	 * Collects nodes from parent, compares attributes. Creates a tree model of categories and children, including templates. Attributes
	 * are based on the type of object, categories have different attributes than templates, which is sorted in this class.
	 * @param op Stack<Object> Stack holding Category objects and NodeList objects
	 * @throws Exception
	 */
	private void populateTreeModel(Stack<Object> op) throws Exception
	{
		Category parent;									// The parent category of the node being evaluated
		Category category;									// The category support object being evaluated
		UDTEditorTemplate template;							// The template support object being evaluated
		String categoryName = "";							// The name attribute of the node
		String templateName = "";							// The template text
		NodeList nodeList;									// The nodes of the level being processed
		String value = null;								// The description attribute of the node

		// Works through the tree iteratively rather than recursively. Each category pushes its
		// children for a later pass, so sibling levels are not processed in document order.
		while(!op.empty()) {								// While the stack has data, continue to process the tree
			nodeList = (NodeList)op.pop();					// Return the top object on the stack with remove
			parent = (Category)op.pop();					// Set the parent category from the next top object on the stack

			int count = nodeList.getLength();				// Set the range of nodes to be processed on this level of the XML document.
			for (int i = 0; i != count; i++)				// Continue until the range is reached
			{
				Node node = nodeList.item(i);				// Set the node being evaluated

				// Whitespace between elements shows up as #text nodes. Comments and other nodes
				// that are not elements still reach the attribute lookups below.
				if (node.getNodeName().equals(TEXT_TAG)) {	// Do not create a Template with any text in the tree
					continue;
				}

				// Text nodes return null attributes, but any element here must have both name and
				// description attributes, or getNodeValue throws and the outer handler stops the
				// whole build.
				NamedNodeMap attribList = node.getAttributes();											// Pick up the attributes of the node whose value needs to be matched from a list
				if (attribList != null) {																// If the attributes exist
					Node item = attribList.getNamedItem(NAME_ATTRIBUTE);								// Set item to the name attribute from the attributes list
					categoryName = item.getNodeValue();													// Get the value of the name attribute
					item = attribList.getNamedItem(DESCRIPTION_ATTRIBUTE);								// Set item to the description attribute
					value = item.getNodeValue();														// Get the value of the description attribute
					if (node.getNodeName().equals(CATEGORY_TAG)) {										// If the nodename is equal to the category (template/group=category)
						category = null;
						// Categories whose names differ only in case merge under one parent, and
						// the last description read wins.
						category = getExistingCategory(categoryName, parent);							// Reuse a category of the same name if it exists

						if (category == null) {															// Doesnt exist create a new category
							category = new Category(categoryName, value, parent);
							parent.addCategoryChild(category);
						} else {
							category.setDescription(value);
						}

						try {																				// Check if the category was expanded in the last session
							item = attribList.getNamedItem(EXPANDED_ATTRIBUTE);								// Get the state of the category from last session
							// A missing expanded attribute throws a NullPointerException here,
							// which is caught and logged, so the category keeps its current state.
							String expanded = item.getNodeValue();											// Get the value of open or closed of the category
							if (expanded != null) {
								category.setExpandedState(expanded.trim().equalsIgnoreCase(TRUE));			// and then copy it. 
							}
						} catch(NullPointerException e) {
							// The expanded attribute is optional
							OS2200CorePlugin.logger.error(e);
						}
						op.push(category);																	// Store the category as parent of its children
						op.push(node.getChildNodes());														// Store the children list on the stack to be processed

					} else if (node.getNodeName().equals(TEMPLATE_TAG)) {								// Process the template
						template = null;
						item = attribList.getNamedItem(KEYWORD_ATTRIBUTE);								// Pick up attribute value
						// The keyword attribute is required. Only the first child node becomes the
						// pattern, so text split by a comment or a CDATA section is cut short.
						String keyword = item.getNodeValue();											// The string value of the keyword attribute
						NodeList children = node.getChildNodes();
						if(children.getLength() == 0) {
							templateName = "";															// no template text
						}
						else
						{
							templateName = children.item(0).getNodeValue(); 							// This is the text for the template
						}
						// The template's name and description come from the name and description
						// attributes of this node.
						template = new UDTEditorTemplate(categoryName, value, keyword, templateName, parent);
						parent.addTemplateChild(template);
					}
				}
			}
		}

		return;
	}

	/**
	 * Returns the child category of categoryParent whose name matches categoryName, ignoring case
	 * @param categoryName String Name of a category to be matched
	 * @param categoryParent Parent of the category found
	 * @return category Returns the category, or null if not found
	 */
	private Category getExistingCategory(String categoryName, Category categoryParent)
	{
		Category category = null;
		// Only the direct child categories are searched, and the first case-insensitive match is
		// returned.
		Category[] categories = categoryParent.getCategoryChildren();
		for (int i = 0, iMax = categories.length; i < iMax; i++)
		// Search the direct child categories only
		{
			category = categories[i];
			if (categoryName.equalsIgnoreCase(category.getName())) {
				return category;
			}
		}
		return null;
	}
	
	/**
	 * Resets the category object, clears all children 
	 * @param category
	 */
	public void clear(Category category)
	{
		category.clearChildren();
		// Setting the parameter to null only affects this local variable; the caller's reference
		// is unchanged.
		category = null;
	}
	
	/**
	 * Creates a new arraylist fAllTemplates which stores all the templates. Calls populateTemplateList to build the list for processing
	 * @return Returns the arraylist fAllTemplate for processing by the autoSuggest function
	 */
	public ArrayList<Template> getAllTemplates()
	{
		// Built once and cached. Later changes to the Category tree are not reflected in this
		// list.
		if (fAllTemplates == null) {
			Category rootCategory = Category.getRootCategoryInstance();
			fAllTemplates = new ArrayList<Template>();
			populateTemplateList(rootCategory);
		}
		return fAllTemplates;
	}
	
	/**
	 * Recursive method that adds the templates of the category and of all its sub categories to fAllTemplates.
	 * @param category Category whose templates are collected
	 */
	private void populateTemplateList(Category category)
	{
		UDTEditorTemplate[] templates;
		
		List<UDTEditorTemplate> templateList = new ArrayList<UDTEditorTemplate>();
		
		// Children are visited before the current category's templates are added, so the list runs
		// deepest categories first, then their parents.
		if (category != null) {	
			templates = category.getTemplateChildren();					// The templates directly in this category
			int category_length = templates.length;
			if (templates != null && category_length	> 0) {
				for (int i = 0; i < category_length; i++) {
					templateList.add(templates[i]);
					}
			}
			
			Category[] categories = category.getCategoryChildren();
			if (categories != null) {
				for (Category child_category : categories) {
					populateTemplateList(child_category);
				}
			}
		}
		
		templates = null;
		String[] info;

		for (int i = 0; i < templateList.size(); i++) {
			UDTEditorTemplate item = (UDTEditorTemplate)templateList.get(i);
			
			// info is filled on every pass but never read.
			info = new String[4];
			info[0] = item.getName();
			info[1] = item.getKeyword();
			info[2] = item.getDescription();
			info[3] = item.getPattern();
			fAllTemplates.add(item);
			}
	}
	
	/**
	 * Reads the ecl-templates.xml file through an input stream and builds the template model from it
	 */
	public void create()
	{
		InputStream in = null;

		try {
		    // Each category gets its templates as a separate local list before they are appended.
		    File templateFile =  OS2200CharSetPlugin.getFilePath(fileName);

		    in = new FileInputStream(templateFile);
			// addFromStream logs its own errors, so this catch mostly handles a missing file.
			addFromStream(in);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					OS2200CorePlugin.logger.info(e);
				}
			}
		}
	}
	 

	/**
	 * Gives the absolute path of a file inside the directory of the given plugin.
	 * @param pluginId
	 * @param iconFilePath
	 * @return the OS specific path, or null if the plugin or its location is not found
	 */
	public static String getPluginDirectoryPath(String pluginId, String iconFilePath)
	{
		// Returns null when the bundle is not installed or the path cannot be resolved, and the
		// failure is logged.
		if (OS2200CorePlugin.logger.isInfoEnabled())
		{
			OS2200CorePlugin.logger.info("");
		}
		IPath path = null;
		try {
			Bundle bundle = Platform.getBundle(pluginId);
			if(bundle == null)
			{
				return null;
			}

			// Get the absolute path in the File format
			URL fullPathString = FileLocator.resolve(bundle.getEntry("/"));
			path = new Path(fullPathString.getFile());
			
			path = path.append(iconFilePath);
			
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e);
		}
		
		if (path == null) {
			return null;
		}
		return path.toOSString();
	}
}
