/*
 * Lays out the VM graph under a row holding a values label, a view selector and a scale selector,
 * with a horizontal scroll bar below. The scroll bar is built here but handed to VMInfoComponent,
 * which sets its range and listens to its adjustments. Combo choices are forwarded to the
 * component, and F1 in the graph or in either combo editor opens the VM info help topic.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollBar;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Panel showing the VM info graph together with
 * view and scale selectors
 */
public class VMInfoPanel extends PPanel implements ItemListener, KeyListener

{
    private PLabel viewLabel = new PLabel();
    private PComboBox viewCombo = new PComboBox(), scaleCombo;
    private VMInfoComponent vmInfo;
    private PScrollBar scrollBar;
    /**
     * While set, view changes leave the disabled label in place.
     */
    private boolean isDisabled;

    public VMInfoPanel()

    {
        super(new BorderLayout());

        //View panel
        viewCombo.addElement(ResourceManager.getString("VMInfoPanel.viewcombo.bytes"));
        viewCombo.addElement(ResourceManager.getString("VMInfoPanel.viewcombo.insts"));
        viewCombo.addElement(ResourceManager.getString("VMInfoPanel.viewcombo.threads"));
        viewCombo.addElement(ResourceManager.getString("VMInfoPanel.viewcombo.classes"));
        viewCombo.addElement(ResourceManager.getString("VMInfoPanel.viewcombo.gc"));
        viewCombo.setEditable(false);
        // Positions 0 to 4 match VIEW_BYTES to VIEW_GC, so the index is passed straight to
        // setView.
        viewCombo.setSelectedItemIndex(0);
        viewCombo.addItemListener(this);
        viewCombo.getComboBoxEditor().getEditor().addKeyListener(this);

        //Scale panel
        scaleCombo = new PComboBox();
        // Only fixed windows are offered; the all-samples scale has no entry.
        scaleCombo.addElement(ResourceManager.getString("VMInfoPanel.scalecombo.1min"));
        scaleCombo.addElement(ResourceManager.getString("VMInfoPanel.scalecombo.2min"));
        scaleCombo.addElement(ResourceManager.getString("VMInfoPanel.scalecombo.5min"));
        scaleCombo.setEditable(false);
        scaleCombo.setSelectedItemIndex(0);
        scaleCombo.addItemListener(this);
        scaleCombo.getComboBoxEditor().getEditor().addKeyListener(this);

        //Collect panels
        PPanel viewPanel = new PPanel(new BorderLayout());
        viewPanel.add(viewLabel, BorderLayout.WEST);
        viewPanel.add(viewCombo, BorderLayout.EAST);

        PPanel topPanel = new PPanel(new BorderLayout());
        topPanel.add(viewPanel, BorderLayout.CENTER);
        topPanel.add(scaleCombo, BorderLayout.EAST);

        //Graph panel
        scrollBar = new PScrollBar(Adjustable.HORIZONTAL);
        scrollBar.setUnitIncrement(1);
        vmInfo = new VMInfoComponent(scrollBar);
        // The component turns scroll events into its first drawn sample.
        scrollBar.addAdjustmentListener(vmInfo);
        vmInfo.addKeyListener(this);

        //Collect all panels
        add(topPanel, BorderLayout.NORTH);
        add(vmInfo, BorderLayout.CENTER);
        add(scrollBar, BorderLayout.SOUTH);
    }

    /**
     * Add point to VMInfoComponent
     */
    public void addPoint(VMPoint vmp)

    {
        vmInfo.addPoint(vmp);
        // The label is read after the add so it shows the new sample.
        viewLabel.setText(vmInfo.getLabel());
    }

    /**
     * Clear graph
     */
    public void clear()

    {
        viewLabel.setText("");
        vmInfo.clear();
    }

    /**
     * Mark the panel disabled and show the disabled label
     */
    public void setDisabled(boolean disabled)

    {
        isDisabled = disabled;

        // Clearing the flag leaves the text until the next addPoint or view change.
        if (disabled)
            viewLabel.setText(ResourceManager.getString("VMInfoPanel.label.disabled"));
    }

    public void itemStateChanged(ItemEvent event)

    {
        Object source = event.getSource();

        if (source == viewCombo)
        {
            vmInfo.setView(viewCombo.getSelectedItemIndex());

            if (!isDisabled)
                viewLabel.setText(vmInfo.getLabel());
        }

        if (source == scaleCombo)
            vmInfo.setScale(scaleCombo.getSelectedItemIndex() + 1);
    }

    public void keyPressed(KeyEvent event)

    {
        Object source = event.getSource();
        int keyCode = event.getKeyCode();

        // F1 shows the same help topic for all three sources.
        if (source == vmInfo)
            if (keyCode == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.vminfo.VMInfo");

        if (source == viewCombo.getComboBoxEditor().getEditor())
            if (keyCode == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.vminfo.VMInfo");

        if (source == scaleCombo.getComboBoxEditor().getEditor())
            if (keyCode == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.vminfo.VMInfo");
    }

    public void keyReleased(KeyEvent event)
    {
    }

    public void keyTyped(KeyEvent event)
    {
    }
}
