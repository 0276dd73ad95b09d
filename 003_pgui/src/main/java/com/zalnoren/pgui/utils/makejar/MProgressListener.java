package com.zalnoren.pgui.utils.makejar;

/**
 * Used to report the finish of any operation for any given file. This interface
 * is implemented by some dialog that shows everything in a progress bar, so that
 * the user can be aware that something is in process. Additionaly there is an
 * option for that progress dialog to show details about every step in the operation
 * performed on the corresponding file. The dialog uses this interface to report the
 * aforementioned information.
 */

public interface MProgressListener{
    /**
     * used to notify the receiver that a problem rose during the operation,
     * and at least one of the files was not created.
     */

    public void fileCreationError(String fileName);

    /**
     * used to notify the receiver that a problem rose during the operation,
     * and at least one of the files was not loaded to be processed.
     */

    public void fileError(String fileName);

    /**
     * used to notify the receiver that the operation for the particular file
     * have been finished.
     */
    public void fileFinished(String fileName);

    /**
     * Used to notify the receiver, that the file, corresponding to
     * <code>fileName</code> parameter was not found.
     */
    public void fileNotFound(String fileName);

    /**
     * This method is used to notify the receiver that all operations
     * are now finished.
     */
    public void processFinished();

    /**
     * Used to notify the receiver about the number of the
     * files that are about to be processed.
     */
    public void setFileCount(int filesCount);
}
