package com.zalnoren.pgui.utils.imagedecoder.bmp;

import com.zalnoren.pgui.utils.imagedecoder.ImageDecoder;
import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decoder for BMP file format.
 */
public class BmpLoader extends ImageDecoder {
    /**
     * inputstream for fetching the presentation.
     */
    protected DataInputStream inputStream;
    /**
     * static so that we need to create decoder only once.
     */
    protected static BmpLoader decoder=null;
    /**
     * BMP header information.
     */
    protected BmpHeader bmpHeader;
    /**
     * Bitmap data.
     */
    protected int[] data;
    /**
     * Cache bitmap image.
     */
    private Image cacheImage;
    /**
     * Largest number of palette entries that a pixel index can address.
     */
    private static final int MAX_PALETTE_ENTRIES = 256;
    /**
     * Returns an BMP-Image from the url.
     * @param url the url of the photo
     * @return the image if it could be loaded, null otherwise.
     */
    public static synchronized Image getImage(URL url){
	if (decoder==null)
	    decoder = new BmpLoader();
	//open the urlstream
	DataInputStream stream = null;
	try{
	    stream = new DataInputStream(new BufferedInputStream(url.openStream()));
	}catch(IOException e){
	    System.err.println("URL not found "+e);
	    if(stream!=null)
		BmpLoader.closeStream(stream);
	    return null;
	}
	Image image = decoder.getImage(stream);
	BmpLoader.closeStream(stream);
	clearDecoder();
	return image;    
    }
    /**
     * Returns an BMP-Image from the inputstream.
     * @param istream the inputstream of the photo.
     * @return the image, or null if the inputstream is null.
     */
    public static synchronized Image getImage(InputStream istream){
	if (decoder==null)
	    decoder = new BmpLoader();
	InputStream stream = null;
	if (istream!=null){
            stream = new DataInputStream(new BufferedInputStream(istream));
            Image image = decoder.getImage((DataInputStream)stream);
            BmpLoader.closeStream(stream);
            clearDecoder();
            return image;
	}else
            return null;
    }
    /**
     * Returns an BMP-Image from the file.
     * @param filename the name of the picture file.
     * @return the image if it could be loaded, null otherwise.
     */
    public static synchronized Image getImage(String filename){
	if (decoder==null)
	    decoder = new BmpLoader();
	DataInputStream stream = null;
	File pictureFile = new File(filename);
	try{
	    stream = new DataInputStream(new BufferedInputStream(new FileInputStream(pictureFile)));
	}catch(FileNotFoundException e){
	    System.err.println("file not found "+e);
	    if(stream!=null)
		BmpLoader.closeStream(stream);
	    return null;
	}
	Image image = decoder.getImage(stream);
	BmpLoader.closeStream(stream);
	clearDecoder();
	return image;    
    }
    /**
     * Fetches the imagedata from the user submitted inputstream.
     * @param iStream user submitted inputstream.
     * @return the new Image object with the fetched data.
     */
    public synchronized Image getImage(DataInputStream iStream){
	inputStream=iStream;
	try{	    
	    loadImage();
	}catch(Throwable t){
	    	BmpLoader.closeStream(inputStream);
		clearDecoder();
		throw new ImageFormatException("Image or file corrupted! " + t.getMessage());
	}
	// large images drop the shared decoder so its buffers are not kept
	if ((width*height)>480000)
	    decoder = null;
	cacheImage = Toolkit.getDefaultToolkit().createImage(
	    new MemoryImageSource(width,height,data,0,width) );		
	return cacheImage;
    }
    /**
     * Closes the stream, ignoring any error.
     * @param stream the bmp file inputstream.
     */
    public static void closeStream(InputStream stream){
	try{
	    stream.close();
	}catch(IOException e){	    
	}	
    }
    /**
     * Clears the decoder.
     */
    protected static synchronized void clearDecoder(){
	if (decoder!=null){
            decoder.bmpHeader=null;
            decoder.data=null;
            decoder.cacheImage=null;
            decoder.palette=null;
	}
    }    
    /**
     * Loads an bmp image as data stream.
     * @exception IOException if an error occurs during reading.
     */
    protected void loadImage() throws IOException{
        bmpHeader = new BmpHeader(inputStream);
        bmpHeader.readFileHeader();
        bmpHeader.readBitmapInfoHeader();
        width = bmpHeader.width;
        height = bmpHeader.height;
	readPalette();
	switch (bmpHeader.compression) {
            case 0: // no compression
                readBitmap();
                break;
            case 1: // RLE8
                unpackRLE8(inputStream);
                break;
            case 2: // RLE4
                unpackRLE4(inputStream);
                break;  
            default:
                BmpLoader.closeStream(inputStream);
                throw new ImageFormatException("Unsupported compression "+bmpHeader.compression);
	}
    }
    /**
     * Reads in the bitmap palette.
     * @exception IOException if an error occurs during reading.
     */
    protected void readPalette() throws IOException{
	// the palette lies between the 14 byte file header plus info header and the bitmap
	int l = bmpHeader.bitmapOffset - 14 - bmpHeader.size;
	if (l>0) {
            int version = bmpHeader.size;
            int n=0;        
            // version 2.x palette data is encoded 4 bytes per color
            int color_size = 4;     
            if (version>=40)
                n = l / 4;
            else{
                // other versions use 3 bytes per color
                n = ((int)(l/3));
                color_size = 3;
            }
            if (n > MAX_PALETTE_ENTRIES)
                n = MAX_PALETTE_ENTRIES;
            int len = n * color_size;
            byte[] data = new byte[len];
            inputStream.readFully(data,0,len);
            skipFully(l - len);
            palette = new int[n];
            for (int i=0;i<n;i++)
	    	palette[i] = getRGB(data, i*color_size);
	}
    }    

    /**
     * Skips the given number of bytes of the input stream.
     * @param count number of bytes to skip.
     * @exception IOException if an error occurs during reading.
     */
    private void skipFully(int count) throws IOException{
        while (count > 0) {
            int skipped = inputStream.skipBytes(count);
            if (skipped <= 0) {
                if (inputStream.read() < 0)
                    throw new EOFException();
                skipped = 1;
            }
            count -= skipped;
        }
    }
    
    /**
     * @param data  data in BGR byte order
     * @param start offset
     * @return opaque ARGB value
     */
    protected int getRGB(byte data[], int start){
        return (0xff000000 | 
                ((data[start+2] << 16) & 0x00ff0000) | 
                ((data[start+1] << 8 ) & 0x0000ff00) | 
                ((data[start] & 0x000000ff)));
    }
    
        /**
         * Reads the bitmap.
         * @exception IOException if an error occurs during reading.
         */
    protected void readBitmap() throws IOException{
	byte data[];	
	int dataIndex;
        int scanLineSize = bmpHeader.scanLineSize;
        int bpp = bmpHeader.bitsPerPixel;
        int sR = width*height;
        this.data = new int[sR]; //screen resolution
	data = new byte[scanLineSize];
	int array[] = new int[width+7];
	// rows are stored bottom up, so fill the data from the end
	while(sR>0) {
            sR-=width;
            inputStream.readFully(data,0,scanLineSize);
            // converts the row to ARGB, left to right
            switch (bpp) {
		case 1: //1 bit per pixel
                    dataIndex = 0;
                    for(int i=0;i<width;) {
                        byte b = data[i>>>3];
                        for(int j=0;j<8;j++) {
                            array[i++] = palette[(b >>> 7) & 1];
                            b <<= 1;
                        }
                    }
                    break;
		case 4: //4 bits per pixel
                    dataIndex = 0;
                    for(int i=0;i<width;) {
                        int b = data[i>>>1];
                        array[i++] = palette[(b >>> 4) & 0xf];
                        array[i++] = palette[b & 0xf];
                    }
                    break;
                case 8: //8 bits per pixel
                    dataIndex = 0;
                    for(int i=0;i<width;i++)
                        array[i] = palette[data[dataIndex++] & 0xff];
                    break;
		case 24: //24 bits per pixel
                    dataIndex = 0;
                    for(int i=0;i<width;i++) {
                        array[i] = getRGB(data, dataIndex);
                        dataIndex += 3; // step three byte RGB
                    }
                    break;
		case 32: //32 bits per pixel, not decoded
                    break;
		default:
                    BmpLoader.closeStream(inputStream);
                    throw new IOException("unknown bitsPerPixel: "+bpp);
            }
            for(int i=0;i<width;i++)
                this.data[sR+i]=array[i];
	}	
    }
    
    /**
     * Decodes an 8-bit run-length encoded BMP data stream.
     * @param stream the stream to read from
     * @exception IOException if an error occurs during reading.
     */
    protected void unpackRLE8(InputStream stream) throws IOException{
        int screen[][]= new int[height][width];
        data = new int[width*height];
        int currentRow = height - 1;
        int currentColumn = 0;
        int repeatCount;
        int colorIndex;
        int prevCurrentColumn=0;
        while (true) {
            repeatCount = stream.read();
            if (repeatCount < 0) {
                BmpLoader.closeStream(inputStream);
                throw new EOFException();
            }
            if (repeatCount == 0) {
                colorIndex = stream.read();
                if (colorIndex < 0) {
                    BmpLoader.closeStream(inputStream);
                    throw new EOFException();
                }
                switch (colorIndex) {
                    // End of line
                    case 0:
                	currentColumn=0;
                	prevCurrentColumn=0;
                	currentRow -= 1;
                	break;
		    case 1: 
		    // End of bitmap, all pixels done 
			// copy the screen[][] to data[]
		    	// go from left to right for each row
                        colorIndex=0;
			for (int y=0; y<height; y++)
                            for (int x=0; x<width; x++) 
                                data[colorIndex++] = screen[y][x];				
			// If incomplete data 
                        if (colorIndex < data.length - 1) { 
			    // fill everything with opaque red
                            for (int z=0; z<data.length; z++)
                                data[z] = 0xffff0000;
                        }
                    return;

		    case 2:
			// delta: move the brush
			// next width offset
			int w = stream.read();
			currentColumn = currentColumn + w;
			prevCurrentColumn = currentColumn;
			// move down by the height offset
			int h = stream.read();
			h = currentRow - h;
			currentRow = h;
		    break;

		    // absolute mode
		    default:
                        int end = 0;
                        if ((colorIndex & 0x01) != 0) { // odd count is followed by a pad byte
                            end = 1;
                        }
                        // read string of absolute values
                        while (--colorIndex >= 0) {
                            int b = stream.read();
                            if (b < 0) {
                                BmpLoader.closeStream(inputStream);
                                throw new EOFException(); // end of file error
                            }
                            if (currentColumn == width) {
                                currentRow -= 1;
                                currentColumn = 0;
                                prevCurrentColumn = 0;
                            }
                            // set data in the grid
                            screen[currentRow][currentColumn++] = palette[b];
                        }
                        if (end != 0) {
                            stream.read();
                        }
                    }                    
                // RLE mode
            } else {
                int b = stream.read();
                if (b < 0) {
                    BmpLoader.closeStream(inputStream);
                    throw new EOFException();
                }               
                // RLE encoded get repeatCount number of the same color
                while (--repeatCount >= 0) { // repeat (color) bytes
                    // if the width of the row has been printed
                    if (currentColumn == width) {
                    	currentRow -= 1;
                    	currentColumn = 0;
                    	prevCurrentColumn = 0;
                    }
	            // set data in the grid	
                    screen[currentRow][currentColumn++] = palette[b];
                }
            }
        }
    }

    /**
     * Decodes a 4-bit run-length encoded BMP data stream.
     * @param stream the stream to read from
     * @exception IOException if an error occurs during reading.
     */
    protected void unpackRLE4(InputStream stream) throws IOException{
        int screen[][]= new int[height][width];
        data = new int[width*height];
        int currentRow = height-1;
        int currentColumn = 0;
        int repeatCount;
        int colorIndex;
        int prevCurrentColumn=0;
        while(true) {
            repeatCount = stream.read();
            if (repeatCount < 0) {
                BmpLoader.closeStream(inputStream);
                throw new EOFException();
            }
            if (repeatCount == 0) {
                colorIndex = stream.read();
                if (colorIndex < 0) {
                    BmpLoader.closeStream(inputStream);
                    throw new EOFException();
                }
                switch (colorIndex) {
                    // End of line
                    case 0:
                	currentColumn=0;
			prevCurrentColumn=0;
                	currentRow -= 1;
                    break;
		    case 1: 
		    // End of bitmap, all pixels done 
			// copy the screen[][] to data[]
		    	// go from left to right for each row	      
                        colorIndex=0;
			for (int yy=0; yy<height; yy++)
                            for (int xx=0; xx<width; xx++) // left to right
                                data[colorIndex++] = screen[yy][xx];				

			// If incomplete data 
                        if (colorIndex < data.length - 1) { 
			    // fill everything with opaque red
                            for (int z=0; z<data.length; z++) {
                                data[z] = 0xffff0000;
                            }
                        }
                    return;

		    case 2:
			// delta: move the brush
			// next width offset
			int w = stream.read();
			currentColumn = currentColumn + w;
			prevCurrentColumn = currentColumn;
			// move down by the height offset
			int h = stream.read();
			h = currentRow - h;
			currentRow = h;
		    break;

		    // absolute mode
		    default:
                        boolean end = false;
                        // data not ending on a word boundary is followed by a pad byte
                        if (((colorIndex & 0x03)==0x01) ||
                            ((colorIndex & 0x03)==0x02) ) {
                            end = true;
                        }
			int k = 0;
                    // read string of absolute values
                        byte tempByte[] = new byte[2];
                        while (--colorIndex >= 0) {
                            // read a new byte when both nibbles have been used
                            if (k==0) {
                                int b = stream.read();
                                if (b < 0) {
                                    BmpLoader.closeStream(inputStream);
                                    throw new EOFException(); // end of file error
                                }
                                tempByte[0] = (byte)((b&0xf0)>>4);
                                tempByte[1] = (byte)(b& 0x0f);                                
                            }
                            // If on a new row
                            if (currentColumn == width) {
				currentRow -= 1;
				currentColumn = 0;
				prevCurrentColumn = 0;
                            }
                            // set data in the grid			
                            screen[currentRow][currentColumn++] = palette[tempByte[k]];                          
                            k^=1;  // toggles k when distributing the 2 nibbles of a byte
                        }                     
                        if (end) {
                            stream.read();
                        }
                    }                    
                // RLE mode
                } else {
                    int b = stream.read();
                    if (b < 0) {
                        BmpLoader.closeStream(inputStream);
                        throw new EOFException();
                    }
                    // split the byte into 2 nibbles (4 bit chunks)
                    byte tempByte[] = new byte[2];
                    tempByte[0] = (b==0)? (byte)b:(byte)((b&0xf0)>>4);
                    tempByte[1] = (b==0)?(byte)b:(byte)(b& 0x0f);
                    int k = 0; // start with the high nibble
                    // the run alternates between the two nibble colors
                    while (--repeatCount >= 0) {
                        // if the width of the row has been printed
                        if (currentColumn == width) {
                            currentRow -= 1;
                            currentColumn = 0;
                            prevCurrentColumn = 0;
                        }
                        // set data in the grid
                        screen[currentRow][currentColumn++] = palette[tempByte[k]];
                        k ^= 1; // switch to the other nibble
                    }
		}
        }
    }
}
