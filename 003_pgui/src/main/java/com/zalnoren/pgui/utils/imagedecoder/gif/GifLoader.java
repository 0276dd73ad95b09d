package com.zalnoren.pgui.utils.imagedecoder.gif;

import com.zalnoren.pgui.utils.imagedecoder.Animate;
import com.zalnoren.pgui.utils.imagedecoder.ImageContainer;
import com.zalnoren.pgui.utils.imagedecoder.ImageDecoder;
import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;
import com.zalnoren.pgui.utils.imagedecoder.LZWDecompressor;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The GifLoader extends ImageDecoder for loading a GIF image or
 * an animated GIF image from an applet or application.
 *
 * A common use of this class is to retrieve an image or an animated
 * image from an remote (or local) source.
 *
 * There are several way to load a simple image, the most elegant of which is
 * the following: <br>
 *
 * <p>
 * <code>
 * 		GifLoader gc = new GifLoader();<br>
 * 		Image image = gc.getImage(new BufferedInputStream(new FileInputStream(file)));<br>
 * </code>
 *
 * A more simple way of loading an image or an animated image is to
 * call a few of the overloaded methods. Example: <br>
 * If you have an animated image source:<br>
 * <p>
 * <code>
 * 		Image image;<br>
 * 		image = getAnimatedImage("path/to/image/animatedImage.gif");<br>
 * </code>
 *
 * or you may load just an image:<br>
 * <p>
 * <code>
 * 		Image image;<br>
 * 		image = getImage(new URL("path/to/image/simpleImage.gif"));<br>
 * </code>
 * <p>
 * If you want to retrieve all iterations of the animated image as individual images,
 * then you should call getAllImages(). Upon completion it returns an <code>ImageContainer</code>
 * which has an array of individual images and some methods to get those images. For example:<br>
 * <p>
 * <code>
 * 		ImageContainer ic = getAllImages(source);<br>
 * 		if (ic != null && ic.getImageCount() > 0) {<br>
 * 			for (int i = 0; i < ic.getImageCount(); i++) {<br>
 * 				g.drawImage(ic.getImageAt(i), x + i * WIDTH, y, this);<br>
 * 			}
 * 		} else {<br>
 * 			g.drawString("Error", x, y);<br>
 * 		}
 * </code>
 * <p>
 * @see ImageDecoder
 * @see ImageContainer
 *
 */
public class GifLoader extends ImageDecoder {

/** -- Start of GifConstants               --- **/
    /** The stream the image is read from */
    protected BufferedInputStream inputStream;

    /**
     * Stores the single instance of the GifLoader
     */
    protected static GifLoader decoder = null;

    /** Decompressor for the LZW coded image data */
    protected LZWDecompressor lzw;

    /**
     * Data storage array
     */
    private int [] data;

    /** Determines how many times to perform the animation. */
    private int loops = 1;

    /**
     * Used for individual image transfer principally.
     */
    ImageContainer ic;

    /** Below are stored Gif information
     * (composite Table Based Image member)
     */
    Vector allImages;
    Vector allImagesPixels;
    Vector allImagesDimensions;

    boolean hasGlobalColorMap;
    int colorResolution;
    boolean isGlobalCMSorted;
    int bitsPerPixel;
    int bgIndex;
    int aspectRatio;

    int leftPosition;
    int topPosition;
    int iWidth;
    int iHeight;
    boolean isInterlaced;
    boolean isLocalCMSorted;
    int localBitsPerPixel;
    int [] localCM;

    int disposalMethod;
    int oldDisposal;
    boolean userInput;
    boolean hasTransparentColor;
    int delayTime;

    int transparentIndex = -1;
/** -- End of GifConstants                 --- **/

/** -- Start of GifAnimations              --- **/
    /**
     * Start the animate method with a 'default' image.
     * @param defaultImage The image which will be returned if there are fewer than two frames
     * @return The animated image, or the default image.
     */
    protected static Image animate(Image defaultImage) {
        int imagesCount = (decoder.allImagesPixels == null) ? 1 : decoder.allImagesPixels.size();

        if (decoder.allImagesPixels != null &&
            decoder.allImagesDimensions != null &&
            imagesCount >= 2) {

            int[][] imagesData = new int[imagesCount][];
            int[] disposals = new int[imagesCount];
            int[] order = new int[imagesCount];

            for (int i = 0; i < imagesCount; i++) {
                imagesData[i] = (int[])decoder.allImagesPixels.elementAt(i);
                disposals[i] = ((int[])decoder.allImagesDimensions.elementAt(i))[4] * 10;
                disposals[i] = (disposals[i] == 0)? 1 : disposals[i];
                order[i] = i;
            }

            Animate animate = new Animate(imagesData, decoder.width, decoder.height, disposals, order, decoder.loops);
            clearDecoder();

            Image image = animate.getImage();
            animate.start();
            return image;
        }
        else {
            clearDecoder();
            return defaultImage;
        }
    }

    /**
     * Nullify all decoder references in order to help garbage collection.
     */
    protected synchronized static void clearDecoder() {
        if (decoder != null) {
            decoder.allImagesPixels = null;
            decoder.allImagesDimensions = null;
            decoder.ic = null;
            decoder.data = null;
            decoder.palette = null;
            decoder.loops = 1;
        }
    }
/** -- End of GifAnimations                --- **/

/** -- Start of GifInit                    --- **/
    /**
     * Clear all data members for every image
     * in order to start parsing next image
     */
    protected void clearLocalData() {
        leftPosition = 0;
        topPosition = 0;
        iWidth = 0;
        iHeight = 0;
        isInterlaced = false;
        isLocalCMSorted = false;
        localBitsPerPixel = 0;
        localCM = null;
        oldDisposal = disposalMethod;
        disposalMethod = 0;
        userInput = false;
        hasTransparentColor = false;
        delayTime = 0;
        transparentIndex = 0;
    }

    /**
     * Closes Input Stream.
     *
     * @param stream Input Stream to be closed.
     */
    public static void closeStream(InputStream stream) {
        try { stream.close(); } catch (IOException e) { };
    }

    /**
     * Get all GIF-frames (consecutive) from an input stream.
     * @param stream      - The stream to read from.
     * @return            - The GIF-frames (images) of the
     *                    animated image.
     */
    public synchronized static ImageContainer getAllImages(InputStream stream) {
        init(stream);
        ImageContainer ic = decoder.ic;
        clearDecoder();
        return ic;
    }

    /**
     * Get all GIF-frames (consecutive) from file source.
     * @param file        - The file name to retrieve the data from.
     * @return            - The GIF-frames (images) of the
     *                    animated image.
     */
    public synchronized static ImageContainer getAllImages(String file) {
        init(file);
        ImageContainer ic = decoder.ic;
        clearDecoder();
        return ic;
    }

    /**
     * Get all GIF-frames (consecutive) from URL source.
     * @param url         - The URL to retrieve the data from.
     * @return            - The GIF-frames (images) of the
     *                    animated image.
     */
    public synchronized static ImageContainer getAllImages(URL url) {
        init(url);
        ImageContainer ic = decoder.ic;
        clearDecoder();
        return ic;
    }

    /**
     * Gets an animated image from an InputStream source.
     * @param stream          - The binary data to retrieve
     *                        an animated image.
     * @return                - An animated image or
     *                        a simple one.
     */
    public synchronized static Image getAnimatedImage(InputStream stream) {
        return animate(init(stream));
    }

    /**
     * Gets an animated image from a file source.
     * @param file          - The file name to retrieve
     *                      an animated image.
     * @return              - An animated image or
     *                      a simple one.
     */
    public synchronized static Image getAnimatedImage(String file) {
        return animate(init(file));
    }

    /**
     * Gets an animated image from a URL source.
     * @param url           - The URL to make a request
     *                      for an animated image.
     * @return              - An animated image or
     *                      a simple one.
     */
    public synchronized static Image getAnimatedImage(URL url) {
        return animate(init(url));
    }

    /**
     * Returns a grayscale color map whose first entry is white.
     *
     * @param numColors          Number of colors in a colormap.
     * @return                   The new colormap.
     */
    public int[] getDefaultColorMap(int numColors) {
        int[] colorMap = new int[numColors];
        colorMap[0] = 0xffffffff;

        for(int i = 1; i < numColors; i++) {
            int grey = (((i - 1) * 255)/(numColors - 1)) & 0xff;
            int alpha = 255 << 24;
            colorMap[i] = alpha | (grey << 16) | (grey << 8) | grey;

        }
        return colorMap;
    }

    /**
     * Gets an image from the given input stream source.
     * @param stream        - The binary data to retrieve
     *                      an image from.
     * @return              - A single GIF-image representing
     *                      the first image of an animated image.
     */
    public synchronized Image getImage(BufferedInputStream stream) {
        inputStream = stream;
        try {
            loadImage();
        } catch (Throwable e) {
          closeStream(inputStream);
          throw new ImageFormatException("Image or file corrupted! " + e.getMessage());
        }
        return ic.getImageAt(0);
    }

    /**
     * Gets an image from an InputStream source.
     * @param stream          - The binary data to retrieve
     *                        an animated image or a simple one.
     * @return                - A single GIF-image.
     */
    public synchronized static Image getImage(InputStream stream) {
        Image image = init(stream);
        clearDecoder();
        return image;
    }

    /**
     * Gets an image from a file source.
     * @param file          - The file name to retrieve
     *                      an image from.
     * @return              - A single GIF-image representing
     *                      the first image of an animated image.
     */
    public synchronized static Image getImage(String file) {
        Image image = init(file);
        clearDecoder();
        return image;
    }

    /**
     * Gets an image from a URL source.
     * @param url           - The URL to make a request
     *                      for an image.
     * @return              - A single GIF-image representing
     *                      the first image of an animated image.
     */
    public synchronized static Image getImage(URL url) {
        Image image = init(url);
        clearDecoder();
        return image;
    }

    /**
     * Initializes the single instance of the decoder
     * @param input The source containing the image or the animated image.
     * @return The image or null.
     */
    protected static Image init(Object input) {
        Image image = null;
        BufferedInputStream stream = null;

        if (decoder == null) {
            decoder = new GifLoader();
        }
        if (input != null) {
            if (input instanceof String) {
                try {
                    stream = new BufferedInputStream(new FileInputStream(new File((String)input)));
                }
                catch (FileNotFoundException e) {
                    if (stream != null) {
                        closeStream(stream);
                    }
                    return null;
                }
            } else if (input instanceof URL) {
                try {
                    stream = new BufferedInputStream(((URL)input).openStream());
                }
                catch (IOException e) {
                    System.err.println("URL not found " + e);
                    if (stream != null) {
                        closeStream(stream);
                    }
                    return null;
                }
            } else if (input instanceof InputStream) {
                stream = new BufferedInputStream((InputStream)input);
            }
            image = decoder.getImage(stream);
            closeStream(stream);
            return image;
        } else {
            return null;
        }
    }
/** -- End of GifInit                      --- **/

/** -- Start of GifMethods                 --- **/
    /**
    * Loads the GIF image by decoding the a GIF stream and fills
    * some image members.
    * The image is defined to be either in the "GIF87a" or
    * "GIF89a" format.  The reader will handle multiple images
    * blocks in an animated GIF.
    *
    * @exception IOException If there is an I/O error or the GIF stream
    * is corrupted somehow
    */
    protected void loadImage() throws IOException {
        // signature "GIF"
        if (((readShort(inputStream, false) << 8) + read(inputStream)) != 0x474946) {
            closeStream(inputStream);
            throw new ImageFormatException("Not a Graphics Interchange Format (GIF)");
        }

        int version = ((readShort(inputStream, false) << 8) + read(inputStream));

        readScreenDescriptor();

        if(hasGlobalColorMap) {
            int numColors = 1 << bitsPerPixel;
            palette = new int[numColors];
            readPalette(palette);
            if (bgIndex < numColors) {
                int bgColor = palette[bgIndex];
                for (int i = 0; i < data.length; i++) {
                    data[i] = bgColor;
                }
            }
        } else {
            palette = getDefaultColorMap(1 << bitsPerPixel);
        }

        int nextFlag = read(inputStream);

        allImages = new Vector();
        allImagesPixels = new Vector();
        allImagesDimensions = new Vector();

        while (nextFlag != 0x3B) {
            // every block other than an image descriptor is handled as an extension
            if (nextFlag != 0x2C) {
                switch(read(inputStream)) {
                    case 0xF9:
                        readGraphicControlExtension();
                        break;
                    case 0xFF:
                        readApplicationExtension();
                        break;
                    case 0xFE:
                        readCommentExtension();
                        break;
                    case 0x01:
                        readPlainTextExtension();
                        break;
                    default:
                        skipExtension();
                }
                nextFlag = read(inputStream);
                continue;
            }
            readImageDescriptor();
            clearLocalData();
            try {
                nextFlag = read(inputStream);
            }
            catch (EOFException e) {
                break;
            }
        }

        int imagesCount = allImages.size();
        ic = new ImageContainer(imagesCount);

        for (int i = 0; i < imagesCount; i++) {
            ic.setImageAt((Image) allImages.elementAt(i), i);
        }

        allImages = null;
        data = null;
        lzw = null;
    }

    /**
     * Reads an Application Extension; the Netscape extension defines the loop count.
     * <p>
     * The extension is recognized when the Application Identifier and
     * Authentication Code read "NETSCAPE2.0".
     * The loop count is then taken from the sub-block if:
     * <ul>
     * <li>- The Block Size is 0x03</li>
     * <li>- The Sub-block ID is 0x01</li>
     * </ul>
     *
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void readApplicationExtension() throws IOException {
        int blockCount = read(inputStream);
        byte[] tmp = new byte[blockCount];
        readFully(inputStream, tmp, 0, blockCount);

        if ((new String(tmp)).equals("NETSCAPE2.0")) {
            blockCount = read(inputStream);
            tmp = new byte[blockCount];
            readFully(inputStream, tmp, 0, blockCount);

            if (blockCount == 3 && tmp[0] == 1) {
               loops = (tmp[2] & 0xFF) << 8 | (tmp[1] & 0xFF);
                if (loops > 0) {
                    loops++;
                }
            }
        }
        skipExtension();
    }

    /**
     * Just skips the comment if any.
     *
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void readCommentExtension() throws IOException {
        skipExtension();
    }

    /**
     * Determines the various Graphic Control Extension options
     *
     * @exception IOException - If the GIF stream is corrupted somehow.
     */
    private void readGraphicControlExtension() throws IOException {
        int blockSize = (read(inputStream) & 0xff);
        int packedFields = (read(inputStream) & 0xff);
        int reserved = (packedFields >> 5) & 7 ;

        disposalMethod = (packedFields >> 2) & 7;
        userInput = ((packedFields >> 1) & 1) == 1;
        hasTransparentColor = ((packedFields) & 1) == 1;
        delayTime = readShort(inputStream, true);
        transparentIndex = (read(inputStream) & 0xff);

        read(inputStream); // Terminator block

    }

    /**
     * Read some gif image data and store it in an array (1 byte = 1 color)
     * It is stored in different ways depending on whether the image is an interlaced one or not.
     *
     * @return                    - The gif image data
     * @exception IOException     - If the GIF stream is corrupted somehow.
     */
    private int [] readImage() throws IOException {
        int lzwCodeSize = read(inputStream);
        byte [] buf = new byte[iWidth];
        boolean interlaced = isInterlaced;

        if (lzw == null) {
            lzw = new LZWDecompressor(inputStream, lzwCodeSize);
        } else {
            lzw.reinitDecompressor(inputStream, lzwCodeSize);
        }

        int [] tmpData = new int[iWidth * iHeight];

        if (interlaced) {
            for (int i = 0; i < iHeight; i += 8) {
                lzw.decompress(buf);
                for (int j = 0; j < buf.length; j++) {
                    tmpData[i * iWidth + j] = localCM[buf[j]&0xff];
                }
            }
            for (int i = 4; i < iHeight; i += 8) {
                lzw.decompress(buf);
                for (int j = 0; j < buf.length; j++) {
                    tmpData[i * iWidth + j] = localCM[buf[j]&0xff];
                }
            }
            for (int i = 2; i < iHeight; i += 4) {
                lzw.decompress(buf);
                for (int j = 0; j < buf.length; j++) {
                    tmpData[i * iWidth + j] = localCM[buf[j]&0xff];
                }
            }
            for (int i = 1; i < iHeight; i += 2) {
                lzw.decompress(buf);
                for (int j = 0; j < buf.length; j++) {
                    tmpData[i * iWidth + j] = localCM[buf[j]&0xff];
                }
            }
        } else {
            for (int i = 0; i < iHeight; i ++) {
                lzw.decompress(buf);
                for (int j = 0; j < buf.length; j++) {
                    tmpData[i * iWidth + j] = localCM[buf[j]&0xff];
                }
            }
        }
        lzw.readFinishBlock();
        return tmpData;
    }

    /**
     *  Reads each frame's specific information
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void readImageDescriptor() throws IOException {
        leftPosition = readShort(inputStream, true);
        topPosition = readShort(inputStream, true);
        iWidth = readShort(inputStream, true);
        iHeight = readShort(inputStream, true);

        int packedFields = read(inputStream);

        boolean hasLocalColorMap = (packedFields >> 7) == 1;
        isInterlaced = ((packedFields >> 6) & 1) == 1;
        isLocalCMSorted = ((packedFields >> 5) & 1) == 1;
        int reserved = (packedFields >> 3) & 3;
        localBitsPerPixel = (packedFields & 7) + 1;


        if (hasLocalColorMap) {
            int paletteSize = (1 << localBitsPerPixel);
            localCM = new int[paletteSize];
            readPalette(localCM);
        } else {
            localCM = palette;
        }
        if (hasTransparentColor && transparentIndex < localCM.length) {
            // a copy, so the shared global palette stays opaque for the next frames
            localCM = localCM.clone();
            localCM[transparentIndex] = localCM[transparentIndex] & 0xffffff;
        } else if (!hasLocalColorMap && transparentIndex != -1 && transparentIndex < localCM.length) {
            localCM[transparentIndex] = localCM[transparentIndex] & ~0x00000000;
            transparentIndex = -1;
        }

        int[] tmpData = readImage();

        int [] tmp;

        if ((leftPosition != 0) || (topPosition != 0) || (iWidth < width) || (iHeight < height)) {
            tmp = new int[width * height];
            System.arraycopy(data, 0, tmp, 0, data.length);

            if (hasTransparentColor && oldDisposal != 2) {
                int transPosition = 0;

                for (int i = 0; i < height; i++) {
                    if ((i >= topPosition) && (i < topPosition + iHeight)) {

                        for (int j = 0; j < width; j++) {
                            if ((j >= leftPosition) && (j < leftPosition + iWidth)) {
                                int currentColor = tmpData[transPosition++];
                                if ((currentColor & ~0xFFFFFF) != 0) {
                                    tmp[i * width + j] = currentColor;
                                }
                            }
                        }
                    }
                }

            } else {
                for (int i = 0; i < iHeight; i++) {
                     System.arraycopy(tmpData, i * iWidth, tmp, (topPosition + i) * width + leftPosition, iWidth);
                }
            }
        } else if (hasTransparentColor && allImages.size() != 0 && oldDisposal != 2) {
            tmp = new int[width * height];
            System.arraycopy(data, 0, tmp, 0, data.length);
            int transPosition = 0;

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int currentColor = tmpData[transPosition++];
                    if ((currentColor & ~0xFFFFFF) != 0) {
                        tmp[i * width + j] = currentColor;
                    }
                }
            }

        } else {
            tmp = tmpData;
        }

        Image img = null;
        data = tmp;
        img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, tmp, 0, width));
        allImages.addElement(img);
        allImagesPixels.addElement(tmp);
        allImagesDimensions.addElement(new int[]{leftPosition, topPosition, iWidth, iHeight, delayTime});
    }

    /**
     * Reads screen (palette) information into the array
     * @param palette - the array to be filled with palette data
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void readPalette (int []palette) throws IOException {
        for (int i = 0; i < palette.length; i++) {
            palette[i] = (0xff << 24) | ((read(inputStream) << 16) & 0xff0000) | ((read(inputStream) << 8) & 0xff00) | (read(inputStream)&0xFF);
        }
    }

    /**
     *  Just skips plain text information (if any)
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void readPlainTextExtension() throws IOException {
          skipExtension();
    }

    /**
     * Reads screen width, height, background color, aspect ratio and global colormap information
     * Also allocates an array in order to be filled with image data
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void readScreenDescriptor() throws IOException {
        width = readShort(inputStream, true);
        height = readShort(inputStream, true);

        int packedFields = read(inputStream);

        hasGlobalColorMap = (packedFields >> 7) == 1;
        colorResolution = ((packedFields >> 4) & 7) + 1;
        isGlobalCMSorted = ((packedFields >> 3) & 1) == 1;
        bitsPerPixel = (packedFields & 7) + 1;
        bgIndex = read(inputStream);
        aspectRatio = read(inputStream);

        if (aspectRatio != 0) {
            aspectRatio = (aspectRatio + 15) / 64;
        }

        data = new int[width * height];
    }

    /**
     * Skips the given number of bytes in the input stream.
     *
     * @param       numBytes the number of bytes to skip in the stream
     * @exception   IOException, is propagated
     */
    private void skipBytes(int numBytes) throws IOException {
       skipFully(inputStream, numBytes);
    }

    /**
     * Skips the data sub-blocks of an extension up to the block terminator.
     *
     * @exception IOException  - If the GIF stream is corrupted somehow.
     */
    private void skipExtension() throws IOException {
        int blockSize = read(inputStream);

        while (blockSize!= 0 && blockSize != -1) {
            skipBytes(blockSize);
            blockSize = read(inputStream);
        }
    }
/** -- End of GifMethods                   --- **/
}
