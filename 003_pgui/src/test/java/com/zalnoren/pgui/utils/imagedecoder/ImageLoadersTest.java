package com.zalnoren.pgui.utils.imagedecoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.zalnoren.pgui.utils.imagedecoder.bmp.BmpLoader;
import com.zalnoren.pgui.utils.imagedecoder.gif.GifLoader;
import com.zalnoren.pgui.utils.imagedecoder.ico.IcoLoader;
import com.zalnoren.pgui.utils.imagedecoder.png.PngLoader;
import com.zalnoren.pgui.utils.imagedecoder.tga.TgaLoader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Decodes images, written by javax.imageio or by hand, through the toolkit's own loaders.
 */
public class ImageLoadersTest {

    private static byte[] write(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static int[] pixels(Image image, int w, int h) throws Exception {
        int[] pixels = new int[w * h];
        new PixelGrabber(image, 0, 0, w, h, pixels, 0, w).grabPixels();
        return pixels;
    }

    /**
     * 16 colours in runs and noise, so the LZW codes grow past several code widths; a file that
     * ends inside an extension it skips is refused.
     */
    @Test(timeout = 10000)
    public void gifPixels() throws Exception {
        byte[] c = new byte[16];
        for (int i = 0; i < 16; i++) {
            c[i] = (byte) (i * 17);
        }
        IndexColorModel icm = new IndexColorModel(4, 16, c, c, c);
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_BYTE_BINARY, icm);
        int[] expected = new int[60 * 40];
        Random random = new Random(1);
        for (int i = 0; i < expected.length; i++) {
            int index = i < 1200 ? (i / 7) % 16 : random.nextInt(16);
            image.getRaster().setSample(i % 60, i / 60, 0, index);
            expected[i] = icm.getRGB(index);
        }
        Image decoded = GifLoader.getImage(new ByteArrayInputStream(write(image, "gif")));
        assertArrayEquals(expected, pixels(decoded, 60, 40));
        // a 1x1 GIF whose comment extension announces 10 bytes, of which 3 follow
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, 0x21, (byte) 0xFE, 10, 'a', 'b', 'c'};
        try {
            GifLoader.getImage(new ByteArrayInputStream(gif));
            fail("truncated GIF decoded");
        } catch (ImageFormatException refused) {
        }
    }

    /** Filtered RGBA data spread over several IDAT chunks; a truncated file is refused. */
    @Test
    public void pngPixels() throws Exception {
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(2);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, x < 100 ? (x * y) | 0xff000000 : random.nextInt());
            }
        }
        byte[] png = write(image, "png");
        Image decoded = PngLoader.getImage(new ByteArrayInputStream(png));
        assertArrayEquals(image.getRGB(0, 0, 200, 150, null, 0, 200), pixels(decoded, 200, 150));
        try {
            PngLoader.getImage(new ByteArrayInputStream(Arrays.copyOf(png, png.length / 2)));
            fail("truncated PNG decoded");
        } catch (ImageFormatException expected) {
        }
    }

    /** An RLE8 delta moves on from the current pixel: here two to the right and one row up. */
    @Test
    public void bmpRleDelta() throws Exception {
        byte[] rle = {1, 1, 0, 2, 2, 1, 1, 1, 0, 1};
        ByteBuffer bmp = ByteBuffer.allocate(62 + rle.length).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(62 + rle.length).putInt(0).putInt(62);
        // 4x2, 8 bits, RLE8, two palette entries: black and red
        bmp.putInt(40).putInt(4).putInt(2).putShort((short) 1).putShort((short) 8).putInt(1)
                .putInt(rle.length).putInt(0).putInt(0).putInt(2).putInt(0);
        bmp.putInt(0).putInt(0xff0000).put(rle);
        int red = 0xffff0000;
        assertArrayEquals(new int[] {0, 0, 0, red, red, 0, 0, 0},
                pixels(BmpLoader.getImage(new ByteArrayInputStream(bmp.array())), 4, 2));
    }

    /** A TGA file that ends inside the image ID it skips is refused. */
    @Test(timeout = 10000)
    public void tgaTruncatedId() throws Exception {
        // a 1x1 true-colour TGA whose header announces a 20-byte image ID, of which 3 follow
        byte[] tga = {20, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 24, 0, 'a', 'b', 'c'};
        try {
            TgaLoader.getImage(new ByteArrayInputStream(tga));
            fail("truncated TGA decoded");
        } catch (ImageFormatException expected) {
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt(0); // the loader does not check the CRC
    }

    /** A PNG of one IDAT chunk of the given filtered rows, after IHDR and one more chunk. */
    private static byte[] png(int w, int h, int depth, int colorType, String type, byte[] body,
            byte[] rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeLong(0x89504e470d0a1a0aL);
        chunk(data, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) depth)
                .put((byte) colorType).array());
        chunk(data, type, body);
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(rows);
        }
        chunk(data, "IDAT", idat.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * A tRNS sample makes its pixels transparent in 2-bit grey and 16-bit RGB; a palette image
     * still decodes after another one failed.
     */
    @Test
    public void pngTransparencyAndPaletteAfterAFailure() throws Exception {
        byte[] grey = png(4, 1, 2, 0, "tRNS", new byte[] {0, 3}, new byte[] {0, 0x1b});
        assertArrayEquals(new int[] {0xff000000, 0xff555555, 0xffaaaaaa, 0x00ffffff},
                pixels(PngLoader.getImage(new ByteArrayInputStream(grey)), 4, 1));
        byte[] rgb = png(2, 1, 16, 2, "tRNS", new byte[] {0, 0, 0, 0, -1, -1},
                new byte[] {0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1});
        assertArrayEquals(new int[] {0xffff0000, 0x000000ff},
                pixels(PngLoader.getImage(new ByteArrayInputStream(rgb)), 2, 1));
        byte[] palette = png(2, 1, 8, 3, "PLTE", new byte[] {-1, 0, 0, 0, -1, 0}, new byte[] {0, 0, 1});
        try {
            PngLoader.getImage(new ByteArrayInputStream(Arrays.copyOf(palette, palette.length - 20)));
            fail("truncated PNG decoded");
        } catch (ImageFormatException expected) {
        }
        assertArrayEquals(new int[] {0xffff0000, 0xff00ff00},
                pixels(PngLoader.getImage(new ByteArrayInputStream(palette)), 2, 1));
    }

    /** An icon file with two 32-bit images, as common icon writers make them. */
    @Test
    public void icoThirtyTwoBitImages() throws Exception {
        ByteBuffer ico = ByteBuffer.allocate(6 + 2 * 16 + 2 * 48).order(ByteOrder.LITTLE_ENDIAN);
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 2);
        for (int i = 0; i < 2; i++) {
            // 1x1, no palette, 32 bits, 48 bytes at its offset
            ico.put((byte) 1).put((byte) 1).putShort((short) 0).putShort((short) 1).putShort((short) 32)
                    .putInt(48).putInt(38 + 48 * i);
        }
        for (int i = 0; i < 2; i++) {
            // info header of the XOR and AND bitmaps (double height), one BGRA pixel, the AND mask row
            ico.putInt(40).putInt(1).putInt(2).putShort((short) 1).putShort((short) 32).putInt(0)
                    .putInt(8).putInt(0).putInt(0).putInt(0).putInt(0);
            ico.putInt(i == 0 ? 0xff0000ff : 0xff00ff00).putInt(0);
        }
        Image[] images = IcoLoader.getAllImages(new ByteArrayInputStream(ico.array())).getAllImages();
        assertArrayEquals(new int[] {0xff0000ff}, pixels(images[0], 1, 1));
        assertArrayEquals(new int[] {0xff00ff00}, pixels(images[1], 1, 1));
    }
}
