/*
 * A file-backed item with a modification time, a dirty flag, and a dirty update that takes a
 * removed flag.
 */
package com.zalnoren.util.observer;

import java.io.File;

public interface Observed {

    public File getAssociatedFile();

    public boolean isDirectory();
    public long getLastModified();
    public void setLastModified(long millis);

    public void updateAsDirty(boolean removedFlag);

    public boolean isDirty();

}
