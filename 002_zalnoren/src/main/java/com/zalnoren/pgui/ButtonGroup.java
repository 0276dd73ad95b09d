/*
 * Tracks which button model in a set of buttons is selected, and turns all of them on or off
 * together. add links each button's model to the group through setGroup, and remove unlinks it.
 * When a new model is selected, its button takes focus and the old model is deselected and
 * repainted. Every element must be an AbstractButton whose model belongs to a button in the group,
 * since findByModel gives null otherwise.
 */
package com.zalnoren.pgui;

import java.util.Enumeration;
import java.util.Vector;

public class ButtonGroup {
	protected Vector buttons = new Vector<>();
	private boolean isEnabled = true;
    ButtonModel selectedButton;

    public Enumeration getElements() {
		return buttons.elements();
    }

    public ButtonModel getSelection() {
		return selectedButton;
    }

    public void setEnabled(boolean isEnabled) {
        // An unchanged flag returns early, so buttons are not touched again.
        if (isEnabled == this.isEnabled) {
            return;
        }
	this.isEnabled = isEnabled;
    Enumeration enumeration = getElements();
	while (enumeration.hasMoreElements()) {
			((AbstractButton)enumeration.nextElement()).setEnabled(this.isEnabled);
	}
    }

    public void setSelected(ButtonModel m, boolean b) {
	// Only selecting a different model, or deselecting the current one, changes anything; other
	// calls do nothing.
	if (m != selectedButton
		&& b) {
	    ButtonModel oldSelection = selectedButton;
	    selectedButton = m;
	    findByModel(selectedButton).requestFocus();
	    if (oldSelection != null) {
			oldSelection.setSelected(false);
		    repaintByModel(oldSelection);
	    }
	} else if (m == selectedButton
		   && !b) {
	    ButtonModel oldSelection = selectedButton;
	    selectedButton = null;
	    if (oldSelection != null) {
		oldSelection.setSelected(false);
	    }
	}
    }

    public boolean isSelected(ButtonModel m) {
	return m == selectedButton;
    }

    public boolean isEnabled() {
	return isEnabled;
    }

    public void add(AbstractButton b) {
	if(b == null)
	    return;

	buttons.addElement(b);

	// A button that is already selected becomes the selection only if the group has none yet.
	if(b.isSelected() && selectedButton == null) {
	    selectedButton = b.getModel();
	}

	b.getModel().setGroup(this);
    }

    public void remove(AbstractButton b) {
	if(b == null) {
	    return;
	}
	buttons.removeElement(b);
	// Removing the selected button leaves the group with no selection.
	if(b.getModel() == selectedButton) {
	    selectedButton = null;
	}
	b.getModel().setGroup(null);
    }

    protected AbstractButton findByModel(ButtonModel m) {
	AbstractButton foundButton = null;
	for (Enumeration e = getElements() ; e.hasMoreElements() ;) {
	    AbstractButton nextButton = (AbstractButton)e.nextElement();
	    ButtonModel model = nextButton.getModel();
	    if (model == m) {
		foundButton = nextButton;
		break;
	    }
	}
	return foundButton;
    }

    protected void repaintByModel(ButtonModel m) {
	findByModel(m).repaint();
    }
}
