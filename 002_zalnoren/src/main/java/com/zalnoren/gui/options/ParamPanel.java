/*
 * Lays out a titled, single-selection list of variable names with a centred label below it that
 * shows the description of the selected name. reinit replaces the list contents from a names array
 * and a parallel descriptions array. valueChanged then looks up the description at the selected
 * index in the stored array, so both arrays must keep matching lengths and order.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class ParamPanel extends PPanel implements ListSelectionListener {
    Border etchedBorder = new EtchedBorder();
    Border emptyBorder = new EmptyBorder(10, 10, 10, 10);
    Border buttonBorder = new EmptyBorder(5, 20, 5, 20);
    BorderLayout borderLayout = new BorderLayout();
    GridLayout gridLayout = new GridLayout();
    PLabel titleLabel = new PLabel();
    PLabel paramLabel = new PLabel();
    private PScrollPane paramScrollPane = new PScrollPane();
    protected ListModelImpl listModel = new ListModelImpl();
    /**
     * Protected so ParamDialog, in the same package, can read the selected value.
     */
    protected PList paramList = new PList(listModel);
    private PPanel buttonPanel = new PPanel();
    private PPanel labelPanel = new PPanel();
    private String[] paramVariables;
    private String[] description;

    public ParamPanel() {
        setLayout(borderLayout);
        setBorder(emptyBorder);
        titleLabel.setText(GuiResourceManager.getResourceString("STANDARD_VARIABLES",
                                                                "   Stanadard Variables"));
        gridLayout.setHgap(30);
        gridLayout.setColumns(2);
        labelPanel.setLayout(new BorderLayout());
        paramLabel.setText("");
        paramLabel.setHorizontalAlignment(PLabel.CENTER);
        labelPanel.add(paramLabel, BorderLayout.CENTER);
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setBorder(buttonBorder);
        add(paramScrollPane, BorderLayout.CENTER);
        add(titleLabel, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(labelPanel, BorderLayout.CENTER);
        paramScrollPane.setViewportView(paramList);
        paramList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        paramList.addListSelectionListener(this);
    }

    /**
     * Returns true when the arrays differ, stopping at the first index whose strings are unequal,
     * e.g. {"A","B"} against {"A","C"} returns true at index 1. It walks only arr1's length, so
     * reinit calls it only after confirming both lengths match.
     */
    private static boolean cmpArrays(String arr1[], String arr2[]) {
        for (int i = 0; i < arr1.length; i++) {
            if (!arr1[i].equals(arr2[i])) {
                return true;
            }
        }
        return false;
    }

    //refills the list only when the parameters or their descriptions differ from the current ones
    public void reinit(String params[], String description[]) {
        // Refills when nothing is stored yet, a length differs or any entry differs. With
        // identical arrays the list is kept, so the current selection and its shown description
        // survive a reopen.
        boolean update = paramVariables == null
                || this.description == null
                || params.length != paramVariables.length
                || description.length != this.description.length
                || cmpArrays(params, paramVariables)
                || cmpArrays(description, this.description);

        if (update) {
            // Stores the caller's array references, and does so before the model changes, so any
            // selection callback raised by the refill indexes the new descriptions.
            this.description = description;
            paramVariables = params;
            listModel.removeAllElements();
            for (int i = 0; i < params.length; i++) {
                listModel.addElement(params[i]);
            }
        }
    }

    /**
     * Sets description label if there is selected parameter in the list.
     * @param e the event of the updated ListSelectionModel
     */
    public void valueChanged(ListSelectionEvent e) {
        Object obj = e.getSource();
        if (obj == paramList) {
            int index = paramList.getSelectedIndex();
            if (index != -1) {
                // index maps straight into description because rows were added in params order.
                paramLabel.setText(description[index]);
            } else {
                paramLabel.setText(" "); //clear description when no parameter is selected
            }


        }
    }

}
