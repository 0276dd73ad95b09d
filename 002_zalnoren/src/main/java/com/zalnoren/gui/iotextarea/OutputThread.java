package com.zalnoren.gui.iotextarea;

import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.util.string.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 *Class provides a output-providing mechanism for CIOTextAreas:
 *it reads from an input stream and appends the data to the area.
 *When enabled with setUseBytesAvailable() and running on Java 2,
 *it uses "input.available()" to decide how much to read.
 */
public class OutputThread extends Thread {
    private PTextArea             area  = null; 
    private InputStream          input = null; 
    private boolean               useBytesAvailable = false;
    
    private static final int      BEST_NANOSECONDS_PAUSE = 1;
    
    public OutputThread(PTextArea area, InputStream inputStream) {
        super("OutputThread in CIOTextArea");
        this.area  = area;
        // All reads go through this buffered wrapper, so available counts its buffered bytes too.
        input = new BufferedInputStream(inputStream);
    }
      
    public void run() {
        int readResult = 0;                      //-1 means end of stream
        int bytesAvailable;
        char[] data = new char[512];           //initial
        // One reader for the whole stream, so a character split between two reads is decoded whole.
        Reader reader = new InputStreamReader(input);
      
        do {
            try {
                // Without this mode read blocks for up to 512 bytes. With it, zero available skips
                // the read and only pauses. The array grows to the available count and never
                // shrinks.
                if (useBytesAvailable && StringUtils.isJava2()) {
                    bytesAvailable = input.available();
                } else {
                    bytesAvailable = 512;
                }

                if (bytesAvailable > 0) {
                    if (bytesAvailable > data.length) {
                        data = new char[bytesAvailable];
                    }
                    readResult = reader.read(data);        

                    if (readResult != -1) {
                        area.append(new String(data, 0, readResult));
                        ((CIOTextArea)area).setCaretAtEndOfText();
                    }
                } 
                
                Thread.sleep(0, BEST_NANOSECONDS_PAUSE);
            } 
            catch (InterruptedException e) {
            }
            catch (Exception e) {           //end reached or stream broken
                readResult = -1;
            }
      
        } while (readResult != -1);
      
        // notifyOfOutputEnd runs even if close fails. area must be a CIOTextArea despite its
        // declared type.
        try {
            input.close(); 
        } 
        catch (Exception e) {
        }
        finally {
            ((CIOTextArea)area).notifyOfOutputEnd();
        }
    } 
    public void setUseBytesAvailable(boolean _useBytesAvailable) {
        useBytesAvailable = _useBytesAvailable;
    }
    
    public boolean getUseBytesAvailable() {
        return useBytesAvailable;
    }
}
