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
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

/**
 * <code>LoginDialog</code> asks for the username, password and domain that a
 * <code>PFileChooser</code> needs to access SMB networks.
 */
public class LoginDialog extends PActionDialog implements ActionListener,
		ItemListener {

	/**
	 * <code>PButton</code> ok. Stores the login data and closes the
	 * <code>LoginDialog</code>; it is the default button of the dialog.
	 */
	protected PButton okButton;
	/**
	 * <code>cancelButton</code>
	 */
	protected PButton cancelButton;
	/**
	 * <code>PFileChooser</code> which is using this dialog to get network
	 * rights.
	 */
	protected PFileChooser fc;
	/**
	 * <code>PTextField</code> which contains the username input by the user.
	 */
	protected PTextField userField;
	/**
	 * <code>PPasswordField</code> which contains the password input by the
	 * user.
	 */
	protected PPasswordField passField;
	/**
	 * <code>PComboBox</code> which contains the available domains.
	 */
	protected PComboBox domainBox;
	/**
	 * <code>PLabel</code> for a message to the user.
	 */
	protected PLabel dialogMsg;
	/**
	 * <code>int</code> the status of the <code>LoginDialog</code> instance. If
	 * the <code>OK button</code> is pressed this value is 1.
	 * <p>
	 * if <code>CANCEL</code> button is pressed the value is -1. -1 is also the
	 * initial value of <code>int loginStatus</code>.
	 */
	protected int loginStatus = -1;
	/**
	 * <code>Icon</code> the warning icon.
	 */
	protected Icon warningIcon;

	/**
	 * Creates <code>LoginDialog</code> instance.
	 * 
	 * @param fc
	 *            the <code>PFileChooser</code> which is using this dialog to
	 *            have correct network access.
	 */
	public LoginDialog(PFileChooser fc) {
		// The dialog is owned by the frame that contains the chooser. The second argument is true
		// because showDialog reads loginStatus right after setVisible(true), so that call has to
		// block until OK or Cancel hides the dialog.
		super(PComponentUtils.getParentFrame(fc), true);
		this.fc = fc;
		// fc has to be assigned before init runs, because initDomains and the final positioning
		// both read it.
		init();
	}

	private void init() {
		setTitle(PGUIResourceManager
				.getString("PFileChooser.ensureNetworkRightsTitle"));
		okButton = new PButton(PGUIResourceManager
				.getString("PFileChooser.OK_Button"));
		cancelButton = new PButton(PGUIResourceManager
				.getString("PFileChooser.cancel_Button"));

		// The mnemonic is the first character of the resource string, so an empty resource string
		// throws StringIndexOutOfBoundsException here.
		okButton.setMnemonic(PGUIResourceManager
				.getString("PFileChooser.okMnemonic").charAt(0));
		cancelButton.setMnemonic(PGUIResourceManager
				.getString("PFileChooser.cancelMnemonic").charAt(0));

		userField = new PTextField();
		passField = new PPasswordField();
		domainBox = new PComboBox();

		PLabel userLabel = new PLabel(PGUIResourceManager
				.getString("LoginDialog.username"));
		PLabel passwordLabel = new PLabel(PGUIResourceManager
				.getString("LoginDialog.password"));
		PLabel domainLabel = new PLabel(PGUIResourceManager
				.getString("LoginDialog.domain"));

		// The user field is prefilled with the login name of the current process, so usually only
		// the password has to be typed.
		String username = PGUIUtilities.getSafeSystemProperty("user.name");
		userField.setText(username);

		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
		PPanel pan = new PPanel(new GridBagLayout());
		GridLayout layout = new GridLayout();
		layout.setHgap(5);
		PPanel pan1 = new PPanel(layout);

		pan1.add(okButton);
		pan1.add(cancelButton);

		pan.setBorder(new CompoundBorder(new EmptyBorder(5, 2, 2, 2),
				new EtchedBorder()));

		// The labels go in column 0 with weightx 0 and the fields in column 1 with weightx 1.0, so
		// all extra width goes to the fields. Rows 1 to 3 hold user, password and domain.
		pan.add(userLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 5, 3, 2), 0, 0));
		pan.add(userField, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 2, 3, 5), 0, 0));
		pan.add(passwordLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
				new Insets(2, 5, 3, 2), 0, 0));
		pan.add(passField, new GridBagConstraints2(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(2, 2, 3, 5), 0, 0));
		pan.add(domainLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
				new Insets(2, 5, 3, 2), 0, 0));
		pan.add(domainBox, new GridBagConstraints2(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(2, 2, 3, 5), 0, 0));

		// The input panel in row 0 takes all spare space. The button panel in row 1 uses NONE and
		// EAST, so the buttons keep their preferred size at the right edge.
		c.add(pan, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		c.add(pan1, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE,
				new Insets(2, 2, 4, 4), 0, 0));

		// Because the box is not editable, the editor value read in itemStateChanged is always one
		// of the resolved domains.
		domainBox.setEditable(false);
		// The listener is registered before initDomains fills and selects the box, so any item
		// event raised by that first selection also reaches itemStateChanged.
		domainBox.addItemListener(this);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Both buttons get the preferred size of the cancel button, so they match.
		Dimension d1 = cancelButton.getPreferredSize();
		okButton.setPreferredSize(d1);

		// Enter triggers OK. Focus starts in the password field because the user name is usually
		// prefilled. Escape is routed to performEscapeAction.
		getRootPane().setDefaultButton(okButton);
		setFirstFocusedComponent(passField);
		setCapturesEscape(true);

		initDomains();

		setLocationRelativeTo(PComponentUtils.getParentFrame(fc));
	}

	/**
	 * <code>itemStateChanged(ItemEvent e)</code> - implemented from the
	 * <code>ItemListener</code> interface. If the user chooses another domain,
	 * the domain content of the <code>PFileChooser</code> is cleared and the
	 * chosen domain is set to <code>PFileChooser.DOMAIN</code> and
	 * <code>NetUtils.setDomain(String domain)</code>.
	 * 
	 * @param e
	 */
	public void itemStateChanged(ItemEvent e) {
		// A domain change invalidates whatever the chooser has already listed for a domain. The
		// flag and the content are cleared so the listing is rebuilt for the new one.
		this.fc.setDomainListed(false);
		this.fc.getDomainContent().removeAllElements();
		String domain = this.domainBox.getComboBoxEditor().getValue()
				.toString();
		// PFileChooser.DOMAIN is static, so the choice applies to every chooser, not only fc.
		PFileChooser.DOMAIN = domain;
		NetUtils.setDomain(domain);
	}

	/**
	 * <code>performEscapeAction(KeyEvent e)</code> - closes the
	 * <code>LoginDialog</code>.
	 * 
	 * @param e
	 */
	public void performEscapeAction(KeyEvent e) {
		super.performEscapeAction(e);
		// Escape goes through the cancel button, so it has exactly the Cancel effect: status -1
		// and the stored password cleared.
		cancelButton.doClick();
	}

	/**
	 * <code>actionPerformed(ActionEvent e)</code> - implemented from the
	 * <code>ActionListener</code> interface. Processes the caught action.
	 * If the OK button is pressed, the <code>PFileChooser</code> stores the
	 * username and password and only after that the dialog is closed.
	 * <p>
	 * If the cancel button is pressed, the password is cleared and the dialog
	 * is closed.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Sources are compared by identity. Any other source leaves loginStatus and the chooser
		// unchanged.
		if (source == okButton) {
			// the login data is inserted in the instance of PFileChooser to
			// which this LoginDialog is attached.
			fc.setUsername(userField.getText());
			fc.setPassword(passField.getPassword());
			loginStatus = 1;
			// Hiding the dialog releases the blocked setVisible(true) in showDialog, which then
			// returns loginStatus.
			this.setVisible(false);
		} else if (source == cancelButton) {
			loginStatus = -1;
			// Cancel overwrites any password stored earlier in the chooser with an empty string.
			fc.setPassword(""); //$NON-NLS-1$
			this.setVisible(false);
		}
	}

	/**
	 * Fills the domain box with the resolved domains and selects the one given
	 * by the "domain" system property; disables the box if none are resolved.
	 */
	private void initDomains() {
		String[] domains = NetUtils.resolveDomains(fc);
		String default_domain = PGUIUtilities.getSafeSystemProperty("domain"); //$NON-NLS-1$

		// A null result means no domains were resolved. The box is then disabled and left empty.
		if (domains != null) {
			domainBox.setEnabled(true);
			int i;
			int selectedIndex = 0;
			// The match ignores case, and the last match wins. If there is no match, or the
			// property is null (equalsIgnoreCase(null) is false), index 0 stays selected. Example:
			// domains {"A", "b", "B"} with property "b" selects index 2.
			for (i = 0; i < domains.length; i++) {
				if (domains[i].equalsIgnoreCase(default_domain)) {
					selectedIndex = i;
				}
				domainBox.addElement(domains[i]);
			}
			// The selection is made after all entries are added, so the index refers to a filled
			// list.
			domainBox.setSelectedItemIndex(selectedIndex);
		} else {
			domainBox.setEnabled(false);
		}
	}

	/**
	 * <code>showDialog()</code> - clears the <code>PPasswordField
	 * passField</code> and shows the dialog.
	 * @return <code>int</code> - the loginStatus.
	 */
	public int showDialog() {
		// The password field is cleared on every show, so a password typed before is never
		// redisplayed. The method returns 1 after OK and -1 after Cancel or Escape.
		pack();
		passField.setText("");
		setVisible(true);
		return loginStatus;
	}
}
