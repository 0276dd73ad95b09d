/*
 * Shows help pages inside the help frame and keeps that frame's menus, toolbar, status bar, tree
 * and cursors in step with loading. openURL turns a typed string into a URL, sets activeURL and
 * starts the load through the base document. The base document then reports progress, status text,
 * new locations and failures as property-change events, and propertyChange routes them to the
 * status bar, the history buttons and the tree. can_stop_flag marks a load in progress:
 * setStopEnabled raises it with the wait cursor, and finished progress, an interrupt or the end of
 * saving clears it. Mouse and key listeners add a context menu, copying, scrolling and history
 * keys.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.browser.DefaultDocument;
import com.zalnoren.gui.browser.MouseOverLinkEvent;
import com.zalnoren.gui.help.EditorPopupMenu;
import com.zalnoren.gui.help.EnvironmentInterface;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.StatusBar;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

/**
 * CBrowser - custom version.
 * The component is a custom help browser. 
 */
public class CBrowser extends DefaultDocument
	implements MouseListener, PropertyChangeListener, Runnable, Browser, KeyListener {
	
	Cursor waitCursor, defaultCursor, thisCursor;
	int mistakes = 0;
	/**
	 * Address of the page last requested or last reported as document base. It is null before the
	 * first page, and it serves as fallback status text and gates Home/End scrolling.
	 */
	String activeURL = null;
	private EditorPopupMenu popupMenu;
	private CHelpEnvironment helpFrame;	
	/**
	 * True while a load is in progress; Stop and Find are switched from it in setStopEnabled.
	 */
	private boolean can_stop_flag = false;
	/**
	 * Set by the last openURL call; showWarningDialog uses it to choose between a file error and a
	 * network warning.
	 */
	private boolean isFile = false;
	/**
	 * Cleared by reinit so that the next documentBase event clears and reinitializes the base
	 * document once.
	 */
	private boolean firstOpen = true;
	/**
	 * Raised only by showWarningDialog for non-file failures, and cleared only through
	 * setShowWarningFlag.
	 */
	private boolean isWarningShown = false;

	public CBrowser(CHelpEnvironment helpFrame) {
		this.helpFrame = helpFrame;
		setRequestFocusEnabled(true);
		// Runs init synchronously on the constructing thread. helpFrame must already hold its
		// cursors, status bar and action delegate, because init reads them.
		run();		  
	}

	public void run() {
		init();
	}
	  
	/**
	 * Tells if this <code>Component</code> is focus traversable.
 	 *
	 * @returns <code>true</code> if this <code>Component</code> is focus traversable,
	 *	<code>false</code> otherwise.
	 */	  
	public boolean isFocusTravesrable() {
		return true;
	}

	private void init() {
		// The cursors are copied once here, so setStopEnabled always uses the frame's cursors from
		// construction time.
		waitCursor = helpFrame.waitCursor;
		defaultCursor = helpFrame.defaultCursor;
		addMouseListener(this);
		addPropertyChangeListener(this);
		setLayout(new BorderLayout());
		popupMenu = EditorPopupMenu.getInstance(helpFrame, this);
		// The popup menu is shared through getInstance, so its delegate is set here and again in
		// setDelegate.
		popupMenu.setDelegate(helpFrame.getHelpActionDelegate());
		addKeyListener(this);
	}

	public String getCurrentURL() {
		return activeURL;
	}

	public void openURL(String urlStr) {
		// Null or empty strings are ignored without any message.
		if ((urlStr != null) && (urlStr.length() > 0)) {
			try {
				// URL decoding turns %20 and + into spaces. If decoding fails, the raw string is
				// used as is.
				urlStr = URLDecoder.decode(urlStr);
			} catch (Exception exc) {}
			try {
				URL url;
				if (urlStr.startsWith("file:")) {
					isFile = true;
					url = new URL(urlStr);
					File file = new File(url.getFile());
					// A missing local file is reported, the tree is repainted, and no load starts.
					if (!file.exists()) {
						helpFrame.repaintTree();
						helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE,
							HelpResourceManager.getResourceString(
							"URL_Not_Found_Message", "URL could not be found."), url.toString());
						return;
					}
				} else {
					isFile = false;
					if (urlStr.toLowerCase().startsWith("http://")) {
						url = new URL(urlStr);
					} else {
						File file = new File(urlStr);
						if (!file.isDirectory() && !file.isFile()) {
							url = new URL(new StringBuffer("http://").append(urlStr).toString());
						} else {
							isFile = true;
							if (!file.exists()) {
								helpFrame.repaintTree();
								helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE,
									HelpResourceManager.getResourceString(
									"URL_Not_Found_Message", "URL could not be found."), urlStr);
								return;
							}
							urlStr = urlStr.replace('\\', '/');
							url = new URL(new StringBuffer("file://localhost/").append(urlStr).toString());
						}
					}
				}
				openURL(url);
			} catch (Exception exc) {
				exc.printStackTrace();
				errorOcurred(urlStr);
			}
		}
	}
  
	protected void openURL(URL url) throws Exception {
		setStopEnabled(true);
		helpFrame.getStatusBar().getActiveStatusBar().setMessage(
			new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
			 "Open_Message", "Opening"))).append(" ").append(url.toString()).toString());
		thisCursor = getCursor();
		try {
			// activeURL is set before the load, so property events and errors raised during it
			// refer to this address.
			activeURL = url.toString();
			super.gotoLocation(url);
			// Reached only if gotoLocation returns normally; it replaces the Opening text with the
			// bare address.
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(url.toString());	  
		} catch (Exception exc) {
			 // The failure goes back to the string overload, which reports it through
			 // errorOcurred.
			 throw exc;
		 } 
	}

	public void openURLWithoutHistory(String urlStr) {
		if ((urlStr != null) && (urlStr.length() > 0)) {
			try {
				urlStr = URLDecoder.decode(urlStr);
			} catch (Exception exc) {}
			try {
				URL url;
				if (urlStr.startsWith("file:")) {
					isFile = true;
					url = new URL(urlStr);
					File file = new File(url.getFile());
					if (!file.exists()) {
						helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE,
							HelpResourceManager.getResourceString(
							"URL_Not_Found_Message", "URL could not be found."), url.toString());
						return;
					}
				} else {
					isFile = false;
					if (urlStr.toLowerCase().startsWith("http://")) {
						url = new URL(urlStr);
					} else {
						url = new URL(new StringBuffer("http://").append(urlStr).toString());
					}
				}
				openURLWithoutHistory(url);
			} catch (Exception exc) {
				exc.printStackTrace();
				errorOcurred(urlStr);
			}
		}
	}
  
	protected void openURLWithoutHistory(URL url) throws Exception {
		setStopEnabled(true);
		helpFrame.getStatusBar().getActiveStatusBar().setMessage(
			new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
			 "Open_Message", "Opening"))).append(" ").append(url.toString()).toString());
		thisCursor = getCursor();
		try {
			activeURL = url.toString();
			// Loads through gotoPageLocation instead of gotoLocation; the surrounding steps match
			// openURL(URL).
			super.gotoPageLocation(url);
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(url.toString());	  
		} catch (Exception exc) {
			 throw exc;
		 } 
	}	  

	protected void errorOcurred(String urlName) {
		// Acts only while a load is in progress. htmlInterrupt clears that state, so a later
		// failure report for the same load shows no second dialog.
		if (isStopEnabled()) {
			htmlInterrupt();
			showWarningDialog(urlName);
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(
				new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
				 "Cannot_Open_Message", "Cannot Open"))).append(" ").append(urlName).toString());
		 }
	}
  
	public void htmlInterrupt() {
		super.htmlInterrupt();
		setStopEnabled(false);
		helpFrame.getStatusBar().getActiveStatusBar().setMessage(
			HelpResourceManager.getResourceString("Transfer_Interrupted_Message",
			"Transfer Interrupted"));
	}
	
	/**
	 * Ends loading like htmlInterrupt but calls the base method directly, so the status shows
	 * Saving Done instead of Transfer Interrupted.
	 */
	private void savingDone() {
		super.htmlInterrupt();
		setStopEnabled(false);
		helpFrame.getStatusBar().getActiveStatusBar().setMessage(
			HelpResourceManager.getResourceString("Saving_Done_Message",
			"Saving Done"));
	}	

	private void setStopEnabled(boolean value) {
		// Stop and Find are always switched opposite to each other in the menu, toolbar and popup.
		// While loading, Stop is on, Find is off, and the wait cursor covers both the frame and
		// this view.
		can_stop_flag = value;
		helpFrame.getMenuBar().enableStopMenuItem(value);
		helpFrame.getToolBar().enableStopButton(value);
		helpFrame.getMenuBar().enableFindMenuItem(!value);
		helpFrame.getToolBar().enableFindButton(!value);
		setPopupFindEnabled(!value);
		if (value) {	  
			helpFrame.setCursor(waitCursor);
			setCursor(waitCursor);
		} else {
			helpFrame.setCursor(defaultCursor);
			setCursor(defaultCursor);
		}
	}
  
	private boolean isStopEnabled() {
		return can_stop_flag;
	}
  
	public void setShowWarningFlag(boolean state) {
		isWarningShown = state;
	}

	public boolean isWarningShown() {
		return isWarningShown;
	}
  
	private void showWarningDialog(String urlName) {
		// isFile reflects the last openURL request, not necessarily the urlName passed here.
		if (isFile) {
			helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE,
				HelpResourceManager.getResourceString("Error_Message", "Error"),
				new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
				 "URL_Message", "The URL :"))).append("\n").append(urlName).append("\n").append(
				 HelpResourceManager.getResourceString("Not_Found", "could not be found !")).toString());
		} else {
			isWarningShown = true;
			helpFrame.displayMessage(EnvironmentInterface.WARNING_MESSAGE,
				new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
				 "Cannot_Find_Message", "Cannot find :")))
				.append("\n").append(urlName).toString(),
				new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
				 "Timeout_Message",
				 "NoRouteToHost: Operation timed out. \nThe page you are looking for is currently unavailable."))).append(
				 HelpResourceManager.getResourceString(
				 "Timeout_Message2", "\nPlease verify the web address and your browser settings.")).toString());
		}
	}
	
	public void mousePressed(MouseEvent e) { 
		// Takes focus on press so that the key listener receives copy, scroll and history keys.
		requestFocus();
	}
	
	public void mouseClicked(MouseEvent e) { 
		Object obj = e.getSource();
		// The modifiers must equal a button mask exactly, so a right or middle click with Shift or
		// Ctrl held opens no menu.
		if ((e.getModifiers() == e.BUTTON3_MASK) ||
			(e.getModifiers() == e.BUTTON2_MASK)) {
			// Event coordinates are relative to the source component, so they are converted into
			// this view's space before the menu is placed.
			Point p = PGUIUtilities.convertPoint((Component)obj, e.getX(),e.getY(), this);
			popupMenu.showPopupMenu(p.x,p.y);			
			e.consume();
		}
	}
	
	/*
	 * Updates the look and feel of the popup menu.
	 */	
	public void updateLF() {
		PGUIUtilities.updateComponentTreeUI(popupMenu);
	}

	public void mouseExited(MouseEvent e) {}
  
	public void mouseEntered(MouseEvent e) {} 

	public void mouseReleased(MouseEvent e) {} 
	
	public void setPopupMenuEnabled(boolean enabled) {
		popupMenu.setAllEnabled(enabled);
	}

	public void setPopupPrevEnabled(boolean enabled) {
		popupMenu.setPrevEnabled(enabled);
	}

	public void setPopupNextEnabled(boolean enabled) {
		popupMenu.setNextEnabled(enabled);
	}

	public void setPopupFindEnabled(boolean enabled) {
		popupMenu.setFindEnabled(enabled);
	}

	public void setPopupCurrentEnabled(boolean enabled) {
		popupMenu.setCurrentEnabled(enabled);
	}

	/**
	 * Parsing progress for loaded HTML page
	 */  
	private void processProgress(String progress) {
		// Expects text whose first two space-separated fields are integers, done and total,
		// followed by another space. "40 100 x" gives 40 of 100, while "40 100" has no second
		// space, so index2 is -1 and nothing changes.
		int index = progress.indexOf(' ');
		int index2 = progress.indexOf(' ', index+1);
		if ((index >= 0) && (index2 >= 0) && (index2 != index)) {
			try {
				// Non-numeric fields throw, and the empty catch below drops the update.
				int value1 = Integer.parseInt(progress.substring(0, index));
				int value2 = Integer.parseInt(progress.substring(index+1, index2));
				
				//set the progress bar						
				StatusBar activeStatusBar = helpFrame.getStatusBar().getActiveStatusBar();
				// Equal counts, such as 100 and 100, mean parsing has finished: the load state is
				// cleared before the bar shows full.
				if (value1 == value2) {
					setStopEnabled(false);
					progress = activeURL;		
					activeStatusBar.processProgressed(value1, value2);
				} else if (value2 > 0) {
					activeStatusBar.processProgressed(value1, value2);
				}
				
			} catch (Exception e) {}
		}		
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		// Names are matched exactly, except failure events, which match any name containing
		// Exception or Error.
		if (propertyName.equals("statusString")) {
			String statusString = (String) evt.getNewValue();
			// Empty status text falls back to the current address, so the bar shows that address
			// instead of nothing.
			if ((statusString == null) || (statusString.length() < 1)) {
				statusString = activeURL;
			}
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(statusString);
		} else if (propertyName.equals("sameLocation")) {
			setStopEnabled(false);
		} else if (propertyName.equals("documentBase")) {
			String docBase = (String) evt.getNewValue();
			// Restarts the load state for a new base unless the user closed it or it is already
			// on. The user-closed mark is cleared in every case, because that call is not inside
			// the if.
			if ((!helpFrame.isUserClosed()) && (!isStopEnabled())) setStopEnabled(true);
				helpFrame.setUserClosed(false);					
				// After reinit has cleared firstOpen, the next base change sets it back to true
				// and clears and reinitializes the base document once, with normal cursors.
				// Otherwise the tree selects the node for a base that differs from activeURL.
				if (!firstOpen) {
					firstOpen = !firstOpen;
					super.htmlClear();
					super.reinit();
					helpFrame.setCursor(defaultCursor);
					setCursor(defaultCursor);
				} else {
					if (!docBase.equals(activeURL)) helpFrame.selectNodeByURL(docBase);
					}
			// The reported base replaces activeURL, so pages reached through links also become
			// current.
			activeURL = docBase;
			helpFrame.urlChanged(activeURL);
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(activeURL);
			helpFrame.enableCurrentURLButtons((activeURL != null) && (activeURL != ""));	
			helpFrame.enableBackwardURLButton(this.hasBackward());
			helpFrame.enableForwardURLButton(this.hasForward());
		} else if (propertyName.equals("parsingProgress")) {
			String progress = (String) evt.getNewValue();			
			processProgress(progress);
		} else if ((propertyName.indexOf("Exception") != -1) ||
				(propertyName.indexOf("Error") != -1)) {
			// The event's message goes to the status bar, then errorOcurred reports against
			// activeURL.
			String interruptMessage = (String) evt.getNewValue();
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(interruptMessage);
			errorOcurred(activeURL);
		} else if (propertyName.equals("SavingDone")) {
			savingDone();
		} else if (propertyName.equals("SavingBegin")) {
			// The event value is the name being saved, shown as the wait text followed by the name
			// and "...".
			String name = (String) evt.getNewValue();
			helpFrame.getStatusBar().getActiveStatusBar().setMessage(
					new StringBuffer(String.valueOf(HelpResourceManager.getResourceString(
					 "Saving_Begin_Message", "Wait for saving"))).append(" ").append(name).append(" ...").toString());
		}
	}
  
	public void goForward() {
		// The frame is told the direction before the base document moves.
		helpFrame.setGoForward(true);
		super.goForward();
		helpFrame.enableCurrentURLButtons((activeURL != null) && (activeURL != ""));
		// After a forward step there is always a page behind, so Back is enabled without asking.
		helpFrame.enableBackwardURLButton(true);
		helpFrame.enableForwardURLButton(this.hasForward());
	}
  
	public void goBackward() {
		helpFrame.setGoBack(true);
		super.goBackward();
		helpFrame.enableCurrentURLButtons((activeURL != null) && (activeURL != ""));
		helpFrame.enableBackwardURLButton(this.hasBackward());
		helpFrame.enableForwardURLButton(this.hasForward());
	}

	public void printDoc() {
		super.printDoc();
	}

	public void copy() {
		// An empty selection leaves the clipboard untouched.
		String selectedText = getSelectedText(false);
		if (!selectedText.equals("")) {
        	Clipboard clip = getToolkit().getSystemClipboard();
            StringSelection selection = new StringSelection(selectedText);
			clip.setContents(selection, null);
        }	
	}
	
	private String correctProtocol(String urlString) {
		String FILE = "file://";
		int ind = urlString.indexOf(FILE);
		int len = FILE.length();
		if (ind == -1) return urlString;
		if (urlString.charAt(len) == '/') return urlString;
		return new StringBuffer("file:///").append(urlString.substring(len)).toString();
	}
	
	public PPanel getPanel() {
		return this;
	}
	
	public void reinit() {
		// The next documentBase event will also clear and reinitialize the base document, as
		// handled in propertyChange.
		firstOpen = false;
		super.htmlClear();
		super.reinit();
	}
	
	public void setFrameset(boolean state) {
		super.setFrameset(state);
	}
	
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x,y,width,height);
		// Every resize scrolls back to the left edge and keeps the vertical offset.
		setScrollPosition(0,getScrollPosition().y);
	}	
	
	/**
	 * Sets the last active delegate.
	 */	
	public void setDelegate() {
		// Re-reads the delegate from the frame, since the popup otherwise keeps the one set in
		// init.
		popupMenu.setDelegate(helpFrame.getHelpActionDelegate());
	}

	public void keyPressed(KeyEvent e) {
		keyEventAction(e);
	}

	public void keyReleased(KeyEvent e) {}
  
	public void keyTyped(KeyEvent e) {}  	
  
	/**
	 * Action on pressing keyboard keys.  
	 */
	protected void keyEventAction(KeyEvent e) {
		int keycode = e.getKeyCode();
		int modif = e.getModifiers();
		// Ctrl+C copies the selection, with the selection object itself as clipboard owner.
		if (((modif & KeyEvent.CTRL_MASK) != 0)  && (keycode == KeyEvent.VK_C)) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			String text = getSelectedText(false);
			StringSelection clipString = new StringSelection(text);
			clipboard.setContents(clipString, clipString);
		}
		// Scrolling and the Alt history keys are handled for every key before the Backspace check.
		moveScroll(e);
		if (keycode == KeyEvent.VK_BACK_SPACE) {
					goBackward();
		}	
	}
	
	/**
	 * Action on pressing "arrow" and other keys. 
	 */
	private void  moveScroll(KeyEvent e) {
		int keycode = e.getKeyCode();
		int modif = e.getModifiers();		
		// Alt+Left and Alt+Right move through history. The same key codes then reach the arrow
		// branches below, which skip scrolling when Alt is held but still consume the event.
		if ((modif & KeyEvent.ALT_MASK) != 0) {
			if (keycode == KeyEvent.VK_LEFT) {
				goBackward();
			} else if (keycode == KeyEvent.VK_RIGHT) {
				goForward();
			}
		} 
		// Home and End scroll only after a page has been requested, but the event is consumed
		// either way.
		if (keycode == KeyEvent.VK_HOME) {
			if (activeURL != null) {
				setScrollPosition(getScrollPosition().x,0);
			}
			e.consume();
		} else if (keycode == KeyEvent.VK_END) {
			if (activeURL != null) {
				// Aligns the viewport's bottom with the document's: a 1200-pixel page in a
				// 400-pixel viewport gives y = 800.
				int y = getDocumentSize().height - getViewportSize().height;
				setScrollPosition(getScrollPosition().x,y);
			}	
			e.consume();
		} else if (keycode == KeyEvent.VK_LEFT) {
			if ((modif & KeyEvent.ALT_MASK) == 0) {
				// The three flags follow the key. The first is true only for left and right, the
				// second for right, down and page down, and the third only for the page keys.
				moveScroll(true, false, false);
			}
			e.consume();				
		} else if (keycode == KeyEvent.VK_RIGHT) {
			if ((modif & KeyEvent.ALT_MASK) == 0) {
				moveScroll(true, true, false);
			}
			e.consume();				
		} else if (keycode == KeyEvent.VK_UP) {
				moveScroll(false, false, false);
			e.consume();				
		} else if (keycode == KeyEvent.VK_DOWN) {
				moveScroll(false, true, false);
			e.consume();				
		} else if (keycode == KeyEvent.VK_PAGE_DOWN) {
				moveScroll(false, true, true);
			e.consume();				
		} else if (keycode == KeyEvent.VK_PAGE_UP) {
				moveScroll(false, false, true);
			e.consume();				
		}
	}

	public void mouseOverLinkClicked(MouseOverLinkEvent evt) {
		// After the base document follows the link, the tree selects the matching node.
		super.mouseOverLinkClicked(evt);
		helpFrame.selectNode(evt.getLink());
	}	
}
