package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PCheckBoxMenuItem</code>.
 */
public interface CheckBoxMenuItemUI extends ComponentUI {
}
