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
* Implements an GIF(89a) file decoder that produces java.awt.Image objects. 
* In addition it handles the GIF extensions.
* 
* @see ImageDecoder
*/
public class GifLoader extends ImageDecoder {
  /** The image input stream */
  protected BufferedInputStream  inputStream;
  /** The decoder instance */
  protected static GifLoader decoder = null;
  /** Contains the global data for the decompression of GIF image */
  protected LZWDecompressor   lzw;
  /** Pixels of the currently composed frame */
  private int[]               data;
  /** Number of loops in the animation gif */
  private int                 loops = 1;
  /** The current image container collection */
  ImageContainer ic;
  /** Holds all GIF images to be saved and used for animation */
  Vector allImages, allImagesPixels, allImagesDimensions;
  /** There is a global color map or not */
  boolean  hasGlobalColorMap;
  /** Number of bits per primary color available to the original image */
  int      colorResolution;
  /** The global color map is sorted */
  boolean  isGlobalCMSorted;
  /** Number of bits per pixel */
  int      bitsPerPixel;
  /** Background color index */
  int      bgIndex;
  /** Pixel aspect ratio */
  int      aspectRatio;
  /** Position of image in the logical screen */
  int      leftPosition, topPosition;
  /** Width and height of image */
  int      iWidth, iHeight;
  /** Boolean to determine the extraction method */
  boolean  isInterlaced;
  /** The local color map is sorted */
  boolean  isLocalCMSorted;
  /** Number of bits per pixel in local color map */
  int      localBitsPerPixel;
  /** Local color map */
  int[]    localCM; 
  /** Indicates the way in which the graphic is to be treated */
  int      disposalMethod;
  /** The disposal method of the old image */
  int      oldDisposal;
  /** Flag that indicates whether user input is expected before continuing */
  boolean  userInput;
  /** Flag that indicates whether transparent color is used */
  boolean  hasTransparentColor;
  /** If non-zero specifies the number of hundredths of a second to wait */
  int      delayTime;
  /** The transparent color index */
  int      transparentIndex = -1;

/**
* Decodes and returns an image from the given URL.
*
* @param url URL the URL to decode.
* @return the new Image.
*/
  public static synchronized Image getImage(URL url) {
    Image image = init(url);
    clearDecoder();
    return image;
  }

/**
* Decodes and returns an image from the given InputStream.
*
* @param stream InputStream the stream to decode.
* @return the new Image.
*/
  public static synchronized Image getImage(InputStream stream) {
    Image image = init(stream);
    clearDecoder();
    return image;
  }

  /** Decodes and returns an image from the given file path. */
  public static synchronized Image getImage(String fullPath) {
    Image image = init(fullPath);
    clearDecoder();
    return image;
  }

/**
* Decodes and returns an animated image from the given URL.
*
* @param url URL the URL to decode.
* @return the new Image.
*/
  public static synchronized Image getAnimatedImage(URL url) {
    Image image = init(url);
    return animate(image); 
  }

/**
* Decodes and returns an animated image from the given InputStream.
*
* @param stream InputStream the stream to decode.
* @return the new Image.
*/
  public static synchronized Image getAnimatedImage(InputStream stream) {
    Image image = init(stream);
    return animate(image); 
  }

  /** Decodes and returns an animated image from the given file path. */
  public static synchronized Image getAnimatedImage(String fullPath) {
    Image image = init(fullPath);
    return animate(image); 
  }

  /** Animates the decoded image if such is present */
  protected static Image animate(Image image) {
    int numImages = decoder.allImagesPixels == null ? 1 : decoder.allImagesPixels.size();
    if(decoder.allImagesPixels != null && decoder.allImagesDimensions != null && numImages >= 2) {
      int[][] dataArr = new int[numImages][];
      int[] del = new int[numImages];
      int[] ind = new int[numImages];
      for(int i = 0; i < numImages; i++)  {
        dataArr[i] = (int[]) decoder.allImagesPixels.elementAt(i);
        int t = ((int[]) decoder.allImagesDimensions.elementAt(i))[4] * 10;
        del[i] = t != 0 ? t : 1;
        ind[i] = i;
      }
      Animate new_name = new Animate(dataArr, 
        ((ImageDecoder)decoder).width, 
        ((ImageDecoder)decoder).height, 
        del, 
        ind, 
        decoder.loops);
      clearDecoder();
      image = new_name.getImage();
      new_name.start();
    } 
    else
    clearDecoder();
    return image;
  }

  /** Initializes the decoder */
  protected static Image init(Object object) {
    if(decoder == null)
      decoder = new GifLoader();
    BufferedInputStream in = null;
    if(object != null) {
      if(object instanceof String) {
        try {
          in = new BufferedInputStream(new FileInputStream(new File((String)object)));
        } catch(FileNotFoundException e) { 
          if(in != null) 
            closeStream(in);
          return null; 
        }
      }
      else if(object instanceof URL) {
        try {
          in = new BufferedInputStream(((URL)object).openStream());
        } catch(IOException e) { 
          System.err.println ("URL not found "+e); 
          if(in != null) 
            closeStream(in);
          return null; 
        }
      }
      else if(object instanceof InputStream) {
        in = new BufferedInputStream((InputStream)object);
      }
      Image image = decoder.getImage(in);
      closeStream(in);
      return image;
    }
    return null;
  }

  /** Closes the stream */
  public static void closeStream(InputStream in) {
    try {
      in.close();
    } catch(IOException e) {
      ;
    }
  }

  /**
  * Decodes and returns all images from the given InputStream.
  *
  * @param  stream the stream to decode.
  * @return An object the holds and navigates through all saved sub-images.
  */
  public static synchronized ImageContainer getAllImages(InputStream stream) {
    init(stream);
    ImageContainer ic = decoder.ic;
    clearDecoder();
    return ic;
  }

/**
* Decodes and returns all images from the given file path.
*
* @param fullPath The image's full path
* @return An object the holds and navigates through all saved sub-images.
*/
  public static synchronized ImageContainer getAllImages(String fullPath) {
    init(fullPath);
    ImageContainer ic = decoder.ic;
    clearDecoder();
    return ic;
  }

  /**
  * Decodes and returns all images from the given URL.
  *
  * @param url the URL to decode.
  * @return An object the holds and navigates through all saved sub-images.
  */
  public static synchronized ImageContainer getAllImages(URL url) {
    init(url);
    ImageContainer ic = decoder.ic;
    clearDecoder();
    return ic;
  }

  /** Clears all non-static fields */
  protected static synchronized void clearDecoder() { 
    if(decoder != null) {
      decoder.allImagesPixels = null;
      decoder.allImagesDimensions = null;
      decoder.ic = null;
      decoder.data = null;
      decoder.palette = null;
      decoder.loops = 1;
    }
  }

/**
* Decodes an image from the given stream, and returns an Image object.
*
* @param stream BufferedInputStream The BufferedInputStream to decode.
* @return Image The new Image object.
*/
  public synchronized Image getImage(BufferedInputStream stream) {
    inputStream = stream;
    try {
      loadImage();
    } catch(Throwable t) {
      closeStream(inputStream);
      throw new ImageFormatException("Image or file corrupted! "+t.getMessage());
    }
    return ic.getImageAt(0);
  }

/**
* Decompresses the GIF image.
* @exception java.io.IOException
*/
  protected void loadImage ()throws IOException {
    if((readShort(inputStream,false)<<8) + read(inputStream) != 0x474946) {
      closeStream(inputStream);
      throw new ImageFormatException("Not a Graphics Interchange Format (GIF)");
    }

    // read the 3 version bytes, they are not used
    int version = (readShort(inputStream,false)<<8)+read(inputStream);

    // define some fields of the object with default value
    readScreenDescriptor();

    if (hasGlobalColorMap) {
      int size = 1<<(bitsPerPixel);
      palette = new int[size];
      readPalette(palette);
      // fill the screen with the background color
      if (bgIndex < size) {
        int bg = palette[bgIndex];
        for(int i=0; i < data.length; i++)
          data[i] = bg;
      }
    }
    else
      palette = getDefaultColorMap(1<<bitsPerPixel);

    // one image can be followed by another
    // "," --> next image follows, read another image
    // ";" --> end of image data (see GIF file format description).
    int i = read(inputStream);
    allImages = new Vector();
    allImagesPixels = new Vector();
    allImagesDimensions = new Vector();
    while (i != 0x3b) { // ";"
      // new image available
      if (i == 0x2c) { // ","
        readImageDescriptor();
        clearLocalData();
        // a truncated stream ends the decoding
        try { i = read(inputStream); } catch(EOFException e) { break;}
      }
      else {
        switch(read(inputStream)) {
          case 0xf9: readGraphicControlExtension(); break;

          case 0x01: readPlainTextExtension(); break;

          case 0xff: readApplicationExtension(); break;

          case 0xfe: readCommentExtension(); break;

          default: skipExtension();
        }
        i = read(inputStream);
      }
    }
    int size = allImages.size();
    ic = new ImageContainer(size);
    for(int j = 0; j < size; j++)
      ic.setImageAt((Image)allImages.elementAt(j), j);
    allImages = null;
    data = null;
    lzw = null;
  }

/** Initializes some fields with the default values */
  private void readScreenDescriptor()throws IOException {
    width = readShort(inputStream,true);
    height = readShort(inputStream,true);
    int pb = read(inputStream);
    hasGlobalColorMap = ((pb >> 7)==1);
    colorResolution = ((pb >> 4) & 0x7)+1;
    isGlobalCMSorted = ((pb >> 3) & 1)==1;
    bitsPerPixel = (pb & 0x7)+1;
    bgIndex = read(inputStream);
    // this variable is not used in the viewer
    aspectRatio = read(inputStream);
    // Pixel Aspect Ratio = (Pixel Aspect Ratio + 15) / 64
    if(aspectRatio != 0) aspectRatio = (aspectRatio+15)/64;
    if(width < 0 || height < 0 || (long)width * (long)height > Integer.MAX_VALUE)
      throw new ImageFormatException("Invalid logical screen size");
    // malloc memory for local image data
    data = new int[width*height];
  }

/** Reads the palette from the input stream */
  private void readPalette(int[] palette) throws IOException {
    for(int j=0; j<palette.length; j++) {
      palette[j] = 0xff000000 |
           ((((int)read(inputStream)) << 16) & 0xff0000)  |
           ((((int)read(inputStream)) <<  8) & 0x00ff00)  |
           (((int)read(inputStream))        & 0x0000ff);
    }
  }

/** Returns the default color map for GIF images */
  public int[] getDefaultColorMap(int size) {
    int map[] = new int[size];
    // first entry is opaque white
    map[0]= 0xffffffff;
    for (int i=1;i<size;i++) {
      int level = (((i-1)*255/(size-1))) & 0xff;
      map[i]=0xff000000 | level << 16 | level << 8 | level;
    }
    return map;
  }

/** Starts the image descriptor extractor */
  private void readImageDescriptor()throws IOException {
    leftPosition = readShort(inputStream,true);
    topPosition = readShort(inputStream,true);
    iWidth = readShort(inputStream,true);
    iHeight = readShort(inputStream,true);
    if(leftPosition < 0 || topPosition < 0 || iWidth < 0 || iHeight < 0 ||
       (long)leftPosition + iWidth > width || (long)topPosition + iHeight > height)
      throw new ImageFormatException("Image descriptor exceeds logical screen");
    int pb = read(inputStream);
    boolean isLCM = ((pb >> 7)==1);
    isInterlaced = ((pb >> 6) & 1)==1;
    isLocalCMSorted = ((pb >> 5) & 1)==1;
    localBitsPerPixel = (pb & 7)+1;
    if(isLCM) {
      localCM = new int[1<<(localBitsPerPixel)];
      readPalette(localCM);
    }
    else
      localCM = palette;
    // apply the transparent color of the graphic control extension
    if(hasTransparentColor && (transparentIndex < localCM.length)) {
      localCM = (int[])localCM.clone();
      localCM[transparentIndex] = localCM[transparentIndex] & 0x00ffffff;
    }
    else
      if(!isLCM && transparentIndex != -1 && transparentIndex < localCM.length) {
        localCM[transparentIndex] = localCM[transparentIndex]& ~0;
        transparentIndex = -1;
      }
    int pix[] = readImage();
    int rgb_[] = null;
    // image does not fill the entire visible screen
    if((leftPosition != 0 || topPosition != 0 || iWidth < width || iHeight < height)) {
      rgb_ = new int[width*height];
      System.arraycopy(data, 0, rgb_, 0, data.length);
      // blend the new image with the old image
      if(hasTransparentColor && oldDisposal != 0x2) {
        int index = 0;
        for(int y = 0; y < height; y++)  {
          if(y < topPosition || y >= (topPosition+iHeight))
            continue;
          for(int x=0; x<width; x++) {
            if(x < leftPosition || x >= (leftPosition+iWidth))
            continue;
            int t1 = pix[index++];
            if((t1 & 0xff000000) != 0x00)
              rgb_[y*width+x] = t1;
          }
        }
      } else {
        // copy new image to according position
        for(int i=0; i<iHeight; i++) 
           System.arraycopy(pix, iWidth*i, rgb_, (topPosition+i)*width+leftPosition, iWidth);
      }
    }
    // screen completely covered with image
    else
      // Still something to blend
      if(hasTransparentColor && allImages.size() != 0 && oldDisposal != 0x2) {
        rgb_ = new int[width*height];
        System.arraycopy(data, 0, rgb_, 0, data.length);
        int index = 0;
        for(int y = 0; y < height; y++) {
          for(int x = 0; x < width; x++) {
            int t1 = pix[index++];
            if((t1 & 0xff000000) != 0x00)
              rgb_[y*width+x] = t1;
          }
        }
      }
      else
        rgb_ = pix;
    pix = null;
    data = rgb_;
    Image image_ = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, rgb_, 0, width));
    allImages.addElement(image_);
    allImagesPixels.addElement(rgb_);
    allImagesDimensions.addElement(new int[]{ leftPosition, 
      topPosition, 
      iWidth, 
      iHeight, 
      delayTime});
  }

/** Stores the graphic control extension */
  private void readGraphicControlExtension()throws IOException {
    //skip byte
    read(inputStream);
    int pf = read(inputStream) & 0x000000ff;
    disposalMethod = (pf >> 2) & 0x7;
    userInput = ((pf >> 1) & 1)==1;
    hasTransparentColor = (pf & 1)==1;
    delayTime = readShort(inputStream,true);
    transparentIndex = read(inputStream) & 0x000000ff;
    // skip byte
    read(inputStream);
  }

/** Resets all fields */
  protected void clearLocalData() {
    leftPosition         = 0;
    topPosition          = 0;
    iWidth               = 0;
    iHeight              = 0;
    isInterlaced         = false;
    isLocalCMSorted      = false;
    localBitsPerPixel    = 0;
    localCM              = null;
    oldDisposal          = disposalMethod;
    disposalMethod       = 0;
    userInput            = false;
    hasTransparentColor  = false;
    delayTime            = 0;
    transparentIndex     = 0;
  }

/** Skips comments */
  private void readCommentExtension()throws IOException {
     skipExtension();
  }

/** Skips plain text */
  private void readPlainTextExtension()throws IOException {
    skipExtension();
  }

/** Reads application data. Recognizes loops amount if such is present */
  private void readApplicationExtension()throws IOException {
    int length = read(inputStream);
    byte[] buffer = new byte[length];
    readFully(inputStream,buffer,0,length);
    String eigth = new String(buffer);
    if (eigth.equals("NETSCAPE2.0")) {
      length = read(inputStream);
      byte[] buff = new byte[length];
      readFully(inputStream,buff,0,length);
      if(length == 3)  {
        if(buff[0] == 1) {
          loops = ((buff[2] & 0xff) << 8) | (buff[1] & 0xff);
          if(loops > 0)
            loops += 1;
        }
      }
    }
    skipExtension();
 }

/**
* Decompresses the image of the GIF-Image using the LZW decompressor.
* The GIF image is in interlaced format or not.
*
* @return the ARGB pixels of the GIF image
* @exception IOException
*/
private int[] readImage()throws IOException {
  // LZW minimum code size
  int pf = read(inputStream);
  byte array[] = new byte[iWidth];
  // initialize the decompression routines
  if (lzw == null)
    lzw = new LZWDecompressor(inputStream,pf);
  else
    lzw.reinitDecompressor(inputStream,pf);
  int pImage[] = new int[iWidth*iHeight];
  if(isInterlaced) {
    //    Every 8th. row, starting with row 0.
    for (int i=0; i < iHeight; i+=8){
        lzw.decompress(array);
        for(int j=0; j<array.length; j++){
          pImage[i*iWidth+j] = localCM[array[j] & 0xff];
        }
    }
    //    Every 8th. row, starting with row 4.
    for (int i=4; i < iHeight; i+=8){
      lzw.decompress(array);
      for(int j=0; j<array.length; j++){
        pImage[i*iWidth+j] = localCM[array[j] & 0xff];
      }
    }
    //    Every 4th. row, starting with row 2.
    for (int i=2; i < iHeight; i+=4){
      lzw.decompress(array);
      for(int j=0; j<array.length; j++){
        pImage[i*iWidth+j] = localCM[array[j] & 0xff];
      }
    }
    //    Every 2nd. row, starting with row 1.
    for (int i=1; i < iHeight; i+=2){
      lzw.decompress(array);
      for(int j=0; j<array.length; j++){
        pImage[i*iWidth+j] = localCM[array[j] & 0xff];
      }
    }
  }
  //  NON-INTERLACED
  else {
    for(int i=0; i<iHeight; i++){
      lzw.decompress(array);
      for(int j=0; j<array.length; j++){
        pImage[i*iWidth+j] = localCM[array[j] & 0xff];
      }          
    }
  }
  lzw.readFinishBlock();
  return pImage;
} 

  /** Reads all data blocks and skips them from the input stream */
  private void skipExtension() throws IOException {
    int length;
    int i = read(inputStream);
    while(i != 0 && i != -1) {
      length = i;
      skipBytes(length);
      i = read(inputStream);
    }
  }

  /** Uses the skip method of the InputStream */
  private void skipBytes(int length)throws IOException  {
    int soFar = 0;
    while (soFar<length) {
      long n = inputStream.skip(length-soFar);
      if (n <= 0) {
        if (inputStream.read() == -1)
          throw new EOFException();
        n = 1;
      }
      soFar+=n;
    }
  }
}
