/*
 * Entry point that passes the command-line arguments to a new ActionManager.
 */
package com.zalnoren.jpd.profiler;

import com.zalnoren.jpd.profiler.gui.ActionManager;

public class Main {

    public static void main(String[] args) {
        new ActionManager(args);
    }
}
