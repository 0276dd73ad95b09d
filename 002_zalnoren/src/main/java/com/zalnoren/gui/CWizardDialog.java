package com.zalnoren.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.gui.wizard.ImageLoader;
import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRootPane;
import com.zalnoren.pgui.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

/**
 * The objects of this class represents a base implementation of Wizard GUI dialog
 * and provides basic operations necessary for its managing.
 * <br>This Wizard is consists of several panels (separate CWizardPanel objects). Each one of them
 * contains several fields regarding some configuration or installation information.<br>
 * At the end "Finish"(default) or "Start" button is pressed and the action provided for the finish button
 * is executed.<br>
 * <p>Wizard has also "Exit" and "Help" buttons.</p><br>
 * <p>User can decide what would be the action of exit button and help button.
 * This is done by implementing the corresponding methods in each specialized Wizard.</p>
 * <p>Example specifying actions for exit button and help button.<p>
 * <pre>
 *	public void exitWizard(){
 *         ...specify what will do a Wizard after pressing Exit button
 *	}
 *
 *	public  void helpPressed(){
 *         ...set what kind of help is available for this particular Wizard
 *	}
 *</pre>
 *
 * <p>For getting some of the buttons on Wizard dialog as :"Exit", "Help", "Next", "Previous",
 * "Finish" there are implemented set/get methods for each of them. If at some step
 * it is necessary to change some its parameters as icon, text, keystroke, etc, the needed get method
 * should be called and then desired modifications to be done.</p>
 *
 * @see CWizardDialog.NextPanelAction
 * @see CWizardDialog.PreviousPanelAction
 * @see CWizardDialog.HelpAction
 *
 * @see CWizardPanel
 */
public abstract class CWizardDialog extends PActionDialog implements ActionListener {

	/**
	 * Byte constant representing types of Wizard dialogs.
	 * NORMAL_TYPE is wizard will have only previous, next and exit buttons.
	 */
	public static final byte NORMAL_TYPE = 0;

	/**
	 * Byte constant representing types of Wizard dialogs.
	 * FINISH_TYPE is wizard will have previous, next, finish and exit buttons.
	 */
	public static final byte FINISH_TYPE = 2;

	/**
	 * Byte constant representing types of Wizard dialogs.
	 * HELP_TYPE is wizard will have previous, next , help and exit buttons.
	 */
	public static final byte HELP_TYPE = 4;

	/**
	 * Byte constant representing types Wizard dialogs.
	 * FINISH_HELP_TYPE is wizard will have previous, next, finish, help and exit buttons.
	 */
	public static final byte FINISH_HELP_TYPE = 6;

	/**
	 * Byte constant representing types of finish button icons.
	 * It is used for obtaining next button text from
	 * resource when it is the last step.
	 * FINISH_ICONS the "Finish" text is used when it is last panel.
	 */
	public static final byte FINISH_ICONS = 10;

	/**
	 * Byte constant representing types of finish button icons.
	 * It is used for obtaining next button text from
	 * resource when it is the last step.
	 * START_ICONS the "Start" text is used when it is last panel.
	 */
	public static final byte START_ICONS = 11;

	private PPanel allButtonsPanel = new PPanel();
	private PPanel buttonPanel = new PPanel();
	private PPanel helpButtonPanel = new PPanel();

	/**
	 * This panel for placing panels
	 */
	protected PPanel cardPanel = new PPanel();
	private PLabel imageLabel = new PLabel();
	protected PPanel imagePanel = new PPanel();
	protected PButton nextB = new PButton();
	protected PButton prevB = new PButton();
	protected PButton exitB = new PButton();
	protected PButton finishB = new PButton();
	protected PButton helpB = new PButton();

	/**
	 * Variables representing default buttons of Wizard.
	 * defNextB is default Next button
	 */
	private PButton defNextB;

	/**
	 * Variables representing default buttons of Wizard.
	 * defPrevB is default Previous button
	 */
	private PButton defPrevB;

	/**
	 * Variables representing default buttons of Wizard.
	 * defExitB is default Exit button
	 */
	private PButton defExitB;

	/**
	 * Variables representing default buttons of Wizard.
	 * defFinishB is default Finish button
	 */
	private PButton defFinishB;

	/**
	 * Variables representing default buttons of Wizard.
	 * defHelpB is default Help button
	 */
	private PButton defHelpB;

	/**
	 * Variable giving access to icons.
	 */
	protected ImageLoader il = new ImageLoader();

	/**
	 * Default image for Wizard dialog. If some of panels does not contain
	 * image on left side will be shown this image.
	 */
	Icon wizardImg = null;

	/**
	 * Images of the Previous button of Wizard dialog.
	 * Normal state.
	 */
	Icon prevN = il.getIcon("prevN");

	/**
	 * Images of the Previous button of Wizard dialog.
	 * Rollover (lighting) state.
	 */
	Icon prevL = il.getIcon("prevL");

	/**
	 * Images of the Previous button of Wizard dialog.
	 * Disabled state.
	 */
	Icon prevG = il.getIcon("prevG");

	/**
	 * Images of the Previous button of Wizard dialog.
	 * Pressed state.
	 */
	Icon prevP = il.getIcon("prevP");

	/**
	 * Images of the Next button of Wizard dialog.
	 * Normal state.
	 */
	Icon nextN = il.getIcon("nextN");

	/**
	 * Images of the Next button of Wizard dialog.
	 * Rollover (lighting) state.
	 */
	Icon nextL = il.getIcon("nextL");

	/**
	 * Images of the Next button of Wizard dialog.
	 * Disabled state.
	 */
	Icon nextG = il.getIcon("nextG");

	/**
	 * Images of the Next button of Wizard dialog.
	 * Pressed state.
	 */
	Icon nextP = il.getIcon("nextP");

	/**
	 * User defined image of the Next button of Wizard dialog. In the normal state.
	 * It is finish image which is set on last step.
	 */
	Icon userN;

	/**
	 * User defined image of the Next button of Wizard dialog. In the Rollover state.
	 * It is finish image which is set on last step.
	 */
	Icon userL;

	/**
	 * User defined image of the Next button of Wizard dialog. In the Disabled state.
	 * It is finish image which is set on last step.
	 */
	Icon userG;

	/**
	 * User defined image of the Next button of Wizard dialog. In the Pressed state.
	 * It is finish image which is set on last step.
	 */
	Icon userP;

	private PFrame parent;
	private CWizardPanel shownPanel;
	private Vector panels = new Vector(5);
	private int step = 0;
	private byte wizardType = NORMAL_TYPE;
	private byte finishButtonType = FINISH_ICONS;
	private boolean userFinishIcons = false;
	private boolean userNextButton = false;

	/**
	 * Constructs a new non modal empty Wizard with no title;
	 */
	public CWizardDialog() {
		this(null, "",false);
	}

	/**
	 * Constructs a new empty Wizard dialog, specifying its parent, title, and modality.
	 */
	public CWizardDialog(PFrame frame, String title,
			boolean modal) {
		super(frame,title,modal);
		parent = frame;
		init();
		pack();
	}

	public CWizardDialog(PFrame frame, String title,
			boolean modal,Icon img) {
		super(frame,title,modal);
		parent = frame;
		init();
		setWizardImage(img);
		pack();
	}

	public CWizardDialog(PFrame frame, String title,
			boolean modal, byte wizType) {
		this(frame,title,modal);
		setWizardType(wizType);
	}

	public CWizardDialog(PFrame frame, String title,
			boolean modal, byte wizType, byte finishButtonType) {
		this(frame,title,modal);
		setWizardType(wizType);
		setFinishButtonIcons(finishButtonType);

		defFinishB = finishB;
	}

	public CWizardDialog(PFrame frame, String title,
			boolean modal, byte wizType, Icon wizImage) {
		this(frame,title,modal,wizImage);
		setWizardType(wizType);
	}

	public CWizardDialog(PFrame frame, String title,
			boolean modal, byte wizType, byte finishButtonType, Icon wizImage) {
		this(frame,title,modal,wizImage);
		setWizardType(wizType);
		setFinishButtonIcons(finishButtonType);

		defFinishB = finishB;
	}

	void init(){
		// Registering the Help (F1), Next (Ctrl+Right) and Previous (Ctrl+Left) panel actions
		final PRootPane RPane = getRootPane();
		RPane.registerKeyboardAction(new HelpAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		RPane.registerKeyboardAction(new NextPanelAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK), PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		RPane.registerKeyboardAction(new PreviousPanelAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK), PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// closing the window is handled by the wizard itself
		setDefaultCloseOperation(0);

		// Creating the main panel on which are two panels, which are
		// image displaying info and action panel on which the button
		// are placed
		imagePanel.setPreferredSize(new Dimension(150, 100));
		imagePanel.setBackground(new Color(204, 204, 255));
		imagePanel.setMinimumSize(new Dimension(50, 100));
		imagePanel.setLayout(new BorderLayout());
		imagePanel.setBorder(new EtchedBorder());
		imageLabel.setHorizontalAlignment(PLabel.CENTER);

		cardPanel.setBackground(new Color(192, 152, 124));
		cardPanel.setLayout(new BorderLayout());

		exitB.addActionListener(this);
		exitB.setText(GuiResourceManager.getResourceString("ExitButton.Text","Exit"));
		exitB.setIcon(ImageHolder.cancelIcon);
		exitB.setPreferredSize(new Dimension(100, 25));
		// charAt(0) throws if a mnemonic resource string is empty, so each mnemonic resource must
		// be at least one character long.
		exitB.setMnemonic(GuiResourceManager.getResourceString("ExitButton.mnemonic", "x").charAt(0));

		nextB.addActionListener(this);
		// nextN to nextP and prevN to prevP come from field initializers that use il. Those run
		// before init(), and only work because il is declared above them.
		nextB.setIcon(nextN);
		nextB.setRolloverIcon(nextL);
		nextB.setDisabledIcon(nextG);
		nextB.setPressedIcon(nextP);
		nextB.setMnemonic(GuiResourceManager.getResourceString("NextButton.mnemonic", "n").charAt(0));
		nextB.setPreferredSize(new Dimension(100, 25));

		prevB.addActionListener(this);
		prevB.setIcon(prevN);
		prevB.setRolloverIcon(prevL);
		prevB.setDisabledIcon(prevG);
		prevB.setPressedIcon(prevP);
		prevB.setMnemonic(GuiResourceManager.getResourceString("PreviousButton.mnemonic", "p").charAt(0));
		prevB.setPreferredSize(new Dimension(100, 25));

		finishB.addActionListener(this);
		finishB.setPreferredSize(new Dimension(100, 25));
		// Field initializers have already run, so finishButtonType is still FINISH_ICONS here.
		// Constructors that take a finish type apply it afterwards through setFinishButtonIcons.
		if(finishButtonType == FINISH_ICONS)
			finishB.setText(GuiResourceManager.getResourceString("FinishButton.Text","Finish"));
		else
			finishB.setText(GuiResourceManager.getResourceString("StartButton.Text","Start"));
		finishB.setMnemonic(GuiResourceManager.getResourceString("FinishButton.mnemonic", "f").charAt(0));

		helpB.addActionListener(this);
		helpB.setText(GuiResourceManager.getResourceString("HelpButton.Text","Help"));
		helpB.setIcon(ImageHolder.helpIcon);
		helpB.setPreferredSize(new Dimension(100, 25));
		helpB.setMnemonic(GuiResourceManager.getResourceString("HelpButton.mnemonic", "h").charAt(0));

		//Variables defPrevB, defNextB, defFinishB, defExitB, defHelpB
		//are used for restoring the default buttons.
		defPrevB = prevB;
		defNextB = nextB;
		defFinishB = finishB;
		defHelpB = helpB;
		defExitB = exitB;

		allButtonsPanel.setLayout(new BorderLayout());
		getContentPane().add(allButtonsPanel,BorderLayout.SOUTH);
		allButtonsPanel.add(buttonPanel,BorderLayout.CENTER);
		allButtonsPanel.add(helpButtonPanel,BorderLayout.EAST);
		buttonPanel.add(prevB,null);
		buttonPanel.add(nextB,null);
		buttonPanel.add(exitB,null);
		imagePanel.add(imageLabel,BorderLayout.CENTER);

		getContentPane().add(imagePanel,BorderLayout.WEST);
		getContentPane().add(cardPanel,BorderLayout.CENTER);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// This runs before pack(), so the size used for centring is the unpacked one. showDialog
		// places the dialog relative to the parent again anyway.
		setLocation((dim.width - getSize().width) / 2,(dim.height - getSize().height) / 2);
	}

	public void setWizardType(byte wizType) {
		// Values other than the four type constants are ignored, and the current type and button
		// layout stay in place.
		switch(wizType) {
		case NORMAL_TYPE :
		case FINISH_TYPE :
		case HELP_TYPE :
		case FINISH_HELP_TYPE :
			wizardType = wizType;
			redoWizardButtons();
			break;

		default : ;
			//doing nothing
		}
	}

	private void redoWizardButtons() {
		buttonPanel.removeAll();
		helpButtonPanel.removeAll();

		buttonPanel.add(prevB);
		buttonPanel.add(nextB);
		getRootPane().setDefaultButton(nextB);

		// The type constants are bit flags: 2 is the Finish bit and 4 the Help bit, so
		// FINISH_HELP_TYPE (6) passes both tests and NORMAL_TYPE (0) passes neither. The default
		// button starts as Next and is replaced by Finish when the Finish bit is set.
		if( (wizardType & FINISH_TYPE) > 0) {
			buttonPanel.add(finishB);
			getRootPane().setDefaultButton(finishB);
		}

		if( (wizardType & HELP_TYPE) > 0)
			helpButtonPanel.add(helpB);

		buttonPanel.add(exitB);

		buttonPanel.updateUI();
		helpButtonPanel.updateUI();
	}

	public void setVisibleWizardImage(boolean b) {
		if(imagePanel.isVisible() != b)
			imagePanel.setVisible(b);
	}

	public void setFinishButtonIcons(byte finishBT) {
		// Values other than FINISH_ICONS and START_ICONS are ignored.
		switch(finishBT) {
		case FINISH_ICONS :
		case START_ICONS :
			finishButtonType = finishBT;
			if(finishBT == START_ICONS)
				finishB.setText(GuiResourceManager.getResourceString("StartButton.Text","Start"));
			else
				finishB.setText(GuiResourceManager.getResourceString("FinishButton.Text","Finish"));
			finishB.updateUI();
			break;

		default : ;
			//doing nothing
		}
	}

	/**
	 * These icons are applied only when Next switches to its finish state and the type has no
	 * Finish bit.
	 */
	public void setUserNextButtonFinishIcons(Icon n, Icon l,
			Icon g, Icon p) {
		userFinishIcons = true;
		userN = n;
		userL = l;
		userG = g;
		userP = p;
	}

	public void setDefaultNextButtonFinishIcons() {
		// The stored user icons are kept but no longer applied.
		userFinishIcons = false;
	}

	/**
	 * Adds user defined panel in list of panels.
	 */
	public void addPanel(CWizardPanel panel) {
		panels.addElement(panel);
	}

	/**
	 * Inserts user defined panel in given index in list of panels.
	 */
	public boolean insertPanelAt(CWizardPanel panel,int inx) {
		// inx may equal size(), which appends. An insertion at or before step shifts step so it
		// keeps pointing at the same panel.
		if(inx >= 0 && inx <= panels.size()) {
			if(inx == panels.size())
				addPanel(panel);
			else {
				panels.insertElementAt(panel,inx);
				if(inx <= step) ++step;
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes panel object from array of panels by given index.
	 * If a panel exists with given index will be removed.
	 */
	public void removePanel(int inx) {
		if(inx > panels.size() - 1 || inx < 0) return;
		// Keeps step on the same panel when an earlier one is removed; removing the current panel
		// moves step to the one before it, so removing index 0 while on step 0 leaves step at -1.
		if(step >= inx) --step;
		panels.removeElementAt(inx);
	}

	/**
	 * Removes panel object from array of panels by given name.
	 * If a panel exists with given name will be removed.
	 */
	public void removePanel(String panelName) {
		for(int i = 0; i < panels.size(); ++i) {
			// Only the first panel whose name matches is removed.
			if( !((CWizardPanel)panels.elementAt(i)).getName().equals(panelName))
				continue;
			panels.removeElementAt(i);
			if(step >= i) --step;
			break;
		}
	}

	/**
	 * Removes panel object from array of panels.
	 *
	 * @param o Object The object representing a CWizardPanel,
	 * which must be removed.
	 */
	public boolean removePanel(Object o) {
		// The index is taken before removal because indexOf would return -1 afterwards. indexOf
		// and removeElement compare with equals, whereas getIndexOf and exists compare by
		// identity.
		int ind = panels.indexOf(o);
		if(step >= ind && ind != -1) --step;
		if(panels.removeElement(o))
			return true;
		return false;
	}

	/**
	 * Removes all panels from list with panels.
	 */
	public void removeAllPanels() {
		panels.removeAllElements();
		step = 0;
	}

	public int getPanelNumber() {
		return panels.size();
	}

	public int getCurrentPanelIndex() {
		return step;
	}

	public CWizardPanel getPanelAt(int index) {
		if(index < 0 || index >= panels.size()) return null;
		return (CWizardPanel)panels.elementAt(index);
	}

	public int getIndexOf(CWizardPanel panel) {
		for(int i = 0; i < panels.size(); i++) {
			if( (CWizardPanel)panels.elementAt(i) == panel )
				return i;
		}
		return -1;
	}

	public boolean exists(CWizardPanel panel) {
		for(int i = 0; i < panels.size(); i++) {
			if( (CWizardPanel)panels.elementAt(i) == panel )
				return true;
		}
		return false;
	}

	public void setShowingInterval(int begin,int end) {
		int len = panels.size();
		for(int i = begin; i <= end; i++) {
			if(i >= 0 && i < len) {
				((CWizardPanel)panels.elementAt(i)).setDisplayable(true);
			}
		}

		// Intervals are clipped to valid indexes, and begin greater than end changes nothing.
		// Showing panels can only add forward or backward targets, so only the enabling side is
		// updated.
		if(hasMorePanels()) setNextButtonIcons();
		if(hasMoreBackPanels()) {
			if(!prevB.isEnabled()) prevB.setEnabled(true);
		}
	}

	public void setNonShowingInterval(int begin,int end) {
		int len = panels.size();
		for(int i = begin; i <= end; i++) {
			if(i >= 0 && i < len) {
				((CWizardPanel)panels.elementAt(i)).setDisplayable(false);
			}
		}

		// Hiding panels can only remove targets, so only the finish state and the disabling of
		// Previous are applied.
		if(hasMorePanels() == false)
			setNextButtonFinishIcons();
		if(hasMoreBackPanels() == false) {
			if(prevB.isEnabled()) prevB.setEnabled(false);
		}
	}

	public void updateNextButtonIcons() {
		// Finish icons are used on the last index and also when every later panel is hidden.
		if( step == (panels.size() - 1) || !hasMorePanels())
			setNextButtonFinishIcons();
		else
			setNextButtonIcons();
	}

	/**
	 * Returns true if there are panels in panels array.
	 */
	public boolean hasPanels() {
		if(panels.size() > 0)
			return true;
		else
			return false;
	}

	public void showNextPanel() {
		if(panels.isEmpty() == false) {
			getContentPane().remove(cardPanel);
			cardPanel.removeAll();

			// There is no bounds check here: the caller must make sure a displayable panel follows
			// step (nextPressed checks hasMorePanels first), or elementAt throws once step runs
			// past the last index.
			shownPanel = (CWizardPanel) panels.elementAt(++step);
			while(!shownPanel.isDisplayable()) shownPanel = (CWizardPanel) panels.elementAt(++step);
			cardPanel.add(shownPanel);

			setTitle(shownPanel.getName());
			// A panel's own image wins; otherwise the wizard image is restored. The identity test
			// avoids resetting an icon that is already shown.
			if(shownPanel.getPanelImage() != null) {
				imageLabel.setIcon(shownPanel.getPanelImage());
			}
			else if(imageLabel.getIcon() != wizardImg) {
				imageLabel.setIcon(wizardImg);
			}

			getContentPane().add(cardPanel,BorderLayout.CENTER);
			cardPanel.revalidate();
			shownPanel.repaint();

			if(hasMoreBackPanels() && !prevB.isEnabled())
				prevB.setEnabled(true);
			lieButton(prevB);

			nextB.setEnabled(shownPanel.isInfoFilled());

			updateNextButtonIcons();
		}
	}

	public void showFirstPanel() {
		getContentPane().remove(cardPanel);
		cardPanel.removeAll();
		shownPanel = (CWizardPanel) panels.firstElement();
		step = 0;

		// When the only panel is hidden, this returns with the card panel already removed from the
		// content pane and step left at 0. Otherwise the loop below relies on some panel being
		// displayable.
		if(!hasMorePanels() && !shownPanel.isDisplayable()) return;

		while(!shownPanel.isDisplayable()) shownPanel = (CWizardPanel) panels.elementAt(++step);
		cardPanel.add(shownPanel);

		if(shownPanel.getPanelImage() != null) {
			imageLabel.setIcon(shownPanel.getPanelImage());
		}
		else if(imageLabel.getIcon() != wizardImg) {
			imageLabel.setIcon(wizardImg);
		}

		nextB.requestFocus();
		setTitle(shownPanel.getName());

		getContentPane().add(cardPanel,BorderLayout.CENTER);
		cardPanel.revalidate();
		shownPanel.repaint();

		prevB.setEnabled(false);

		nextB.setEnabled(shownPanel.isInfoFilled());
		updateNextButtonIcons();
		lieButton(nextB);
	}

	public void showPreviousPanel() {
		getContentPane().remove(cardPanel);
		cardPanel.removeAll();

		shownPanel = (CWizardPanel) panels.elementAt(--step);
		// The backward search stops at index 0, so panel 0 is shown when reached even if it is not
		// displayable.
		while(!shownPanel.isDisplayable() && step > 0)
			shownPanel = (CWizardPanel) panels.elementAt(--step);

		cardPanel.add(shownPanel);

		if(shownPanel.getPanelImage() != null) {
			imageLabel.setIcon(shownPanel.getPanelImage());
		}
		else if(imageLabel.getIcon() != wizardImg) {
			imageLabel.setIcon(wizardImg);
		}

		setTitle(shownPanel.getName());

		getContentPane().add(cardPanel,BorderLayout.CENTER);
		cardPanel.revalidate();
		shownPanel.repaint();

		if(step == 0 || !hasMoreBackPanels()) prevB.setEnabled(false);

		updateNextButtonIcons();

		// Unlike the forward paths, Next is enabled here without asking the panel's isInfoFilled.
		nextB.setEnabled(true);
		lieButton(nextB);
	}

	public boolean showPanel(int index) {
		// Out-of-range indexes and hidden panels return false, and step and the shown panel stay
		// as they were.
		if(index < 0 || index > (panels.size() - 1)) return false;
		shownPanel = (CWizardPanel) panels.elementAt(index);
		if(!shownPanel.isDisplayable()) return false;

		step = index;
		getContentPane().remove(cardPanel);
		cardPanel.removeAll();

		cardPanel.add(shownPanel);

		if(shownPanel.getPanelImage() != null) {
			imageLabel.setIcon(shownPanel.getPanelImage());
		}
		else if(imageLabel.getIcon() != wizardImg) {
			imageLabel.setIcon(wizardImg);
		}

		nextB.requestFocus();
		setTitle(shownPanel.getName());

		getContentPane().add(cardPanel,BorderLayout.CENTER);
		cardPanel.revalidate();
		shownPanel.repaint();

		if(!hasMoreBackPanels()) prevB.setEnabled(false);
		else
			prevB.setEnabled(true);

		nextB.setEnabled(shownPanel.isInfoFilled());
		updateNextButtonIcons();
		lieButton(nextB);

		return true;
	}

	private boolean hasMoreBackPanels() {
		// Looks only at panels before step; false when step is 0.
		for(int i = (step - 1); i >= 0; i--) {
			if( ((CWizardPanel)panels.elementAt(i)).isDisplayable() )
				return true;
		}
		return false;
	}

	/**
	 * Returns PButton representing Next Button used at the present.
	 */
	public PButton getNextButton() {
		return nextB;
	}

	/**
	 * Sets newNextButton (regard internal rules of adding buttons) and
	 * replaces the existing one with it.
	 */
	public void setNextButton(PButton newNextButton) {
		if(nextB != newNextButton)
			userNextButton = true;
		nextB = setNewButton(nextB,newNextButton);
	}

	/**
	 * Restores the default Next button.
	 */
	public void restoreDefaultNextButton() {
		// setNextButton may set userNextButton to true, so it has to be cleared after the call;
		// reversing the order would leave the default button treated as user-supplied.
		setNextButton(defNextB);
		userNextButton = false;
	}

	/**
	 * Returns PButton representing Previous Button used at the present.
	 */
	public PButton getPreviousButton() {
		return prevB;
	}

	/**
	 * Sets newPrevButton (regard internal rules of adding buttons) and
	 * replaces the existing one with it.
	 */
	public void setPreviousButton(PButton newPrevButton) {
		prevB = setNewButton(prevB,newPrevButton);
	}

	/**
	 * Restores the default Previous button.
	 */
	public void restoreDefaultPreviousButton() {
		setPreviousButton(defPrevB);
	}

	/**
	 * Returns PButton representing Help Button used at the present.
	 */
	public PButton getHelpButton() {
		return helpB;
	}

	/**
	 * Sets newHelpButton (regard internal rules of adding buttons) and
	 * replaces the existing one with it.
	 */
	public void setHelpButton(PButton newHelpButton) {
		helpB = setNewButton(helpB,newHelpButton);
	}

	/**
	 * Restores the default Help button.
	 */
	public void restoreDefaultHelpButton() {
		setHelpButton(defHelpB);
	}

	/**
	 * Returns PButton representing Finish Button used at the present.
	 */
	public PButton getFinishButton() {
		return finishB;
	}

	/**
	 * Sets newFinishButton (regard internal rules of adding buttons) and
	 * replaces the existing one with it.
	 */
	public void setFinishButton(PButton newFinishButton) {
		finishB = setNewButton(finishB,newFinishButton);
	}

	/**
	 * Restores the default Finish button.
	 */
	public void restoreDefaultFinishButton() {
		setFinishButton(defFinishB);
	}

	/**
	 * Returns PButton representing Exit Button used at the present.
	 */
	public PButton getExitButton() {
		return exitB;
	}

	/**
	 * Sets newExitButton (regard internal rules of adding buttons) and
	 * replaces the existing one with it.
	 */
	public void setExitButton(PButton newExitButton) {
		exitB = setNewButton(exitB,newExitButton);
	}

	/**
	 * Restores the default Exit button.
	 */
	public void restoreDefaultExitButton() {
		setExitButton(defExitB);
	}

	/**
	 * Restores all the default buttons (Previous, Next, Finish, Exit, Help).
	 */
	public void restoreAllDefaultButtons() {
		restoreDefaultPreviousButton();
		restoreDefaultNextButton();
		restoreDefaultFinishButton();
		restoreDefaultExitButton();
		restoreDefaultHelpButton();
	}

	private int getPositionOf(PButton oldButton) {
		int len = buttonPanel.getComponentCount();
		for(int i = 0; i < len; ++i)
			if(buttonPanel.getComponent(i) == oldButton)
				return i;
		return -1;
	}

	/**
	 * Replaces the old button within buttonPanel with newButton and returns new added button.
	 * returns new button if the old one is found.
	 * returns the old button if one can't be found.
	 */
	private PButton setNewButton(PButton oldButton, PButton newButton) {
		// Only buttonPanel is searched. A button placed in another panel, or Finish when the type
		// has no Finish bit, is not replaced, and the old reference is returned unchanged.
		int pos = getPositionOf(oldButton);

		if(pos >= 0) {
			buttonPanel.remove(pos);
			// The listener moves with the button, and the caller stores the returned button back
			// into its field. actionPerformed matches sources by identity against those fields, so
			// both steps are needed for the new button to react.
			oldButton.removeActionListener(this);
			newButton.addActionListener(this);
			buttonPanel.add(newButton,pos);
			buttonPanel.updateUI();
			return newButton;
		}
		return oldButton;
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if(o == prevB)
			previousPressed();
		else if(o == nextB)
			nextPressed();
		else if(o == exitB)
			exitWizard();
		else if(o == finishB)
			finishPressed();
		else if(o == helpB)
			helpPressed();
	}

	protected void setNextButtonIcons() {
		// A user-supplied Next button keeps its own icons. The identity test against nextN skips
		// reapplying when the forward icons are already set; the text is cleared because the
		// finish state may have put text there.
		if(userNextButton) return;
		if(nextB.getIcon() != nextN) {
			nextB.setText("");
			nextB.setIcon(nextN);
			nextB.setRolloverIcon(nextL);
			nextB.setDisabledIcon(nextG);
			nextB.setPressedIcon(nextP);
			//set default icons in button state "selected"
			nextB.setSelectedIcon(nextL);
		}
	}

	/**
	 * With a Finish button, the last step disables Next instead of relabelling it. Without one,
	 * Next turns into the Finish/Start button, using the user icons if they were set, and
	 * nextPressed then calls finishPressed.
	 */
	protected void setNextButtonFinishIcons() {
		if( (wizardType & FINISH_TYPE) > 0)
			nextB.setEnabled(false);
		else {
			if(userFinishIcons) {
				nextB.setText("");
				nextB.setIcon(userN);
				nextB.setRolloverIcon(userL);
				nextB.setDisabledIcon(userG);
				nextB.setPressedIcon(userP);
				return;
			}
			if(finishButtonType == FINISH_ICONS) {
				nextB.setText(GuiResourceManager.getResourceString("FinishButton.Text","Finish"));
				nextB.setIcon(null);
				nextB.setRolloverIcon(null);
				nextB.setDisabledIcon(null);
				nextB.setPressedIcon(null);
			}
			else {
				nextB.setText(GuiResourceManager.getResourceString("StartButton.Text","Start"));
				nextB.setIcon(null);
				nextB.setRolloverIcon(null);
				nextB.setDisabledIcon(null);
				nextB.setPressedIcon(null);
			}
		}
	}

	private void lieButton(final Component comp) {
		// simulates the mouse entering and leaving the component to refresh its rollover state
		comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_ENTERED, new
			Date().getTime(), 0, 0, 0, 0, false));
		comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_EXITED, new
			Date().getTime(), 0, 0, 0, 0, false));
	}

	/**
	 * Calls showPreviousPanel() if current panel in the list is not first.
	 */
	public void previousPressed() {
		if(step > 0) showPreviousPanel();
	}

	/**
	 * Shows the next displayable panel. If there is none and the wizard
	 * has no Finish button, finishPressed() is called.
	 */
	public void nextPressed() {
		// Both tests are needed, because trailing panels may all be hidden even when step is not
		// the last index. Pressing Next at the end does nothing when a separate Finish button
		// exists.
		if(step < panels.size() - 1 && hasMorePanels())
			showNextPanel();
		else if( (wizardType & FINISH_TYPE) == 0)
			finishPressed();
	}

	/**
	 * Checks if there is panel in panels that can be shown.
	 * @see com.zalnoren.gui.CWizardPanel#isDisplayable
	 */
	public boolean hasMorePanels() {
		int len = panels.size();
		for(int i = (step + 1); i < len; ++i) {
			if( ((CWizardPanel) panels.elementAt(i)).isDisplayable() )
				return true;
		}
		return false;
	}

	/**
	 * Returns the panel right after step even if it is hidden; null on the last index.
	 */
	public CWizardPanel getNextPanel() {
		if(step < panels.size() - 1)
			return (CWizardPanel) panels.elementAt(step + 1);
		return null;
	}

	/**
	 * Sets the default image of the wizard; it may be null.
	 */
	public void setWizardImage(Icon img) {
		wizardImg = img;
		imageLabel.setIcon(wizardImg);
	}

	public Icon getWizardImage() {
		return wizardImg;
	}

	public CWizardPanel getCurrentPanel() {
		// Throws when the list is empty or step is out of range.
		return (CWizardPanel)panels.elementAt(step);
	}

	public void clearAllPanels() {
		int len = panels.size();
		// Hidden panels are reset too.
		for(int i = 0; i < len; i++)
			((CWizardPanel)panels.elementAt(i)).resetValues();
	}

	public String getAllInfo() {
		StringBuffer tmp = new StringBuffer(200);
		int len = panels.size();
		// Joins the info of all panels, hidden ones included, in list order with no separator.
		for(int i = 0; i < len; i++)
			tmp.append(((CWizardPanel)panels.elementAt(i)).getInfo());
		return tmp.toString();
	}

	public void showDialog() {
		// showFirstPanel calls firstElement, which throws on an empty list, so the empty case is
		// reported and the method returns before that call.
		if(panels.size() < 1) {
			POptionPane.showMessageDialog(parent,GuiResourceManager.getResourceString("NoInstalledPanels.Msg","There are no installed panels!"),
					GuiResourceManager.getResourceString("Warning.Title","Warning") ,2);
			return;
		}
		clearAllPanels();
		showFirstPanel();
		setLocationRelativeTo(parent);
		show();
	}

	public void showDialog(int panel) {
		if(panels.size() < 1) {
			POptionPane.showMessageDialog(parent,GuiResourceManager.getResourceString("NoInstalledPanels.Msg","There are no installed panels!"),
					GuiResourceManager.getResourceString("Warning.Title","Warning") ,2);
			return;
		}
		clearAllPanels();
		showFirstPanel();
		// The argument counts Next moves, each skipping hidden panels, so it is not a list index.
		// The loop stops early when no displayable panel follows; with 0, the first panel stays
		// shown.
		for(int i = 0; i < panel && hasMorePanels(); i++)
			nextPressed();
		setLocationRelativeTo(parent);
		show();
	}

	public void updatePanelsUI() {
		for(int i = 0; i < panels.size(); ++i)
			PGUIUtilities.updateComponentTreeUI( (CWizardPanel)panels.elementAt(i) );
	}

	protected void performEscapeAction(KeyEvent e){
		// Escape exits only while the Exit button is enabled.
		if(exitB.isEnabled()) {
			exitWizard();
		}
	}

	/**
	 * implement this method if you want to define a help panel appearing after pressed Help button
	 */
	public void helpPressed(){}

	/**
	 * abstract method implementing the action of pressed Finish button.
	 */
	public abstract void finishPressed();

	/**
	 * abstract method implementing the action of pressed Exit button.
	 */
	public abstract void exitWizard();

	/**
	 * Action performed on help button.
	 */
	static public class HelpAction extends ActionImpl {
		final CWizardDialog wizard;

		public HelpAction(CWizardDialog dialog){
			this.wizard = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			wizard.helpPressed();
		}

		public boolean isEnabled(){
			// The button is read through the field on each call, so a replaced Help button is
			// followed.
			return wizard.helpB.isEnabled();
		}
	}

	/**
	 * Action performed on next button.
	 */
	static public class NextPanelAction extends ActionImpl {
		final CWizardDialog wizard;

		public NextPanelAction(CWizardDialog dialog){
			this.wizard = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			wizard.nextPressed();
		}

		public boolean isEnabled(){
			// The Ctrl+Right shortcut reports enabled exactly when the current Next button is.
			return wizard.nextB.isEnabled();
		}
	}

	/**
	 * Action performed on previous button.
	 */
	static public class PreviousPanelAction extends ActionImpl {
		final CWizardDialog wizard;

		public PreviousPanelAction(CWizardDialog dialog){
			this.wizard = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			wizard.previousPressed();
		}

		public boolean isEnabled(){
			// The Ctrl+Left shortcut reports enabled exactly when the current Previous button is.
			return wizard.prevB.isEnabled();
		}
	}
}
