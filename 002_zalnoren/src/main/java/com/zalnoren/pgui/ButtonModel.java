/*
 * Describes the state of one button: armed, pressed, selected, enabled, rollover and shadowed
 * flags, a mnemonic and an action command, plus its owner button and its group, with action,
 * change and item listeners. ButtonGroup calls setGroup on add and remove, and it finds the button
 * for a model by comparing getModel results.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeListener;

import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * A custom look-alike of javax.swing.ButtonModel class.
 */
public interface ButtonModel extends ItemSelectable {

    int getMnemonic();
    String getActionCommand();
    AbstractButton getOwner();
    ButtonGroup getGroup();

    void setGroup (ButtonGroup group);
    void setOwner(AbstractButton owner);
    void setArmed(boolean isArmed);
    void setSelected(boolean isSelected);
    void setEnabled(boolean isEnabled);
    void setPressed(boolean isPressed);
	void setRollover(boolean isRollover);
    void setMnemonic(int mnemonic);
	void setShadowed(boolean isShadowed);
    void setActionCommand(String actionCommand);

	boolean isArmed();
	boolean isSelected();
	boolean isEnabled();
	boolean isPressed();	
	boolean isRollover();
	boolean isShadowed();

    void addActionListener(ActionListener l);
    void addChangeListener(ChangeListener l);
    void addItemListener(ItemListener l);
	void removeActionListener(ActionListener l);
	void removeChangeListener(ChangeListener l);
	void removeItemListener(ItemListener l);

}
