package com.zalnoren.jpd.profiler.gui.help;

import com.zalnoren.gui.CHelpMenu;

/**
 * The profiler's help. Standalone, topics are shown through the library's help menu; embedded, a
 * host's HelpListener shows them. With neither, help requests do nothing.
 */
public class HelpManager {

	private static CHelpMenu helpMenu;
	private static HelpListener helpListener;

	/**
	 * Creates the help menu of the standalone profiler.
	 */
	public static void setStandAloneHelp(boolean hasApiMI, boolean hasTipsMI, String appName) {
		helpMenu = new CHelpMenu(hasApiMI, hasTipsMI, appName);
	}

	/**
	 * @return the help menu, or null when not running standalone
	 */
	public static CHelpMenu getHelpMenu() {
		return helpMenu;
	}

	public static void setHelpListener(HelpListener listener) {
		helpListener = listener;
	}

	/**
	 * Shows the help page of a topic; the host's listener wins over the help menu.
	 */
	public static void showHelp(String topicId) {
		if (helpListener != null) {
			helpListener.showHelp(topicId);
		} else if (helpMenu != null) {
			helpMenu.showHelpRelativeURL(HelpResource.getURL(topicId));
		}
	}

	/**
	 * Ends the help process started by the help menu, if any.
	 */
	public static void closeHelp() {
		if (helpMenu != null) {
			helpMenu.destroyHelpProcess();
		}
	}
}
