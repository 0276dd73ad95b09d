package com.zalnoren.security.domain;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading back the certificates the generator writes.
 */
public class CertificateReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File generate(String serial, String name, String version) throws Exception {
        File f = tmp.newFile();
        new CertificateGenerator().generate(
            new CertificateInfo(f, serial, name, version, 30, 15, 6, 2031, 5));
        return f;
    }

    @Test
    public void readsTheFieldsTheGeneratorWrote() throws Exception {
        File f = generate("SN-0042", "Profiler", "2.1");
        assertEquals(1024, f.length());
        CertificateReader r = new CertificateReader(new FileInputStream(f));
        assertEquals("SN-0042", r.getSerialNumber());
        assertEquals("Profiler", r.getProductName());
        assertEquals("2.1", r.getProductVersion());
        assertEquals(30, r.daysOfUse);
        assertEquals(15, r.exDay);
        assertEquals(6, r.exMonth);
        assertEquals(2031, r.exYear);
        assertEquals(0L, r.lastAccessTime);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAChangedCertificate() throws Exception {
        byte[] data = Files.readAllBytes(generate("S", "P", "1").toPath());
        data[292] ^= 1; // inside the "Certificate" mark
        new CertificateReader(new ByteArrayInputStream(data));
    }

    @Test(expected = java.io.EOFException.class)
    public void rejectsAShortFile() throws Exception {
        new CertificateReader(new ByteArrayInputStream(new byte[100]));
    }
}
