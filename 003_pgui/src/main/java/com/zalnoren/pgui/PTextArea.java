/*
 * Builds a text area on Editor: every constructor funnels into the four-argument one, which hands
 * selectable, line wrap, limit and rows to Editor, enables key events, installs the UI looked up
 * by its key and turns on autoscrolling.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.text.Editor;

import java.awt.AWTEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class PTextArea extends Editor {

    //~ Static fields/initializers ---------------------------------------------------------------------------------------

    private static final String uiKey = "TextAreaUI";

    //~ Constructors -----------------------------------------------------------------------------------------------------

    public PTextArea() {
        this(false, -1);
    }

    public PTextArea(String text) {
        this(false, -1);
        setText(text);
        setCursorLine(0, 0);
    }

    public PTextArea(boolean lineWrap, int rows) {
        this(lineWrap, -1, rows);
    }

    public PTextArea(boolean lineWrap, int limit, int rows) {
        this(lineWrap, limit, rows, true);
    }

    public PTextArea(boolean lineWrap, int limit, int rows, boolean selectable) {
        // The argument order differs from this constructor's own, because Editor takes selectable
        // first.
        super(selectable, lineWrap, limit, rows);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        updateUI();
        setAutoscrolls(true);
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------

    public String getUIKey() {
        return uiKey;
    }

    public final boolean isBorderPainted() {
        return false;
    }

    public boolean isManagingFocus() {
        return true;
    }

    public void updateUI() {
        super.updateUI();
        // UIManager resolves the delegate from the key given by getUIKey, so a subclass that
        // overrides it gets a different UI.
        setUI(UIManager.getUI(this));
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
    // After the default fields are written, the UI is reinstalled, but only when there is one and
    // getUIKey has not been overridden to return another key.
    if(ui != null && getUIKey().equals(uiKey)){
      ui.installUI(this);
    }
    }
}
