/*
 * Builds a preference page with one check box and priority drop-down per rule, loads their state
 * from the workbench preference store, and writes it back on OK, Apply or Restore Defaults.
 * createContents fills ruleMap with each box and its combo, then calls enableSelectedItems. That
 * method applies either the stored priorities or the default map through setValues.
 * getPageValuesToStore walks ruleMap and stores each rule's priority, or "0" when unchecked, plus
 * the indent spaces. It also sets a COBOLSYNTAXRULES marker saying whether any rule was chosen,
 * then saves the store.
 */
package org.eclipse.cobol.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for enabling the COBOL guidance rules and choosing a
 * priority for each enabled rule.
 */

public class ConfigureCOBOLRules extends PreferencePage implements
		IWorkbenchPreferencePage {
    
	/**
	 * Links each rule check box to its priority combo; the toggle listener, setValues and
	 * getPageValuesToStore all go through it, and the rule name is read back from the button text.
	 */
	Map <Button, Combo> ruleMap = new HashMap<Button, Combo>(ConfigureCOBOLRulesConstants.RULES.length);

	private Combo priority = null;

	private Button ruleButton = null;

	/**
	 * Created only when RULES holds the indentation rule name, and every use of it sits behind the
	 * same name check.
	 */
	private Text indentSpaces = null;

	/**
	 * True once any rule is checked or has a stored priority; reset at the start of each load and
	 * each store pass.
	 */
	boolean someRuleisSet = false;
	
	/**
	 * Creates a check box and a priority drop-down for every rule; the
	 * indentation rule also gets a field for the number of spaces.
	 */
	protected Control createContents(Composite parent) {
		// Two columns give one row per rule (box, combo); the indentation rule's label and spaces
		// field fill an extra row.
		Composite composite = new Composite(parent, SWT.MULTI);
		GridLayout pathGrid = new GridLayout(2, false);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		composite.setLayout(pathGrid);
		
		for(int i=0; i<ConfigureCOBOLRulesConstants.RULES.length; i++) {
		    ruleButton = new Button(composite, SWT.CHECK);
			ruleButton.setText(ConfigureCOBOLRulesConstants.RULES[i]);
			// Toggling a box enables or disables its combo and resets it to the first priority;
			// for the indentation rule it also toggles the spaces field and resets it to the
			// default count.
			ruleButton.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					Combo dropDownObject = ruleMap.get((Button) e.widget);
					if (((Button) e.widget).getSelection()) {
						dropDownObject.setEnabled(true);
					} else {
						dropDownObject.setEnabled(false);
					}
					dropDownObject.select(0);
					
					if (((Button) e.widget).getText()
							.equals(ConfigureCOBOLRulesConstants.INDENTATIONISSUE)) {
						indentSpaces.setEnabled(((Button) e.widget)
								.getSelection());
						indentSpaces
								.setText(ConfigureCOBOLRulesConstants.DEFAULT_NUMBEROFSPACES);
					}
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					//do nothing
				}
			});

			// An SWT combo without READ_ONLY accepts typed text, so the stored priority is
			// whatever getText returns, not only a PRIORITIES item.
			priority = new Combo(composite, SWT.NONE);
			priority.setItems(ConfigureCOBOLRulesConstants.PRIORITIES);
			priority.setEnabled(false);
			priority.setToolTipText(Messages.getString("Priority.Tooltip"));
			ruleMap.put(ruleButton,priority);
			
			
			if (ConfigureCOBOLRulesConstants.RULES[i].equalsIgnoreCase(
					ConfigureCOBOLRulesConstants.INDENTATIONISSUE)) {

				Label labelControl = new Label(composite, SWT.NONE);
				labelControl.setFont(composite.getFont());
				labelControl.setText(Messages.getString("msg.cobolguidence.INDENTSPACESLABLELTEXT"));
				indentSpaces = new Text(composite, SWT.BORDER);
				indentSpaces.setFont(composite.getFont());
				// Together with the verify listener this allows one digit from 1 to 9, so the
				// field cannot hold "0".
				indentSpaces.setTextLimit(1);
				indentSpaces.setEnabled(false);
				indentSpaces
						.setText(ConfigureCOBOLRulesConstants.DEFAULT_NUMBEROFSPACES);
				indentSpaces.setToolTipText(Messages.getString("NumberOfSpaces.Tooltip"));

				
				indentSpaces.addVerifyListener(new VerifyListener() {
					
					public void verifyText(VerifyEvent e) {
						String text = e.text;
						char[] chars = new char[text.length()];
						text.getChars(0, chars.length, chars, 0);

						// Typing "5" passes; "0" or "a" cancels the edit; a deletion has empty
						// text, so the loop is skipped and it goes through.
						for (int j = 0; j < chars.length; j++) {
							if (!('1' <= chars[j] && chars[j] <= '9')) {
								e.doit = false;
								return;
							}
						}
					}
				});

			}
			
		}
		
		// Must run after the loop, since setValues finds widgets through ruleMap.
		enableSelectedItems();
				
		return parent;
	}

	/**
	 * Selects the rules stored in the preferences, or the default rules when
	 * none are stored.
	 */
	private void enableSelectedItems() {
		try {
			IPreferenceStore store = PlatformUI.getPreferenceStore();
			String storeValue = store
					.getString(ConfigureCOBOLRulesConstants.COBOLSYNTAXRULES);
			// "NONE" means the last save had no rule checked, so every box stays cleared; a key
			// never set reads as "" and still loads.
			if (!storeValue.equalsIgnoreCase("NONE")) {
				// Local map, shadowing the field, of rule name to stored priority.
				Map<String, String> ruleMap = null;

				ruleMap = new HashMap<String, String>();
				
				someRuleisSet = false;
				for (int i = 0; i < ConfigureCOBOLRulesConstants.RULES.length; i++) {
					// A stored "" (never saved) or "0" (saved unchecked) counts as disabled.
					if (!store.getString(ConfigureCOBOLRulesConstants.RULES[i]).equals("")&& !store
							.getString(ConfigureCOBOLRulesConstants.RULES[i])
							.equals("0")) {
								ruleMap
								.put(ConfigureCOBOLRulesConstants.RULES[i], store
										.getString(ConfigureCOBOLRulesConstants.RULES[i]));
								someRuleisSet = true;
					}
				}
				// With nothing stored, for example on first use, the default priorities and
				// default indent count are applied instead.
				if(someRuleisSet){
					setValues(ruleMap, false);
				}else{
					setValues(ConfigureCOBOLRulesConstants.DEFAULTRULEMAP, true);
				}
				
			}
		} catch (Exception e) {
			CBDTUiPlugin
					.logError(
							"ConfigureCOBOLRules -- Exception in enableSelectedItems() : "
									+ e.getLocalizedMessage().toString(), e);
		}
	}

	public boolean performOk() {
		getPageValuesToStore();
		return super.performOk();
	}

	public boolean performCancel() {
		// no handling will be done on cancel
		return super.performCancel();
	}

	protected void performApply() {
		getPageValuesToStore();
		super.performApply();
	}
	
	/**
	 * Restore Defaults checks the default rules and stores them at once, not only when OK is
	 * pressed.
	 */
	public void performDefaults() {
		setValues(ConfigureCOBOLRulesConstants.DEFAULTRULEMAP, true);
		getPageValuesToStore();
	}

	/**
	 * Selects the check boxes and priorities of the given rules on the page.
	 *
	 * @param ruleMapToSet rule names mapped to their priorities
	 * @param defaultSetUp whether the default number of indent spaces is used
	 */
	private void setValues(Map<String, String> ruleMapToSet , boolean defaultSetUp) {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		try {

			// Boxes whose names are not keys are left as they are, not cleared.
			Set <String> keys = ruleMapToSet.keySet();
			Iterator <Map.Entry<Button, Combo>>entries = ruleMap.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<Button, Combo> entry = entries.next();
				
				String ruleName = entry.getKey().getText();
				if(keys.contains(ruleName)){
					entry.getKey().setSelection(true);
					entry.getValue().setEnabled(true);
					// Stored "2" gives index 1; a value missing from the items gives -1, which
					// SWT's select ignores, leaving the combo unselected.
					entry.getValue().select(entry.getValue().indexOf(ruleMapToSet.get(ruleName)));

					if (ruleName
								.equalsIgnoreCase(ConfigureCOBOLRulesConstants.INDENTATIONISSUE)) {
								indentSpaces.setEnabled(true);
								// Defaults use one space; otherwise the count saved under
								// INDENTSPACES is shown.
								if(defaultSetUp){
									indentSpaces.setText("1");
								}else {
									indentSpaces.setText(store.getString(ConfigureCOBOLRulesConstants.INDENTSPACES));
								}
							}
				}
			}
		} catch (Exception e) {
			CBDTUiPlugin
					.logError(
							"ConfigureCOBOLRules -- Exception in setValues() : "
									+ e.getLocalizedMessage().toString(), e);
		}
	}

	private void getPageValuesToStore() {
		try {
		    someRuleisSet = false;
			IPreferenceStore store = PlatformUI.getPreferenceStore();
			
			Iterator <Map.Entry<Button, Combo>>entries = ruleMap.entrySet().iterator();
			
			while(entries.hasNext()){
				Map.Entry<Button, Combo> entry = entries.next();
				
				Button button = entry.getKey();
				Combo combo = entry.getValue();
				
				// A checked rule stores the combo text; an unchecked one stores "0", which
				// enableSelectedItems reads as disabled.
				if(button.getSelection()){
					if(button.getText().equalsIgnoreCase(ConfigureCOBOLRulesConstants.INDENTATIONISSUE)){
						store.setValue(button.getText(), combo.getText());
						// The space count is written only while the indentation rule is checked,
						// so an unchecked rule keeps the last saved count.
						store.setValue(ConfigureCOBOLRulesConstants.INDENTSPACES,indentSpaces.getText());
						someRuleisSet = true;
					} else {
					    store.setValue(button.getText(), combo.getText());
					    someRuleisSet = true;
					}
				} else {
				    store.setValue(button.getText(), "0");
				}
			}
			
			//if none of the rules are selected
			if (!someRuleisSet) {
				store.setValue(ConfigureCOBOLRulesConstants.COBOLSYNTAXRULES, ConfigureCOBOLRulesConstants.STOREVALUEISNONE);
			} else {
				store.setValue(ConfigureCOBOLRulesConstants.COBOLSYNTAXRULES, "");
			}
			// The cast assumes the workbench store is persistent; any failure, including a failed
			// cast, is logged and the page still closes normally.
			if (store.needsSaving()) {
				try {
					((IPersistentPreferenceStore) store).save();
				} catch (IOException ioe) {
					CBDTUiPlugin
							.logError(
									"ConfigureCOBOLRules -- Exception in getPageValuetoStore() : "
											+ ioe.getLocalizedMessage()
													.toString(), ioe);
				}
			}
		} catch (Exception e) {
			CBDTUiPlugin
					.logError(
							"ConfigureCOBOLRules -- Exception in getPageValuetoStore() : "
									+ e.getLocalizedMessage().toString(), e);
		}
	}
	
	/**
	 * Nothing to set up; each method fetches the store from PlatformUI itself.
	 */
	public void init(IWorkbench workbench) {
		
	}
}
