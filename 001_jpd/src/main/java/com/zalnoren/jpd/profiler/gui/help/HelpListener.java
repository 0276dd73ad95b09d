package com.zalnoren.jpd.profiler.gui.help;

/**
 * Receives the profiler's help requests when a host program shows the help instead of the
 * profiler's own help menu.
 */
public interface HelpListener {

	/**
	 * Shows the help page of a topic.
	 * 
	 * @param topicId the topic, e.g. "profiler.gui.dialogs.PathDialog"
	 */
	public void showHelp(String topicId);
}
