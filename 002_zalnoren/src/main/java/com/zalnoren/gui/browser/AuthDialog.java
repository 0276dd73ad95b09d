/*
 * Modal login dialog that asks for a name and password for a host.
 */
package com.zalnoren.gui.browser;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The constructor shows the dialog, and because it is modal, show() blocks until actionPerformed
 * hides it. The caller then reads the entered values through the getters.
 */
class AuthDialog extends Dialog implements ActionListener
{
	private TextField textName, textPasswd;
	private Button ok, cancel;
	private String name, passwd;

	/**
	 * Returns null after Cancel, and also if the dialog was closed without OK or Enter in the
	 * password field.
	 */
	String getAuthPassword()
	{
		return passwd;
	}

	String getAuthName()
	{
		return name;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Enter in the password field acts the same as pressing OK.
		if (event.getSource() == ok||event.getSource() == textPasswd)
		{
			name = textName.getText();
			passwd = textPasswd.getText();
			setVisible(false);
		}
		else if (event.getSource() == cancel)
		{
			passwd = null;
			name = null;
			setVisible(false);
		}
		else if (event.getSource() == textName)
		{
			textName.transferFocus();
		}
	}

	AuthDialog(Frame parent, String host)
	{
		super(parent, "Login Required", true);
		add("North",new Label(("Logon to " + host),Label.CENTER));
		Panel loginPanel = new Panel();
		loginPanel.setLayout(new GridLayout(3,2));
		loginPanel.add(new Label("Name     : ",Label.RIGHT));
		textName = new TextField(10);
		textName.addActionListener(this);
		loginPanel.add(textName);
		loginPanel.add(new Label("Password : ",Label.RIGHT));
		textPasswd = new TextField(10);
		textPasswd.setEchoChar('*');
		textPasswd.addActionListener(this);
		loginPanel.add(textPasswd);
		ok = new Button("OK");
		ok.addActionListener(this);
		loginPanel.add(ok);
		cancel = new Button("Cancel");
		cancel.addActionListener(this);
		loginPanel.add(cancel);
		add("Center",loginPanel);
		pack();
		// Centres the dialog horizontally over the parent and places it 50 pixels below the
		// parent's top edge; pack() must run first so getSize() is known.
		Point loc = parent.getLocation();
		Dimension size = parent.getSize();
		setLocation(loc.x + (size.width - getSize().width)/2, loc.y + 50);
	        show();
	}
}
