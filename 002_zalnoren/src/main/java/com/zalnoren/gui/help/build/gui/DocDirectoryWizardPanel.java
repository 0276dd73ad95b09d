/*
 * Builds a wizard page that collects a documentation directory and which help set build items to
 * run. The directory is typed into a text field or filled from a shared directory chooser, and
 * each text change reports isFilled to the base class through setInfoFilled. The build items are
 * two entries in a list drawn by a BuildCellRenderer that is given this panel, and each entry's
 * checked state is the Boolean at the same index in selections. Mouse clicks on the list flip
 * those Booleans and then refresh the description area, and isIndexBuild reads the key-word
 * entry's flag.
 */
package com.zalnoren.gui.help.build.gui;

import com.zalnoren.gui.CWizardPanel;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * The DocDirectoryWizardPanel class lets the user choose the java
 * documentation directory and the help set build item.
 */
public class DocDirectoryWizardPanel extends CWizardPanel implements
        ActionListener, TextListener, MouseListener {


    /**
     * The directory field and browse button share one row in panel, which sits below
     * buildTypePanel inside mainPanel.
     */
    private PPanel mainPanel = new PPanel(),     //contains buildTypePanel
            //and panel
    panel = new PPanel(),
            buildTypePanel = new PPanel();   //panel containing
    //the built types

    private PButton browseButton = new PButton();   //browse button

    /**
     * Created lazily by initFileChooser from PFileChooser.getInstance and reinitialised before and
     * after every browse.
     */
    private PFileChooser fileChooser = null;

    /**
     * Its text events drive textValueChanged, and getDirectory reads it trimmed.
     */
    protected PTextField directoryField = new PTextField(); //the text
    //field containing
    //the chosen directory


    private PPanel buildStatusPanel = new PPanel();  //contains the description and
    //status area

    private PScrollPane statusScrollPane = new PScrollPane();
    /**
     * Kept read-only; checkDescription makes it editable only for the moment it swaps the text.
     */
    private PTextArea descrTextArea = new PTextArea(true, 1, 1, true);

    /**
     * Contains booleans that describe the user choice for each element in
     * the buildList.
     */
    public Vector selections;

    /**
     * Entry 0 is the toc item and entry 1 the key-word item, matching elements 0 and 1 of
     * selections.
     */
    private PList buildList = new PList();
    private PScrollPane listScrollPane = new PScrollPane();

    /**
     * Its icon width marks the clickable check area that mouseClicked tests for single clicks.
     */
    private BuildCellRenderer renderer;

    Border etchedBorder = new EtchedBorder();

    BuildIndexWizardDialog dialog;

    /**
     * Used as the owner when the shared file chooser is first obtained.
     */
    PFrame parentFrame;

    //descriptions to the options' panel
    public static String descr[] = {
        "Build the full composition of the Help Set files, \n" +
                "including searching key-word index files." ,
        "Build only the toc files.\n key-word search operation will not" +
                        " be available." ,
        "",
        "Build the full composition of the Help Set files, \n" +
                "including searching key-word index files." };


    /**
     * Creates a new instance of DocDirectoryWizardPanel
     *
     * @param frame  - owner PFrame of the wizard
     * @param dialog - the dialog containing the WizardPanel
     */
    public DocDirectoryWizardPanel(PFrame frame, BuildIndexWizardDialog dialog) {
        super(dialog.getNextButton(), false,
                HelpResourceManager.getResourceString(
                        "Choose_Java_Directory_And_Build_Type",
                        "Choose Java Documentation" +
                                " Directory and items for " +
                                "Building"));
        this.dialog = dialog;
        parentFrame = frame;
        // init runs last because initFileChooser inside it needs parentFrame to be assigned
        // already.
        init();
    }

    /**
     * Initialises the component.
     */
    public void init() {
        renderer = new BuildCellRenderer(this);

        // All flags start true, so both items show as checked and the first description (descr[0],
        // the same text as descr[3]) matches that state.
        selections = new Vector();
        selections.addElement(new Boolean(true));
        selections.addElement(new Boolean(true));
        selections.addElement(new Boolean(true));

        // The list texts are fixed strings, while isIndexBuild and checkDescription depend on the
        // key-word item staying at index 1.
        Vector buildTypes = new Vector();
        buildTypes.addElement("Build Toc Index Files");
        buildTypes.addElement("Build Key-word Index");
        buildList.setListData(buildTypes);
        buildList.addMouseListener(this);
        buildList.setCellRenderer(renderer);
        listScrollPane.setViewportView(buildList);


        initFileChooser();

        buildTypePanel.setLayout(new GridBagLayout());
        // The small preferred width is only a starting size; the HORIZONTAL fill with weight 1.0
        // below stretches the field across its row.
        directoryField.setPreferredSize(new Dimension(30, 20));
        directoryField.addTextListener(this);

        browseButton.setText(HelpResourceManager.getResourceString("Browse_Button", "Browse"));
        browseButton.setIcon(ImageHolder.openIcon);
        browseButton.addActionListener(this);

        buildStatusPanel.setLayout(new BorderLayout());

        descrTextArea.setText(descr[0]);
        descrTextArea.setEditable(false);
        statusScrollPane.setViewportView(descrTextArea);
        statusScrollPane.setPreferredSize(new Dimension(300, 60));
        buildStatusPanel.add(statusScrollPane, BorderLayout.CENTER);

        buildStatusPanel.setBorder(new TitledBorder(new EtchedBorder(),
                HelpResourceManager.getResourceString(
                        "Description_Label", "Description :")));

        buildTypePanel.setLayout(new GridBagLayout());

        // The list and the description both have weighty 1.0, so they split the extra vertical
        // space evenly.
        buildTypePanel.add(listScrollPane, new GridBagConstraints2(0, 0, 1, 1,
                1.0, 1.0,
                GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
                new Insets(5, 5, 0, 5), 0, 0));
        buildTypePanel.add(buildStatusPanel, new GridBagConstraints2(0, 1, 1, 1,
                1.0, 1.0,
                GridBagConstraints2.CENTER,
                GridBagConstraints2.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        buildTypePanel.setBorder(new TitledBorder(new EtchedBorder(),
                HelpResourceManager.getResourceString(
                        "BuildTypes", "Help Set Build Types :")));


        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder(new EtchedBorder(),
                HelpResourceManager.getResourceString("JavaDocs",
                        "Java Docs Directory")));

        panel.add(directoryField, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The button keeps its natural size at the right end while the field takes the remaining
        // width.
        panel.add(browseButton, new GridBagConstraints2(1, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));

        mainPanel.setLayout(new GridBagLayout());
        mainPanel.add(buildTypePanel,
                new GridBagConstraints2(0, 0, 1, 1,
                        1.0, 1.0,
                        GridBagConstraints2.CENTER,
                        GridBagConstraints2.BOTH,
                        new Insets(5, 5, 5, 5),
                        0, 0));
        // Weighty 0.0 keeps the directory row at its natural height, so extra height goes to
        // buildTypePanel.
        mainPanel.add(panel,
                new GridBagConstraints2(0, 1, 1, 1,
                        1.0, 0.0,
                        GridBagConstraints2.WEST,
                        GridBagConstraints2.HORIZONTAL,
                        new Insets(5, 5, 5, 5),
                        0, 0));

        setBorder(etchedBorder);
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Returns a vector of booleans representing the user choice for each
     * element in the buildList.
     */
    public Vector getSelections() {
        return selections;
    }

    /**
     * Returns the path to the java documentation directory.
     */
    public String getDirectory() {
        // Trimming makes a field holding only spaces count as empty in isFilled.
        return directoryField.getText().trim();
    }

    /**
     * Fired when a button is clicked.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == browseButton) {
            browsePerformed();
        }
    }

    /**
     * Checks the current description depending on the selected build item
     */
    private void checkDescription() {
        descrTextArea.setEditable(true);
        // With the key-word flag true the full-build text descr[3] is shown; with it false the
        // toc-only text descr[1] is shown.
        if ((Boolean) selections.elementAt(1)) {
            descrTextArea.setText(descr[3]);
        } else {
            descrTextArea.setText(descr[1]);
        }
        descrTextArea.setEditable(false);
    }

    /**
     * Called by the browseButton. Displays a filechooser for choosing
     * a directory.
     */
    private void browsePerformed() {
        initFileChooser();
        // Only the first returned path is used, and a null result leaves the current field text as
        // it was.
        String files[] = fileChooser.showDirDialog(
                HelpResourceManager.getResourceString("Select_Directory_Message",
                        "Select Directory"), PFileChooser.CUR_DIR,
                false);
        if (files != null) {
            directoryField.setText(files[0]);
        }
        initFileChooser();
    }

    /**
     * Implements the TextListener interface to determine when the text in
     * the directory field
     * changes.
     */
    public void textValueChanged(TextEvent e) {
        // Rechecks after every edit, so clearing the field reports the panel as unfilled again.
        setInfoFilled(isFilled());
    }

    /**
     * Clears the elements in this panel
     */
    public void clear() {
        directoryField.setText("");
        // Resets the flags to the same three true values as init, keeping the index layout that
        // the renderer and isIndexBuild expect.
        selections.removeAllElements();
        selections.addElement(new Boolean(true));
        selections.addElement(new Boolean(true));
        selections.addElement(new Boolean(true));
        buildList.validate();
    }

    /**
     * Disables the directory field and the browse button.
     */
    public void setAllEnabled() {
        // Despite the method's name, both controls are turned off, and no method of this class
        // turns them back on.
        directoryField.setEnabled(false);
        browseButton.setEnabled(false);
    }

    /**
     * Checks if the panel contains necessary information.
     */
    public boolean isFilled() {
        // For example, "  /docs " trims to "/docs" and counts as filled, while "   " trims to ""
        // and does not.
        if (getDirectory() == null || getDirectory().length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The press, release, enter and exit events are left empty; only mouseClicked reacts.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Called when the user clicks an item in the build list.
     */
    public void mouseClicked(MouseEvent e) {
        Object obj = e.getSource();

        Boolean temp;

        int clickCount;

        int selection, selected;

        if (obj instanceof PList) {

            clickCount = e.getClickCount();

            // The toc entry cannot be toggled: selecting index 0 returns before any flag change
            // and before checkDescription.
            if (buildList.getSelectedIndex() == 0) {
                return;
            } else if (clickCount == 2) {

                // On a double click the selected entry toggles wherever the pointer is in the row.
                selected = buildList.getSelectedIndex();

                if (selected != -1) {
                    temp = (Boolean) selections.elementAt(selected);
                    // Removing and reinserting at the same index replaces the Boolean without
                    // shifting the other flags.
                    selections.removeElementAt(selected);
                    selections.insertElementAt(new Boolean(!temp.booleanValue()),
                            selected);

                    // Repainting makes the renderer redraw the row with the new flag.
                    buildList.validate();
                    buildList.revalidate();
                    buildList.repaint();
                }
            } else {
                selection = buildList.getSelectedIndex();

                // On a single click the flag toggles only when x falls inside the icon; with a
                // 16-pixel icon, x = 10 toggles and x = 40 only selects the row.
                if (selection != -1 &&
                        e.getX() > 0 && e.getX() < renderer.getIcon().getIconWidth()) {
                    temp = (Boolean) selections.elementAt(selection);
                    selections.removeElementAt(selection);
                    selections.insertElementAt(new Boolean(!temp.booleanValue()),
                            selection);

                    buildList.validate();
                    buildList.revalidate();
                    buildList.repaint();
                }
            }
        }
        // Runs after every click that does not hit the early return at index 0, so the description
        // follows the key-word flag.
        checkDescription();
    }

    /**
     * Returns a value indicating whether the key-word index will be
     * created.
     */
    public boolean isIndexBuild() {
        // Index 1 holds the key-word item's flag, set by clicks on the second list entry.
        return (((Boolean) selections.elementAt(1)).booleanValue());
    }

    /**
     * Returns the info text for this panel.
     */
    public String getInfo() {
        // The directory is shown after trimming, and a fixed warning about run time is appended.
        String temp = "The selected Java Documentation Directory is:\n" + getDirectory() + "\n";

        temp = temp + "\nThe operation may take several minutes and may cause " +
                "your computer to stop responding.";

        return temp;
    }

    private void initFileChooser() {
        // The chooser is fetched once and reused, but it is reinitialised on every call.
        if (fileChooser == null) {
            fileChooser = PFileChooser.getInstance(parentFrame);
        }

        fileChooser.reinit();
    }
}
