package com.zalnoren.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTitledPanel;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
* Uses instance of class <code>CButtonsDialog</code> to provide a message dialog.
*/
public class CMessageDialog extends CButtonsDialog implements ActionListener, KeyListener {

    // The OK button in the dialog.
    protected PButton okButton;

    // The button for displaying the hidden part of the message.
    protected PButton detailButton;
    
    // The text area for the ready message.
    private PTextArea messageTextArea;
    
    // The unwrapped text area in the scroll pane that shows the details.
    private PTextArea detailTextArea;

    // The main message title panel with icon. 
    private PTitledPanel messagePanel;

    // If OK button is pressed
    private boolean enterPerformed = false;

    // The scroll pane that contains the hidden details text area.
    private PScrollPane detailScrollPane;

    // The panel which displays the hidden part of the message.
    protected PTitledPanel detailPanel;

    // The panel that extends basePanel -> decribed in CButtonsDialog
    private PPanel scrollPanel;

    // The detail message.
    private String detail;

    // The icon label - the icon displayed in the main message panel.
    private PLabel iconLabel;

    // The parent frame - may be null. 
    private Frame parentFrame;

    // The layout manager used in the base panel.
    private GridBagLayout gbLayout;

    // Labels of the details button.
    private String detailsStr = GuiResourceManager.getResourceString("DetailsStr","Details");
    /**
     * The Details button text is compared with these labels to tell its state, so the two labels
     * must differ.
     */
    private String noDetailsStr = GuiResourceManager.getResourceString("NoDetailsStr","No Details");

    // Borders for the titled borders with its titles.
    Border etchedBorder = new EtchedBorder();

    TitledBorder messageBorder = new TitledBorder(etchedBorder, GuiResourceManager.getResourceString("MESSAGE_LABEL","Message"));
    TitledBorder detailsBorder = new TitledBorder(etchedBorder, GuiResourceManager.getResourceString("DETAILS_LABEL","Details"));
    
    // This instance of CMessageDialog. Used in singleton pattern.
    protected static CMessageDialog aMessageDialog;
    
    // Default preferred size of the message panel.
    private static final Dimension DEFAULT_SIZE = new Dimension(300, 140);

    /**
     * Constructs the <code>CMessageDialog</code> class with given parent frame.
     * Any given object passed as parent frame here must be application level (unsandboxed) frame.
     * @param parentFrame represents the application level (unsandboxed) frame used as parent
     * for the message dialog.
     */
    protected CMessageDialog(Frame parentFrame) {
      super(parentFrame, true);
      this.parentFrame = parentFrame;
      errorDialogInit();
    }

    /**
     * @return the only instance of the <code>CMessageDialog</code> class.
     * @param parentFrame represents the application level (unsandboxed) frame used as parent
     * for the message dialog.
     */
    public static CMessageDialog getInstance(Frame parentFrame) {
      // The first caller's parent frame is kept for all later calls; a different frame passed
      // later is ignored.
      if (aMessageDialog == null) {
        // The dialog is created.
        aMessageDialog = new CMessageDialog(parentFrame);
      }
      return aMessageDialog;
    }

    private void errorDialogInit() {
      gbLayout = new GridBagLayout();

      // No icon is set yet.
      iconLabel = new PLabel();

      // Wrapping the text area.
      messageTextArea = new PTextArea(true, 1, 1);
      
      // Not wrapping the text area.
      detailTextArea = new PTextArea(false, 1, 1);

      // The not-wrapping text area is not visible by default.
      detailTextArea.setVisible(false);
      
      // The two text areas aren't editable.
      messageTextArea.setEditable(false);
      detailTextArea.setEditable(false);

      // Panel for the wrapped message text.
      messagePanel = new PTitledPanel("", messageBorder);
      // So that by default, message panel doesn't overlap other panel.
      messagePanel.setPreferredSize(new Dimension(300, 120));
      // The icon label is the title component, so setIcon in showDialog changes the icon shown in
      // the title.
      messagePanel.setTitleComponent(iconLabel);
      messagePanel.getContainerPanel().setLayout(new BorderLayout());
      // The visual component is the text area.
      messagePanel.getContainerPanel().add(messageTextArea, BorderLayout.CENTER);

      // The OK, Details button.
      okButton = createOKButton();
      // Each mnemonic is the first character of its resource string.
      okButton.setMnemonic(GuiResourceManager.getResourceString("OkButton.mnemonic","O").charAt(0));
      detailButton = new PButton();
      detailButton.setMnemonic(GuiResourceManager.getResourceString("DetailButton.mnemonic","D").charAt(0));
      okButton.addActionListener(this);
      okButton.addKeyListener(this);
      detailButton.setText(detailsStr);
      detailButton.addActionListener(this);
      detailButton.addKeyListener(this);
      addButton(okButton);
      addButton(detailButton);
      
      // Scroll pane for unwrapped detail text.
      detailScrollPane = new PScrollPane(detailTextArea);
      // Panel for the unwrapped detail text.
      //  We set the preferred size of the scrollPane
      // so it can be displayed only sans line wrap.
      detailScrollPane.setPreferredSize(new Dimension(1, 120));
      detailPanel = new PTitledPanel("", detailsBorder);
      detailPanel.getContainerPanel().setLayout(new BorderLayout());
      detailPanel.getContainerPanel().add(detailScrollPane, BorderLayout.CENTER);

      // Both panels are stacked in one column, anchored west.
      Insets insets = new Insets(5, 0, 5, 0);
      // RELATIVE gridy puts each added panel in the next row of column 0, so the message panel
      // sits above the details panel. Both take extra space through weights of 1.0.
      GridBagConstraints2 gbConstr = new GridBagConstraints2(
                            0, GridBagConstraints.RELATIVE, 
                            1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
                            GridBagConstraints.BOTH, insets, 0, 0);
      scrollPanel = new PPanel(gbLayout);
      scrollPanel.add(messagePanel, gbConstr);
      scrollPanel.add(detailPanel, gbConstr);

      setBasePanel(scrollPanel);
      // Registers OK as the root pane's default button.
      getRootPane().setDefaultButton(okButton);
    }

    /**
    * Responds to an action peformed on the any of the buttons.
    * @param e representing the action that just happened.
    */
    public void actionPerformed(ActionEvent e) {
      Object obj = e.getSource();
      if (obj == okButton) {
        okButton_actionPerformed();
      } else if (obj == detailButton) {
        detailButton_actionPerformed();
      }
    }

    // OK
    private void okButton_actionPerformed() {
      // Keep the current size of the message panel.
      messagePanel.setPreferredSize(messagePanel.getSize());
      // Hides without disposing, so the single instance can be shown again.
      setVisible(false);
    }
    
    /**
     * Saves the current message size first so pack() below does not resize the message panel.
     */
    private void detailButton_actionPerformed() {
      // Keep the current size of the message panel.
      messagePanel.setPreferredSize(messagePanel.getSize());
      // The button label doubles as the toggle state: the Details label means the details panel is
      // hidden.
      String details = detailButton.getText();

      // This checks whether we have to show the details or not.
      if (details.equals(detailsStr)) {
        // Labels, etc.
        detailPanel.setVisible(true);
        detailScrollPane.setVisible(true);
        detailButton.setText(noDetailsStr);
        detailTextArea.setVisible(true);
        // pack() after each visibility change resizes the dialog to fit with or without the
        // details panel.
        pack();
      } else {
        detailPanel.setVisible(false);
        detailScrollPane.setVisible(false);
        detailButton.setText(detailsStr);
        pack();
      }
      detailTextArea.setEditable(false);
      messagePanel.validate();
      detailScrollPane.validate();
      validate();
      detailTextArea.setCursorLine(0,0);
      pack();
    }

    /**
     * Shows the dialog window in error mode. 
     * @param message the message to be shown in the dialog window.
     * @param detail the detailed message to be shown in the dialog window.
     */
    public void showErrorDialog(String message, String detail) {
      showDialog(message, detail, GuiResourceManager.getResourceString("Error.Text","Error"),ImageHolder.errorNodeIcon);
    }

    /**
     * Shows the dialog window in warning mode.
     * @param message the message to be shown in the dialog window.
     * @param detail the detailed message to be shown in the dialog window.
     */
    public void showWarningDialog(String message, String detail) {
      showDialog(message,detail, GuiResourceManager.getResourceString("Warning.Text","Warning"), ImageHolder.warnNodeIcon);
    }

     /**
     * Shows the dialog window in information mode.
     * @param message the message to be shown in the dialog window.
     * @param detail the detailed message to be shown in the dialog window.
     */
    public void showInformDialog(String message, String detail) {
      showDialog(message, detail, GuiResourceManager.getResourceString("Information.Text","Information"), ImageHolder.infoNodeIcon);
    }
    
    // Where the common part of the show[KIND]Dialogs is implemented.
    private void showDialog(String message, String detail, String title, Icon icon) {
      setTitle(title);
      // Assume the OK button ( Enter action ) is NOT pressed.
      enterPerformed = false;
      // Cleared first because the detail text is appended, not replaced.
      detailTextArea.setText("");
      messageTextArea.setText(message);
      // Each show starts from the default size, replacing the size saved at the last close.
      messagePanel.setPreferredSize(DEFAULT_SIZE);
      iconLabel.setIcon(icon);
      messagePanel.revalidate();
      detailScrollPane.revalidate();
      // A null or empty detail disables the Details button.
      if (detail != null && detail.length() != 0) {
        this.detail = detail;
        detailTextArea.append(detail);
        detailButton.setEnabled(true);
      } else {
        detail = null;
        detailButton.setEnabled(false);
      }
      // The details panel is hidden initially.
      detailPanel.setVisible(false);
      detailScrollPane.setVisible(false);
      // Packed before positioning so the final size is used when placing the dialog relative to
      // the parent.
      pack();
      if (parentFrame != null) {
        setLocationRelativeTo(parentFrame);
      }
      // Details button label should be set.
      detailButton.setText(detailsStr);
      messageTextArea.setEditable(false);
      detailTextArea.setEditable(false);
      detailTextArea.setCursorLine(0,0);
      messageTextArea.setCursorLine(0,0);
      setVisible(true);
    }
    
    /**
     * Closes the dialog window when it is displayed and ENTER is pressed.
     * @param ke the <code>KeyEvent</code> object describing the event.
     */
    protected void performEnterAction(KeyEvent ke) {
        // Marks the close as confirmed with Enter, then closes the same way as OK.
        enterPerformed = true;
        okButton_actionPerformed();
    }

    /**
     * Closes the dialog window when is displayed and ESCAPE is pressed.
     * @param ke the <code>KeyEvent</code> object describing the event.
     */
    protected void performEscapeAction(KeyEvent ke) {
        // Escape closes like OK but leaves the Enter flag as it was, which is false unless set
        // since showDialog.
        okButton_actionPerformed();
    }

    /**
     * Shows or hides the dialog.
     * @param visible a boolean value indicating if the dialog is visible.
     */
    public void setVisible(boolean visible) {
        // Every hide stores the current message-panel size as preferred, so the size is kept at
        // closing.
        if (!visible) {
           messagePanel.setPreferredSize(messagePanel.getSize());
        }
        super.setVisible(visible);
    }

    /**
     * Returns true if ENTER is pressed.
     * @return true if ENTER is pressed.
     */
    public boolean isOkEnterPerformed() {
        // Reset to false by each showDialog call.
        return enterPerformed;
    }

    /**
     * Sets new state for the OK flag.
     * @param state the boolean value showing if ENTER is pressed.
     */
    public void setOkEnterFlag(boolean state) {
        enterPerformed = state;
    }

    /**
     * Implements the KeyPressed method of the KeyListener interface.
     * Invoked when a key has been pressed on the dialog buttons.
     * @param e the key event.
     */
    public void keyPressed(KeyEvent e) {   
       // Set when Enter is pressed over OK and cleared on its release, so the flag reads true only
       // between the two, unless performEnterAction set it.
       if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
           enterPerformed = true;
       }
    }

    /**
     * Implements the KeyTyped method of the KeyListener interface.
     * @param e the key event ( ignored ).
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Implements the KeyReleased method of the KeyListener interface.
     * Invoked when a key has been released on the dialog buttons.
     * @param e the key event.
     */
    public void keyReleased(KeyEvent e) {
       if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
           enterPerformed = false;
       }
   }
}
