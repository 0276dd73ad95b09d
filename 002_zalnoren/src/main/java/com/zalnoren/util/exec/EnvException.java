package com.zalnoren.util.exec;

/**
 * Thrown when the environment of the process cannot be read.
 */
public class EnvException extends Exception {

    public EnvException(String message) {
        super(message);
    }
}
