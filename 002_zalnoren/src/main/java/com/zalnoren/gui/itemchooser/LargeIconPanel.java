/*
 * One cell of the large-icons grid. It is a 130x70 panel with a LargeIcon above a centered name
 * label, and both children are positioned by hand. The selected flag drives the icon's blue image
 * and the label's colors and border. These are read from UIManager table keys at each paint, so
 * they follow the current look and feel. addListeners attaches one object as mouse and key
 * listener to the panel and to both children, so events from any part of the cell reach the grid.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.UIManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

public class LargeIconPanel extends PPanel implements FocusListener {

    private ItemComponent item;

    private LargeIcon icon;
    private PLabel label;
    private boolean selected = false;
    
    public static final Dimension PANEL_SIZE = new Dimension(130, 70);
    public static final Dimension LABEL_SIZE = new Dimension(120, 20); 

    public LargeIconPanel(ItemComponent item) {

        this.item = item;

        // An item's plain image icon takes precedence, and the large icon is used only when it is
        // null.
        if (item.getIcon() != null) {
            icon = new LargeIcon(item.getIcon());
        }
        else {
            icon = new LargeIcon(item.getLargeIcon());
        }
        
        label = new PLabel();
        // Focus changes only trigger a repaint, which is where paint picks the focus or non-focus
        // border.
        addFocusListener(this);

        label.setOpaque(true);
        // centered text
        label.setHorizontalAlignment(PLabel.CENTER);
        label.setText(item.getName());

        // Enabling component events lets processComponentEvent see resizes without a separate
        // listener.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

        // children are positioned manually in computeBounds()
        setLayout(null);

        add(icon);
        add(label);

        setPreferredSize(PANEL_SIZE);
        setMinimumSize(PANEL_SIZE);
        setMaximumSize(PANEL_SIZE);
        setSelected(false);

        // At construction the panel's size is still 0x0, so this first pass places the icon at x =
        // -16 and the label at x = -60. The COMPONENT_RESIZED handling later recenters them.
        computeBounds();
    }

    private void computeBounds() {

        Dimension dim = getSize();

        // At the normal width of 130, lx = 65 - 16 = 49 and px = 65 - 60 = 5, so the icon occupies
        // 49..81 and the 120-wide label occupies 5..125 at y = 45.
        int lx = (dim.width / 2) - 16;
        icon.setBounds(lx, 8, 32, 32);

        int px = dim.width / 2 - LABEL_SIZE.width / 2;
        label.setBounds(px, 45, LABEL_SIZE.width, LABEL_SIZE.height);
    }

    public ItemComponent getItem() {
        return item;
    }

    public void setSelected(boolean isSelected) {

        this.selected = isSelected;
        icon.setSelected(isSelected);

        if (isSelected) {
            // Selecting also pulls focus, so later key presses arrive at this cell, whose key
            // listener is the grid panel.
            requestFocus();
        }

        repaint();
    }

    public void paint(Graphics g) {

        label.setForeground(
                selected ? 
                UIManager.getColor("Table.selectionForeground") : 
                UIManager.getColor("Table.foreground"));

        label.setBackground(
                selected ? 
                UIManager.getColor("Table.selectionBackground") : 
                UIManager.getColor("Table.background"));

        // Focus takes precedence over selection when choosing the label border.
        if (hasFocus()) {
            label.setBorder(
                    UIManager.getBorder("Table.focusCellHighlightBorder"));
        }
        else {
            label.setBorder(
                    selected ? 
                            UIManager.getBorder("Table.selectedCellHighlightBorder") : 
                            UIManager.getBorder("Table.noFocusCellHighlightBorder"));
        }

        super.paint(g);
    }

    public boolean getSelected() {
        return selected;
    }

    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);

        if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
            computeBounds();
        }
    }

    public void addListeners(Object listener) {

        // The listener must implement both KeyListener and MouseListener, or these casts throw
        // ClassCastException.
        KeyListener kl = (KeyListener) listener;
        MouseListener ml = (MouseListener) listener;

        super.addMouseListener(ml);
        super.addKeyListener(kl);

        label.addMouseListener(ml);
        label.addKeyListener(kl);

        icon.addMouseListener(ml);
        icon.addKeyListener(kl);
    }
    
    public void removeListeners(Object listener) {

        // Removes the same listener from the same three components that addListeners used.
        KeyListener kl = (KeyListener) listener;
        MouseListener ml = (MouseListener) listener;

        super.removeMouseListener(ml);
        super.removeKeyListener(kl);

        label.removeMouseListener(ml);
        label.removeKeyListener(kl);

        icon.removeMouseListener(ml);
        icon.removeKeyListener(kl);
    }
    
    public void focusGained(FocusEvent e) {
        repaint();
    }

    public void focusLost(FocusEvent e) {
        repaint();
    }
    
}
