/*
 * Builds an SWT form for defining a Telnet login account and saves what the user enters.
 * createLoginPage places every widget on the caller's parent composite and fills it with defaults
 * from a fresh Protocol, or with the stored Telnet protocol of the login account given to it. Each
 * row of the hostprompt list pairs with the row at the same index in the response list, and each
 * such pair becomes one Scriptlet; the selection, scroll, add, edit, remove and move handlers keep
 * the two lists aligned. Test and Record build temporary LoginAccount and HostAccount objects from
 * this form and from the companion HostAccountPropertyPage, then run a session with them. The two
 * clickOk variants validate the form, write it into a new account or into an existing account's
 * first Protocol, call performOk on the property page, and save. myLoginAccount being null selects
 * create mode, and setHostAccountPropertyPage must be called before Test, Record or OK is used.
 */
package com.fenrenix.telnet.accounts.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Property;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.hostaccount.Scriptlet;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * One instance backs one form: call createLoginPage once, then use the setters, populate and OK
 * methods against the widgets it created.
 */
public class TelnetLoginPage
{

    /**
     * Host account that newly created login accounts are attached to. clickOk() returns false in
     * create mode when it is null, and startRecording overwrites it with an object built from the
     * property page, so a later create uses the recorded host settings.
     */
    private HostAccount myHostAccount = null;

    /**
     * When null, OK creates a new login account; otherwise OK edits this account in place. Both
     * clickOk methods set it back to null after a successful save.
     */
    private LoginAccount myLoginAccount = null;

    private Display display;

    /**
     * Source of the default port, SOE, SSL and MHFS values used by createLoginPage and
     * getInitState. clickOk() replaces it with the protocol it just saved, so a later reset
     * restores those saved values instead of the original defaults.
     */
    private Protocol protocol;

    /**
     * Modal shell created in createLoginPage; it is the parent of every message dialog here, and
     * clickOk(Button) closes and disposes it.
     */
    private Shell shell;

    private Button record;

    private Button remove;

    private Button moveup;

    private Button movedown;

    private Button Add;

    private Button edit;

    private Text prompt;

    private Text portnum;

    private Combo charCheckmod;

    private Button checkSecureSSL;

    private Button mhfsButton;

    /**
     * Host prompts of the login script; row i pairs with row i of response and is saved as the
     * scriptlet with sequence number i + 1.
     */
    private List hostprompt;

    private List response;

    private Group port;

    private Group newdelete;

    /**
     * Entry field for the prompt of the row being added or edited; someFieldsEmpty refuses to save
     * or record while it or respo still holds text.
     */
    private Text hostp;

    private Text respo;

    private Text loginname;

    private Combo Hosts;

    private Combo Connections;

    /**
     * Index of the row being replaced while in edit mode, and -1 otherwise; the Add handler
     * reinserts the edited pair at this index.
     */
    private int selectionIndex = -1;

    private Label l1;

    /**
     * Set by the Edit button and cleared by Add (replace) or a second Edit press (cancel). While
     * it is true, list selection is pinned to the edited row and buttonenable leaves only the Edit
     * button enabled.
     */
    private boolean editmode = false;

    /**
     * Static, so every instance shares one value. clickOk() stores the message from
     * LoginAccount.Add or the duplicate-name message here, and loginAccountError and getRetmsg
     * read it. It starts as null.
     */
    public static String retmsg = null;

    final static String[] Blank =
    { "" };

    /**
     * Companion page that supplies host name, user id, passwords and CIFS settings. The test,
     * record and OK paths dereference it without a null check, so it must be set through
     * setHostAccountPropertyPage first.
     */
    private HostAccountPropertyPage hostAcctPrptyPage = null;

    /**
     * Status line of the test row: blue for a successful test, red for a validation message or a
     * failed test.
     */
    private Label testLabel;

    private Button buttonTest;

    /**
     * Click handler for buttonTest; it validates the companion page's fields and runs
     * testConnection.
     */
    private SelectionListener testListener;

    private Group test;

    /**
     * @return the prompt
     */
    public Text getPrompt()
    {
        return prompt;
    }

    /**
     * @param prompt
     *            the prompt to set
     */

    public void setPrompt(Text prompt)
    {
        this.prompt = prompt;
    }

    /**
     * @return the portnum
     */
    public Text getPortnum()
    {
        return portnum;
    }

    /**
     * @param portnum
     *            the portnum to set
     */
    public void setPortnum(Text portnum)
    {
        this.portnum = portnum;
    }

    /**
     * @return the charCheckmod
     */
    public Combo getCharCheckmod()
    {
        return charCheckmod;
    }

    /**
     * @param charCheckmod
     *            the charCheckmod to set
     */
    public void setCharCheckmod(Combo charCheckmod)
    {
        this.charCheckmod = charCheckmod;
    }

    /**
     * @return the checkSecureSSL
     */
    public Button getCheckSecureSSL()
    {
        return checkSecureSSL;
    }

    /**
     * @param checkSecureSSL
     *            the checkSecureSSL to set
     */
    public void setCheckSecureSSL(Button checkSecureSSL)
    {
        this.checkSecureSSL = checkSecureSSL;
    }

    /**
     * @return the mhfsButton
     */
    public Button getmhfsButton()
    {
        return mhfsButton;
    }

    /**
     * @param mhfsButton
     *            the mhfsButton to set
     */
    public void setmhfsButton(Button mhfsButton)
    {
        this.mhfsButton = mhfsButton;
    }

    private Listener scrollListener;
    
    /**
     * The null check lets callers post a message before createLoginPage has built the label; any
     * message posted before then is dropped.
     */
    public void setDisplayMessage(String message)
    {
    	if(testLabel != null) {
    		testLabel.setText(message);
    	}
    }
    
    /**
     * Shows or hides the Test button and its group together; both are created in createLoginPage,
     * so this must be called after it.
     */
    public void testButtonVisible(boolean flag) {
    	buttonTest.setVisible(flag);
    	test.setVisible(flag);
    }

    /**
     * @return the loginname
     */
    public Text getLoginname()
    {
        return loginname;
    }

    /**
     * Stores the accounts and the host and connection combos that updateConnections rebuilds after
     * a save. It then adds groups to parent in a fixed order: test row, connection name, port and
     * settings, and the prompt/response editor. Finally it fills in an existing account and sets
     * the initial button states. Every later method relies on the widget fields assigned here.
     */
    public void createLoginPage(HostAccount h, LoginAccount l, Combo hosts,
            Combo connections, Composite parent)
    {
    
        // Width hints below are taken from this object for a reference resolution of 1600 by 900.
        DialogDimension dialogDimension = new DialogDimension(new Resolution(
                1600.0, 900.0));
        myHostAccount = h;
        myLoginAccount = l;

        display = Display.getCurrent();
        // The form's widgets go on parent rather than on this shell; the shell serves as the
        // dialog parent and as the window that clickOk(Button) closes.
        shell = new Shell(display.getActiveShell(), SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
        shell.setText(Messages.getString("LAccount.4")); //$NON-NLS-1$
        shell.setSize(450, 400);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        shell.setLayout(gridLayout);

        Hosts = hosts;
        Connections = connections;
        // Attaches the context help id to parent so workbench help shows the login-account topic
        // for this form.
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(parent,
                        "com.fenrenix.telnet.client.loginaccount_context");
        
        test = new Group(parent, SWT.NONE);
        GridLayout tGL = new GridLayout();
        tGL.numColumns = 3;
        test.setLayout(tGL);
        GridData tData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        test.setLayoutData(tData);
        ((GridData)test.getLayoutData()).horizontalSpan = 2;

        buttonTest = new Button(test, SWT.PUSH);
        buttonTest.setText(Messages.getString("TelnetLogin.5")); //$NON-NLS-1$

        // System colors belong to the display, so these two are used without being allocated or
        // disposed.
        final Color blue = display.getSystemColor(SWT.COLOR_BLUE);
        final Color red = display.getSystemColor(SWT.COLOR_RED);
        testLabel = new Label(test, SWT.NONE);
        testLabel.setText(""); //$NON-NLS-1$
        GridData label1Data = new GridData(GridData.FILL_HORIZONTAL);
        label1Data.widthHint = dialogDimension.getWidth(100);
        testLabel.setLayoutData(label1Data);
        testLabel.update();

        testListener = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent arg0)
            {

                // showWhile runs the Runnable synchronously on the UI thread with a busy cursor,
                // so the form does not respond until the connection test returns.
                BusyIndicator.showWhile(Display.getDefault(), new Runnable()
                {

                    public void run()
                    {

                        // checkFieldsEmpty has already written the red message to testLabel when
                        // it returns true.
                        if (checkFieldsEmpty())
                        {
                            return;
                        }
                        String password = hostAcctPrptyPage.getTelnetHost()
                                .getPasswordTextBox().getText().trim();
                        String retypePass = hostAcctPrptyPage.getTelnetHost()
                                .getRetypeTextBox().getText().trim();

                        // Both values are trimmed before the comparison, so "abc " and "abc" count
                        // as matching.
                        if (!(password.equals(retypePass)))
                        {
                            testLabel.setText(Messages.getString("TelnetLogin.4")); //$NON-NLS-1$
                            testLabel.setForeground(red);
                        }
                        else
                        {
                            if (hostAcctPrptyPage.getTelnetHost()
                                    .getHostNameTextBox().getText().trim()
                                    .length() > 0
                                    && hostAcctPrptyPage.getTelnetHost()
                                            .getUserIdTextBox().getText().trim()
                                            .length() > 0
                                    && hostAcctPrptyPage.getTelnetHost()
                                            .getPasswordTextBox().getText()
                                            .trim().length() > 0)
                            {
                                String status = testConnection(hostAcctPrptyPage);
                                // An empty status means the login test succeeded; it is replaced
                                // by the success message in blue, and any other text is shown as
                                // the error in red.
                                if (status.isEmpty())
                                {
                                    status = Messages
                                            .getString("TelnetLogin.1"); //$NON-NLS-1$
                                    testLabel.setForeground(blue);
                                }
                                else
                                {
                                    testLabel.setForeground(red);
                                }

                                testLabel.setText(status);
                            }
                            else
                            {
                                MessageDialog.openError(shell,
                                        Messages.getString("HAccount.1"), //$NON-NLS-1$
                                        Messages.getString("HAccount.14")); //$NON-NLS-1$
                            }
                        }
                    }

                });
            }

            public void widgetDefaultSelected(SelectionEvent arg0)
            {
            }

        };

        buttonTest.addSelectionListener(testListener);

        Group loginName = new Group(parent, SWT.NONE);
        GridLayout lnGL = new GridLayout();
        lnGL.numColumns = 3;
        loginName.setLayout(lnGL);
        GridData gData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        loginName.setLayoutData(gData);
        ((GridData) loginName.getLayoutData()).horizontalSpan = 2;

        l1 = new Label(loginName, SWT.NONE);
        l1.setText(Messages.getString("msg.connection.name")); //$NON-NLS-1$

        loginname = new Text(loginName, SWT.BORDER | SWT.SINGLE);
        GridData lnGD = new GridData(GridData.FILL_HORIZONTAL);
        loginname.setLayoutData(lnGD);
        // This layout is for the port group created below: two equal-width columns, one label per
        // setting beside its control.
        GridLayout portGL = new GridLayout();
        portGL.numColumns = 2;
        portGL.makeColumnsEqualWidth = true;

        GridData portGD = new GridData();
        portGD.horizontalAlignment = GridData.BEGINNING;
        port = new Group(parent, SWT.NONE);
        port.setLayout(portGL);
        port.setLayoutData(portGD);

        // A fresh Protocol supplies the default values read from its property objects for each
        // setting below.
        protocol = new Protocol();
        Property prop = protocol
                .getPropertyObject("Property.Port");
        Label l2 = new Label(port, SWT.NONE);
        l2.setText(com.fenrenix.telnet.lib.Messages.getString("Property.Port")); //$NON-NLS-1$
        portnum = new Text(port, SWT.BORDER | SWT.SINGLE);
        // Five characters is the width of the largest TCP port number, 65535.
        portnum.setTextLimit(5);

        portnum.setText("  "); //$NON-NLS-1$
        portnum.setText(prop.getValue());

        // Character Set fields
        prop = protocol.getPropertyObject("Property.CharSet");
        Label lChar = new Label(port, SWT.NONE);
        lChar.setText(prop.getDisplayName());
        charCheckmod = new Combo(port, SWT.BORDER | SWT.READ_ONLY
                | SWT.CHECK);
        // Items come from the character-set plugin and index 0 is the default; the selection is
        // saved as the combo's text, and populateLoginAccount reselects it through
        // FindCharSetinArray.
        charCheckmod.setItems(OS2200CharSetPlugin.ListCharSetsArray());
        charCheckmod.select(0);

        prop = protocol.getPropertyObject("Property.SOE");
        Label l3 = new Label(port, SWT.NONE);
        l3.setText(Messages.getString("Property.SOE")); //$NON-NLS-1$
        // Read-only; setOS2200Flag additionally disables it when the host account is an OS 2200
        // host.
        prompt = new Text(port, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        prompt.setText(prop.getValue());

        prop = protocol.getPropertyObject("Property.SecureSSL");
        Label lblSecureSSL = new Label(port, SWT.NONE);
        lblSecureSSL.setText(Messages.getString("TelnetWizardPage1_0")); //$NON-NLS-1$
        checkSecureSSL = new Button(port, SWT.CHECK);
        String secS = prop.getValue();
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other value,
        // including null, leaves the box unchecked.
        boolean secB = Boolean.parseBoolean(secS);
        checkSecureSSL.setSelection(secB);

        prop = protocol.getPropertyObject("Property.MHFS");
        Label lblmhfs = new Label(port, SWT.NONE);
        lblmhfs.setText(Messages.getString("LAccount.41")); //$NON-NLS-1$
        mhfsButton = new Button(port, SWT.CHECK);
        String secmhfsS = prop.getValue();
        boolean secmhfsB = Boolean.parseBoolean(secmhfsS);
        mhfsButton.setSelection(secmhfsB);

        // Three-column grid: the two heading labels plus the Record button, then the two entry
        // fields plus Add, then the two lists spanning four rows beside Remove, Move Up, Move Down
        // and Edit stacked in the third column.
        newdelete = new Group(parent, SWT.NONE);
        GridLayout ndGL = new GridLayout();
        ndGL.numColumns = 3;
        ndGL.makeColumnsEqualWidth = false;
        newdelete.setLayout(ndGL);
        GridData ndGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        ndGD.grabExcessHorizontalSpace = true;
        ndGD.grabExcessVerticalSpace = true;
        ndGD.horizontalSpan = 3;
        newdelete.setLayoutData(ndGD);

        GridData l4GD = new GridData();
        Label l4 = new Label(newdelete, SWT.NONE);
        l4.setText(Messages.getString("LAccount.8")); //$NON-NLS-1$
        l4.setLayoutData(l4GD);

        GridData l5GD = new GridData();
        Label l5 = new Label(newdelete, SWT.NONE);
        l5.setText(Messages.getString("LAccount.9")); //$NON-NLS-1$
        l5.setLayoutData(l5GD);

        record = new Button(newdelete, SWT.PUSH);
        record.setText(Messages.getString("LAccount.10")); //$NON-NLS-1$
        GridData recGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        record.setLayoutData(recGD);
        record.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Validation runs before the busy indicator starts; when it fails, a warning has
                // been shown and no recording starts.
                if (someFieldsEmpty())
                {
                    return;
                }
                BusyIndicator.showWhile(Display.getDefault(), new Runnable()
                {

                    public void run()
                    {

                        // Recording needs a host name, user id and password from the companion
                        // page's Telnet tab; if any is blank after trimming, an error dialog is
                        // shown instead.
                        if (hostAcctPrptyPage.getTelnetHost()
                                .getHostNameTextBox().getText().trim().length() > 0
                                && hostAcctPrptyPage.getTelnetHost()
                                        .getUserIdTextBox().getText().trim()
                                        .length() > 0
                                && hostAcctPrptyPage.getTelnetHost()
                                        .getPasswordTextBox().getText().trim()
                                        .length() > 0)
                        {
                            startRecording(hostAcctPrptyPage);
                        }
                        else
                        {
                            MessageDialog.openError(shell, Messages
                                    .getString("HAccount.1"), //$NON-NLS-1$
                                    Messages.getString("HAccount.14")); //$NON-NLS-1$
                        }
                    }
                });
            }
        });

        hostp = new Text(newdelete, SWT.BORDER | SWT.SINGLE);
        GridData hostpGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        hostp.setLayoutData(hostpGD);
        hostp.setTextLimit(120);

        respo = new Text(newdelete, SWT.BORDER | SWT.SINGLE);
        GridData respoGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        respo.setLayoutData(respoGD);
        respo.setTextLimit(120);

        Add = new Button(newdelete, SWT.PUSH);
        GridData addGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        Add.setLayoutData(addGD);
        Add.setText(Messages.getString("msg.add")); //$NON-NLS-1$
        Add.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Replace mode: the old pair is removed and the edited pair inserted at the same
                // index in both lists, so the row keeps its position and its pairing.
                if (editmode == true)
                {
                    editmode = false;
                    hostprompt.remove(selectionIndex);
                    response.remove(selectionIndex);
                    hostprompt.add(hostp.getText(), selectionIndex);
                    response.add(respo.getText(), selectionIndex);
                    selectionIndex = -1;
                    buttonenable(hostprompt.getSelectionCount());
                    Add.setText(Messages.getString("msg.add")); //$NON-NLS-1$
                    edit.setText(Messages.getString("msg.edit")); //$NON-NLS-1$
                    newdelete.redraw();
                    shell.update();
                }
                else
                {
                    // Nothing is added only when both fields are blank; a row with just a prompt
                    // or just a response is allowed.
                    if (respo.getText().trim().length() == 0
                            && hostp.getText().trim().length() == 0)
                    {
                        return;
                    }

                    response.add(respo.getText());
                    hostprompt.add(hostp.getText());
                    hostp.setFocus();

                }

                // In both modes the entry fields are cleared afterwards, ready for the next row.
                hostp.setText(""); //$NON-NLS-1$
                respo.setText(""); //$NON-NLS-1$
                hostp.setFocus();

            }
        });

        // NO_REDRAW_RESIZE and the four-row vertical span let the list grow with the dialog beside
        // the button column.
        hostprompt = new List(newdelete, SWT.BORDER | SWT.V_SCROLL
                | SWT.H_SCROLL | SWT.MULTI | SWT.NO_REDRAW_RESIZE);
        GridData hpGD = new GridData(GridData.FILL_BOTH);
        hpGD.verticalSpan = 4;
        hpGD.widthHint = dialogDimension.getWidth(180);
        hostprompt.setLayoutData(hpGD);
        // This handler refers to response, which is assigned further down; that works because it
        // runs only on user events after construction is done.
        hostprompt.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // In edit mode the change is cancelled and the row still selected in response is
                // reselected, so the selection cannot leave the row being edited.
                if (editmode == true)
                {
                    event.doit = false;
                    hostprompt.deselectAll();
                    hostprompt.select(response.getSelectionIndex());
                }
                else
                {
                    // Outside edit mode the selection is mirrored: response is aligned to the same
                    // top row and selects the single index reported by hostprompt, and the button
                    // states follow the hostprompt selection count.
                    response.deselectAll();
                    hostprompt.setTopIndex(response.getTopIndex());
                    response.select(hostprompt.getSelectionIndex());
                    response.showSelection();
                    hostprompt.showSelection();
                    buttonenable(hostprompt.getSelectionCount());

                }

            }
        });

        // Keeps the two lists scrolled to the same row
        SelectionListener scrollListener = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // The same listener is attached to both vertical scroll bars, and the event source
                // decides which list leads and which one follows.
                if (e.getSource().equals(hostprompt.getVerticalBar()))
                {
                    onListVerticalScrollSelected(e, hostprompt, response);
                }
                else if (e.getSource().equals(response.getVerticalBar()))
                {
                    onListVerticalScrollSelected(e, response, hostprompt);
                }

            }

            private void onListVerticalScrollSelected(SelectionEvent e, List target, List other)
            {
                // Copies the scrolled list's top row to the other list. For example, scrolling
                // hostprompt so that row 7 is on top makes response show row 7 on top as well.
                other.setTopIndex(target.getTopIndex());
            }

            public void widgetDefaultSelected(SelectionEvent arg0)
            {
            }

        };

        // Registered before response exists; the listener reads both list fields only when an
        // event fires.
        hostprompt.getVerticalBar().addSelectionListener(scrollListener);

        response = new List(newdelete, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL
                | SWT.MULTI | SWT.NO_REDRAW_RESIZE);
        GridData resGD = new GridData(GridData.FILL_BOTH);
        resGD.verticalSpan = 4;
        resGD.widthHint = dialogDimension.getWidth(180);
        response.setLayoutData(resGD);
        response.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Mirror of the hostprompt handler above: in edit mode the selection stays on the
                // edited row, otherwise hostprompt follows response's selection and top row.
                if (editmode == true)
                {
                    event.doit = false;
                    response.deselectAll();
                    response.select(hostprompt.getSelectionIndex());
                }
                else
                {
                    hostprompt.deselectAll();
                    response.setTopIndex(hostprompt.getTopIndex());
                    hostprompt.select(response.getSelectionIndex());
                    response.showSelection();
                    hostprompt.showSelection();
                    buttonenable(response.getSelectionCount());

                }

            }
        });
        response.getVerticalBar().addSelectionListener(scrollListener);

        remove = new Button(newdelete, SWT.PUSH);
        remove.setText(Messages.getString("msg.remove")); //$NON-NLS-1$
        GridData removeGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        remove.setLayoutData(removeGD);
        remove.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Remove any selected entries from both lists //

                if (hostprompt.getSelectionIndex() == -1
                        && response.getSelectionIndex() == -1)
                {
                    return;
                }

                // Indices are taken from hostprompt only and removed from both lists, which keeps
                // the pairs aligned. For example, with rows 0 and 2 of 4 selected, both lists keep
                // only their former rows 1 and 3.
                int[] indexes = hostprompt.getSelectionIndices();

                hostprompt.remove(indexes);
                response.remove(indexes);

                // After removal nothing is selected or the lists are empty, so the row buttons are
                // disabled until a new selection is made.
                if (hostprompt.getSelectionIndex() < 0)
                {
                    remove.setEnabled(false);
                    movedown.setEnabled(false);
                    moveup.setEnabled(false);
                    edit.setEnabled(false);
                }
                if (hostprompt.getItemCount() == 0)
                {
                    remove.setEnabled(false);
                    movedown.setEnabled(false);
                    moveup.setEnabled(false);
                    edit.setEnabled(false);
                }

            }
        });

        moveup = new Button(newdelete, SWT.PUSH);
        moveup.setText(Messages.getString("msg.move.up")); //$NON-NLS-1$
        GridData moveupGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        moveup.setLayoutData(moveupGD);
        moveup.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Example with rows A, B, C and C selected: inx is 2, moveSelection swaps rows 1
                // and 2 to give A, C, B, and changeSelected selects row 1 and clears row 2 so the
                // highlight stays on C.
                int inx = hostprompt.getSelectionIndex();
                if (moveSelection(hostprompt, inx, true))
                {

                    changeSelected(hostprompt, inx - 1, inx);
                    // response is moved with its own selection index, which the selection handlers
                    // keep equal to hostprompt's.
                    inx = response.getSelectionIndex();
                    moveSelection(response, inx, true);
                    changeSelected(response, inx - 1, inx);

                }

            }
        });

        movedown = new Button(newdelete, SWT.PUSH);
        movedown.setText(Messages.getString("msg.move.down")); //$NON-NLS-1$
        GridData movedownGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        movedown.setLayoutData(movedownGD);
        movedown.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // inx is set one past the selection because moveSelection swaps rows inx-1 and
                // inx. With three rows and row 0 selected, inx is 1 and rows 0 and 1 swap. With
                // row 2 selected, inx is 3, which equals the item count, so an information message
                // appears and nothing moves. With no selection, inx is 0 and the first test in
                // moveSelection rejects it.
                int inx = hostprompt.getSelectionIndex();
                inx++;
                if (moveSelection(hostprompt, inx, false))
                {

                    changeSelected(hostprompt, inx, inx - 1);
                    inx = response.getSelectionIndex();
                    inx++;
                    moveSelection(response, inx, false);
                    changeSelected(response, inx, inx - 1);

                }

            }
        });

        edit = new Button(newdelete, SWT.PUSH);
        edit.setText(Messages.getString("msg.edit")); //$NON-NLS-1$
        GridData editGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        edit.setLayoutData(editGD);
        edit.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                if (editmode == false)
                {
                    // Edit needs a selected row; with none, the click does nothing.
                    if (hostprompt.getSelectionIndex() == -1
                            && response.getSelectionIndex() == -1)
                    {
                        return;
                    }

                    else
                    {
                        editmode = true;
                        // Copies the selected pair into the entry fields and remembers its index
                        // so that Add, now labelled Replace, can write it back at the same
                        // position.
                        hostp.setText(hostprompt.getItem(hostprompt
                                .getSelectionIndex()));
                        respo.setText(response.getItem(response
                                .getSelectionIndex()));
                        selectionIndex = hostprompt.getSelectionIndex();
                        edit.setText(Messages.getString("LAccount.39")); //$NON-NLS-1$
                        // With editmode already true, buttonenable disables Record, Remove and
                        // both move buttons and leaves Edit enabled, where it now acts as cancel.
                        buttonenable(0);
                        Add.setText(Messages.getString("msg.replace")); //$NON-NLS-1$
                        newdelete.redraw();
                        shell.update();
                    }
                }
                else
                {
                    // Cancelling edit mode clears the entry fields and restores the labels without
                    // changing either list.
                    editmode = false;
                    Add.setText(Messages.getString("msg.add")); //$NON-NLS-1$
                    edit.setText(Messages.getString("msg.edit")); //$NON-NLS-1$
                    hostp.setText(""); //$NON-NLS-1$
                    respo.setText(""); //$NON-NLS-1$
                    buttonenable(hostprompt.getSelectionCount());
                }

            }
        });

        Composite lastRow = new Composite(parent, SWT.NONE);
        GridLayout lastRowGL = new GridLayout();
        lastRowGL.numColumns = 2;
        lastRowGL.makeColumnsEqualWidth = true;
        lastRow.setLayout(lastRowGL);
        GridData lastRowGD = new GridData();
        lastRowGD.horizontalAlignment = GridData.CENTER;
        lastRowGD.horizontalSpan = 2;
        lastRow.setLayoutData(lastRowGD);
        ((GridData) lastRow.getLayoutData()).horizontalSpan = 2;

        // Fields of an existing account overwrite the defaults only after every widget they touch
        // has been created.
        if (myLoginAccount != null)
        {
            populateLoginAccount();
        }

        

        // Nothing is selected at this point, so Remove, the move buttons and Edit start disabled
        // while Record is enabled.
        buttonenable(hostprompt.getSelectionCount());
    }

    /**
     * Sets the row buttons from the selection count. In edit mode only Edit is enabled. Otherwise
     * Record is always enabled; zero selected disables the rest, one enables all of them, and two
     * or more leave only Remove enabled, since moving or editing acts on a single row.
     */
    private void buttonenable(int selectioncount)
    {
        if (editmode == true)
        {
            record.setEnabled(false);
            remove.setEnabled(false);
            moveup.setEnabled(false);
            movedown.setEnabled(false);
            edit.setEnabled(true);
        }
        else
        {
            record.setEnabled(true);

            if (selectioncount == 0)
            {
                remove.setEnabled(false);
                moveup.setEnabled(false);
                movedown.setEnabled(false);
                edit.setEnabled(false);
            }
            else if (selectioncount == 1)
            {
                remove.setEnabled(true);
                moveup.setEnabled(true);
                movedown.setEnabled(true);
                edit.setEnabled(true);
            }
            else
            {
                remove.setEnabled(true);
                moveup.setEnabled(false);
                movedown.setEnabled(false);
                edit.setEnabled(false);
            }
        }
    }

    /**
     * Swaps the item at the given index with the one above it.
     */
    public boolean moveSelection(List list, int selected, boolean up)
    {

        // Because & binds tighter than |, this reads (selected == -1) | (selected == 0 & !up). It
        // rejects a missing selection and also a Move Down with no selection, which arrives here
        // as index 0.
        if (selected == -1 | selected == 0 & !up)
        {
            LoginAccountInfo(Messages.getString("LAccount.21")); //$NON-NLS-1$
            return false;
        }

        // A one-item list has nothing to swap with.
        if (list.getItemCount() == 1)
        {
            LoginAccountInfo(Messages.getString("LAccount.22")); //$NON-NLS-1$
            return false;
        }

        // Row 0 cannot move up.
        if (selected == 0 & up)
        {
            LoginAccountInfo(Messages.getString("LAccount.23")); //$NON-NLS-1$
            return false;
        }

        // For Move Down, selected is one past the chosen row; reaching the item count means the
        // last row was chosen.
        if (selected == list.getItemCount() & !up)
        {
            LoginAccountInfo(Messages.getString("LAccount.24")); //$NON-NLS-1$
            return false;
        }

        // Swaps rows selected-1 and selected by rewriting their texts, so the item count and every
        // other row stay the same.
        String moveText1 = list.getItem(selected - 1);
        String moveText2 = list.getItem(selected);

        list.setItem(selected - 1, moveText2);
        list.setItem(selected, moveText1);

        return true;
    }

    /**
     * Adds each index selected in one to two's selection; indices that two already had selected
     * stay selected.
     */
    public void setSelection(List one, List two)
    {
        int[] selectionIndices = one.getSelectionIndices();
        for (int i = 0; i < selectionIndices.length; i++)
        {
            two.select(selectionIndices[i]);
        }
    }

    /**
     * Moves the highlight from inx2 to inx1 after a swap, for example selecting row 1 and clearing
     * row 2 when row 2 moved up.
     */
    public void changeSelected(List list, int inx1, int inx2)
    {
        list.select(inx1);
        list.deselect(inx2);
    }

    /**
     * Hooks the dialog's OK button. In create mode it builds a new account and adds it; in edit
     * mode it handles a rename and then rewrites the first protocol. Either way it saves,
     * refreshes the connection combo, and closes the shell. Any failure returns early and leaves
     * the dialog open.
     */
    public void clickOk(Button Ok)
    {
        Ok.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {

                if (someFieldsEmpty())
                {
                    return;
                }

                LoginAccount loginAccount;

                if (myLoginAccount == null)
                {
                    loginAccount = new LoginAccount();
                    loginAccount.setHostAccount(myHostAccount);
                    loginAccount.setName(loginname.getText());
                    Protocol newProtocol = new Protocol();
                    setProtocolProps(newProtocol);
                    loginAccount.addProtocol(newProtocol);
                    if (hostprompt.getItemCount() > 0)
                    {
                        // Loop through both list boxes, getting prompts and
                        // responses
                        // and adding them to the protocol's array of
                        // scriptlets.
                        for (int j = 0; j < hostprompt.getItemCount(); j++)
                        {
                            Scriptlet scriptlet = new Scriptlet();
                            // Scriptlets are numbered from 1 in list order, so row 0 becomes
                            // sequence 1.
                            scriptlet.setSequenceNumber(j + 1);
                            scriptlet.setHostPrompt(hostprompt.getItem(j));
                            scriptlet.setClientResponse(response.getItem(j));
                            newProtocol.addScript(scriptlet);
                            scriptlet._parent = null;
                        }
                    }

                    // This local shadows the static retmsg, so the static field is not updated on
                    // this path. A non-empty result from Add means the account was rejected; the
                    // warning is shown and the dialog stays open.
                    String retmsg = LoginAccount.Add(loginAccount);
                    if (retmsg.length() > 0)
                    {
                        LoginAccountWarning(retmsg);
                        return;
                    }
                    else
                    {
                        // The companion page must accept its own values before the account is
                        // added to the global list and saved; if it refuses, nothing is added.
                        if (!hostAcctPrptyPage.performOk())
                        {
                            return;
                        }
                        // The account joins the in-memory list and the whole list is saved;
                        // updateConnections then rebuilds the combo, which now includes the new
                        // name.
                        LoginAccount._loginaccounts.add(loginAccount);
                        LoginAccount.Save();

                        updateConnections(Hosts, Connections);
                    }
                }
                else
                {
                    // A rename is detected with a trimmed, case-insensitive comparison, so
                    // changing "Prod" to "prod " is not treated as a rename and the stored name is
                    // kept.
                    if (!loginname.getText().trim().equalsIgnoreCase(
                            myLoginAccount.getName()))
                    {
                        // The lookup uses the untrimmed text; any account found under the new name
                        // blocks the rename.
                        LoginAccount dup = LoginAccount
                                .getLoginAccount(loginname.getText());

                        if (dup != null)
                        {
                            MessageDialog.openError(shell, Messages
                                    .getString("HAccount.1"), Messages //$NON-NLS-1$
                                    .getString("LAccount.27")); //$NON-NLS-1$
                            return;
                        }
                        else
                        {
                            // The rename needs the user's confirmation; Cancel or closing the
                            // dialog aborts the whole OK without saving.
                            boolean ret = openConfirm(shell, Messages
                                    .getString("LAccount.12"), Messages //$NON-NLS-1$
                                    .getString("LAccount.40")); //$NON-NLS-1$
                            if (ret)
                            {
                                // setName returns an empty string on success and error text
                                // otherwise.
                                String retmsg = myLoginAccount
                                        .setName(loginname.getText());
                                if (retmsg.length() > 0)
                                {
                                    MessageDialog.openError(shell, Messages
                                            .getString("HAccount.1"), retmsg); //$NON-NLS-1$
                                    return;
                                }
                            }
                            else
                            {
                                return;
                            }
                        }
                    }

                    // Only the first protocol takes the form's values and scripts; with no
                    // protocols the account is saved without those changes.
                    Protocol[] p = myLoginAccount.getProtocols();
                    if (p.length > 0)
                    {
                        setProtocolProps(p[0]);

                        // Remove scripts from this protocol so they can be
                        // re-added
                        p[0].removeAllScripts();

                        if (hostprompt.getItemCount() > 0)
                        {

                            for (int j = 0; j < hostprompt.getItemCount(); j++)
                            {
                                Scriptlet scriptlet = new Scriptlet();
                                scriptlet.setSequenceNumber(j + 1);
                                scriptlet.setHostPrompt(hostprompt.getItem(j));
                                scriptlet.setClientResponse(
                                        response.getItem(j));
                                p[0].addScript(scriptlet);
                                scriptlet._parent = null;
                            }
                        }
                    }

                    LoginAccount.Save();
                    updateConnections(Hosts, Connections);
                }

                // Returns the page to create mode before the shell is closed and disposed.
                myLoginAccount = null;
                shell.close();
                shell.dispose();
            }
        });
    }

    /**
     * Non-closing OK variant for a hosting dialog. It returns true only after a successful save.
     * Failures return false, and the create-path and duplicate-name messages are kept in the
     * static retmsg for loginAccountError.
     */
    public boolean clickOk()
    {
        boolean okStatus = false;
        if (someFieldsEmpty())
        {
            return okStatus;
        }

        LoginAccount loginAccount;

        if (myLoginAccount == null)
        {
            loginAccount = new LoginAccount();
            // Create mode needs a host account to attach the new login account to.
            if (myHostAccount == null)
                return false;
            loginAccount.setHostAccount(myHostAccount);
            loginAccount.setName(loginname.getText());
            Protocol newProtocol = new Protocol();
            setProtocolProps(newProtocol);
            // The protocol field now holds the saved values, which getInitState and getProtocol
            // see afterwards.
            protocol = newProtocol;
            loginAccount.addProtocol(newProtocol);
            if (hostprompt.getItemCount() > 0)
            {
                // Loop through both list boxes, getting prompts and responses
                // and adding them to the protocol's array of scriptlets.
                for (int j = 0; j < hostprompt.getItemCount(); j++)
                {
                    Scriptlet scriptlet = new Scriptlet();
                    scriptlet.setSequenceNumber(j + 1);
                    scriptlet.setHostPrompt(hostprompt.getItem(j));
                    scriptlet.setClientResponse(response.getItem(j));
                    newProtocol.addScript(scriptlet);
                    scriptlet._parent = null;
                }
            }

            // Stored in the static field so that the caller can show it through loginAccountError
            // after false is returned.
            retmsg = LoginAccount.Add(loginAccount);
            if (retmsg.length() > 0)
            {
                return okStatus;
            }

            // The companion page is committed before the new account is added; if it fails,
            // nothing is added or saved.
            if (hostAcctPrptyPage.performOk() == false)
            {
                return false;
            }

            LoginAccount._loginaccounts.add(loginAccount);
            // The host accounts are saved along with the login accounts, since performOk may have
            // changed the host account data.
            HostAccount.Save();
            LoginAccount.Save();
        }
        else
        {
            if (!loginname.getText().trim().equalsIgnoreCase(myLoginAccount.getName()))
            {
                LoginAccount dup = LoginAccount.getLoginAccount(loginname.getText());

                if (dup != null)
                {
                    MessageDialog.openError(shell, Messages.getString("HAccount.1"), Messages //$NON-NLS-1$
                            .getString("LAccount.27")); //$NON-NLS-1$
                    // The duplicate message goes both to a dialog and to the static field, so
                    // getRetmsg also reports it.
                    retmsg = Messages.getString("LAccount.27");
                    return okStatus;
                }
                else
                {
                    boolean ret = openConfirm(shell, Messages.getString("LAccount.12"), Messages //$NON-NLS-1$
                            .getString("LAccount.40")); //$NON-NLS-1$
                    if (ret)
                    {
                        // This local shadows the static retmsg, so a setName failure appears only
                        // in the dialog and the static field keeps its previous value.
                        String retmsg = myLoginAccount.setName(loginname.getText());

                        if (retmsg.length() > 0)
                        {
                            MessageDialog.openError(shell, Messages.getString("HAccount.1"), retmsg); //$NON-NLS-1$
                            return okStatus;
                        }
                    }
                    else
                    {
                        return okStatus;
                    }
                }
            }

            Protocol[] p = myLoginAccount.getProtocols();

            if (p.length > 0)
            {
                setProtocolProps(p[0]);

                // Remove scripts from this protocol so they can be re-added
                p[0].removeAllScripts();

                if (hostprompt.getItemCount() > 0)
                {

                    for (int j = 0; j < hostprompt.getItemCount(); j++)
                    {
                        Scriptlet scriptlet = new Scriptlet();
                        scriptlet.setSequenceNumber(j + 1);
                        scriptlet.setHostPrompt(hostprompt.getItem(j));
                        scriptlet.setClientResponse(response.getItem(j));
                        p[0].addScript(scriptlet);
                        scriptlet._parent = null;
                    }
                }
            }

            // In edit mode the page is committed after the in-memory protocol was rewritten; a
            // failure returns before either save.
            if (hostAcctPrptyPage.performOk() == false)
            {
                return false;
            }

            HostAccount.Save();
            LoginAccount.Save();
        }

        myLoginAccount = null;
        okStatus = true;
        return okStatus;
    }

    /**
     * Copies the form into protocol: type "Telnet", port and SOE as typed without trimming, the
     * character set as the combo's text, and both check boxes as "true" or "false".
     */
    public void setProtocolProps(Protocol protocol)
    {
        protocol.setConnectionType("Telnet"); //$NON-NLS-1$
        protocol.setProperty("Property.Port", portnum.getText()); //$NON-NLS-1$
        protocol.setProperty("Property.SOE", prompt.getText()); //$NON-NLS-1$
        protocol.setProperty("Property.CharSet", charCheckmod.getText());
        protocol.setProperty("Property.SecureSSL",
                Boolean.toString(checkSecureSSL.getSelection()));
        protocol.setProperty("Property.MHFS",
                Boolean.toString(mhfsButton.getSelection()));
    }

    /**
     * Fills the form from myLoginAccount, doing nothing when it is null. Settings and scripts come
     * from the first protocol whose connection type is "Telnet"; later protocols are ignored.
     */
    public void populateLoginAccount()
    {
        if (myLoginAccount == null)
        {
            return;
        }

        loginname.setText(myLoginAccount.getName());
        hostprompt.selectAll();
        hostprompt.removeAll();
        response.selectAll();
        response.removeAll();

        // The stored account is looked up again by the name just copied into the field, and its
        // protocols are read from that result.
        Protocol[] ps = LoginAccount.getLoginAccount(loginname.getText())
                .getProtocols();
        for (int k = 0; k < ps.length; k++)
        {
            if ("Telnet".equals(ps[k].getConnectionType())) //$NON-NLS-1$
            {
                portnum.setText(ps[k].getProperty("Property.Port")); //$NON-NLS-1$
                prompt.setText(ps[k].getProperty("Property.SOE")); //$NON-NLS-1$
                charCheckmod.select(OS2200CharSetPlugin.FindCharSetinArray(ps[k]
                        .getProperty("Property.CharSet")));
                checkSecureSSL.setSelection(Boolean.parseBoolean(ps[k]
                        .getProperty("Property.SecureSSL")));
                mhfsButton.setSelection(Boolean.parseBoolean(ps[k]
                        .getProperty("Property.MHFS")));
                // The redraw repaints the settings group after its controls were changed
                // programmatically.
                port.redraw();

                // Place any scriplet entries into the 2 list boxes
                Scriptlet[] scr = ps[k].getScripts();
                for (int j = 0; j < scr.length; j++)
                {
                    hostprompt.add(scr[j].getHostPrompt());
                    response.add(scr[j].getClientResponse());
                }

                return; // Found Telnet protocol, exit.
            }
        }

    }

    /**
     * Resets the lists and the port, character set, SSL and MHFS controls to the values held by
     * the protocol field, choosing character set index 0. The connection name and SOE text are not
     * changed.
     */
    public void getInitState()
    {
        hostprompt.selectAll();
        hostprompt.removeAll();
        response.selectAll();
        response.removeAll();
        portnum.setText("  "); //$NON-NLS-1$
        portnum.setText(protocol.getPropertyObject("Property.Port").getValue()); //$NON-NLS-1$
        charCheckmod.select(0);
        checkSecureSSL.setSelection(Boolean.parseBoolean(protocol
                .getPropertyObject("Property.SecureSSL").getValue()));
        mhfsButton.setSelection(Boolean.parseBoolean(protocol
                .getPropertyObject("Property.MHFS").getValue()));
    }

    /**
     * Rebuilds the connections combo with the names of the login accounts whose host id and user
     * id match the entry selected in hosts, then chooses which name to show.
     */
    private void updateConnections(Combo hosts, Combo connections)
    {
        int indx, countafter, countbefore;
        // indexOf gives -1 when the current text is not one of the combo's items.
        indx = connections.indexOf(connections.getText());
        countbefore = connections.getItemCount();
        connections.removeAll();
        LoginAccount[] oldLoginAccounts = LoginAccount.getLoginAccounts();

        // With no login accounts at all, the combo is left empty and no text is set.
        if (oldLoginAccounts.length != 0)
        {
            for (int j = 0; j < oldLoginAccounts.length; j++)
            {
                HostAccount ha = oldLoginAccounts[j].getHostAccount();
                // The host id and user id are both parsed from the hosts combo's text by static
                // helpers of HostAccountPropertyPage; an account has to match both.
                if (ha.getHostId().equals(
                        HostAccountPropertyPage.getHostAccountName(hosts
                                .getText()))
                        && ha.getUserId().equals(
                                HostAccountPropertyPage.getHostUserID(hosts
                                        .getText())))
                {
                    connections.add(oldLoginAccounts[j].getName());
                }
            }
            countafter = connections.getItemCount();
            // A larger count means an account was added. Example: 3 names before and 4 after, so
            // the combo shows the name of the last account in the global list, where
            // clickOk(Button) appended the new one.
            if (countafter > countbefore)
            {
                connections
                        .setText(oldLoginAccounts[oldLoginAccounts.length - 1]
                                .getName());
            }
            else
            {
                // Otherwise the previous position is kept, and -1 becomes 0 so that the first item
                // is shown.
                if (indx < 0)
                {
                    indx = indx + 1;
                }
                connections.setText(connections.getItem(indx));
            }
        }

    }

    /**
     * Warning dialog parented to the page's shell, with a fixed localized title.
     */
    private void LoginAccountWarning(String message)
    {
        MessageDialog.openWarning(shell, Messages.getString("LAccount.12"), //$NON-NLS-1$
                message);
    }

    /**
     * Shows the static retmsg as an error dialog; a null or empty value shows nothing.
     */
    public void loginAccountError()
    {
        if (retmsg == null)
        {
            return;
        }

        if (retmsg.length() > 0)
        {
            MessageDialog.openError(shell,
                    Messages.getString("LAccount.15"), retmsg); //$NON-NLS-1$
        }
    }

    /**
     * Information dialog with the same title as LoginAccountWarning.
     */
    private void LoginAccountInfo(String message)
    {
        MessageDialog.openInformation(shell, Messages
                .getString("LAccount.12"), //$NON-NLS-1$
                message);
    }

    /**
     * Returns true, after writing a red message to testLabel, when any of the host name, user id,
     * password or retype fields on the companion page is blank after trimming.
     */
    private boolean checkFieldsEmpty()
    {
        if (hostAcctPrptyPage.getTelnetHost().getHostNameTextBox().getText()
                .trim().length() == 0
                || hostAcctPrptyPage.getTelnetHost().getUserIdTextBox()
                        .getText().trim().length() == 0
                || hostAcctPrptyPage.getTelnetHost().getPasswordTextBox()
                        .getText().trim().length() == 0
                || hostAcctPrptyPage.getTelnetHost().getRetypeTextBox()
                        .getText().trim().length() == 0)
        {
            testLabel.setText(Messages.getString("TelnetLogin.3")); //$NON-NLS-1$
            testLabel
                    .setForeground(display.getSystemColor(SWT.COLOR_RED));
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks the connection name, port and SOE in that order and warns only about the first empty
     * one. Lengths are not trimmed, so a value of spaces passes.
     */
    private boolean someFieldsEmpty()
    {
        if (loginname.getText().length() == 0)
        {
            LoginAccountWarning(Messages.getString("LAccount.25")); //$NON-NLS-1$
            return true;
        }

        else if (portnum.getText().length() == 0)
        {
            LoginAccountWarning(Messages.getString("LAccount.31")); //$NON-NLS-1$
            return true;
        }
        else if (prompt.getText().length() == 0)
        {
            LoginAccountWarning(Messages.getString("LAccount.32")); //$NON-NLS-1$
            return true;
        }

        // A prompt or response typed but not yet added to the lists blocks saving and recording
        // until it is added or cleared.
        if (hostp.getText().length() > 0 || respo.getText().length() > 0)
        {
            LoginAccountWarning(Messages.getString("LAccount.26")); //$NON-NLS-1$
            return true;
        }

        return false;
    }

    /**
     * Records a login script by running a live session. The account built here is temporary and is
     * never added to the global list; a successful recording only replaces the rows in the two
     * lists.
     */
    private void startRecording(HostAccountPropertyPage haPropPage)
    {
        LoginAccount loginAccount = new LoginAccount();
        loginAccount.setName(loginname.getText());
        Protocol newProtocol = new Protocol();
        setProtocolProps(newProtocol);
        loginAccount.addProtocol(newProtocol);
        // The new protocol starts with no scripts, so the recording begins empty.
        newProtocol.removeAllScripts();
        myHostAccount = prepareHostAccountObject(haPropPage);
        loginAccount.setHostAccount(myHostAccount);
        // When rows already exist, the user must confirm replacing them; Cancel stops before any
        // session is created.
        if (hostprompt.getItemCount() != 0)
        {
            boolean ret = MessageDialog
                    .openConfirm(shell, Messages
                            .getString("LAccount.12"), //$NON-NLS-1$
                            Messages.getString("LAccount.11")); //$NON-NLS-1$
            if (!ret)
                return;
        }
        ISession recSession = Session.New(loginAccount);
        // LoginRecord returns an empty string on success and error text otherwise, and that text
        // is shown as a warning.
        String ret = recSession.LoginRecord();
        if (ret.length() == 0)
        {
            // The session is logged out before its recorded scripts are read, and the lists are
            // cleared and refilled in the order the scripts are returned.
            recSession.Logout();
            hostprompt.removeAll();
            response.removeAll();
            port.redraw();
            shell.update();
            Scriptlet[] scrplt = recSession.getLoginScripts();
            for (int j = 0; j < scrplt.length; j++)
            {
                hostprompt.add(scrplt[j].getHostPrompt());
                response.add(scrplt[j].getClientResponse());
            }
            // Which message follows depends on the result: a warning when scripts were recorded,
            // or, when none were, an information message for an OS 2200 host.
            if (scrplt.length > 0)
            {
                LoginAccountWarning(Messages.getString("LAccount.36")); //$NON-NLS-1$
            }
            else
            {
                if (myHostAccount.getOS2200())
                {
                    LoginAccountInfo(Messages.getString("LAccount.38")); //$NON-NLS-1$
                }
            }
        }
        else
        {
            LoginAccountWarning(ret);
        }
        // Both tabs of the companion page are refreshed from myHostAccount. The CIFS user-id box's
        // enabled state, read beforehand, is then applied to both user-id boxes.
        if (haPropPage != null)
        {
            boolean flag = haPropPage.getCifsPropertyTab().getUserIdTextBox()
                    .isEnabled();
            haPropPage.updateTelnetTab(myHostAccount, true);
            haPropPage.updateCifsTab(myHostAccount, true);
            haPropPage.getCifsPropertyTab().getUserIdTextBox().setEnabled(flag);
            haPropPage.getTelnetPropertyTab().getUserIdTextBox()
                    .setEnabled(flag);
        }

    }

    /**
     * Builds a transient login account from the form, with scripts numbered from 1, and a host
     * account from the companion page; nothing is added to the global list or saved.
     */
    private LoginAccount getLoginAccount(HostAccountPropertyPage haPropPage)
    {

        LoginAccount loginAccount = new LoginAccount();
        loginAccount.setName(loginname.getText());
        Protocol protocol = new Protocol();
        setProtocolProps(protocol);
        loginAccount.addProtocol(protocol);

        if (hostprompt.getItemCount() > 0)
        {
            // Loop through both list boxes, getting prompts and responses
            // and adding them to the protocol's array of scriptlets.
            for (int j = 0; j < hostprompt.getItemCount(); j++)
            {
                Scriptlet scriptlet = new Scriptlet();
                scriptlet.setSequenceNumber(j + 1);
                scriptlet.setHostPrompt(hostprompt.getItem(j));
                scriptlet.setClientResponse(response.getItem(j));
                protocol.addScript(scriptlet);
                scriptlet._parent = null;
            }
        }
        loginAccount.setHostAccount(prepareHostAccountObject(haPropPage));
        return loginAccount;
    }

    /**
     * Runs testLogin with an account built from the form and returns its result, where empty means
     * success.
     */
    private String testConnection(HostAccountPropertyPage haPropPage)
    {

        LoginAccount loginAccount = getLoginAccount(haPropPage);
        ISession recSession = Session.New(loginAccount);
        String ret = recSession.testLogin();
        if (ret.isEmpty())
        {
            // After a successful test, any password on the account's host account that differs
            // from the one in the form is written into both its password box and its retype box,
            // so the equality check made before the next test still passes.
            HostAccount returnedAccount = loginAccount.getHostAccount();
            HostAccount originalAccount = prepareHostAccountObject(haPropPage);
            
            if (originalAccount.getCifsPassword().compareTo(returnedAccount
                    .getCifsPassword()) != 0) {
                haPropPage.getCifsPropertyTab().getPasswordTextBox()
                        .setText(returnedAccount.getCifsPassword());
                haPropPage.getCifsPropertyTab().getRetypeTextBox()
                        .setText(returnedAccount.getCifsPassword());
            }
            if (originalAccount.getPassword().compareTo(returnedAccount
                    .getPassword()) != 0) {
                haPropPage.getTelnetPropertyTab().getPasswordTextBox()
                        .setText(returnedAccount.getPassword());
                haPropPage.getTelnetPropertyTab().getRetypeTextBox()
                        .setText(returnedAccount.getPassword());
            }
        }
        
        return ret;

    }

    /**
     * Copies the Telnet and CIFS tab fields of the companion page into a new HostAccount, passing
     * both host names through replaceAddr; other values are taken untrimmed, and the connection
     * name comes from this form.
     */
    private HostAccount prepareHostAccountObject(
            HostAccountPropertyPage hostAccountProp)
    {
        HostAccount hostAccount = new HostAccount();
        hostAccount
                .setHostId(hostAccountProp.replaceAddr(hostAccountProp
                        .getTelnetPropertyTab().getHostNameTextBox().getText()));
        hostAccount.setUserId(hostAccountProp.getTelnetPropertyTab()
                .getUserIdTextBox().getText());
        hostAccount.setPassword(hostAccountProp.getTelnetPropertyTab()
                .getPasswordTextBox().getText());
        hostAccount.setSavePw(hostAccountProp.getTelnetPropertyTab()
                .getSaveTextBox().getSelection());
        hostAccount.setOS2200(hostAccountProp.getTelnetPropertyTab()
                .getOs2200Button().getSelection());
        hostAccount.setConnectionName(loginname.getText());

        // CIFS Tab
        hostAccount
                .setCifsHostId(hostAccountProp.replaceAddr(hostAccountProp
                        .getCifsPropertyTab().getHostNameTextBox().getText()));
        hostAccount.setCifsUserId(hostAccountProp.getCifsPropertyTab()
                .getUserIdTextBox().getText());
        hostAccount.setCifsPassword(hostAccountProp.getCifsPropertyTab()
                .getPasswordTextBox().getText());
        hostAccount.setCifsSavePw(
                hostAccountProp.getCifsPropertyTab().getSaveTextBox()
                        .getSelection());
        return hostAccount;
    }

    /**
     * Warning-style dialog with OK and Cancel buttons, where OK is the default button at index 0.
     */
    private static boolean openConfirm(Shell parent, String title,
            String message)
    {
        MessageDialog dialog = new MessageDialog(parent, title, null, message,
                MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL,
                        IDialogConstants.CANCEL_LABEL }, 0);

        // open returns the index of the pressed button, and OK at index 0 equals MessageDialog.OK;
        // Cancel (index 1) or closing the dialog gives false.
        if (dialog.open() == MessageDialog.OK)
            return true;
        else
            return false;
    }

    public void setMyHostAccount(HostAccount host)
    {
        myHostAccount = host;
    }

    public void setMyLoginAccount(LoginAccount login)
    {
        myLoginAccount = login;
    }

    /**
     * Disables the SOE field for OS 2200 hosts and enables it otherwise; it does nothing without a
     * host account and needs createLoginPage to have run first.
     */
    public void setOS2200Flag()
    {
        if (myHostAccount != null)
        {
            boolean os22 = myHostAccount.getOS2200();
            prompt.setEnabled(!os22);
        }
    }

    public void setMyLoginAccount()
    {
        // Looks the account up by the name currently typed; a null result puts the page into
        // create mode for the next OK.
        myLoginAccount = LoginAccount.getLoginAccount(loginname.getText());

    }

    /**
     * @return Returns the retmsg.
     */
    public String getRetmsg()
    {
        return retmsg;
    }

    /**
     * @return Returns the protocol.
     */
    public Protocol getProtocol()
    {
        return protocol;
    }

    /**
     * @param hostAccountPropPage the hostAccountPropertyPage to set
     */
    public void setHostAccountPropertyPage(HostAccountPropertyPage hostAccountPropPage)
    {
        // Must be called before Test, Record or either clickOk is used, since those paths read the
        // companion page's fields.
        hostAcctPrptyPage = hostAccountPropPage;
        
    }

}
