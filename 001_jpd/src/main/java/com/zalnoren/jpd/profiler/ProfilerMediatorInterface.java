/*
 * Contract between the profiler and its host GUI: state notifications for starting, listening,
 * stopping, remote and failed sessions and for loading and saving state; getters for the settings
 * used to launch the profiled program; a help listener; and a request to show a source file at a
 * given line.
 */
package com.zalnoren.jpd.profiler;

import com.zalnoren.jpd.profiler.gui.help.HelpListener;

import java.io.File;

public interface ProfilerMediatorInterface {

    public HelpListener getHelpListener();

    public void profilerStarted();
    public void profilerListening();
    public void profilerSupport(boolean cpuModeSupported, boolean allocSiteSupported);
    public void profilerStopping();
    public void profilerStopped();
    public void profilerNotStarted();
    public void profilerRemote();
    public void profilerError(String actionName, String message, int eNumber);

    public void profilerStateEvent(int eventType, boolean state);


    public String getMainClass();
    public String getWorkDir();
    public String getClassPath();
    public String getSourcePath();
    public String getClassPathWithServerJar();
    public String getJDKPath();
    public String getJavaParams();
    public String getProgParams();
    
    public void showSource(File file, int line);

    public void stateLoading(boolean loading);
    public void stateSaving(boolean saving);
}
