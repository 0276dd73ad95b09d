/*
 * Checks that the editor options panel writes a check box change back into the configuration it
 * was given when OK is pressed. The panel is shown in a real frame, and OK follows the click with
 * no switch of tabs between them. The find helper reaches the check box through the component tree
 * by its localized label.
 */
package com.zalnoren.gui;

import static org.junit.Assert.assertTrue;

import com.zalnoren.gui.editor.EditorOptionCFG2;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PFrame;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

/**
 * The editor options panel, as an options dialog shows it and applies it with OK.
 */
public class CEditorOptionsPanelTest {

    @Test
    public void okKeepsAnEditMadeWithoutSwitchingTabs() {
        EditorPanelCFG cfg = new EditorPanelCFG(null, null, null);
        cfg.edo = new EditorOptionCFG2();
        // Smart home starts off, so the click turns it on, and the final assert on true passes
        // only if OK copied the edited box into cfg.edo.
        cfg.edo.setSmartHome(false);
        CEditorOptionsPanel panel = new CEditorOptionsPanel();
        panel.setOptions(cfg);
        PFrame frame = new PFrame();
        frame.getContentPane().add(panel);
        frame.setSize(600, 500);
        frame.setVisible(true);
        panel.setVisible(true);
        find(panel, GuiResourceManager.getResourceString("SmartHome", null)).doClick();
        panel.OKPressed();
        assertTrue(cfg.edo.getSmartHome());
        frame.dispose();
    }

    /**
     * Searches nested containers depth first and returns the first PCheckBox whose text equals the
     * label, or null when none matches; a null here makes doClick throw and the test fail.
     */
    static PCheckBox find(Container parent, String text) {
        for (Component c : parent.getComponents()) {
            if (c instanceof PCheckBox && text.equals(((PCheckBox) c).getText())) return (PCheckBox) c;
            PCheckBox found = c instanceof Container ? find((Container) c, text) : null;
            if (found != null) return found;
        }
        return null;
    }
}
