package com.zalnoren.gui.browser;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
* ProxySettingsDialog provides functionality as proxy server's settings
* accessing. 
* The user can specify whether to use a Proxy Server or not and also
* set the Proxy Server address and port if the Proxy is to be used
* <p>This dialog consists of two main components :<p>
* <ul>
*  <li>If the user wants to access a Proxy server 
*      (that is to check the "Use Proxy" check box) one can set the 
*      address of the proxy server into the "Address" text field
*      and the Port in the "Port" text field.</li>
*  <li>By checking the "Bypass proxy server for local addresses" check box
*      one may specify that the proxy server to be bypassed 
*      whenever the target host is located on the same network as the
*      source computer.</li>
* </ul>
* <p>Methods:
*      <ul>
*       <li>getInstance(CHelpEnvironment) - creates an instance of this class</li>
*       <li>showDialog() - shows this dialog</li>
*       <li>setProxyAddress(String) - sets the address of the proxy</li>
*       <li>setProxyPort(String) - sets the port of the proxy</li>
*       <li>setProxyServerEnabled(boolean) - enables/disables the proxy 
*           use.</li>
*       <li>setProxyServerBypassed(boolean) - sets whether to bypass the proxy
*           server when accessing local addresses.<li>
*       <li>getProxyAddress() - returns the address of the proxy</li>
*       <li>getProxyPort() - returns the port of the proxy</li>
*      </ul> 
*/
public class ProxySettingsDialog extends CButtonsDialog
											implements ActionListener, KeyListener{

	private PPanel serverPanel = new PPanel();
	private PCheckPanel serverMainPanel = new PCheckPanel();	
    private PPanel mainPanel = new PPanel();
	
    private PTextField serverAddressField = new PTextField();
    private PTextField serverPortField = new PTextField();
	
    private PLabel serverAddressLabel = new PLabel();
    private PLabel serverPortLabel = new PLabel();

	private PButton anOkButton = new PButton();
    private PButton aCancelButton = new PButton();
	
	private PCheckBox useProxyCheckBox = new PCheckBox();
	private PCheckBox bypassProxyCheckBox = new PCheckBox();

	private boolean useProxy;
	private boolean bypassProxy;
	private String serverAddress;
	private String serverPort;
	private boolean isOkPressed = false;
	
	/**
	 * Shared instance used by getInstance.
	 */
	private static ProxySettingsDialog proxyDialog;
                
	/**
	* Returns instance of this class
	*/
	public static ProxySettingsDialog getInstance(CHelpEnvironment frame){
		// Only the first call's frame is used; later frames are ignored.
		if (proxyDialog == null) {
			proxyDialog = new ProxySettingsDialog(frame);
		}
		return(proxyDialog);
	}		
                
	/**
	* Constructs a ProxySettingsDialog
	*/
	public ProxySettingsDialog(CHelpEnvironment frame) {

		super(frame.getParentFrame(), HelpResourceManager
		.getResourceString("ProxySettingsDialog_Title", "Proxy Settings"), true);
		// init must run before setInitialValues, because init replaces useProxyCheckBox with the
		// panel's title box, which setInitialValues then selects.
		init();
		setSize(350, 160);
		setLocationRelativeTo(frame.getParentFrame());
		setInitialValues();
	}
	
	/**
	* Initializes the fields of this dialog and sets the layout manager of
	* its baseComponent
	*/
	void init(){
		serverAddressField.setColumns(10);
		serverPortField.setColumns(5);
		serverAddressLabel.setText(HelpResourceManager.getResourceString("ProxyServerAddress_Label", "Address :"));
		serverPortLabel.setText(HelpResourceManager.getResourceString("ProxyServerPort_Label", "Port :"));
		bypassProxyCheckBox.setText(" " + (HelpResourceManager.getResourceString("BypassProxy_CheckBox", "Bypass proxy server for local addresses")));

		// actionPerformed has no branch for this box; its state is only read when OK is pressed.
		bypassProxyCheckBox.addActionListener(this);

		// The buttons from the field initializers are replaced. actionPerformed compares the event
		// source by identity, so listeners must be on these created buttons.
		anOkButton = createOKButton();
		anOkButton.addActionListener(this);
		anOkButton.setMaximumSize(new Dimension(100, 25));
		anOkButton.setPreferredSize(new Dimension(100, 25));
		anOkButton.setMinimumSize(new Dimension(100, 25));
		addButton(anOkButton);

		aCancelButton = createCancelButton();
		aCancelButton.setMaximumSize(new Dimension(100, 25));
		aCancelButton.setPreferredSize(new Dimension(100, 25));
		aCancelButton.setMinimumSize(new Dimension(100, 25));
		aCancelButton.addActionListener(this);
		addButton(aCancelButton);

		serverPortField.addKeyListener(this);

		serverMainPanel.setBorder(new TitledBorder(new EtchedBorder(), HelpResourceManager.getResourceString("UseProxy_CheckBox", "Use a proxy server")));
		// Selection and listener go to the check box shown in the panel title; the box from the
		// field initializer is dropped.
		useProxyCheckBox = serverMainPanel.getTitleComponent();
		useProxyCheckBox.setSelected(false);
		useProxyCheckBox.addActionListener(this);

		// Fields are placed inside the check panel's own container.
		serverPanel = serverMainPanel.getContainerPanel();
		serverPanel.setLayout(new GridBagLayout());
		// Row 0 holds the address label, the stretching address field over columns 1-2, the port
		// label and the port field. Row 1 holds the bypass box across all 5 columns.
		serverPanel.add(serverAddressLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		serverPanel.add(serverAddressField, new GridBagConstraints2(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		serverPanel.add(serverPortLabel, new GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		serverPanel.add(serverPortField, new GridBagConstraints2(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		serverPanel.add(bypassProxyCheckBox, new GridBagConstraints2(0, 1, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(serverMainPanel, new GridBagConstraints2(0, 0, 2, 2, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		setBasePanel(mainPanel);
		getRootPane().setDefaultButton(anOkButton);

 	}

	/**
	*  Shows this dialog with "Ok" button selected by default
	*/
	public boolean showDialog() {
		// The dialog is modal, so setVisible blocks until OK or Cancel disposes it. The result is
		// true only after OK.
		isOkPressed = false;
		setVisible(true);
		return isOkPressed;
	}

	/**
	* Sets the initial values of the dialog components according to
	* the current values of the proxy configuration
	*/		
	protected void setInitialValues(){
		// The proxy statics are read only once, at construction. After that, the setters and OK
		// keep both sides in step.
		useProxy = BrowserURLLoader.useProxy;
		bypassProxy = BrowserURLLoader.bypassProxy;
		serverAddress = BrowserURLLoader.PROXY_HOST;
		serverPort = BrowserURLLoader.PROXY_PORT;	
		
		serverAddressField.setText(serverAddress);
		serverPortField.setText(serverPort);
		useProxyCheckBox.setSelected(useProxy);
		bypassProxyCheckBox.setSelected(bypassProxy);

		enableProxyConfiguration(useProxy);
	}
	
	/**
	* Enables/Disables the proxy configuration components according to 
	* whether the "Use a proxy server" check box is checked or not
	*/	    
	protected void enableProxyConfiguration(boolean enable){
		serverAddressField.setEnabled(enable);
		serverPortField.setEnabled(enable);
		serverAddressLabel.setEnabled(enable);
		serverPortLabel.setEnabled(enable);	
		bypassProxyCheckBox.setEnabled(enable);	
	}
		
	public void actionPerformed(ActionEvent e){
	
		Object source = e.getSource();
		
		if (source == anOkButton){
			okPerformed();
		} else if (source == aCancelButton){
			cancelPerformed();
		} else if (source == useProxyCheckBox){
			enableProxyConfiguration(useProxyCheckBox.isSelected());
		}
	}
	
	/**
	* Consumes the key typed event if there is other key pressed 
	* than numeral key and the key event source is the text field
	* responsible for entering the value of the ProxyServerPort
	*/			
	public void keyTyped(KeyEvent ke){
		// Every typed char other than 0-9 is dropped, so the port field holds digits or is empty.
		if (ke.getSource() == serverPortField 
			&& (ke.getKeyChar() < '0' || ke.getKeyChar() > '9')){
			ke.consume();
		}
	}

 	public void keyPressed(KeyEvent ke){}
	public void keyReleased(KeyEvent ke){}
	
	/**
	 * Copies the widget state both into this dialog and into the BrowserURLLoader statics.
	 */
	private void okPerformed(){
		isOkPressed = true;
		useProxy = useProxyCheckBox.isSelected();
		bypassProxy = bypassProxyCheckBox.isSelected();
		serverAddress = serverAddressField.getText();
		serverPort = serverPortField.getText();

		BrowserURLLoader.useProxy = useProxy;
		BrowserURLLoader.bypassProxy = bypassProxy;
		BrowserURLLoader.PROXY_HOST = serverAddress;
		BrowserURLLoader.PROXY_PORT = serverPort;
		
		dispose();
	}

	/**
	* Sets whether the proxy server is to be used
	*/
	public void setProxyServerEnabled(boolean aUseProxy){
		useProxy = aUseProxy;
		useProxyCheckBox.setSelected(useProxy);
		// Passing false does not disable the fields; only true changes their enabled state.
		if (useProxy){
			enableProxyConfiguration(useProxy);
		}
		BrowserURLLoader.useProxy = useProxy;
	}
	
	/**
	* Returns whether the proxy server is to be used or not
	*/
	public boolean isProxyServerEnabled(){
		return(useProxy);
	}

	/**
	* Sets whether the proxy server is to be bypassed when accessing
	* local addresses
	*/	
	public void setProxyServerBypassed(boolean aBypassProxy){
		bypassProxy = aBypassProxy;
		bypassProxyCheckBox.setSelected(bypassProxy);
		BrowserURLLoader.bypassProxy = bypassProxy;
	}

	/**
	* Returns whether the proxy server is to be bypassed when accessing
	* local addresses
	*/
	public boolean isProxyServerBypassed(){
		return(bypassProxy);
	}
	
	/**
	* Sets the address of the proxy server
	*/	
	public void setProxyAddress(String anAddress){
		serverAddress = anAddress;
		serverAddressField.setText(serverAddress);
		BrowserURLLoader.PROXY_HOST = serverAddress;
	}
	
	/**
	* Returns the address of the proxy server
	*/	
	public String getProxyAddress(){
		return(serverAddress);
	}
	
	/**
	* Sets the port of the proxy server
	*/	
	public void setProxyPort(String aPort){
		// No digit check here; any string reaches PROXY_PORT.
		serverPort = aPort;
		serverPortField.setText(serverPort);
		BrowserURLLoader.PROXY_PORT = serverPort;
	}
	
	/**
	* Returns the port of the proxy server
	*/	
	public String getProxyPort(){
		return(serverPort);
	}

	private void cancelPerformed(){
		// Settings stay unchanged, but the widgets keep the user's edits for the next showDialog.
		isOkPressed = false;
		dispose();
	}

	/**
	 * Applies the current look and feel again to the whole component tree of the dialog.
	 */
	public void updateLF() {
		PGUIUtilities.updateComponentTreeUI(this);
	}
}





/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
