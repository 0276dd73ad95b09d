/*
 * Shows a modal login prompt for network browsing in the file chooser, collecting user name,
 * password and domain. showDialog packs the dialog, clears the password, shows it and returns
 * loginStatus. OK copies the typed credentials into the chooser and sets 1; Cancel, or Escape
 * through Cancel, clears the chooser's password and sets -1. Picking another domain clears the
 * chooser's domain listing and hands the name to PFileChooser.DOMAIN and NetUtils.
 */
package com.zalnoren.pgui.utils.filechooser.netimpl;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPasswordField;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

public class LoginDialog extends PActionDialog implements ActionListener, ItemListener
{
	protected PButton okButton;
	protected PButton cancelButton;
	
	protected PFileChooser fc;
	protected PTextField userField;
	protected PPasswordField passField;
	protected PComboBox domainBox;
	protected PLabel dialogMsg;
	/**
	 * Returned by showDialog: 1 after OK, -1 after Cancel; showDialog does not reset it, so it
	 * keeps whatever the last button set.
	 */
	protected int loginStatus = -1;
	protected Icon warningIcon;
	
	public LoginDialog(PFileChooser fc)
	{
		super(PComponentUtils.getParentFrame(fc), true);
		this.fc = fc;
		
		init();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source == okButton)
		{
			// Credentials go into the chooser before the dialog hides, so they are already set
			// when showDialog returns 1.
			fc.setUsername(userField.getText());
			fc.setPassword(passField.getPassword());
			loginStatus = 1;
			setVisible(false);
		}
		else if(source == cancelButton)
		{
			loginStatus = -1;
			// Only the password is cleared; the chooser keeps any earlier user name.
			fc.setPassword("");
			setVisible(false);
		}
	}
	
	private void init()
	{
		setTitle(PGUIResourceManager.getString("PFileChooser.ensureNetworkRightsTitle"));
		okButton = new PButton(PGUIResourceManager.getString("PFileChooser.OK_Button"));
		cancelButton = new PButton(PGUIResourceManager.getString("PFileChooser.cancel_Button"));

		// Each mnemonic is the first character of its resource string, so an empty string there
		// would throw StringIndexOutOfBoundsException.
		okButton.setMnemonic(PGUIResourceManager.getString("PFileChooser.okMnemonic").charAt(0));
		cancelButton.setMnemonic(PGUIResourceManager.getString("PFileChooser.cancelMnemonic").charAt(0));

		userField = new PTextField();
		passField = new PPasswordField();
		domainBox = new PComboBox();

		PLabel userLabel = new PLabel(PGUIResourceManager.getString("LoginDialog.username"));
		PLabel passwordLabel = new PLabel(PGUIResourceManager.getString("LoginDialog.password"));
		PLabel domainLabel = new PLabel(PGUIResourceManager.getString("LoginDialog.domain"));

		// The user name starts as the local user.name property, which is why focus later goes to
		// the password field.
		String user = PGUIUtilities.getSafeSystemProperty("user.name");
		userField.setText(user);

		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());

		PPanel loginPanel = new PPanel(new GridBagLayout());

		GridLayout ftl = new GridLayout();
		ftl.setHgap(5);
		Container GridB = new PPanel(ftl);
		GridB.add(okButton);
		GridB.add(cancelButton);

		loginPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 2, 2, 2), new EtchedBorder()));

		// Labels sit in column 0 with weightx 0 and fields in column 1 with weightx 1, so extra
		// width goes to the fields in rows 1 to 3.
		loginPanel.add(userLabel, new GridBagConstraints2(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 2), 0, 0));
		loginPanel.add(userField, new GridBagConstraints2(1, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 3, 5), 0, 0));
		loginPanel.add(passwordLabel, new GridBagConstraints2(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 3, 2), 0, 0));
		loginPanel.add(passField, new GridBagConstraints2(1, 2, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 3, 5), 0, 0));
		loginPanel.add(domainLabel, new GridBagConstraints2(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 3, 2), 0, 0));
		loginPanel.add(domainBox, new GridBagConstraints2(1, 3, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 3, 5), 0, 0));

		cp.add(loginPanel, new GridBagConstraints2(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// The button row is anchored east and not stretched, so it stays right-aligned below the
		// login panel.
		cp.add(GridB, new GridBagConstraints2(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 4, 4), 0, 0));

		domainBox.setEditable(false);
		domainBox.addItemListener(this);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		Dimension d = cancelButton.getPreferredSize();
		// OK takes Cancel's preferred size so both buttons show the same size.
		okButton.setPreferredSize(d);

		// Enter in any field triggers OK.
		getRootPane().setDefaultButton(okButton);

		setFirstFocusedComponent(passField);

		setCapturesEscape(true);

		initDomains();

		setLocationRelativeTo(PComponentUtils.getParentFrame(fc));
	}

	private void initDomains()
	{
		String[] domains = NetUtils.resolveDomains(fc);
		String currentDomain = PGUIUtilities.getSafeSystemProperty("domain");

		if(domains != null)
		{
			// A null domain array disables the box and leaves it empty.
			domainBox.setEnabled(true);
			int selectedIndex = 0;
			// The last case-insensitive match wins and index 0 is the fallback; for domains {"A",
			// "b", "B"} and property "b", selectedIndex ends at 2.
			for(int i = 0; i < domains.length; i++)
			{
				if(domains[i].equalsIgnoreCase(currentDomain))
					selectedIndex = i;
				domainBox.addElement(domains[i]);
			}
			domainBox.setSelectedItemIndex(selectedIndex);
		}
		else
			domainBox.setEnabled(false);
	}


	public void itemStateChanged(ItemEvent e)
	{
		// The chooser's cached domain listing is dropped so the new domain is listed afresh.
		fc.setDomainListed(false);
		fc.getDomainContent().removeAllElements();

		// The value comes from the combo editor and is converted with toString, so a null
		// selection would throw here.
		Object selected = domainBox.getComboBoxEditor().getValue();
		PFileChooser.DOMAIN = selected.toString();
		NetUtils.setDomain(selected.toString());
	}

	public void performEscapeAction(KeyEvent keyEvent)
	{
		super.performEscapeAction(keyEvent);
		// Escape clicks Cancel so it runs the same status and password handling as the button.
		cancelButton.doClick();
	}

	public int showDialog()
	{
		pack();
		// The password is emptied on each show while the user name keeps its last text.
		passField.setText("");
		setVisible(true);
		
		return loginStatus;
	}

}
