package com.zalnoren.util.exc;

/**
 * Runtime exception indicating that invoked operation is not supported and
 * there is no valid calling for it.
 */
public class UnsupportedMethodException extends RuntimeException {
    //
    //    **************************  CONSTRUCTORS  ****************************
    //

    /**
     * UnsupportedMethodException constructor comment.
     */
    public UnsupportedMethodException() {
        // Unchecked, so callers need not declare it; this form carries no message.
        super();
    }

    /**
     * UnsupportedMethodException constructor comment.
     * 
     * @param msg
     *            Message indicating the origin of the unsupported operation.
     */
    public UnsupportedMethodException(String msg) {
        // The message describes which operation is unsupported.
        super(msg);
    }
}
