package com.zalnoren.gui.mup;

/**
 * 
 * This interface gives information for the occupied memory.
 *
 */
public interface MemoryInfoInterface {

	/**
	 * This method returns the currently free memory
	 * 
	 * @return free memory
	 */
	public long freeMemory();
	
	/**
	 * This method returns the total available memory
	 * 
	 * @return total available memory
	 */
	public long totalMemory();
}
