/*
 * Builds a dialog around a scrollable list backed by listModel, with a message label above it, a
 * column of action buttons to its right and a Close button added through the base dialog's button
 * row. Subclasses fill listModel, add their own buttons with addActionButton and must supply
 * actionPerformed, which also receives Close clicks because the constructor registers this dialog
 * as that button's listener.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.SoftBevelBorder;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

abstract public class ListDialog extends CButtonsDialog implements ActionListener {
    private PPanel tablePanel = new PPanel();
    private PPanel basePanel = new PPanel();
    private PPanel buttonPanel = new PPanel();
    private PPanel southPanel = new PPanel();
    private BorderLayout bLayout1 = new BorderLayout();
    private BorderLayout bLayout2 = new BorderLayout();
    private BorderLayout bLayout3 = new BorderLayout();
    /**
     * Always the model behind list, whether the list was passed in or created here; subclasses add
     * and remove items only through it.
     */
    protected ListModelImpl listModel = new ListModelImpl();
    private PLabel msgLabel = new PLabel();
    protected PList list;
    public PButton closeButton = new PButton();
    private PScrollPane textScrollPane = new PScrollPane();

    public ListDialog(PFrame frame, String title) {
        this(frame, title, null);
    }

    /**
     * @param newList list to use instead of a newly created one, may be null
     */
    public ListDialog(PFrame frame, String title, PList newList) {
        super(frame, title, true);

        setSize(new Dimension(545, 300));
        setLocationRelativeTo(frame);

        // A supplied list keeps its own class, such as a checkbox list, but has its model
        // replaced, so listModel stays the one source of items.
        if (newList != null) {
            list = newList;
            list.setModel(listModel);
        } else {
            list = new PList(listModel);
        }

        closeButton = createCloseButton();
        closeButton.addActionListener(this);


        buttonPanel.setLayout(bLayout1);
        tablePanel.setLayout(bLayout2);
        basePanel.setLayout(bLayout3);

        // Zero rows means any number of rows in a single column, so each action button gets its
        // own row with 10 pixel gaps.
        southPanel.setLayout(new GridLayout(0, 1, 10, 10));

        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        textScrollPane.setViewportView(list);

        tablePanel.add(textScrollPane);
        basePanel.add(tablePanel, BorderLayout.CENTER);
        basePanel.add(buttonPanel, BorderLayout.EAST);
        basePanel.add(msgLabel, BorderLayout.NORTH);
        // Placing the button column at NORTH of the east panel keeps the buttons at the top at
        // their preferred height instead of stretching down.
        buttonPanel.add(southPanel, BorderLayout.NORTH);

        southPanel.setBorder(new EmptyBorder(0, 15, 0, 10));
        basePanel.setBorder(new CompoundBorder(
                new SoftBevelBorder(0),
                new EmptyBorder(5, 5, 5, 5)));

        closeButton.setPreferredSize(new Dimension(100, 25));
        addButton(closeButton);
        setBasePanel(basePanel);
  		// Close is the default button unless a subclass sets another one after this constructor.
  		getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Buttons go into the right-hand column in call order; the caller registers any listener.
     */
    public void addActionButton(PButton btn) {
        southPanel.add(btn);
    }

    public void setLabelMessage(String msg) {
        msgLabel.setText(msg);
    }

}
