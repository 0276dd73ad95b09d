/*
 * Shows modal message, confirmation, text-input and custom-option dialogs, and returns the user's
 * choice through static fields that every pane shares. Each static show method finds the parent
 * frame and calls getOptionPane, which reuses a pooled pane for that frame or makes a new one and
 * loads the request into it. showDialog then rebuilds the content, sizes and centres the window,
 * and blocks in setVisible(true) until a button, key or window close stores a result and hides the
 * pane. Afterwards the pane leaves the openedPanes stack and returns to the recycledPanes pool,
 * and the caller reads value or inputValue. Because these results are static, each dialog's answer
 * must be read before another pane writes a new one.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.event.LookAndFeelEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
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

/**
 * Std. "JOptionPane"
 *
 */
public class POptionPane extends PActionDialog implements ActionListener {
    /**
     * Text field of the most recent input dialog. It is static, so each showDialog with wantsInput
     * replaces it, and actionPerformed reads whichever field was created last.
     */
    static PTextField textPlace = null;

    /**
     * Component that gets first focus when there is no input field. getOptionPanel or
     * getBigOptionPanel sets it, and it may remain null.
     */
    private Component toBeFocused;

    /**
     * Created once per pane by makeButton and shared by all its mnemonic keystrokes.
     */
    private QuickButtonListener quickListener;

    /**
     * Created lazily and shared by every button of this pane, so the focused button becomes the
     * default button.
     */
    private DefaultButtonTransfer changeDefaultButton;

    /**
     * Null whenever no close listener is attached. showDialog attaches one, and DialogListener
     * clears this field when the window closes, so a reused pane gets a fresh listener.
     */
    private DialogListener dialogListener;

    /**
     * Option types, which select the button set. DEFAULT_OPTION has the same value as
     * CLOSED_OPTION and PLAIN_MESSAGE, which is why showMessageDialog can pass PLAIN_MESSAGE as an
     * option type and get a single OK button.
     */
    final public static int DEFAULT_OPTION = -1;

    final public static int YES_NO_OPTION = 0;

    final public static int YES_NO_CANCEL_OPTION = 1;

    final public static int OK_CANCEL_OPTION = 2;

    final public static int YES_NO_ALL_CANCEL_OPTION = 3;

    /**
     * Result codes stored in value. YES_OPTION and OK_OPTION are both 0, so callers cannot tell
     * them apart by number and rely on the option type instead.
     */
    final public static int YES_OPTION = 0;

    final public static int NO_OPTION = 1;

    final public static int CANCEL_OPTION = 2;

    final public static int OK_OPTION = 0;

    final public static int YES_TO_ALL_OPTION = 3;

    final public static int NO_TO_ALL_OPTION = 4;

    final public static int CLOSED_OPTION = -1;

    final public static int ERROR_MESSAGE = 0;

    final public static int INFORMATION_MESSAGE = 1;

    final public static int WARNING_MESSAGE = 2;

    final public static int QUESTION_MESSAGE = 3;

    final public static int PLAIN_MESSAGE = -1;

    protected Icon icon;

    protected Object message;

    protected int messageType;

    protected int optionType;

    protected Component parentComponent;

    protected String initialString;

    /**
     * Last result written by any pane. It is static, so the most recent setValue call wins,
     * whichever pane made it.
     */
    protected static int value;

    /**
     * Text entered in the last input dialog that was confirmed. setValue(CANCEL_OPTION) and a
     * window close reset it to null.
     */
    protected static String inputValue;

    protected boolean wantsInput;

    /**
     * True for dialogs built from a caller's options array through getBigOptionPanel, where value
     * becomes the index of the chosen option.
     */
    protected boolean optionDialog = false;

    /**
     * Container of the buttons that the arrow-key handlers cycle through. It is rebuilt on every
     * showDialog.
     */
    protected PPanel cyclePanel;

    /**
     * Index into the order in which getOptionPanel adds buttons, not a result code. For
     * YES_NO_ALL_CANCEL_OPTION, an index of 1 picks Yes.
     */
    protected int defaultButton;

    protected PButton yesButton;

    protected PButton noButton;

    protected PButton cancelButton;

    protected PButton okButton;

    protected PButton yesToAllButton;

    protected PButton noToAllButton;

    /**
     * Entries for custom option dialogs. components holds the widget built for each entry at the
     * same index, and defaultOptionButtonI is the index of the button that becomes the default.
     */
    protected Object [] options;

    protected Component [] components;

    protected Object initialValue;

    protected int defaultOptionButtonI;

    /**
     * Reused by showDialog as scratch space for the parent's visible bounds and the screen bounds
     * while the pane is centred.
     */
    private Rectangle boundsRectangle = PGUIUtilities.getRectangle(0, 0, 0, 0);

    private Rectangle screenRect = PGUIUtilities.getRectangle(0, 0, 0, 0);

    /**
     * Key used to lookup the Frame to use for the POptionPane.
     */
    private static final Object sharedFrameKey = POptionPane.classLiteral != null ? POptionPane.classLiteral
                                                                      : (POptionPane.classLiteral = classForName("com.zalnoren.pgui.POptionPane"));

    OptionListener optionListener;

    /**
     * Stack of panes that are currently shown, newest last. showDialog pushes before blocking and
     * pops afterwards.
     */
    protected static java.util.Vector openedPanes = new java.util.Vector();

    /**
     * Maps each owner Frame to a Vector of idle panes that getOptionPane can reuse.
     */
    protected static Hashtable recycledPanes = new Hashtable();
    /**
     * The sharedFrameKey initializer above runs first and assigns this field. It has no
     * initializer of its own, so that value stays.
     */
    static Class classLiteral;

    /**
     * Files the pane under its parent frame. A null pane is ignored, and the pool works last in,
     * first out.
     */
    public static synchronized void putOptionPane(POptionPane optionPane) {
        if (optionPane != null) {
            Frame frame = (Frame) optionPane.getParent();
            Vector panes = (Vector) recycledPanes.get(frame);

            if (panes == null) {
                panes = new Vector();
                recycledPanes.put(frame, panes);
            }

            panes.addElement(optionPane);
        }
    }

    /*
     * Looks for possible already recycled POptionPanes that can be reused
     * if they are found then all of their fields are set to the specified ones
     * and then the one found is returned
     * otherwise creates a new POptionPane with the specified fields and returns it
     */
    public static synchronized POptionPane getOptionPane(Frame owner, Object message, int messageType,
        int optionType, Icon icon, int defaultButton, boolean optionDialog, Object [] options,
        String initialString, boolean wantsInput, Object initialValue, int defaultOptionButtonI,
        Component parentComponent) {
        // A null owner becomes the shared root frame, so the lookup matches panes that were pooled
        // under it.
        if (owner == null) {
            owner = getRootFrame();
        }

        POptionPane optionPane = null;

        Vector panes = (Vector) recycledPanes.get(owner);

        int count = (panes != null ? panes.size() : 0);

        // Takes the most recently pooled pane. If three panes were returned for a frame, the third
        // is reused first.
        if (count > 0) {
            optionPane = (POptionPane) panes.elementAt(count - 1);
            panes.removeElementAt(count - 1);
        }
        else {
            optionPane = new POptionPane(owner);
        }

        // Each per-request field is overwritten, so nothing from the previous use of a reused pane
        // survives in them. A null message becomes an empty string, so showDialog can call
        // toString on it.
        optionPane.message = (message == null) ? "" : message;
        optionPane.messageType = messageType;
        optionPane.optionType = optionType;
        optionPane.icon = icon;

        optionPane.optionDialog = optionDialog;
        optionPane.options = options;

        optionPane.defaultButton = defaultButton;

        optionPane.setWantsInput(wantsInput);
        optionPane.initialValue = initialValue;

        optionPane.initialString = initialString;
        optionPane.defaultOptionButtonI = defaultOptionButtonI;

        optionPane.parentComponent = parentComponent;

        return optionPane;
    }

    /**
     * Result of the most recent setValue on any pane, not necessarily the caller's own dialog.
     */
    public static int getLastValue() {
        return value;
    }

    public static String getLastInputValue() {
        return inputValue;
    }

    public static String showInputDialog(Object message) {
        return showInputDialog(null, message);
    }

    public static String showInputDialog(Component parentComponent, Object message) {
        return showInputDialog(parentComponent, message, PGUIResourceManager.getString("POptionPane.input"),
            QUESTION_MESSAGE);
    }

    public static String showInputDialog(Component parentComponent, Object message,
        String title, int messageType) {
        return showInputDialog(parentComponent, message, title, messageType, null);
    }

    public static String showInputDialog(Component parentComponent, Object message,
        String title, int messageType, Icon icon) {
        return showInputDialog(parentComponent, message, title, messageType, icon, null);
    }

    public static void showMessageDialog(Component parentComponent, Object message) {
        showMessageDialog(parentComponent, message, PGUIResourceManager.getString("POptionPane.message"),
            INFORMATION_MESSAGE, null);
    }

    public static void showMessageDialog(Component parentComponent, Object message,
        String title, int messageType) {
        showMessageDialog(parentComponent, message, title, messageType, null);
    }

    public static void showMessageDialog(Component parentComponent, Object message,
        String title, int messageType, Icon icon) {
        // The option type passed is PLAIN_MESSAGE, which equals DEFAULT_OPTION, so the dialog gets
        // one OK button. The message type decides the icon.
        showOptionDialog(parentComponent, message, title, PLAIN_MESSAGE, messageType, icon);
    }

    public static int showConfirmDialog(Component parentComponent, Object message) {
        return showConfirmDialog(parentComponent, message, PGUIResourceManager.getString("POptionPane.selectOption"),
            YES_NO_CANCEL_OPTION);
    }

    public static int showConfirmDialog(Component parentComponent, Object message,
        int optionType) {
        return showConfirmDialog(parentComponent, message,
            PGUIResourceManager.getString("POptionPane.selectOption"), optionType);
    }

    public static int showConfirmDialog(Component parentComponent, Object message,
        String title, int optionType) {
        return showConfirmDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE);
    }

    public static int showConfirmDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType) {
        return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
    }

    public static int showConfirmDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType, Icon icon) {
        return showOptionDialog(parentComponent, message, title, optionType, messageType, icon);
    }

    public static int showConfirmDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType, Icon icon, int defaultButton) {
        return showOptionDialog(parentComponent, message, title, optionType,
            messageType, icon, defaultButton);
    }

    public static int showOptionDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType, Icon icon) {
        return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, DEFAULT_OPTION);
    }

    /**
     * The caller's default-button index is forwarded, and optionDialog is false, so the standard
     * button set is built. The method returns after the modal dialog closes, reading the static
     * value.
     */
    public static int showOptionDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType, Icon icon, int defaultButton) {
        Frame owner = PComponentUtils.getParentFrame(parentComponent);
        getOptionPane(owner, message, messageType, optionType, icon, defaultButton, false,
            null, null, false, null, -1, parentComponent).showDialog(owner, title);

        return value;
    }

    public POptionPane(Frame owner) {
        // A null owner falls back to the shared root frame, so the dialog always has a parent.
        super((owner == null) ? getRootFrame() : owner);
    }

    /**
     * Builds an OK/Cancel pane with input enabled and the initial text preselected. It returns
     * inputValue, which is null after Cancel, Escape or a window close.
     */
    public static String showInputDialog(Component parentComponent, Object message,
        String title, int messageType, Icon icon, String initialSelectionValue) {
        Frame owner = PComponentUtils.getParentFrame(parentComponent);
        getOptionPane(owner, message, messageType, OK_CANCEL_OPTION, icon,
            DEFAULT_OPTION, false, null, initialSelectionValue, true, null, -1,
            parentComponent).showDialog(owner, title);

        return inputValue;
    }

    public static int showOptionDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType, Icon icon, Object [] options,
        Object initialValue) {

        return showOptionDialog(parentComponent, message, title, optionType, messageType, icon,
            options, initialValue, DEFAULT_OPTION);
    }

    /**
     * Runs with optionDialog true, so value ends up as the index of the clicked option, or
     * CLOSED_OPTION.
     */
    public static int showOptionDialog(Component parentComponent, Object message,
        String title, int optionType, int messageType, Icon icon, Object [] options,
        Object initialValue, int defaultOptionButtonI) {
        Frame owner = PComponentUtils.getParentFrame(parentComponent);

        getOptionPane(owner, message, messageType, optionType, icon, DEFAULT_OPTION, true,
            options, null, false, initialValue, defaultOptionButtonI,
            parentComponent).showDialog(owner, title);

        return value;
    }

    /**
     * Builds the UI, positions the pane and blocks until it is hidden, then recycles it. The owner
     * flag records that no parent frame was given; the pane is then centred on the whole screen.
     */
    public void showDialog(Frame parent, String title) {
        PPanel buttonsPanel = null;
        int owner = 0;

        if (parent == null) {
            parent = getRootFrame();
            owner = 1;
        }

        setTitle(title);
        setModal(true);

        // Passes 0 only for YES_NO_OPTION, the one option type whose Escape handling also keeps
        // the pane open.
        if (optionType == YES_NO_OPTION) {
            setDefaultCloseOperation(0);
        }

        PPanel infoPanel = new PPanel(new BorderLayout(5, 5));
        infoPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
        infoPanel.setFocusCycleRoot(true);
        infoPanel.setMinimumSize(new Dimension(220, 100));

        String separator = PGUIUtilities.getSafeSystemProperty("line.separator");

        if (separator == null) {
            separator = "\n";
        }

        // The leading space and line separator put an empty first line above the message text.
        PLabel text = new PLabel(" " + separator + message.toString()); //$NON-NLS-1$
        text.setJustification(2);

        Container textPanel = new PPanel(new BorderLayout());
        textPanel.add(text, BorderLayout.CENTER);

        if (wantsInput) {
            textPlace = new PTextField();

            if (initialString != null) {
                textPlace.setText(initialString);
                textPlace.selectAll();
            }

            // The pane itself handles the field's action events, so actionPerformed can read the
            // text when the field is confirmed.
            textPlace.addActionListener(this);
            textPanel.add(textPlace, BorderLayout.SOUTH);
        }
        else {
            textPanel.add(new PPanel(), BorderLayout.SOUTH);
        }

        // PLAIN_MESSAGE gets no icon. Otherwise a caller-supplied icon takes precedence over the
        // stock icon for the message type.
        if (messageType != PLAIN_MESSAGE) {
            if (icon == null) {
                infoPanel.add(getIconLabel(), BorderLayout.WEST);
            }
            else {
                infoPanel.add(new PLabel(icon), BorderLayout.WEST);
            }
        }

        if (optionDialog == false) {
            buttonsPanel = getOptionPanel();
            infoPanel.add(buttonsPanel, BorderLayout.SOUTH);
        }
        else {
            infoPanel.add(getBigOptionPanel(), BorderLayout.SOUTH);
        }

        infoPanel.add(textPanel, BorderLayout.CENTER);

        // A reused pane still holds the previous content, so everything is cleared before the new
        // panel is added.
        getContentPane().removeAll();
        getContentPane().add(infoPanel);

        // Adds a close listener only when none is attached, so a pane reused several times never
        // stacks listeners.
        if (dialogListener == null) {
            dialogListener = new DialogListener(this);
            this.addWindowListener(dialogListener);
        }

        // Clears any fixed size from earlier so the preferred size is recomputed from the new
        // content.
        infoPanel.setPreferredSize(null);

        // Each dimension becomes the larger of preferred and minimum, plus the insets. If the
        // preferred size is 180x80, the minimum 220x100 and the insets 5 on the left and right,
        // the result is 230x100.
        Dimension preferredSize = infoPanel.getPreferredSize();
        Dimension minimumSize = infoPanel.getMinimumSize();
        Insets insets = infoPanel.getInsets();

        // fixes minimumSize!
        infoPanel.setPreferredSize(new Dimension(Math.max(preferredSize.width, minimumSize.width)
                                                 + insets.left + insets.right,
                                                 Math.max(preferredSize.height, minimumSize.height)
                                                 + insets.top + insets.bottom));
                                                 
        pack();

        int x;
        int y;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Point location = null;
        Dimension size = null;

        // With a known parent, the pane centres on the visible part of parentComponent, else on
        // the showing parent frame, else on the whole screen.
        if (owner == 0) {
            if ((parentComponent != null) && parentComponent.isShowing()) {
                location = parentComponent.getLocationOnScreen();
                PComponentUtils.computeVisibleRect(parentComponent, boundsRectangle);
                size = new Dimension(boundsRectangle.width, boundsRectangle.height);
            }
            else if (parent.isShowing()) {
                location = parent.getLocationOnScreen();
                size = parent.getSize();
            }
            else {
                location = new Point(0, 0);
                size = screenSize;
            }
            // now making shure that the requested visible part of the parentComponent
            // is in the screen
            boundsRectangle.x = location.x;
            boundsRectangle.y = location.y;
            boundsRectangle.width = size.width;
            boundsRectangle.height = size.height;
            screenRect.x = 0;
            screenRect.y = 0;
            screenRect.width = screenSize.width;
            screenRect.height = screenSize.height;

            // If the reference area lies entirely off the screen, the pane centres on the screen
            // instead.
            if (!boundsRectangle.intersects(screenRect)) {
                boolean wrong = true;
                location.x = 0;
                location.y = 0;
                size = screenSize;
            }
        }
        else {
            size = Toolkit.getDefaultToolkit().getScreenSize();
            location = new Point(0, 0);
        }

        Dimension paneSize = getSize();

        if (paneSize == null) {
            paneSize = getPreferredSize();
        }

        // Centres the pane on the reference area. For a location of (100,50), a size of 600x400
        // and a pane of 230x120, this gives x = 100 + 185 = 285 and y = 50 + 140 = 190.
        x = location.x + ((size.width - paneSize.width) / 2);
        y = location.y + ((size.height - paneSize.height) / 2);

        Point paneLocation = new Point(x, y);

        // Clamps the pane to the screen: negative coordinates become 0, and a pane running past
        // the right or bottom edge is shifted back by the overflow.
        if (paneLocation.x < 0) {
            paneLocation.x = 0;
        }

        if (paneLocation.y < 0) {
            paneLocation.y = 0;
        }

        if ((paneLocation.x + paneSize.width) > screenSize.width) {
            paneLocation.x = screenSize.width - paneSize.width;
        }

        if ((paneLocation.y + paneSize.height) > screenSize.height) {
            paneLocation.y = screenSize.height - paneSize.height;
        }

        setLocation(paneLocation);

        // An input dialog focuses its text field. Otherwise the button or option chosen while
        // building the panel gets focus.
        setFirstFocusedComponent((wantsInput ? textPlace : toBeFocused));
        openedPanes.addElement(this);

        // Listed in openedPanes for the whole time it is shown, so closeLastOptionPane and
        // closeAllOptionPanes can find it from another event.
        setVisible(true); // blocks until user brings dialog down

        openedPanes.removeElement(this);

        // Only after setVisible returns is the pane returned to the pool for reuse.
        POptionPane.putOptionPane(this);
    }

    /**
     * Returns the newest pane that is still shown, or null when none is.
     */
    public static POptionPane getLastOptionPane() {
        int size = openedPanes.size();

        if (size > 0) {
            return (POptionPane) openedPanes.elementAt(size - 1);
        }

        return null;
    }

    /**
     * Walks from newest to oldest and, for each pane that has a peer, stores the result that the
     * option type allows without side effects, then hides it. Because value is static, it finally
     * holds the result set for the oldest pane.
     */
    public static void closeAllOptionPanes() {
        POptionPane option = null;

        for (int i = (openedPanes.size() - 1); i >= 0; i--) {
            option = (POptionPane) openedPanes.elementAt(i);

            if ((option != null) && (option.getPeer() != null)) {
                int value = option.getOptionType();

                if (value == DEFAULT_OPTION) {
                    option.setValue(YES_OPTION);
                }
                else if ((value == YES_NO_CANCEL_OPTION) || (value == OK_CANCEL_OPTION)
                        || (value == YES_NO_ALL_CANCEL_OPTION)) {
                    option.setValue(CANCEL_OPTION);
                }
                else if (value == YES_NO_OPTION) {
                    option.setValue(NO_OPTION);
                }

                option.setVisible(false);
            }
        }
    }

    /**
     * Same choice of result as closeAllOptionPanes, applied only to the newest shown pane. It does
     * nothing when none is open.
     */
    public static void closeLastOptionPane() {
        POptionPane option = null;
        int size = openedPanes.size();

        if (size > 0) {
            option = (POptionPane) openedPanes.elementAt(size - 1);
        }
        else {
            return; // no open option panes
        }

        if ((option != null) && (option.getPeer() != null)) {
            int value = option.getOptionType();

            if (value == DEFAULT_OPTION) {
                option.setValue(YES_OPTION);
            }
            else if ((value == YES_NO_CANCEL_OPTION) || (value == OK_CANCEL_OPTION)
                    || (value == YES_NO_ALL_CANCEL_OPTION)) {
                option.setValue(CANCEL_OPTION);
            }
            else if (value == YES_NO_OPTION) {
                option.setValue(NO_OPTION);
            }

            option.setVisible(false);
        }
    }

    /**
     * Builds the button row for the current option type and picks the focused and default button.
     * An unknown option type returns null.
     */
    protected PPanel getOptionPanel() {
        /* cycle panel tries to implement cyclic focus traversal for the option dialog */
        cyclePanel = new PPanel();

        PRootPane pane = getRootPane();

        switch (optionType) {
            case DEFAULT_OPTION :
                // Each mnemonic is the first character of its resource string, so an empty string
                // there throws StringIndexOutOfBoundsException.
                okButton = makeButton(PGUIResourceManager.getString("POptionPane.OKButton"), "OK_PRESSED",
                        PGUIResourceManager.getString("POptionPane.okButtonMnemonic").charAt(0));
                setMaxSize(new PButton [] {
                               okButton
                           });
                // The component returned by add is the OK button, which becomes both the focus
                // target and the default.
                toBeFocused = cyclePanel.add(okButton);
                pane.setDefaultButton((PButton) toBeFocused);

                return cyclePanel;

            case YES_NO_OPTION :
                yesButton = makeButton(PGUIResourceManager.getString("POptionPane.YesButton"), "YES_PRESSED",
                        PGUIResourceManager.getString("POptionPane.yesButtonMnemonic").charAt(0));
                noButton = makeButton(PGUIResourceManager.getString("POptionPane.NoButton"), "NO_PRESSED",
                        PGUIResourceManager.getString("POptionPane.noButtonMnemonic").charAt(0));
                setMaxSize(new PButton [] {
                               yesButton, noButton
                           });

                cyclePanel.add(yesButton);
                toBeFocused = cyclePanel.add(noButton);
                // An index of 0 or 1 chooses Yes or No. Any other value leaves No focused and the
                // default.
                toBeFocused = ((defaultButton > -1) && (defaultButton < 2))
                              ? cyclePanel.getComponent(defaultButton) : toBeFocused;
                pane.setDefaultButton((PButton) toBeFocused);

                return cyclePanel;

            case YES_NO_CANCEL_OPTION :
                yesButton = makeButton(PGUIResourceManager.getString("POptionPane.YesButton"), "YES_PRESSED",
                        PGUIResourceManager.getString("POptionPane.yesButtonMnemonic").charAt(0));
                noButton = makeButton(PGUIResourceManager.getString("POptionPane.NoButton"), "NO_PRESSED",
                        PGUIResourceManager.getString("POptionPane.noButtonMnemonic").charAt(0));
                cancelButton = makeButton(PGUIResourceManager.getString("POptionPane.CancelButton"), "CANCEL_PRESSED",
                        PGUIResourceManager.getString("POptionPane.cancelButtonMnemonic").charAt(0));
                setMaxSize(new PButton [] {
                               yesButton, noButton, cancelButton
                           });

                cyclePanel.add(yesButton);
                cyclePanel.add(noButton);
                toBeFocused = cyclePanel.add(cancelButton);
                // Indexes 0 to 2 pick Yes, No or Cancel in the order they were added. Anything
                // else keeps Cancel.
                toBeFocused = ((defaultButton > -1) && (defaultButton < 3))
                              ? cyclePanel.getComponent(defaultButton) : toBeFocused;
                pane.setDefaultButton((PButton) toBeFocused);

                return cyclePanel;

            case OK_CANCEL_OPTION :
                cancelButton = makeButton(PGUIResourceManager.getString("POptionPane.CancelButton"), "CANCEL_PRESSED",
                        PGUIResourceManager.getString("POptionPane.cancelButtonMnemonic").charAt(0));
                okButton = makeButton(PGUIResourceManager.getString("POptionPane.OKButton"), "OK_PRESSED",
                                      PGUIResourceManager.getString("POptionPane.okButtonMnemonic").charAt(0));
                setMaxSize(new PButton [] {
                    okButton, cancelButton
                });

                cyclePanel.add(okButton);

                cyclePanel.add(cancelButton);

                // An input dialog makes OK the default and leaves focus to the text field.
                // Otherwise Cancel is the default even when the index moves focus to OK;
                // DefaultButtonTransfer then makes OK the default once it gains focus.
                if (wantsInput) {
                    pane.setDefaultButton(okButton);
                }
                else {
                    toBeFocused = cancelButton;
                    toBeFocused = ((defaultButton > -1) && (defaultButton < 2))
                                  ? cyclePanel.getComponent(defaultButton) : toBeFocused;
                    pane.setDefaultButton(cancelButton);
                }

                return cyclePanel;

            case YES_NO_ALL_CANCEL_OPTION :
                yesToAllButton = makeButton(PGUIResourceManager.getString("POptionPane.YesToAllButton"),
                        "YES_TO_ALL_PRESSED",
                        PGUIResourceManager.getString("POptionPane.yesToAllButtonMnemonic").charAt(0));
                yesButton = makeButton(PGUIResourceManager.getString("POptionPane.YesButton"), "YES_PRESSED",
                        PGUIResourceManager.getString("POptionPane.yesButtonMnemonic").charAt(0));
                noToAllButton = makeButton(PGUIResourceManager.getString("POptionPane.NoToAllButton"), "NO_TO_ALL_PRESSED",
                        PGUIResourceManager.getString("POptionPane.noToAllButtonMnemonic").charAt(0));
                noButton = makeButton(PGUIResourceManager.getString("POptionPane.NoButton"), "NO_PRESSED",
                        PGUIResourceManager.getString("POptionPane.noButtonMnemonic").charAt(0));
                cancelButton = makeButton(PGUIResourceManager.getString("POptionPane.CancelButton"), "CANCEL_PRESSED",
                        PGUIResourceManager.getString("POptionPane.cancelButtonMnemonic").charAt(0));
                setMaxSize(new PButton [] {
                               yesToAllButton, yesButton, noToAllButton, noButton, cancelButton
                           });

                cyclePanel.add(yesToAllButton);
                cyclePanel.add(yesButton);
                cyclePanel.add(noToAllButton);
                cyclePanel.add(noButton);
                toBeFocused = cyclePanel.add(cancelButton);
                // Indexes 0 to 4 follow the order Yes to All, Yes, No to All, No, Cancel. Any
                // other value keeps Cancel.
                toBeFocused = ((defaultButton > -1) && (defaultButton < 5))
                              ? cyclePanel.getComponent(defaultButton) : toBeFocused;
                pane.setDefaultButton((PButton) toBeFocused);

                return cyclePanel;
        }

        return null;
    }

    /**
     * A look-and-feel change can change the buttons' natural sizes, so the button set for the
     * current type is equalized again. Custom option buttons are also equalized when this is an
     * option dialog.
     */
    public void lookAndFeelChanged(LookAndFeelEvent evt) {
        super.lookAndFeelChanged(evt);

        switch (optionType) {
            case DEFAULT_OPTION :
                setMaxSize(new PButton [] {
                               okButton
                           });
                break;
            case YES_NO_OPTION :
                setMaxSize(new PButton [] {
                               yesButton, noButton
                           });
                break;
            case YES_NO_CANCEL_OPTION :
                setMaxSize(new PButton [] {
                               yesButton, noButton, cancelButton
                           });
                break;
            case YES_NO_ALL_CANCEL_OPTION :
                setMaxSize(new PButton [] {
                               yesToAllButton, yesButton, noToAllButton, noButton, cancelButton
                           });
                break;
            case OK_CANCEL_OPTION :
                setMaxSize(new PButton [] {
                    okButton, cancelButton
                });
                break;
        }

        if (optionDialog) {
            setMaxSize(separateButtons());
        }
    }

    /**
     * Gives every non-null button the same preferred size: the largest width and height among
     * them, but at least 50x25. Widths of 40 and 72 with heights of 20 and 22 give 72x25. A null
     * array is ignored.
     */
    private void setMaxSize(PButton [] buttons) {
        if (buttons == null) {
            return;
        }

        Dimension prefSize;
        int w = 0;
        int h = 0;
        int length = buttons.length;

        for (int i = 0; i < length; i++) {
            if (buttons[i] == null) {
                continue;
            }

            prefSize = buttons[i].getPreferredSize();

            if (prefSize.width > w) {
                w = prefSize.width;
            }

            if (prefSize.height > h) {
                h = prefSize.height;
            }
        }

        w = Math.max(w, 50);
        h = Math.max(h, 25);

        Dimension maxSize = new Dimension(w, h);

        for (int i = 0; i < length; i++) {
            if (buttons[i] == null) {
                continue;
            }

            buttons[i].setPreferredSize(maxSize);
        }
    }

    /**
     * Each button reports its action command to this pane's actionPerformed. Its mnemonic
     * character is also bound to QuickButtonListener, which clicks the button.
     */
    private PButton makeButton(String label, String action, char mnemonic) {
        PButton button = new PButton(label);
        button.setActionCommand(action);
        button.addActionListener(this);
        button.setMnemonic(mnemonic);

        KeyStroke keys = KeyStroke.getKeyStroke(mnemonic);

        if (quickListener == null) {
            quickListener = new QuickButtonListener();
        }

        button.registerKeyboardAction(quickListener, keys, 2);

        if (changeDefaultButton == null) {
            changeDefaultButton = new DefaultButtonTransfer();
        }

        button.addFocusListener(changeDefaultButton);

        return button;
    }

    /**
     * Looks up the stock icon for the message type. PLAIN_MESSAGE and unknown types get null.
     */
    public PLabel getIconLabel() {
        switch (messageType) {
            case ERROR_MESSAGE :
                return new PLabel(UIManager.getIcon("OptionPane.errorIcon"));

            case INFORMATION_MESSAGE :
                return new PLabel(UIManager.getIcon("OptionPane.informationIcon"));

            case WARNING_MESSAGE :
                return new PLabel(UIManager.getIcon("OptionPane.warningIcon"));

            case QUESTION_MESSAGE :
                return new PLabel(UIManager.getIcon("OptionPane.questionIcon"));
        }

        return null;
    }

    /**
     * Sets the fields directly, without the checks that setMessageType and setOptionType apply.
     */
    public POptionPane(Frame owner, Object message, int messageType, int optionType, Icon icon) {
        super((owner == null) ? getRootFrame() : owner);
        this.message = (message == null) ? "" : message;
        this.messageType = messageType;
        this.optionType = optionType;
        this.icon = icon;
    }

    /**
     * Sets the value matching the option type for the Enter key and closes the pane.
     */
    protected void performEnterAction(KeyEvent e) {
        // Enter answers affirmatively: Yes for the Yes/No types, 0 (OK) for DEFAULT and OK_CANCEL,
        // and Yes to All for the five-button type. The text field is not read here; only
        // actionPerformed copies it into inputValue.
        if ((optionType == YES_NO_OPTION) || (optionType == YES_NO_CANCEL_OPTION)) {
            setValue(YES_OPTION);
        }

        if ((optionType == DEFAULT_OPTION) || (optionType == OK_CANCEL_OPTION)) {
            setValue(0);
        }

        if (optionType == YES_NO_ALL_CANCEL_OPTION) {
            setValue(YES_TO_ALL_OPTION);
        }

        setVisible(false);
    }

    /**
     * Escape leaves a YES_NO_OPTION pane open. Every other type closes, and
     * setValue(CANCEL_OPTION) also clears inputValue.
     */
    protected void performEscapeAction(KeyEvent e) {
        if (optionType == YES_NO_OPTION) {
            return; // don't close pane
        }

        if ((optionType == YES_NO_CANCEL_OPTION) || (optionType == OK_CANCEL_OPTION)
                || (optionType == YES_NO_ALL_CANCEL_OPTION)) {
            setValue(CANCEL_OPTION);
        }

        // should be closed anyway
        if (optionType == DEFAULT_OPTION) {
            setValue(0);
        }

        if (optionDialog) {
            // Runs after the checks above, so for option dialogs Escape stores CLOSED_OPTION,
            // overriding any value set before it.
            setValue(CLOSED_OPTION);
        }

        setVisible(false);
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Accepts only the five message constants and throws RuntimeException for anything else.
     * getOptionPane assigns the field directly and skips this check.
     */
    public void setMessageType(int t) {
        if ((t != ERROR_MESSAGE) && (t != INFORMATION_MESSAGE) && (t != WARNING_MESSAGE)
                && (t != QUESTION_MESSAGE) && (t != PLAIN_MESSAGE)) {
            throw new RuntimeException("POptionPane: type must be " // NOI18N
                                       + "one of POptionPane.ERROR_MESSAGE, POptionPane.INFORMATION_MESSAGE, "
                                       + "POptionPane.WARNING_MESSAGE, POptionPane.QUESTION_MESSAGE or POptionPane.PLAIN_MESSAGE"); //$NON-NLS-1$
        }

        messageType = t;
    }

    public int getOptionType() {
        return optionType;
    }

    /**
     * Accepts only the five option-type constants and throws RuntimeException for anything else.
     * getOptionPane assigns the field directly and skips this check.
     */
    public void setOptionType(int t) {
        if ((t != DEFAULT_OPTION) && (t != YES_NO_OPTION) && (t != YES_NO_CANCEL_OPTION)
                && (t != OK_CANCEL_OPTION) && (t != YES_NO_ALL_CANCEL_OPTION)) {
            throw new RuntimeException("POptionPane: option type must be " //NOI18N
                                       + "one of POptionPane.DEFAULT_OPTION, POptionPane.YES_NO_OPTION, " //NOI18N
                                       + "POptionPane.YES_NO_CANCEL_OPTION, POptionPane.YES_NO_ALL_CANCEL_OPTION or " //NOI18N
                                       + "POptionPane.OK_CANCEL_OPTION"); //NOI18N
        }

        optionType = t;
    }

    /**
     * Writes the static result shared by all panes. Any value equal to CANCEL_OPTION, such as
     * index 2 in a custom option dialog, also sets inputValue to null.
     */
    public void setValue(int i) {
        value = i;

        if (value == CANCEL_OPTION) {
            inputValue = null;
        }
    }

    public void setWantsInput(boolean wantsInput) {
        this.wantsInput = wantsInput;
    }

    /**
     * Handles the text field and standard-button commands, then hides the pane, which ends the
     * blocking showDialog.
     */
    public void actionPerformed(ActionEvent e) {
        int modifiers = e.getModifiers();
        String action = e.getActionCommand();

        if (wantsInput) {
            // Confirming input copies the text into inputValue and leaves value unchanged;
            // showInputDialog reports only inputValue.
            if (action.equals("ACTION_ENTER") || action.equals("OK_PRESSED")) {
                textPlace.removeActionListener(this);
                inputValue = textPlace.getText();
            }
            else if (action.equals("ACTION_TAB")) {
                // A Tab command returns before setVisible(false), so the dialog stays open.
                return;
            }
            else { // escape pressed
                // Every other command in input mode, including Cancel, counts as cancelling and
                // clears inputValue.
                setValue(CANCEL_OPTION);
            }
        }
        else {
            // Maps each button command to its result code. An unknown command leaves value as it
            // was but still closes the pane.
            if (action.equals("OK_PRESSED")) {
                setValue(0);
            }
            else if (action.equals("CANCEL_PRESSED")) {
                setValue(CANCEL_OPTION);
            }
            else if (action.equals("YES_PRESSED")) {
                setValue(0);
            }
            else if (action.equals("NO_PRESSED")) {
                setValue(NO_OPTION);
            }
            else if (action.equals("YES_TO_ALL_PRESSED")) {
                setValue(3);
            }
            else if (action.equals("NO_TO_ALL_PRESSED")) {
                setValue(4);
            }
        }

        setVisible(false);
    }

    /**
     * Returns the shared owner frame stored for this application context. It is created and stored
     * on the first call, so later calls return the same frame.
     */
    public static Frame getRootFrame() {
        Frame sharedFrame = (Frame) PGUIUtilities.appContextGet(sharedFrameKey);

        if (sharedFrame == null) {
            sharedFrame = PGUIUtilities.getSharedOwnerFrame();
            PGUIUtilities.appContextPut(sharedFrameKey, sharedFrame);
        }

        return sharedFrame;
    }

    /**
     * Builds a row from the caller's options. The options array and each of its entries must be
     * non-null, because the loop reads length, calls toString and calls equals on them.
     */
    protected PPanel getBigOptionPanel() {
        cyclePanel = new PPanel(new FlowLayout());

        if (optionListener == null) {
            optionListener = new OptionListener();
        }

        components = new Component [options.length];
        toBeFocused = null;

        for (int i = 0; i < options.length; i++) {
            Object m = options[i];

            // Components are added as they are and get no listener, so clicking them does not
            // close the pane. Icons become labels, and any other object becomes a button labelled
            // with its toString.
            if (m instanceof Component) {
                Component c = (Component) m;
                cyclePanel.add(c);
                components[i] = c;
            }
            else if (m instanceof Icon) {
                PLabel l = new PLabel((Icon) m);
                cyclePanel.add(l);
                components[i] = l;
            }
            else {
                PButton b = new PButton(m.toString());
                cyclePanel.add(b);
                b.addActionListener(optionListener);

                if (changeDefaultButton == null) {
                    changeDefaultButton = new DefaultButtonTransfer();
                }

                b.addFocusListener(changeDefaultButton);

                // The button at index defaultOptionButtonI becomes the default. -1, as passed by
                // the shorter showOptionDialog overload, matches no index.
                if (i == defaultOptionButtonI) {
                    getRootPane().setDefaultButton(b);
                }

                components[i] = b;
            }

            // Focus goes to the last entry equal to initialValue. With no match, toBeFocused stays
            // null.
            if (options[i].equals(initialValue)) {
                toBeFocused = components[i];
            }
        }

        // Only the PButtons created here, or passed in as options, are equalized in size. Labels
        // and other components keep their own size.
        setMaxSize(separateButtons());

        return cyclePanel;
    }

    /**
     * Left and right arrows move focus among the buttons before the event reaches the superclass.
     * The handlers consume the event only when focus actually moves.
     */
    protected void processKeyEvent(KeyEvent e) {
        int keyChar = e.getKeyCode();

        if ((e.getID() == KeyEvent.KEY_PRESSED) && !e.isConsumed()) {
            if (keyChar == KeyEvent.VK_LEFT) {
                focusPreviousButton(e);
            }
            else if (keyChar == KeyEvent.VK_RIGHT) {
                focusNextButton(e);
            }
        }

        super.processKeyEvent(e);
    }

    /**
     * Moves focus to the next PButton after the focused component. It does nothing when the
     * focused component is not in cyclePanel.
     */
    private void focusNextButton(KeyEvent e) {
        if (cyclePanel != null) {
            Component currentComponent = (FocusManager.getCurrentManager()).getFocusedComponent();
            int next = cyclePanel.getComponentIndex(currentComponent);

            if (next == -1) {
                return;
            }

            Component comp = null;
            // determine the count of components
            int componentCount = cyclePanel.getComponentCount() - 1;

            // Visits each component of cyclePanel at most once, stopping at the first PButton. It
            // wraps from the last index back to 0.
            int steps = 0;

            // For a panel of [button, label, button] with focus on index 2: next wraps from 3 to
            // 0, finds a button and stops. With a single button, the loop returns to it, and
            // because it already has focus, the event is not consumed.
            while (!(comp instanceof PButton) && (steps++ <= componentCount)) {
                next++;

                if (next > componentCount) {
                    next = 0;
                }

                comp = cyclePanel.getComponent(next);
            }

            if ((comp instanceof PButton) && !((PComponent) comp).hasFocus()) {
                comp.requestFocus();
                e.consume();
            }
        }
    }

    /**
     * Mirror of focusNextButton that moves backwards. It does nothing when the focused component
     * is not in cyclePanel.
     */
    private void focusPreviousButton(KeyEvent e) {
        if (cyclePanel != null) {
            Component currentComponent = (FocusManager.getCurrentManager()).getFocusedComponent();
            int previous = cyclePanel.getComponentIndex(currentComponent);

            if (previous == -1) {
                return;
            }

            Component comp = null;
            // determine the count of components
            int componentCount = cyclePanel.getComponentCount() - 1;

            // Same rule as focusNextButton. It wraps from index 0 to the last component, and
            // visits each component at most once.
            int steps = 0;

            // For [button, label, button] with focus on index 0: previous wraps from -1 to 2,
            // finds a button and stops after one step.
            while (!(comp instanceof PButton) && (steps++ <= componentCount)) {
                previous--;

                if (previous < 0) {
                    previous = componentCount;
                }

                comp = cyclePanel.getComponent(previous);
            }

            if ((comp instanceof PButton) && !((PComponent) comp).hasFocus()) {
                comp.requestFocus();
                e.consume();
            }
        }
    }

    /** Hides this Window, removes the lookandfeel listener. */
    public void hide() {
        super.hide();
        UIManager.removeLookAndFeelListener(this);
    }

    /**
     * Collects the PButtons from components in their original order. It returns null when
     * components is null or holds no buttons.
     */
    private PButton [] separateButtons() {
        if (components == null) {
            return null;
        }

        int count = 0;
        PButton [] buttons = null;

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof PButton) {
                count++;
            }
        }

        if (count > 0) {
            buttons = new PButton [count];

            for (int i = 0, index = 0; i < components.length; i++) {
                if (components[i] instanceof PButton) {
                    buttons[index] = (PButton) components[i];
                    index++;
                }
            }

            return buttons;
        }

        return buttons;
    }

    private static class DialogListener extends WindowAdapter {
        private POptionPane optionPane;

        /**
         * Feed it a optionPane object to set it value to CLOSED_OPTION if window is closing
         * @param owner the POptionPane
         */

        DialogListener(POptionPane owner) {
            optionPane = owner;
        }

        /**
         * A window close reports CLOSED_OPTION and discards any input text.
         */
        public void windowClosing(WindowEvent event) {
            optionPane.setValue(CLOSED_OPTION);
            inputValue = null;
            // prevents hard recursion
            ((POptionPane) event.getSource()).removeWindowListener(this);
            // Clearing the field lets showDialog attach a new listener the next time this pane is
            // reused.
            optionPane.dialogListener = null;
        }
    }

    private class OptionListener implements ActionListener {
        // Action Listener to be added to the PButton depending on type of button.
        public void actionPerformed(ActionEvent e) {
            // The result is the index of the clicked button in components. With options {"Save",
            // "Discard", "Cancel"}, clicking Discard stores 1. A source not found there stores -1,
            // the same as CLOSED_OPTION.
            Component comp = (Component) e.getSource();
            int currentIndex = -1;

            for (int i = 0; i < components.length; i++) {
                if (components[i].equals(comp)) {
                    currentIndex = i;
                }

                // Detaches this listener from every option button. showDialog builds new buttons
                // each time the pane is shown.
                if ((components[i] instanceof PButton) && (optionListener != null)) {
                    ((PButton) components[i]).removeActionListener(optionListener);
                }
            }

            setValue(currentIndex);
            setVisible(false);
        }
    }

    private class QuickButtonListener extends ActionImpl {
        /**
         * Runs for a button's mnemonic keystroke and clicks that button, so its action command
         * reaches actionPerformed like a mouse press.
         */
        public void actionPerformed(ActionEvent event) {
            ((PButton) event.getSource()).doClick();
        }
    }

    private class DefaultButtonTransfer implements FocusListener {
        /**
         * Whichever button gains focus becomes the root pane's default. Losing focus changes
         * nothing, so the default stays with the last focused button.
         */
        public void focusGained(FocusEvent event) {
            getRootPane().setDefaultButton((AbstractButton) event.getSource());
        }

        public void focusLost(FocusEvent event) {
        }
    }

    /**
     * Wraps Class.forName and rethrows a ClassNotFoundException as NoClassDefFoundError, with the
     * same message, so the static initializer does not need a checked-exception handler.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
