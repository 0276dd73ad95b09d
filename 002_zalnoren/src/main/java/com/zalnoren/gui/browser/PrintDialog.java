/*
 * Dialog built with a null owner that is both a Runnable and an ActionListener, holding a document
 * frame, status label, cancel button and thread.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintDialog extends PDialog implements Runnable, ActionListener {
	private DocumentFrame doc;
	private PLabel status;
	private PButton cancel;
	private Thread t;
	public PrintDialog() {super(null);}
	public void actionPerformed(ActionEvent evt) {
		evt.getSource();
		}
	public void run() {
		}
	}
