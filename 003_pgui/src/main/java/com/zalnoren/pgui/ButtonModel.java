/*
 * Declares the state model behind an AbstractButton: armed, pressed, rollover, selected, enabled
 * and shadowed flags, a mnemonic, an action command, and the owning button and group. Action,
 * change and item listeners observe it, and ItemSelectable ties item events to selection.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeListener;

import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public interface ButtonModel extends ItemSelectable {

	public void addActionListener(ActionListener ac);

	public void addChangeListener(ChangeListener ch);

	public void addItemListener(ItemListener i);

	public String getActionCommand();

	public ButtonGroup getGroup();

	public int getMnemonic();

	public AbstractButton getOwner();

	public boolean isArmed();

	public boolean isEnabled();

	public boolean isPressed();

	public boolean isRollover();

	public boolean isSelected();

	public boolean isShadowed();

	public void removeActionListener(ActionListener ac);

	public void removeChangeListener(ChangeListener ch);

	public void removeItemListener(ItemListener i);

	public void setActionCommand(String str);

	public void setArmed(boolean b);

	public void setEnabled(boolean b);

	/**
	 * ButtonGroup.add passes its group here, and ButtonGroup.remove passes null.
	 */
	public void setGroup(ButtonGroup grp);

	public void setMnemonic(int key);

	public void setOwner(AbstractButton owner);

	public void setPressed(boolean b);

	public void setRollover(boolean rollover);

	/**
	 * ButtonGroup calls this with false on models it deselects.
	 */
	public void setSelected(boolean b);

	public void setShadowed(boolean shadowed);
}
