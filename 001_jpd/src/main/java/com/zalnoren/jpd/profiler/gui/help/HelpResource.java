package com.zalnoren.jpd.profiler.gui.help;

/**
 * Names the help resource whose pages hold the profiler's help topics.
 */
public class HelpResource {

	private static String resource;

	public static void setResource(String name) {
		resource = name;
	}

	/**
	 * Gives the page of a topic relative to the documentation home: topic
	 * "profiler.gui.dialogs.PathDialog" of resource "profiler-help" is
	 * "profiler-help/profiler/gui/dialogs/PathDialog.html".
	 */
	public static String getURL(String topicId) {
		return resource + '/' + topicId.replace('.', '/') + ".html";
	}
}
