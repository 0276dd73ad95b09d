package com.zalnoren.util.log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes to a file through a buffer that is flushed each time a line is written.
 */
public class LogFileImpl extends LogImpl
{
    public LogFileImpl(String file_name) throws IOException {
        // FileOutputStream truncates an existing file and throws IOException if the file cannot be
        // opened.
        super(new PrintStream(new BufferedOutputStream(new FileOutputStream(file_name)), true));
    }



}
