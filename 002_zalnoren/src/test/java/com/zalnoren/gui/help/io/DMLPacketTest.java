/*
 * Writes two empty class trees into a temporary file through CreateDMLJar, closes it, then opens
 * the same path as a DMLPacket and expects one entry for each tree written.
 */
package com.zalnoren.gui.help.io;

import static org.junit.Assert.assertEquals;

import com.zalnoren.gui.help.build.CreateDMLJar;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The archive of class trees that the API build writes and the class browser reads.
 */
public class DMLPacketTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsTheClassTreesOfAnArchive() throws Exception {
        File file = tmp.newFile("clasesdml.db");
        CreateDMLJar jar = new CreateDMLJar(file);
        jar.writeClassTree(new DTreeNode((byte) -1, "", 0), "java.util.List.dml");
        jar.writeClassTree(new DTreeNode((byte) -1, "", 0), "java.util.Map.dml");
        // The writer is closed before the packet opens the file, so the reader sees the finished
        // archive.
        jar.closeJarFile();
        DMLPacket packet = new DMLPacket(file.getPath());
        assertEquals(2, packet.countEntries());
        packet.closePacket();
    }
}
