package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.POptionPane;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Used to create jars and add a files to them.
 * In fact it's a class to emulate jar.exe executable.
 */

public class JarCreator {
    /**
     * Used to report some exceptions and errors and to signal when an operation
     * on files was finished.
     */
    private MProgressListener progL = null;

    /**
     * The directory entries already added to the archive.
     */

    private Properties addedDirs = null;

    /**
     * Reusable 10 KB buffer for copying an entry out of a source jar; every call on this instance
     * shares it.
     */
    private byte buffArr[] = null;

    /**
     * used as a parent for the pgui dialog.
     */
    private Frame parent;

    /**
     * Constructor that gets the progress listener, to report to and the parent to use, to create dialog with.
     */

    public JarCreator(MProgressListener progL, Frame parent){
        // Records each directory entry already written. ZipOutputStream throws ZipException on a
        // duplicate entry name, so a directory shared by several files must be written only once.
        addedDirs = new Properties();
        buffArr = new byte[1024*10];
        this.progL = progL;
        this.parent = parent;
    }

    /**
     * adds the appropriate directories to the zip stream,
     * if they are not already present.
     */
    private void addDirEntries(ZipOutputStream zcr, String name) throws
            IOException{
        String dir = "";
        int ind = name.indexOf('/');

        // Walks every '/' prefix of the name. For example, "a/b/C.class" adds "a/" and then
        // "a/b/". A name with no '/' adds nothing, and the last segment is never added here.
        while(ind >= 0){
            dir += name.substring(0,ind+1);
            name = name.substring(ind+1);
            ind = name.indexOf('/');
            if(addedDirs.getProperty(dir) == null){
                addedDirs.put(dir, "true");
                ZipEntry newEntry = new ZipEntry(dir);
                newEntry.setSize(0);
                zcr.putNextEntry(newEntry);
                zcr.closeEntry();
            }
        }
    }

    /**
     * Adds a the file represented by the String 'name', to the archive
     * for the 'zcr'. This method gets the full path of the file from the
     * Properties 'files'.
     */

    private void addFileInJar(ZipOutputStream zcr, String name, Properties files) throws
            IOException{
        // Looks up the full entry name first, then only its last segment. For example,
        // "a/b/C.class" and then "C.class".
        String fileLoc = files.getProperty(name);

        if(fileLoc == null){
            fileLoc = files.getProperty(name.substring(name.lastIndexOf("/")+1, name.length()));
        }

        if(fileLoc == null){
            fireFileNotFound(name);
            return;
        }

        // read bytes from the appropriate File stream
        int curA;

        ZipEntry zEntry = null;
        BufferedInputStream in = null;
        ZipFile zf = null;
        byte[] buf = null;
        CRC32 chksum = new CRC32();
        File f = new File(name);
        // getExtension looks only at File.separatorChar. If its result holds a '/', the dot lies
        // in a directory part, so the name is cut to its last segment and the entry is written at
        // the archive root.
        if((getExtension(name).lastIndexOf('/') != -1)) {
            name = name.substring(name.lastIndexOf('/')+1);
        }
        // Reads the file directly when the entry and the source share an extension, or when the
        // source is not a jar. Otherwise the entry is read from inside the jar: "C.class" from
        // "/x/C.class" is read directly, "p/C.class" from "/x/lib.jar" is read from the jar.
        if(getExtension(name).equals(getExtension(fileLoc))
           || (!getExtension(fileLoc).toLowerCase().equals("jar"))) {
            File file = new File(fileLoc);
            if(!file.exists()){
                fireFileNotFound(name);
                return;
            }
            try{
                in = new BufferedInputStream(new FileInputStream(file));
                buf = new byte[in.available()];
                in.read(buf, 0, in.available());
                in.close();
            }catch(IOException ioe){
                throw ioe;
            }finally{
                try{
                    if(in != null) in.close();
                }catch(Exception ex){}
            }
        } else {
            // the entry is read from inside a jar
            if (getExtension(name).equals("")) {
                // A name without an extension is looked up in the jar as a class file, so "p/C"
                // becomes "p/C.class".
                name+=".class";
            }

            File src = new File(fileLoc);
            if (!src.exists()) {
                fireFileNotFound(name);
                return;
            }

            try {
                zf = new ZipFile(src);
                zEntry = zf.getEntry(name);
                if (zEntry == null) {
                    fireFileNotFound(name);
                    zf.close();
                    return;
                }

                ByteArrayOutputStream ba = new ByteArrayOutputStream();
                in = new BufferedInputStream(zf.getInputStream(zEntry));
                // Copies until read returns -1; zero-length reads are skipped.
                do {
                    curA = in.read(buffArr);
                    if(curA > 0)
                        ba.write(buffArr, 0, curA);
                } while(curA != -1);

                byte[] buff = new byte[ba.size()];
                buf = ba.toByteArray();

                ba.close();
                in.close();
                zf.close();
            } catch (IOException ioe) {
                try {
                    if (zf != null) zf.close();
                    if (in != null) in.close();

                } catch(IOException ex) {}
                throw ioe;
            }
        }

        if (buf == null)
            return;

        // Only a directly read file can still lack an extension here; it takes the source's, if
        // any. For example, "p/README" from "/x/README.txt" becomes "p/README.txt".
        if (getExtension(name).equals("") && !getExtension(fileLoc).equals("")) {
            name = name + "." + getExtension(fileLoc);
        }

        // Parent directory entries are written before the file entry so they appear in the
        // archive.
        addDirEntries(zcr, name);

        ZipEntry mEntry = new ZipEntry(name);
        mEntry.setMethod(ZipEntry.DEFLATED);
        // Size and CRC are optional for DEFLATED entries. Once set, ZipOutputStream checks the
        // written data against them in closeEntry and throws ZipException on a mismatch.
        mEntry.setSize(buf.length);
        chksum.update(buf);
        mEntry.setCrc(chksum.getValue());

        zcr.putNextEntry(mEntry);
        zcr.write(buf, 0, buf.length);
        zcr.closeEntry();
    }

    /**
     * used to notify the receiver that a problem rose during the operation,
     * and at least one of the files was not created.
     */

    protected void fireFileError(String fileName){
        // The fire methods accept a null listener; makeJar calls the listener directly and so
        // needs a non-null one.
        if(progL != null){
            progL.fileError(fileName);
        }
    }

    /**
     * used to notify the receiver that the operation for the particular file
     * have been finished.
     */
    protected void fireFileFinished(String fileName){
        if(progL != null){
            progL.fileFinished(fileName);
        }
    }

    /**
     * used to notify the receiver that the file represented by the <code>fileName</code>
     * parameter was not found, and thus cannot be processed.
     */

    protected void fireFileNotFound(String fileName){
        if(progL != null){
            progL.fileNotFound(fileName);
        }
    }

    /**
     * Used to get the extension of the <code>fileName</code>.
     */
    private String getExtension(String fileName){
        // "dir/C.class" gives "class", "C" gives "". A dot before the last File.separatorChar also
        // gives "". Only File.separatorChar counts as a separator, not '/'.
        int dotPos = fileName.lastIndexOf('.');
        int slashPos = fileName.lastIndexOf(File.separatorChar);

        if(dotPos > slashPos)
            return fileName.substring(dotPos+1);
        else
            return "";
    }

    /**
     * Used to create Jar with name 'jarName' and to add to it files
     * specified in the 'data', using the paths specified in 'paths'
     */

    public void makeJar(String jarName, Vector data, Properties paths) throws
            IOException{
        ZipOutputStream zcr = null;
        try{
            int slashPos = jarName.lastIndexOf(File.separatorChar);

            // A slash at position 0 means the parent is the root, so no directories are created.
            if(slashPos > 0){
                String dirName = jarName.substring(0, slashPos);
                File fDir = new File(dirName);
                if(!fDir.exists()){
                    fDir.mkdirs();
                }
            }
            File fO = new File(jarName);
            // The existing jar is moved to ".bak" so a cancel can restore it. An old backup is
            // deleted first because renameTo onto an existing file may fail on some platforms.
            File f = new File(jarName + ".bak");
            if(f.exists()) f.delete();
            fO.renameTo(f);
            FileOutputStream fStrm = new FileOutputStream(fO.getAbsolutePath());
            BufferedOutputStream bufStream = new BufferedOutputStream(fStrm);

            zcr = new ZipOutputStream(bufStream);
            zcr.setMethod(ZipOutputStream.DEFLATED);

            int i = 0;
            for(;i < data.size(); i++){
                try{
                    // The static flag is set by the dialog on another thread and checked before
                    // each file. It is reset here so the next run starts clear; the partial jar is
                    // deleted and the backup put back.
                    if(MProgressDialog.processCanceled){
                        MProgressDialog.processCanceled = false;
                        fStrm.close();
                        fO.delete();
                        f.renameTo(fO);
                        POptionPane.showMessageDialog(parent, PGUIResourceManager.getString("JarCreator.Action_Canceled!"), "", POptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    addFileInJar(zcr, (String)data.elementAt(i), paths);
                    progL.fileFinished((String)data.elementAt(i));
                }catch(IOException e){
                    progL.fileCreationError(jarName);
                    e.printStackTrace();
                }
            }
            zcr.close();
        }catch(IOException ioe){
            try{
                if(zcr != null) zcr.close();
            }catch(Exception e){}
            throw ioe;
        }
    }

    /**
     * Should be used to set another progress listener.
     */
    public void setProgressListener(MProgressListener p){
        progL = p;
    }
}
