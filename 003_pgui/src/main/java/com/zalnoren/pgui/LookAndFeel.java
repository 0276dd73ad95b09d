package com.zalnoren.pgui;

/**
 * This interface represents the API of LookAndFeel.
 * 
 * @see UIDefaults
 * 
 */
public interface LookAndFeel {

    /**
     * Returns the UIDefaults.
     * 
     * @return the UIDefaults.
     */
    UIDefaults getDefaults();

    /**
     * Returns the LookAndFeel description.
     * 
     * @return the LookAndFeel description.
     */
    String getDescription();

    /**
     * Returns the LookAndFeel name.
     * 
     * @return the LookAndFeel name.
     */
    String getName();

    /**
     * Initializes PComponent classe's defaults.
     * 
     * @param def
     *            the UIDefaults.
     */
    void initClassDefaults(UIDefaults def);

    /**
     * Initializes.
     */
    void initialize();

    /**
     * Uninitializes.
     */
    void uninitialize();
}
