/*
 * Describes a named look and feel with lifecycle hooks and UIDefaults population.
 */
package com.zalnoren.pgui;

public interface LookAndFeel {

	String getName();

	String getDescription();

	void initialize();

	void uninitialize();

	UIDefaults getDefaults();

	void initClassDefaults(UIDefaults table);

}
