package com.zalnoren.util.exc;

/**
 * Runtime exception indicating that a critical operation was cancelled.
 */
public class CancelledOperationException extends RuntimeException {
    //
    //    **************************  CONSTRUCTORS  ****************************
    //

    /**
     * CancelledOperationException constructor comment.
     */
    public CancelledOperationException() {
        // Unchecked, so callers need not declare it; this form carries no message.
        super();
    }

    /**
     * CancelledOperationException constructor comment.
     * 
     * @param msg
     *            Message indicating the origin of the cancelled operation.
     */
    public CancelledOperationException(String msg) {
        // The message describes where the operation was cancelled.
        super(msg);
    }
}
