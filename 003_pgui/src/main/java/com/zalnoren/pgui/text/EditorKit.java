package com.zalnoren.pgui.text;

import com.zalnoren.pgui.Action;
import com.zalnoren.pgui.CellEditorImpl2;

import java.awt.event.ActionEvent;

/**
 * The editing actions of an <code>Editor</code>. The default keymap binds keys to these actions by
 * their names; each action works on the <code>Editor</code> that is the source of its event.
 */
public class EditorKit {

  /** The names of the actions, in the order of their codes. */
  static final String[] NAMES = {"cut-to-clipboard", "copy-to-clipboard", "paste-from-clipboard",
      "delete-previous", "delete-next", "insert-break", "insert-tab", "caret-forward", "caret-backward",
      "caret-up", "caret-down", "selection-forward", "selection-backward", "selection-up", "selection-down",
      "caret-begin-word", "caret-next-word", "selection-begin-word", "selection-next-word", "caret-begin-line",
      "caret-end-line", "selection-begin-line", "selection-end-line", "caret-begin", "caret-end",
      "selection-begin", "selection-end", "select-all", "page-down", "page-up", "selection-page-down",
      "selection-page-up", "scroll-line-up", "scroll-line-down", "undo", "redo", "overwrite"};

  /** Codes up to this one change the text, so they need an editable <code>Editor</code>. */
  static final int LAST_EDIT = 6;

  /**
   * Returns a new instance of each editing action.
   *
   * @return the actions, named as the default key bindings of <code>Editor</code> name them
   */
  public Action[] getActions() {
    Action[] actions = new Action[NAMES.length];
    for (int i = 0; i < actions.length; i++) {
      actions[i] = new EditorAction(i);
    }
    return actions;
  }

  /**
   * One editing action, chosen by its code.
   */
  static class EditorAction extends ActionImpl2 {

    private final int code;

    EditorAction(int code) {
      super(NAMES[code]);
      this.code = code;
    }

    /**
     * Copying, moving and selecting need an enabled <code>Editor</code>; the other actions (and
     * undo, redo and overwrite) need an editable one too. A single line <code>Editor</code> leaves
     * the line break key to its dialog.
     */
    public boolean isEnabled(Editor e) {
      return e.isEnabled() && !(code == 5 && e.isSingleLine()) && (code == 1 || (code > LAST_EDIT && code < 34) || e.isEditable());
    }

    public void actionPerformed(ActionEvent e) {
      Editor ed = (Editor) e.getSource();
      switch (code) {
      case 0: ed.cut(); break;
      case 1: ed.copy(); break;
      case 2: ed.paste(); break;
      case 3: ed.delete(false); break;
      case 4: ed.delete(true); break;
      case 5:
        // A cell editor decides itself whether it takes a line break.
        if (ed instanceof CellEditorImpl2) {
          ((CellEditorImpl2) ed).cursorInsert('\n');
        } else {
          ed.insert('\n');
        }
        break;
      case 6: ed.insert('\t'); break;
      case 7: case 11: ed.cursorMove(true, code == 11); break;
      case 8: case 12: ed.cursorMove(false, code == 12); break;
      case 9: case 13: ed.cursorMoveUp(code == 13); break;
      case 10: case 14: ed.cursorMoveDown(code == 14); break;
      case 15: case 17: ed.cursorMoveWord(false, code == 17); break;
      case 16: case 18: ed.cursorMoveWord(true, code == 18); break;
      case 19: case 21: ed.cursorMoveHomeEnd(false, code == 21); break;
      case 20: case 22: ed.cursorMoveHomeEnd(true, code == 22); break;
      case 23: case 25: ed.cursorMoveDocumentBegin(code == 25); break;
      case 24: case 26: ed.cursorMoveDocumentEnd(code == 26); break;
      case 27: ed.selectAll(); break;
      case 28: case 30: ed.cursorMovePgUpDown(false, code == 30); break;
      case 29: case 31: ed.cursorMovePgUpDown(true, code == 31); break;
      case 32: ed.scrollLine(true); break;
      case 33: ed.scrollLine(false); break;
      case 34: ed.undoOrRedo(true); break;
      case 35: ed.undoOrRedo(false); break;
      default: ed.setOverwrite(!ed.getOverwrite()); break;
      }
    }
  }

  /**
   * Inserts the typed character, the command of the event, into the source <code>Editor</code>.
   * It is the default action of the default keymap, for keys that have no binding.
   */
  public static class DefaultKeyTypedAction extends ActionImpl2 {

    public DefaultKeyTypedAction() {
      super("default-typed");
    }

    /**
     * Typing needs an enabled, editable <code>Editor</code>.
     */
    public boolean isEnabled(Editor e) {
      return e.isEnabled() && e.isEditable();
    }

    public void actionPerformed(ActionEvent e) {
      String typed = e.getActionCommand();
      if (typed != null && typed.length() > 0) {
        ((Editor) e.getSource()).insert(typed.charAt(0));
      }
    }
  }
}
