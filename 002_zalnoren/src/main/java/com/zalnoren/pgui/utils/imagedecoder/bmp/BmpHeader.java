package com.zalnoren.pgui.utils.imagedecoder.bmp;

import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * BMP Header.
 */
public class BmpHeader{
    /**
     * Bitmap version 1.x.
     */
    final short VERSION_1X=0x0C; 
    /**
     * Bitmap version 2.x.
     */    
    final short VERSION_2X=0x28; 
    /**
     * Bitmap version 3.x.
     */    
    final short VERSION_3X=0x40;    
    /**
     * BMP file magic number.
     */
    final short FILETYPE_BM=0x424D; // "BM" (0x42, 0x4D)
    /**
     * inputstream for fetching the presentation.
     */
    DataInputStream dis;
    /**
     * type of file.
     */    
    public short fileType;
    /** 
     * File size.
     */
    public int fileSize;
    /** 
     * Reserved1 field.
     */
    public short reserved1;
    /** 
     * Reserved2 field.
     */    
    public short reserved2;
    /** 
     * Bitmap offset.
     */    
    public int bitmapOffset;
    /** 
     * Bitmap size.
     */
    public int size;
    /** 
     * Picture width.
     */
    public int width;
    /**
     * Picture height. 
     */
    public int height;
    /**
     * Number of planes.
     */
    public int planes;
    /**
     * Number of bits used by each pixel.
     */
    public int bitsPerPixel;
    /**
     * Data Compression.
     */
    public int compression;
    /**
     * Image Size (bytes).
     */
    public int iSize;
    /**  
     * Number of supported colors.
     */
    public int colorsUsed;
    /**
     * Number of main colors.
     */
    public int colorsImportant;
    /**
     * True if height is negative, false otherwise.
     */
    public boolean topDown;
    /**
     * Number of bytes of the scanLine.
     */
    public int scanLineSize;
    /**
     * Creates new bmp header.
     * @param dis the url inputstream.
     * @exception IOException if an io problem occurs during file reading.
     */
    public BmpHeader(DataInputStream dis) throws IOException{
	this.dis=dis;
    }
    
        /**
         * Reads the fileheader.
         * @exception IOException if an io problem occured during file reading.
         * @exception ImageFormatException if it is certain that this is an unknown format.
         */
    public void readFileHeader() throws IOException{
	fileType = dis.readShort();
	if (fileType!=FILETYPE_BM){
            BmpLoader.closeStream(dis);
            throw new ImageFormatException("Not a BMP file type. Type "+fileType
                    +", should be " + FILETYPE_BM);
	}	
	fileSize=readInt(); 
	reserved1=readShort();	
	reserved2=readShort();		
	bitmapOffset=readInt();	
    }
    
        /**
         * Reads the bitmap info header.
         * @exception IOException if an io problem occured during file reading.
         * @exception ImageFormatException if it is certain that this is an unknown format.
         */
    public void readBitmapInfoHeader() throws IOException{	
	size = readInt();
	if (size!=VERSION_1X && size!=VERSION_2X && size!=VERSION_3X)	{
            BmpLoader.closeStream(dis);
            throw new ImageFormatException("Unsupported BMP version "+size);
	}
		
	if (size!=VERSION_1X) {
	    width=readInt();  
	    height=readInt();   
	}	
	else{
	    width=readShort();
	    height=readShort();
	    compression=0;
	}
		
	planes=readUnsignedShort();
	bitsPerPixel=readUnsignedShort();
	if(size!=VERSION_1X){
	    compression=readInt();  
	    iSize=readInt();       
	    dis.skipBytes(8);
	    colorsUsed=readInt();   
	    colorsImportant=readInt();	
	}
    	dis.skipBytes((size==VERSION_3X)?24:0);	
	topDown = (height<0);
	if (topDown) {
	    BmpLoader.closeStream(dis);
	    throw new ImageFormatException("Unsupported topdown BMPs");
	}
	scanLineSize = (((width * bitsPerPixel) + 31) / 32 ) * 4;
    }
    
    /**
     * Reads in a short from the stream.
     * @return the short.
     * @exception IOException if an io problem occured during file reading.
     */
    private final short readShort() throws IOException{
        int z1 = dis.read();
        int z2 = dis.read();
        if ((z1|z2)<0)
            throw new EOFException();
        return (short)(z1+(z2<<8));
    } 
    
    /**
     * Reads an unsigned short.
     * @return the unsigned short.
     * @exception IOException if an io problem occured during file reading.   
     */
    private final int readUnsignedShort() throws IOException {
        int z1 = dis.read();
        int z2 = dis.read();
        if ((z1|z2)<0)
            throw new EOFException();
        return z1+(z2<<8);
    } 
    
    /**
     * Reads the next four bytes.
     * @return the value in integer.
     * @exception IOException if an io problem occured during file reading.       
     */
    private final int readInt() throws IOException{
	int z1=dis.read();
	int z2=dis.read();
	int z3=dis.read();
	int z4=dis.read();	
	if ((z1|z2|z3|z4)<0)
	    throw new EOFException();
	int z=(z1+(z2<<8)+(z3<<16)+(z4<<24));	
	return z;
    } 
    
        /**
         * Builds a String out of the object.
         * @return the string.
         */
    public String toString(){
	StringBuffer buffer = new StringBuffer("BMP Header: ");
	buffer.append(" fileSize=").append(fileSize)
	      .append(", reserved1=").append(reserved1)
	      .append(", reserved2=").append(reserved2)
	      .append(", bitmapOffset=").append(bitmapOffset)
	      .append(", size=").append(size)
	      .append(", width=").append(width)
	      .append(", height=").append(height)
	      .append(", planes=").append(planes)
	      .append(", bitsPerPixel=").append(bitsPerPixel)
	      .append(", compression=").append(compression)
	      .append(", imageSize=").append(iSize)
	      .append(", scanLineSize=").append(scanLineSize)
	      .append(", colorsUsed=").append(colorsUsed)
	      .append(", colorsImportant=").append(colorsImportant);
	return buffer.toString();
    }    
}
