package com.zalnoren.gui.iotextarea;

import static org.junit.Assert.assertTrue;

import com.zalnoren.gui.CIOTextArea;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * A process's output shown in the console's text area.
 */
public class OutputThreadTest {

    @Test
    public void aCharacterSplitBetweenTwoReadsIsShownWhole() {
        CIOTextArea area = new CIOTextArea();
        // as a pipe hands over what has been written so far: here one byte at a time
        InputStream output = new ByteArrayInputStream("Привет\n".getBytes()) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }

            public synchronized int available() {
                return 0;
            }
        };
        new OutputThread(area, output).run();
        assertTrue(area.getText(), area.getText().startsWith("Привет\n"));
    }
}
