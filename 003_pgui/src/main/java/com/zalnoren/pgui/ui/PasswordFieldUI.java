package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PPasswordField</code>.
 */
public interface PasswordFieldUI extends ComponentUI {
}
