package com.zalnoren.gui;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.SoftBevelBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout2;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

/**
 * The base class one can use to show a dialog with a list component inside.
 */
public abstract class CListDialog extends CButtonsDialog implements ActionListener {
    public static final String CLOSE_CMD = "CLOSE_CMD";

    // the panel holding the list
    protected PPanel tablePanel = new PPanel();
    // the main panel, where all other panels and components are added
    protected PPanel basePanel = new PPanel();
    protected PPanel buttonPanel = new PPanel();
    protected PPanel southPanel = new PPanel();
    // layouts
    private BorderLayout bLayout1 = new BorderLayout();
    private BorderLayout bLayout2 = new BorderLayout();
    private BorderLayout bLayout3 = new BorderLayout();
    private BorderLayout bLayout4 = new BorderLayout();
    // the list model - this should be loaded with the proper elements
    protected ListModelImpl listModel = new ListModelImpl();
    // the description label
    private PLabel msgLabel = new PLabel();
    // the list
    protected PList list;
    // the close button
    protected PButton closeButton;
    // the scroll pane which shows the list
    private PScrollPane textScrollPane = new PScrollPane();

    /**
     * Constructor for a CListDialog with the two mandatory parameters of the title
     * and the parent frame.
     * @param frame the parent frame
     * @param title the dialog's title
     */
    public CListDialog(PFrame frame, String title) {
        // A null list makes the other constructor create a PList on listModel.
        this(frame, title, null);
    }

    /**
     * Constructor for a CListDialog with you list component.
     * @param frame - the parent frame
     * @param title - the title
     * @param newList The list control you build up
     */
    public CListDialog(PFrame frame, String title, PList newList) {
        super(frame, title, true);
        setSize(new Dimension(545, 300));

        // place the dialog relative to the parent frame
        setLocationRelativeTo(frame);
        
        // use the given list or create one, both backed by the list model
        if (newList != null) {
            list = newList;
            // A supplied list has its model replaced, so listModel alone determines what is shown
            // in either case.
            list.setModel(listModel);
        } else {
            list = new PList(listModel);
        }
        closeButton = createCloseButton();
        // This command lets a subclass's actionPerformed tell the close button apart from buttons
        // added with addActionButton.
        closeButton.setActionCommand(CLOSE_CMD);
        closeButton.addActionListener(this);

        // setting the needed layouts
        buttonPanel.setLayout(bLayout1);
        tablePanel.setLayout(bLayout2);
        basePanel.setLayout(bLayout3);

        southPanel.setLayout(new VerticalFlowLayout2(10));

        // now to the listPane
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        textScrollPane.getViewport().setView(list);

        tablePanel.add(textScrollPane);
        // initialization of the main panel and all it's children
        basePanel.add(tablePanel, BorderLayout.CENTER);
        basePanel.add(buttonPanel, BorderLayout.EAST);
        basePanel.add(msgLabel, BorderLayout.NORTH);

        // Placing southPanel at NORTH keeps the stacked buttons at the top of the east column
        // instead of stretched over its height.
        buttonPanel.add(southPanel, BorderLayout.NORTH);

        southPanel.setBorder(new EmptyBorder(0, 6, 0, 0));
        basePanel.setBorder(new CompoundBorder(new SoftBevelBorder(0),
                new EmptyBorder(4, 4, 4, 4)));

        closeButton.setPreferredSize(new Dimension(100, 25));
        // add the appropriate buttons to the button panel
        addButton(closeButton);

        // setting the base panel
        setBasePanel(basePanel);
        // The list gets focus first, so keyboard selection works as soon as the dialog opens.
        setFirstFocusedComponent(list);
    }

    /**
     * Add custom button components to the buttons area on the right side.
     * @param btn the button to add
     */
    public void addActionButton(AbstractButton btn) {
        // Buttons are stacked vertically in southPanel, on the right side of the list.
        southPanel.add(btn);
    }

    /**
     * Sets a new description for the list in the header
     * @param msg - the new message
     */
    public void setLabelMessage(String msg) {
        msgLabel.setText(msg);
    }

}
