package com.zalnoren.pgui;

import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.event.LookAndFeelEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

public class POptionPane extends PActionDialog implements ActionListener {

    /**
     * The input field is static and replaced each time an input pane is shown, so it refers to the
     * most recently built input pane.
     */
    static PTextField textPlace = null;
    private Component toBeFocused = null;
    private QuickButtonListener quickListener = null;
    private DefaultButtonTransfer changeDefaultButton = null;
    private DialogListener dialogListener = null;
    
    public static final int DEFAULT_OPTION = -1;
    
    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;
    public static final int OK_CANCEL_OPTION = 2;
    /**
     * When this option type is set, the panels layout will have 5  buttons: Yes, Yes to All, 
     * No, No to All and Cancel. 
     */
    public static final int YES_NO_ALL_CANCEL_OPTION=3;
    /**
     * Yes or OK was pressed*/
    public static final int YES_OPTION = 0;
    public static final int NO_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    /**
     * OK option was pressed*/
    public static final int OK_OPTION = 0;
    /**
     * Yes to All option was pressed*/
    public static final int YES_TO_ALL_OPTION=3;
    /**
     * No to All option was pressed*/
    public static final int NO_TO_ALL_OPTION=4;
     
    /**
     * If this value is returned, it means that the user pressed on the window close button.
     */
    public static final int CLOSED_OPTION = -1;
    
    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int QUESTION_MESSAGE = 3;
    public static final int PLAIN_MESSAGE = -1;
    protected Icon icon = null;
    protected Object message;
    protected int messageType;
    protected int optionType;
    protected Component parentComponent;
    protected String initialString = null;
    /**
     * The result of the most recent pane is kept statically, not per instance. Each show method
     * reads it right after the modal showDialog returns, so a pane opened later overwrites it.
     */
    protected static int value;
    /**
     * This holds the text of the last input pane. setValue(CANCEL_OPTION) clears it to null, so an
     * input dialog cancelled through the Cancel button or Escape returns null.
     */
    protected static String inputValue;
    protected boolean wantsInput;
    protected boolean optionDialog=false;
    protected PPanel cyclePanel = null;
    protected int defaultButton;
    protected PButton yesButton;
    protected PButton noButton;
    protected PButton cancelButton;
    protected PButton okButton;
    protected PButton yesToAllButton;
    protected PButton noToAllButton;
    protected Object[] options;
    protected Component[] components;//keeps the elements of the button panel
    protected Object initialValue;
    protected int defaultOptionButtonI;
    private Rectangle boundsRectangle = PGUIUtilities.getRectangle(0,0,0,0),
                       screenRect = PGUIUtilities.getRectangle(0,0,0,0);

    /**
     * The class object serves as the app-context key for the shared frame. optionPaneClass is
     * declared below without an initializer, so it is still null when this runs; loadClass fills
     * it here and the later declaration does not reset it.
     */
    private static final Object sharedFrameKey = (POptionPane.optionPaneClass == null) ?
        (optionPaneClass = loadClass("com.zalnoren.pgui.POptionPane")) :
        POptionPane.optionPaneClass;

    OptionListener optionListener = null;
    protected static Vector openedPanes = new Vector();
    protected static Hashtable recycledPanes = new Hashtable();

    static Class optionPaneClass;



    public POptionPane(Frame owner) {
        super(owner == null ? getRootFrame() : owner);
    }

    public POptionPane(Frame owner,Object message,int type,
                       int optionType,Icon icon) {

        super(owner == null ? getRootFrame() : owner);        
        this.message = (message == null ? "" : message);
        messageType = type;
        this.optionType = optionType;
        this.icon = icon;       
    }


    /**
     * <p>
     * Performes the action appropriate for the button user has clicked.
     */

    public void actionPerformed( ActionEvent ev ) {

	  int keys = ev.getModifiers();

	  String actionCommand = ev.getActionCommand();


	  // Input panes keep their text on Enter in the field or on OK. Tab is ignored without closing
	  // the pane. Any other command counts as a cancel and clears inputValue.
	  if( wantsInput ) {

		if( actionCommand.equals("ACTION_ENTER") || actionCommand.equals("OK_PRESSED") ) {
			// The field is detached before the pane hides, so a later Enter on this field no
			// longer reaches this pane.
			textPlace.removeActionListener(this);
			inputValue = textPlace.getText();
                } else if (actionCommand.equals("ACTION_TAB")) {
                	return;
                } else {
			
			setValue(CANCEL_OPTION);
		}
	  } 
	  else {
		if( actionCommand.equals("OK_PRESSED") ) setValue(OK_OPTION);
		else if( actionCommand.equals("CANCEL_PRESSED") ) setValue(CANCEL_OPTION);
		else if( actionCommand.equals("YES_PRESSED") ) setValue(YES_OPTION);
		else if( actionCommand.equals("NO_PRESSED") ) setValue(NO_OPTION);
		else if( actionCommand.equals("YES_TO_ALL_PRESSED") ) setValue(YES_TO_ALL_OPTION);
		else if( actionCommand.equals("NO_TO_ALL_PRESSED") ) setValue(NO_TO_ALL_OPTION);
                
	  }
      
          setVisible(false);    
}


    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Closes all option panes that are currently open.
     * @see #closeLastOptionPane
     */
    public static void closeAllOptionPanes() {

    	int PANES_SIZE = 0;
        POptionPane poptionpane;
        int i = openedPanes.size();
        // Panes are closed from the newest to the oldest. Entries without a peer are not displayed
        // and are skipped.
        for(int j = i - 1; j >= PANES_SIZE; j--){
            poptionpane = (POptionPane)openedPanes.elementAt(j);
			if(poptionpane == null)
				continue;
			if(!poptionpane.isDisplayable())
				continue;
			int k = poptionpane.getOptionType();
			// Each pane gets its negative or neutral answer: No when there is no Cancel, OK for a
			// single-button pane, otherwise Cancel. Other option types keep their current value.
			// Hiding the pane then releases its blocked showDialog call.
			switch(k){
				case YES_NO_OPTION :
				poptionpane.setValue(NO_OPTION);
				break;
				
				case DEFAULT_OPTION:
				poptionpane.setValue(OK_OPTION);
				break;

				case OK_CANCEL_OPTION:
				case YES_NO_CANCEL_OPTION:
				case YES_NO_ALL_CANCEL_OPTION :
				poptionpane.setValue(CANCEL_OPTION);
				break;                
			}
			poptionpane.setVisible(false);
        }
    }



    /**
     * Closes the last opened by the user option pane.
     * @see #closeAllOptionPanes
     */
    public static void closeLastOptionPane() {
    	
		int PANES_SIZE = 0;
        POptionPane poptionpane;
        int i = openedPanes.size();
        // Nothing happens when no pane is open. Otherwise only the most recently shown pane is
        // closed, with the same answer rules as closeAllOptionPanes.
        if(i <= PANES_SIZE){
            return;
		}
        else{
            poptionpane = (POptionPane)openedPanes.elementAt(i - 1);
			if(poptionpane == null)
				return;
			if(!poptionpane.isDisplayable())
				return;
				int k = poptionpane.getOptionType();
			switch(k){
				case YES_NO_OPTION :
				poptionpane.setValue(NO_OPTION);
				break;
				
				case DEFAULT_OPTION:
				poptionpane.setValue(OK_OPTION);
				break;

				case OK_CANCEL_OPTION:
				case YES_NO_CANCEL_OPTION:
				case YES_NO_ALL_CANCEL_OPTION :
				poptionpane.setValue(CANCEL_OPTION);                
			}
			poptionpane.setVisible(false);
		}
    }


        private void focusNextButton(KeyEvent e) {

                if( cyclePanel != null ) {
                    Component comp = FocusManager.getCurrentManager().getFocusedComponent();
    

                    int compI = cyclePanel.getComponentIndex(comp);
					// If the focused component is not a direct child of the button panel, for
					// example the input text field, arrow keys do nothing.
					if (compI==-1) return;

                    comp=null;

                    int length = cyclePanel.getComponentCount() - 1;

                    // The search wraps from the last index back to 0 and skips labels and other
                    // non-button components until it reaches a PButton, visiting each at most once.
                    int steps = 0;
                    while( !(comp instanceof PButton) && steps++ <= length ) {
                        compI += 1;
                        if (compI > length) compI=0;
                        comp = cyclePanel.getComponent(compI);
                    }

                    if( comp instanceof PButton && !((PComponent) comp).hasFocus() ) {
                        comp.requestFocus();

                        // The event is consumed only when focus actually moves, so
                        // super.processKeyEvent and other handlers skip it.
                        e.consume();
                    }
                }
        }


        private void focusPreviousButton(KeyEvent e) {

                if( cyclePanel != null ) {
                    Component comp = FocusManager.getCurrentManager().getFocusedComponent();

                    int compI = cyclePanel.getComponentIndex(comp);
					if (compI==-1) return;
                    comp=null;

                    int length = cyclePanel.getComponentCount() - 1;

                    // This mirrors focusNextButton: it walks backwards and wraps from index 0 to
                    // the last component.
                    int steps = 0;
                    while( !(comp instanceof PButton) && steps++ <= length ) {
                        compI -= 1;
                        if (compI < 0) compI = length;
                        comp = cyclePanel.getComponent(compI);
                    }

                    if( comp instanceof PButton && !((PComponent) comp).hasFocus() ) {
                        comp.requestFocus();

                        e.consume();
                    }
                }
        }



    /**
     * Used to construct and return the buttons panel for custom options.
     */
    protected PPanel getBigOptionPanel()
    {

        cyclePanel = new PPanel(new FlowLayout());

        if (optionListener==null) optionListener = new OptionListener();

        // components runs parallel to options. OptionListener returns the position of the pressed
        // entry, so value is the index into options, for example 2 for the third entry.
        components = new Component[options.length];
        toBeFocused = null;

        for (int i=0;i<options.length;i++) {
            Object element = options[i];
            if (element instanceof Component) {
                Component component = (Component)element;
                cyclePanel.add(component);
                components[i]=component;
            }
            else
                if (element instanceof Icon) {
                    PLabel l = new PLabel((Icon)element);
                    cyclePanel.add(l);
                    components[i]=l;

                }
                else {
                    // Any entry that is neither a Component nor an Icon becomes a button labelled
                    // with its toString(). Only such buttons report a choice, can become the
                    // default button through defaultOptionButtonI, or take part in default-button
                    // transfer.
                    PButton button = new PButton(element.toString());
                    cyclePanel.add(button);
                    button.addActionListener(optionListener);
                    if (changeDefaultButton==null) changeDefaultButton = new DefaultButtonTransfer();
                    button.addFocusListener(changeDefaultButton);
                    if (i==defaultOptionButtonI) getRootPane().setDefaultButton(button);
                    components[i]=button;
                }

            // initialValue is matched with equals(). If several options match, the last one gets
            // the initial focus.
            if (options[i].equals(initialValue))
                toBeFocused = components[i];
        }

        // Only the generated and supplied PButtons are equalized; labels and other components keep
        // their own size.
        setMaxSize(separateButtons());

        return cyclePanel;
    }


    
    /**
     * Used to construct the correct icon label depending on the message type.
     */
    public PLabel getIconLabel()
    {
        // PLAIN_MESSAGE and any unknown type return null. showDialog does not call this method for
        // PLAIN_MESSAGE.
        switch( messageType ) {
            case ERROR_MESSAGE:
                return new PLabel(UIManager.getIcon("OptionPane.errorIcon"));
            case INFORMATION_MESSAGE:
                return new PLabel(UIManager.getIcon("OptionPane.informationIcon"));
            case WARNING_MESSAGE:
                return new PLabel(UIManager.getIcon("OptionPane.warningIcon"));
            case QUESTION_MESSAGE:
        	    return new PLabel(UIManager.getIcon("OptionPane.questionIcon"));
            case PLAIN_MESSAGE:
                return null;
        }
        return null;
    }


    /**
     * Returns the last string entered by the user when an input option pane is closed. 
     * If the user presses the cancel button, this value is set to null.
     */
    public static String getLastInputValue() {
                return inputValue;
    }


    /**
     * Returns the last option pane, which is currently open.
     * @return POptionPane
     */
    public static POptionPane getLastOptionPane() {
        int i = openedPanes.size();
        // The newest shown pane is the last element; this returns null when no pane is open.
        return i>0 ? (POptionPane) openedPanes.elementAt(i-1) : null;
    }


    /**
     * @return The value of the button perssed by the last opened option pane.
     */
    public static int getLastValue() {
            return value;
    }


    /**
     * @return POptionPane.ERROR_MESSAGE, POptionPane.INFORMATION_MESSAGE, POptionPane.WARNING_MESSAGE, POptionPane.QUESTION_MESSAGE or POptionPane.PLAIN_MESSAGE
     */
    public int getMessageType() {
            return messageType;
    }



    /**
     * Return POptionPane which is already contructed,
     * and it's fields match the given arguments.
     */
    public static synchronized POptionPane getOptionPane(Frame frame,Object message,
        int messageType,int optionType,Icon icon,int defaultButton,boolean optionDialog,
        Object[] options,String initialString,boolean wantsInput,Object initialValue,
        int defaultOptionButtonI,Component parentComponent) {

        if( frame == null ) frame = getRootFrame();

        POptionPane optionPane = null;
        Vector vector = (Vector) recycledPanes.get(frame);

	  int j = vector != null ? vector.size() : 0;

	  // Recycled panes for a frame are reused last-in first-out. Every field set below is
	  // overwritten on reuse, so a reused pane shows the new message and options.
	  if( j > 0 ) {
	      optionPane = (POptionPane) vector.elementAt(j - 1);
	      vector.removeElementAt(j - 1);
	  } else {
		optionPane = new POptionPane(frame);
	  }

        optionPane.message = (message == null ? "" : message);
        optionPane.messageType = messageType;
        optionPane.optionType = optionType;
        optionPane.icon = icon;
        optionPane.optionDialog = optionDialog;
        optionPane.options = options;
        optionPane.defaultButton = defaultButton;
        optionPane.setWantsInput(wantsInput);
        optionPane.initialValue = initialValue;
        optionPane.initialString = initialString;
        optionPane.defaultOptionButtonI=defaultOptionButtonI;
        optionPane.parentComponent = parentComponent;

        return optionPane;
    }


    /**
     * Used to construct and return a buttons panel.
     */
    protected PPanel getOptionPanel()
    {

        cyclePanel = new PPanel();
        PRootPane pRoot = getRootPane();

	  switch( optionType ) {
		case DEFAULT_OPTION:

                                // The mnemonic is the first character of the resource string, so
                                // an empty resource value throws StringIndexOutOfBoundsException
                                // here.
                                okButton = makeButton(PGUIResourceManager.getString("POptionPane.OKButton"), 
                                "OK_PRESSED",PGUIResourceManager.getString("POptionPane.okButtonMnemonic").charAt(0));

                                setMaxSize(new PButton[]{okButton});

                                toBeFocused = cyclePanel.add(okButton);

                                pRoot.setDefaultButton((PButton) toBeFocused);

                                return cyclePanel;
		case YES_NO_OPTION:
                                yesButton = makeButton(PGUIResourceManager.getString("POptionPane.YesButton"), "YES_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.yesButtonMnemonic").charAt(0));
                                noButton = makeButton(PGUIResourceManager.getString("POptionPane.NoButton"), "NO_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.noButtonMnemonic").charAt(0));
                                setMaxSize(new PButton[]{yesButton,noButton});
                                cyclePanel.add(yesButton);
                                toBeFocused = cyclePanel.add(noButton);
                                // defaultButton is an index in the panel's add order: 0 is Yes and
                                // 1 is No. Any other value, including the -1 passed by most
                                // callers, leaves focus and the default on No.
                                toBeFocused = (defaultButton>-1 && defaultButton<2) ? cyclePanel.getComponent(defaultButton) : toBeFocused;
                                pRoot.setDefaultButton((PButton) toBeFocused);
                                return cyclePanel;
		case YES_NO_CANCEL_OPTION:
                                yesButton = makeButton(PGUIResourceManager.getString("POptionPane.YesButton"), "YES_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.yesButtonMnemonic").charAt(0));
                                noButton = makeButton(PGUIResourceManager.getString("POptionPane.NoButton"), "NO_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.noButtonMnemonic").charAt(0));
                                cancelButton = makeButton(PGUIResourceManager.getString("POptionPane.CancelButton"),
                                		"CANCEL_PRESSED", PGUIResourceManager.getString("POptionPane.cancelButtonMnemonic").charAt(0));
                                setMaxSize(new PButton[]{yesButton,noButton,cancelButton});
                                cyclePanel.add(yesButton);
                                cyclePanel.add(noButton);
                                toBeFocused = cyclePanel.add(cancelButton);
                                // The order here is Yes, No, Cancel. An index from 0 to 2 picks
                                // one of them; anything else falls back to Cancel.
                                toBeFocused = (defaultButton>-1 && defaultButton<3) ? cyclePanel.getComponent(defaultButton) : toBeFocused;
                                pRoot.setDefaultButton((PButton) toBeFocused);
                                return cyclePanel;
		case OK_CANCEL_OPTION:
                                cancelButton = makeButton(PGUIResourceManager.getString("POptionPane.CancelButton"),
                                		"CANCEL_PRESSED",PGUIResourceManager.getString("POptionPane.cancelButtonMnemonic").charAt(0));
                                okButton = makeButton(PGUIResourceManager.getString("POptionPane.OKButton"), 
                                		"OK_PRESSED",PGUIResourceManager.getString("POptionPane.okButtonMnemonic").charAt(0));
                                setMaxSize(new PButton[]{okButton,cancelButton});
                                cyclePanel.add(okButton);
                                cyclePanel.add(cancelButton);
                                // Input panes make OK the default so Enter confirms the typed
                                // text. toBeFocused is not set in this branch because showDialog
                                // focuses the text field instead.
                                if( wantsInput ) pRoot.setDefaultButton(okButton);
                                else {
                                    // Without input, the order is OK, Cancel. defaultButton only
                                    // chooses which button gets first focus, while Cancel stays
                                    // the root pane default until DefaultButtonTransfer moves the
                                    // default to whichever button gains focus.
                                    toBeFocused = cancelButton;
                                    toBeFocused = (defaultButton > -1 && defaultButton < 2) ? cyclePanel.getComponent(defaultButton)
										                                    : toBeFocused;
                                    pRoot.setDefaultButton(cancelButton);
                                }
                                return cyclePanel;
		case YES_NO_ALL_CANCEL_OPTION:
                                yesToAllButton = makeButton(PGUIResourceManager.getString("POptionPane.YesToAllButton"), 
                                		"YES_TO_ALL_PRESSED",PGUIResourceManager.getString("POptionPane.yesToAllButtonMnemonic").charAt(0));
                                yesButton = makeButton(PGUIResourceManager.getString("POptionPane.YesButton"), "YES_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.yesButtonMnemonic").charAt(0));
                                noToAllButton = makeButton(PGUIResourceManager.getString("POptionPane.NoToAllButton"),
                                		"NO_TO_ALL_PRESSED",PGUIResourceManager.getString("POptionPane.noToAllButtonMnemonic").charAt(0));
                                noButton = makeButton(PGUIResourceManager.getString("POptionPane.NoButton"), "NO_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.noButtonMnemonic").charAt(0));
                                cancelButton = makeButton(PGUIResourceManager.getString("POptionPane.CancelButton"),
                                		"CANCEL_PRESSED",
                                		PGUIResourceManager.getString("POptionPane.cancelButtonMnemonic").charAt(0));
                                setMaxSize(new PButton[]{yesToAllButton, yesButton,
                                	noToAllButton, noButton,cancelButton});
                                cyclePanel.add(yesToAllButton);
                                cyclePanel.add(yesButton);
                                cyclePanel.add(noToAllButton);
                                cyclePanel.add(noButton);

                                toBeFocused = cyclePanel.add(cancelButton);
                                // The order is Yes to All, Yes, No to All, No, Cancel, so
                                // defaultButton 0 to 4 picks one of them. Anything else leaves the
                                // focus and default on Cancel.
                                toBeFocused = (defaultButton>-1 && defaultButton<5) ? 
                                	cyclePanel.getComponent(defaultButton) : toBeFocused;
                                pRoot.setDefaultButton((PButton) toBeFocused);
                                return cyclePanel;
    	        
	  }

        return null;
    }


    /**
     * @return One of the values  DEFAULT_OPTION,YES_NO_OPTION,YES_NO_CANCEL_OPTION,OK_CANSEL_OPTION 
     * or YES_NO_ALL_CANCEL_OPTION  as set when the option pane was displayed.
     */
    public int getOptionType() {
            return optionType;
    }



    /**
     * Returns the shared Frame used as the parent of the
     * dialog if the developer has not specified one.
     */
    public static Frame getRootFrame() {

        // The fallback owner frame is created once per app context and cached under
        // sharedFrameKey, so panes without an owner share one parent and one recycle list.
        Frame sharedFrame = (Frame) PGUIUtilities.appContextGet(sharedFrameKey);

        if(sharedFrame == null) {
                sharedFrame = PGUIUtilities.getSharedOwnerFrame();
        PGUIUtilities.appContextPut(sharedFrameKey, sharedFrame);
        }

        return sharedFrame;
    }



    /**
     * Hides the dialog and stops listening for look and feel changes.
     */

    public void hide() {
        super.hide();

        // The listener is removed on hide, so a hidden or recycled pane does not resize its
        // buttons on later look-and-feel changes.
        UIManager.removeLookAndFeelListener(this);
    }



    /**
     * Changes the size of the buttons when the look and feel changes.
     */

    public void lookAndFeelChanged( LookAndFeelEvent e ) {

        super.lookAndFeelChanged(e);

	  switch( optionType ) {
		case DEFAULT_OPTION:
                                setMaxSize(new PButton[]{okButton});
                                break;
		case YES_NO_OPTION:
                                setMaxSize(new PButton[]{yesButton,noButton});
                                break;
		case YES_NO_CANCEL_OPTION:
                                setMaxSize(new PButton[]{yesButton,noButton,cancelButton});
                                break;
		case YES_NO_ALL_CANCEL_OPTION:
                                setMaxSize(new PButton[]{yesToAllButton, yesButton,
                                	noToAllButton, noButton,cancelButton});
                                break;
		case OK_CANCEL_OPTION:
                                setMaxSize(new PButton[]{okButton,cancelButton});
                                break;
	  }
	  // For custom option panes the separated buttons are resized last, so their sizes are the
	  // ones that apply after a look-and-feel change.
	  if (optionDialog) setMaxSize(separateButtons());

    }

    /**
     * Utility method for constructing the buttons
     * of the standard option types.
     * 
     * @param string the string to be added to the button (e.g. "Yes")
     * @param yesCmd the action command for the button. yesCmd shouldn't be empty string,
     * i.e. it should be something like "YES_PRESSED"
     * @param m the mnemonic for the button to be constructed
     */
    private PButton makeButton(String string,String yesCmd,char m) {

        PButton yesButton = new PButton(string);
        yesButton.setActionCommand(yesCmd);
        yesButton.addActionListener(this);
        yesButton.setMnemonic(m);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(m);

	  if( quickListener == null ) quickListener = new QuickButtonListener();
        // 2: the shortcut works while the button is in the focused window
        yesButton.registerKeyboardAction(quickListener,keyStroke,PComponent.WHEN_IN_FOCUSED_WINDOW);

	  if( changeDefaultButton == null ) changeDefaultButton = new DefaultButtonTransfer();
        yesButton.addFocusListener(changeDefaultButton);

        return yesButton;
    }


    protected void performEnterAction(KeyEvent e) {


        // Enter always chooses the affirmative answer for the option type (Yes, OK or Yes to All),
        // whatever button is the default or has focus.
        if( optionType == YES_NO_OPTION || optionType == YES_NO_CANCEL_OPTION)
                    setValue(YES_OPTION);

        if( optionType == DEFAULT_OPTION || optionType == OK_CANCEL_OPTION)
                    setValue(OK_OPTION);

        if (optionType == YES_NO_ALL_CANCEL_OPTION)
                    setValue(YES_TO_ALL_OPTION);

        setVisible(false);
    }



    protected void performEscapeAction(KeyEvent e) {

    // Yes/No panes have no neutral answer, so Escape leaves them open. showDialog also gives them
    // close operation 0.
    if (optionType==YES_NO_OPTION) 
        return;

        if( optionType == YES_NO_CANCEL_OPTION || optionType == OK_CANCEL_OPTION || optionType==YES_NO_ALL_CANCEL_OPTION)
                    setValue(CANCEL_OPTION);

        if (optionType == DEFAULT_OPTION)
         setValue(OK_OPTION);

        // This runs last, so for custom option panes it overrides the values set above with
        // CLOSED_OPTION.
        if(optionDialog)
                    setValue(CLOSED_OPTION);

        setVisible(false);
    }



    protected void processKeyEvent(KeyEvent e) {

	  int keyCode = e.getKeyCode();

	  // Left and Right arrows cycle focus among the buttons before the dialog's own key handling
	  // runs. Events already consumed elsewhere are left alone.
	  if( e.getID() == KeyEvent.KEY_PRESSED && !e.isConsumed() ) {
		if( keyCode == KeyEvent.VK_LEFT ) focusPreviousButton(e);
	      else if( keyCode == KeyEvent.VK_RIGHT ) focusNextButton(e);
	  }

	  super.processKeyEvent(e);
    }


    /**
     * Stores the passed in optionPane, for later reusing.
     */
    public static synchronized void putOptionPane(POptionPane optionPane) {

	  if( optionPane != null ) {
		// The key is the owner frame from the constructor, which getOptionPane also uses for
		// lookup. A null frame there has already been replaced by getRootFrame(), so both sides
		// agree.
		Frame lookUpKey = (Frame) optionPane.getParent();
            Vector vector = (Vector) recycledPanes.get(lookUpKey);

            if( vector == null ) {
                vector = new Vector();
                recycledPanes.put(lookUpKey, vector);
            }

            vector.addElement(optionPane);
	  }
    }



    /**
     * This returns the PButtons from components in their original order. It returns null when
     * there is no components array or no button in it, and setMaxSize treats null as nothing to
     * resize.
     */
    private PButton[] separateButtons() {

        if (components==null) return null;

        int countButtons = 0;

        PButton[] returnValue = null;


        for (int i=0;i<components.length;i++)
            if (components[i] instanceof PButton) countButtons++;

        if (countButtons>0) {
            returnValue = new PButton[countButtons];

            int j = 0;
            for (int i=0;i<components.length;i++)
                if (components[i] instanceof PButton) {
                    returnValue[j]=(PButton)components[i];
                    j++;
                }

            return returnValue;
        }
        return null;

    }



    /**
     * Finds biggest Button's width and height.All buttons get
     * the same size.
     */

    private void setMaxSize( PButton[] buttons ) {

       if (buttons==null) return;

        int maxW = 0, maxH = 0, size = buttons.length;

	  int i = 0;
	  while( i < size ) {
		// Null entries are skipped. lookAndFeelChanged passes button fields that may never have
		// been created for the current option type.
		if (buttons[i]==null) {
                i++;
			continue;
		}
		Dimension dim = buttons[i].getPreferredSize();
		if( dim.width > maxW ) maxW = dim.width;
		if( dim.height > maxH ) maxH = dim.height;
		i++;
	  }

	  // Every button gets the largest preferred width and height, but at least 50x25. For example,
	  // buttons of 40x20 and 70x22 all become 70x25.
	  int width = Math.max(maxW,50), height = Math.max(maxH,25);

        Dimension dim = new Dimension(width,height);

	  i = 0;
	  while( i < size ) {
		if (buttons[i]==null) {
		    i++;
			continue;
		}
	      buttons[i].setPreferredSize(dim);
  		i++;
	  }
    }


    /**
     * Sets the type of message.
     * @param type POptionPane.ERROR_MESSAGE, POptionPane.INFORMATION_MESSAGE, POptionPane.WARNING_MESSAGE, POptionPane.QUESTION_MESSAGE or POptionPane.PLAIN_MESSAGE
     * @exception Runtime exception
     */
    public void setMessageType(int type) {

	  // Only the five message constants are accepted; any other value throws before the field
	  // changes.
	  if( type != ERROR_MESSAGE && type != INFORMATION_MESSAGE &&
	      type != WARNING_MESSAGE && type != QUESTION_MESSAGE && type != PLAIN_MESSAGE )

	      throw new RuntimeException("POptionPane: type must be one of " +
                                                                                "POptionPane.ERROR_MESSAGE, POptionPane.INFORMATION_MESSAGE, " +
                                                                                "POptionPane.WARNING_MESSAGE, POptionPane.QUESTION_MESSAGE " +
                                                                                "or POptionPane.PLAIN_MESSAGE");
	  messageType = type;
    }



    /**
     * Sets the option type.
     * @see getOptionType
     * @exception Runtime exception
     */
    public void setOptionType(int __optionType) {

	  // Only the five option type constants are accepted; any other value throws before the field
	  // changes.
	  if( __optionType != DEFAULT_OPTION && __optionType != YES_NO_OPTION &&
	      __optionType != YES_NO_CANCEL_OPTION && __optionType != OK_CANCEL_OPTION && __optionType!=YES_NO_ALL_CANCEL_OPTION )

                        throw new RuntimeException("POptionPane: option type must be one of POptionPane.DEFAULT_OPTION," +
                                                                                " POptionPane.YES_NO_OPTION, POptionPane.YES_NO_CANCEL_OPTION," +
                                                                                " POptionPane.YES_NO_ALL_CANCEL_OPTION or POptionPane.OK_CANCEL_OPTION");
	  optionType = __optionType;
    }


    /**
     * Sets the return value for the POptionPane.
     */
    public void setValue(int __value) {
    	value = __value;
            // Cancel clears the stored text, so an input dialog cancelled with Cancel or Escape
            // returns null instead of an older entry.
            if(value == CANCEL_OPTION){
                    inputValue = null;
            }
    }


    /**
     * If wantsInput is true a text field is shown
     * in which the user can enter a value.
     * Initially it is set to false.
     */
    public void setWantsInput( boolean ____wantsInput ) {
            wantsInput = ____wantsInput;
    }



    /**
     * Asks a confirming question like yes/no/cancel.
     */
    public static int showConfirmDialog( Component parentComponent,Object message) {

        return showConfirmDialog( parentComponent, message,
                                                        PGUIResourceManager.getString("POptionPane.selectOption"),YES_NO_CANCEL_OPTION);
    }



    /**
     * Asks a confirming question like yes/no/cancel.
     */
    public static int showConfirmDialog( Component parentComponent,Object message,int optionType){

        return showConfirmDialog( parentComponent, message,
                                                        PGUIResourceManager.getString("POptionPane.selectOption"), optionType);
    }



    /**
     * Asks a confirming question like yes/no/cancel.
     */
    public static int showConfirmDialog(Component parentComponent,Object message,String title,int optionType){

        return showConfirmDialog(parentComponent,message,title,optionType,QUESTION_MESSAGE);
    }



    /**
     * Asks a confirming question like yes/no/cancel.
     */
    public static int showConfirmDialog(Component parentComponent,Object message,String title,
                                                                        int optionType,int messageType){

        return showConfirmDialog(parentComponent,message,title,optionType,messageType,null);
    }



    /**
     * Asks a confirming question like yes/no/cancel.
     */
    public static int showConfirmDialog(Component parentComponent,Object message,
                                                                        String title,int optionType,int messageType,Icon icon){

        return showOptionDialog(parentComponent,message,title,optionType,messageType,icon);

    }



    /**
     * Asks a confirming question like yes/no/cancel.
     */
    public static int showConfirmDialog(Component parentComponent,Object message,String title,
                                                                        int optionType,int messageType,Icon icon,int defaultButton){

        return showOptionDialog(parentComponent,message,title,optionType,messageType,icon,defaultButton);
    }


    /**
     * Constructs the dialog from the passed parameters
     */
    public void showDialog(Frame frame,String title){

        // containerFlag is set when no frame was given. In that case, or when the reference area
        // lies fully off screen, the dialog is centered on the whole screen.
        boolean containerFlag = false;
        if( frame == null ) {
            frame = getRootFrame();
            containerFlag = true;
        } 

        setTitle(title);
        setModal(true);
        if (optionType == YES_NO_OPTION)
	        setDefaultCloseOperation(0);

        PPanel returnPanel = new PPanel(new BorderLayout(5,5));
        
        returnPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
        returnPanel.setFocusCycleRoot(true);

        returnPanel.setMinimumSize(new Dimension(220,100));

        String lineSeparator = PGUIUtilities.getSafeSystemProperty("line.separator");

        if( lineSeparator == null ) lineSeparator = "\n";

        // A space and a line separator come before the message, which puts an empty line above the
        // message text.
        PLabel label = new PLabel(new StringBuffer(" ").append(lineSeparator).append
		         (message.toString()).toString());

        label.setJustification(2);
        PPanel placePanel = new PPanel(new BorderLayout());
        placePanel.add(label,BorderLayout.CENTER);

        if (wantsInput) {
                textPlace = new PTextField();
                textPlace.setCapturesEnter(true);

                if(initialString != null){
                        textPlace.setText(initialString);
                        textPlace.selectAll();
                }
                textPlace.addActionListener(this);
                placePanel.add(textPlace,BorderLayout.SOUTH);
        }
        else placePanel.add(new PPanel(), BorderLayout.SOUTH);

        // An explicit icon takes precedence over the type icon, and PLAIN_MESSAGE panes show no
        // icon at all.
        if(messageType != PLAIN_MESSAGE)
            if(icon == null)
                returnPanel.add(getIconLabel(),BorderLayout.WEST);
            else returnPanel.add(new PLabel(icon),BorderLayout.WEST);

        if(!optionDialog)
                returnPanel.add(getOptionPanel(),BorderLayout.SOUTH);
        else returnPanel.add(getBigOptionPanel(),BorderLayout.SOUTH);

        returnPanel.add(placePanel,BorderLayout.CENTER);

        // The content pane is emptied first because a recycled pane would otherwise show the
        // widgets from its previous use as well.
        getContentPane().removeAll();
        getContentPane().add(returnPanel);

        // The close listener is added only once per pane. It removes itself and clears this field
        // when the window is closed, so the next showDialog adds it again.
        if (dialogListener==null) {
            dialogListener = new DialogListener(this);
            addWindowListener(dialogListener);
        }

        // The preferred size is reset so it is recomputed from the content just built, because a
        // recycled pane would otherwise keep its previous size. It is then enlarged to at least
        // the 220x100 minimum plus insets.
        returnPanel.setPreferredSize(null);
        Dimension d = returnPanel.getPreferredSize();
        Dimension d1 = returnPanel.getMinimumSize();
        Insets i = returnPanel.getInsets();
        returnPanel.setPreferredSize(new Dimension(Math.max(d.width,d1.width) + i.left + i.right, Math.max(d.height,d1.height) + i.top + i.bottom));
        pack();

	  Dimension frameSize = null;
	  Point location = null;
        Dimension size = null;
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        if( !containerFlag ) {

            // The dialog is centered over the parent component's visible area when that component
            // is showing. Otherwise it uses the frame's bounds, or the full screen if the frame is
            // not showing either.
            if( parentComponent == null || !parentComponent.isShowing() ) {
                if( frame.isShowing() ) {
			location = frame.getLocationOnScreen();
			frameSize = frame.getSize();
                } else {
            	    location = new Point(0, 0);
			frameSize = screenSize;
		}	
            } else {
                location = parentComponent.getLocationOnScreen();
		// boundsRectangle is filled by computeVisibleRect and only its size is used; its x and y
		// are replaced by the on-screen location just below.
		PComponentUtils.computeVisibleRect(parentComponent, boundsRectangle);
		frameSize = new Dimension(boundsRectangle.width, boundsRectangle.height);
            }

            boundsRectangle.x = location.x;
            boundsRectangle.y = location.y;
            boundsRectangle.width = frameSize.width;
            boundsRectangle.height = frameSize.height;

            screenRect.x = 0;
            screenRect.y = 0;
            screenRect.width = screenSize.width;
            screenRect.height = screenSize.height;

            if( !boundsRectangle.intersects(screenRect) ) {
                containerFlag = true;
                location.x = 0;
                location.y = 0;
                frameSize = screenSize;
            }

        } else {
		frameSize = Toolkit.getDefaultToolkit().getScreenSize();
		location = new Point(0,0);
	  }

        size = getSize();
        if(size == null) size = getPreferredSize();

        // Example: a frame at (100,50) of size 800x600 and a dialog of 300x150 give a corner at
        // (350,275).
        Point screenCorner = new Point( location.x + (frameSize.width-size.width)/2,
        					    location.y + (frameSize.height-size.height)/2);

        if( screenCorner.x < 0 ) screenCorner.x = 0;
        if( screenCorner.y < 0 ) screenCorner.y = 0;

        // The right and bottom clamps run after the zero clamps. A dialog larger than the screen
        // can therefore end up with a negative corner.
        if( screenCorner.x + size.width > screenSize.width ) {
        	screenCorner.x = screenSize.width - size.width;
        }

        if( screenCorner.y + size.height > screenSize.height ) {
        	screenCorner.y = screenSize.height - size.height;
        }

        setLocation(screenCorner);
        // Input panes start with focus in the text field; the other panes start on the button
        // chosen in getOptionPanel or getBigOptionPanel.
        setFirstFocusedComponent( wantsInput ? textPlace : toBeFocused );
		openedPanes.addElement(this);
	    // The dialog is modal, so this call blocks until one of the handlers hides it. The pane is
	    // on openedPanes only while it is showing, and it is handed back for reuse only after the
	    // user has answered.
	    setVisible(true);
		openedPanes.removeElement(this);
	    // The pane is recycled under its parent frame. The next getOptionPane call for that frame
	    // reuses it and rebuilds its content pane.
	    putOptionPane(this);
    } 


    /**
     * Asks a question on which the user must enter a value.
     * @param parentComponent The frame to which the input dialog is bound.
     * @param message The message that is displayed related to the required value.
     * @return The string introduced by the user.
     */
    public static String showInputDialog(Component parentComponent,Object message) {

        return showInputDialog(parentComponent, message, PGUIResourceManager.getString("POptionPane.input"), QUESTION_MESSAGE);
    }



    /**
     * Asks a question on which the user must enter a value.
     * @return The string introduced by the user.
     */
    public static String showInputDialog(Component parentComponent,Object message,String title,int type){

        return showInputDialog(parentComponent, message, title, type, null);

    }


    /**
     * Asks a question on which the user must enter a value.
     * @return The string introduced by the user.
     */
    public static String showInputDialog(Component parentComponent,Object message,String title,int type,
                                                                                Icon icon) {

        return showInputDialog(parentComponent, message, title, type, icon, null);

    }



    /**
     * Asks a question on which the user must enter a value.
     * @param parentComponent The frame to which the input dialog is bound.
     * @param message The message that is displayed related to the required value.
     * @param title The title to be displayed in the title bar of the dialog.
     * @param type User can supply one of the following values: ERROR_MESSAGE,  INFORMATION_MESSAGE, 
     * WARNING_MESSAGE, QUESTION_MESSAGE.
     * @param icon An icon to override the ones represented by ERROR_MESSAGE, INFORMATION_MESSAGE, 
     * WARNING_MESSAGE and QUESTION_MESSAGE.
     * @param defaultValue An initial value specified by the user (gets selected and proposed as a value).
     * @return The string introduced by the user.
     */
    public static String showInputDialog(Component parentComponent, Object message,String title, int type, Icon icon,
                                                                               String defaultValue) {


        Frame frame = PComponentUtils.getParentFrame(parentComponent);

        // Input panes always use OK_CANCEL_OPTION with wantsInput set. The result is read from the
        // static inputValue after the modal call returns.
        getOptionPane(frame, message,
                                type, POptionPane.OK_CANCEL_OPTION,
                                icon, -1, false, null, defaultValue,
                                true, null, -1, parentComponent).showDialog(frame, title);

        return inputValue;
    }


    /**
     * Asks a question on which the user must enter a value.
     * @param message The message that is displayed related to the required value.
     * @return The string introduced by the user.
     */
    public static String showInputDialog(Object message){

        return showInputDialog(null, message);
    }



    /**
     * Displays an information message.
     */

    public static void showMessageDialog(Component parentComponent,Object message) {

        showMessageDialog( parentComponent, message,
                                                                PGUIResourceManager.getString("POptionPane.message"), INFORMATION_MESSAGE, null);

    }



    /**
     * Displays an information message.
     */
    public static void showMessageDialog(Component parentComponent,Object message,String title,int messageType){

        showMessageDialog(parentComponent,message,title,messageType,null);

    }



    /**
     * Displays an information message.
     */
    public static void showMessageDialog(Component parentComponent,Object message,String title,
                                    int messageType,Icon icon){

        showOptionDialog(parentComponent, message, title, POptionPane.DEFAULT_OPTION, messageType, icon);
    }



    /**
     * Displays a message.
     */
    public static int showOptionDialog( Component parentComponent,Object message,String title,
                                    int optionType,int messageType,Icon icon) {

        return showOptionDialog( parentComponent, message, title,
                                                    optionType, messageType, icon, -1 );

    }



    /**
     * Displays a message.
     */
    public static int showOptionDialog( Component parentComponent,Object message,String title,
                                    int optionType,int messageType,Icon icon,int defaultButton) {

        Frame frame = PComponentUtils.getParentFrame(parentComponent);

        // Standard panes return the static value after the modal call returns: one of the *_OPTION
        // constants, or CLOSED_OPTION if the window was closed.
        getOptionPane( frame,message,
                                  messageType, optionType,
                                  icon,defaultButton, false, null, null,
                                  false, null, -1, parentComponent ).showDialog(frame, title);

        return value;
    }



    /**
     * Displays a message.All buttons in the buttons panel are separated.
     * @param parentComponent The frame to which the input dialog is bound.
     * @param message The message that is displayed.
     * @param title The title to be displayed in the title bar of the dialog.
     * @param optionType DEFAULT_OPTION
     * @param messageType User can supply one of the following values: ERROR_MESSAGE,  INFORMATION_MESSAGE, 
     * WARNING_MESSAGE, QUESTION_MESSAGE.
     * @param icon An icon to override the ones represented by ERROR_MESSAGE, INFORMATION_MESSAGE, 
     * WARNING_MESSAGE and QUESTION_MESSAGE.
     * @param options A set of String objects indicating commands to be placed on the buttons (buttons can also be used). 
     * @param initialValue Which of the buttons should be selected initially.
     * @return The value of the button pressed by the user.
     */
    public static int showOptionDialog(Component parentComponent,Object message,String title,
                                    int optionType,int messageType,Icon icon,Object[] options,
                                    Object initialValue){

        return showOptionDialog(parentComponent,message,title,optionType,messageType,icon,
                                                                        options,initialValue,-1);
    }



    /**
     * Displays a message.All buttons in the buttons panel are separated.
     * @param parentComponent The frame to which the input dialog is bound.
     * @param message The message that is displayed.
     * @param title The title to be displayed in the title bar of the dialog.
     * @param optionType DEFAULT_OPTION
     * @param messageType User can supply one of the following values: ERROR_MESSAGE,  INFORMATION_MESSAGE, 
     * WARNING_MESSAGE, QUESTION_MESSAGE.
     * @param icon An icon to override the ones represented by ERROR_MESSAGE, INFORMATION_MESSAGE, 
     * WARNING_MESSAGE and QUESTION_MESSAGE.
     * @param options A set of String objects indicating commands to be placed on the buttons (buttons can also be used).
     * @param initialValue Which of the buttons should be selected initially. 
     * @param defaultButton Allows to set which button will have the default action when ENTER is pressed.
     * @return The value of the button pressed by the user.
     */
    public static int showOptionDialog(Component parentComponent,Object message,String title,
                                    int optionType,int messageType,Icon icon,Object[] options,
                                    Object initialValue,int defaultButton) {

        Frame frame = PComponentUtils.getParentFrame(parentComponent);

        // The defaultButton argument becomes defaultOptionButtonI, an index into options, while
        // the pane's own defaultButton stays -1. The result is the index of the chosen option, or
        // -1 if nothing was chosen.
        getOptionPane(frame,message,
                                messageType,optionType,icon,-1,true,options,
                                null,false,initialValue,defaultButton,parentComponent).showDialog(frame, title);

    return value;

    }



        /**
     * Listener that listens if the user has pressed the
     * close button of the dialog
         */
    private static class DialogListener extends WindowAdapter {

        private final POptionPane owner;

        DialogListener(POptionPane _owner) {
            owner=_owner;
        }


	    public void windowClosing(WindowEvent we) {

		  // Closing the window reports CLOSED_OPTION (-1), which differs from every button value.
		  owner.setValue(CLOSED_OPTION);
		  inputValue = null;
		  POptionPane dialog = (POptionPane) we.getSource();
		  dialog.removeWindowListener(this);
		  owner.dialogListener=null;

	    }

    }


    /**
     * Listens for the buttons of a custom options panel.
     */
    private class OptionListener implements ActionListener {

        OptionListener(){
        }


        public void actionPerformed(ActionEvent e) {

            Component source = (Component) e.getSource();

            int pressed = -1;

            // pressed stays -1 if the source is not among components. The option listener is
            // detached from every button, so a pane reports at most one choice through this
            // listener.
            for (int i=0;i<components.length;i++) {

                if (components[i].equals(source))
                    pressed =i;

                if (components[i] instanceof PButton) {
                    if (optionListener!=null)
                        ((PButton)components[i]).removeActionListener(optionListener);
                }

            }

            setValue(pressed);
            setVisible(false);

        }
    }


    /**
     * Listens for the keyboard short-cuts.
     */
    private class QuickButtonListener extends ActionImpl {

        public void actionPerformed(ActionEvent e) {

            PButton source = (PButton)e.getSource();
            // doClick fires the button's own action listeners, so a shortcut key sets the same
            // value as a mouse click.
            source.doClick();
        }
    }



    /**
     * Used for changing default button when some of the buttons gets focus.
     */
    private class DefaultButtonTransfer implements FocusListener {

        public void focusGained(FocusEvent e) {

            AbstractButton focused = (AbstractButton) e.getSource();

            // Whichever button gains focus becomes the root pane default, so Enter then acts on
            // the button the user moved to.
            getRootPane().setDefaultButton(focused);

        }



        public void focusLost(FocusEvent e) {
        }
    }
}
