/*
 * Gives an image an engraved look by comparing each pixel with its upper-left neighbour. As an AWT
 * ImageFilter it buffers every incoming pixel as default-RGB ARGB in raster. On imageComplete it
 * runs filterImage and sends the whole result to the consumer in one setPixels call. Pixels that
 * barely differ from their neighbour become transparent, and the rest get a brightness derived
 * from the brightness difference. setDimensions must come before setPixels because it allocates
 * the buffer.
 */
package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

public class EngraveFilter extends ImageFilter {

	/**
	 * The int setPixels fast path compares incoming models against this instance by reference.
	 */
	private static ColorModel defaultRGB = ColorModel.getRGBdefault();
	protected int raster[];
	protected int width, height;
	protected boolean gray;
	protected float brightnessBoost;
	protected Color background;

	public EngraveFilter() {
		this(true);
	}

	public EngraveFilter(boolean gray) {
		this(gray, 0.2f);
	}
  
	public EngraveFilter(boolean gray, float brightnessBoost) {
		this.gray = gray;
		this.brightnessBoost = brightnessBoost;
	}

	/**
	 * Override setDimensions() to store width and height
	 */
	
	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
		// A fresh buffer is allocated for each image, sized width times height.
		raster = new int[width*height];
		consumer.setDimensions(width, height);
	}

	/**
	 * Override setColorModel()
	 */
	
	public void setColorModel(ColorModel model) {
			// Output is always built in default RGB, so the producer's model is not forwarded.
			consumer.setColorModel(defaultRGB);
	}

	
	public void setHints(int hints) {
		// The result is delivered once as a full frame, so these hints hold whatever order the
		// producer uses; only SINGLEFRAME is passed through.
		consumer.setHints(
				ImageConsumer.TOPDOWNLEFTRIGHT|
				ImageConsumer.COMPLETESCANLINES|
				ImageConsumer.SINGLEPASS|
				(hints & ImageConsumer.SINGLEFRAME));
	}

	/*
	 * Override setPixels()
	 */
	
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) 
	{
		int sppos = off;
		int dppos = y*width+x;
    
		for (int i = 0; i < h; i ++) {
			for (int j = 0; j < w; j ++) {
				// Masking with 0xff turns the signed byte into an index from 0 to 255.
				raster[dppos++] = model.getRGB(((int)pixels[sppos++])&0xff);
			}
			// Skips the rest of the source and destination rows; with width 100, x 10 and w 20,
			// dppos advances 80 to reach column 10 of the next row.
			sppos += (scansize - w);
			dppos += (width - w);
		}
	}

	
	public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) 
	{
		int sppos = off;
		int dppos = y*width+x;

		// Optimize for speed in the common case
		if (model == defaultRGB) {
			for (int i = 0; i < h; i++) {
				System.arraycopy(pixels, sppos, raster, dppos, w);
				sppos += scansize;
				dppos += width;
      
			}
			return;
		}

		for (int i = 0; i < h; i ++) {
			for (int j = 0; j < w; j ++) {
				raster[dppos++] = model.getRGB(pixels[sppos++]);
			}
			sppos += (scansize - w);
			dppos += (width - w);
		}
	}

	public void imageComplete(int status) {
		if (status == IMAGEABORTED || status == IMAGEERROR) {
			// If the producer aborted or flagged an error, then
			// just pass that information along
			
			consumer.imageComplete(status);

		} else {
			int filtered[] = filterImage();
			consumer.setPixels(0, 0, width, height, defaultRGB, filtered, 0, width);
			consumer.imageComplete(status);
			
		}
	}
	
	/**
	 * Returns hue, saturation and brightness, each from 0 to 1.
	 */
	protected float[] RGBtoHSB(int rgb) {
		ColorModel model = ColorModel.getRGBdefault();
		int r, g, b;
		r = model.getRed(rgb);
		g = model.getGreen(rgb);
		b = model.getBlue(rgb);

		return Color.RGBtoHSB(r, g, b, null);
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c){
		this.background = c;
	}

	protected int[] filterImage(){
		int buf[] = new int[width*height];
		int startX = 0, startY = 0;
		int endX = width, endY = height;

		System.arraycopy(raster, 0, buf, 0, buf.length);
	
		for (int y = startY; y < endY; y++) {
			for (int x = startX; x < endX; x++) {
				//take top - left pixel
				int sfa = y*width+x;
				// Index of the pixel one row up and one column left. At x 0 it becomes the pixel
				// above, at y 0 the pixel to the left, and pixel (0,0) is compared with itself and
				// so becomes transparent.
				int sfb = sfa-width-1;

				if(x==0)
					sfb ++;
				if(y==0)
					sfb += width;
				
				int pixels[] =raster;

				int spixel = pixels[sfa];
				int dpixel = pixels[sfb];
					
				int spixelAlpha = spixel & (~((1<<24)-1));
				int dpixelAlpha = dpixel & (~((1<<24)-1));
					
				float sfhsb[] = RGBtoHSB(spixel);
				float dfhsb[] = RGBtoHSB(dpixel);

				//process images
				float sbrightness = sfhsb[2];
				float dbrightness = dfhsb[2];
					
				float tmpBrightness;
					
				boolean drawPixel = true;

				float chromDiff = java.lang.Math.abs(sfhsb[0] - dfhsb[0]);

				float saturationDiff = java.lang.Math.abs(sfhsb[1] - dfhsb[1]);

				float brightnessDiff = java.lang.Math.abs(sfhsb[2] - dfhsb[2]);

				float alphaDiff = java.lang.Math.abs(spixelAlpha - dpixelAlpha);
					
				// A background colour replaces hue and saturation, keeping only the computed
				// brightness.
				if(background != null){
					float[] fBack = RGBtoHSB(background.getRGB());
					sfhsb[0] = fBack[0];
					sfhsb[1] = fBack[1];
 				}

				// A change of 0.05 or more in any HSB component marks an edge.
				if(chromDiff >= 0.05 || saturationDiff >= 0.05 || brightnessDiff >= 0.05){
					// Example with boost 0.2: source 0.8, neighbour 0.4 gives (0.4+1)/2 = 0.7,
					// then 0.7 + 0.7*0.2*1.7 = 0.938; equal brightness gives 0.5, boosted to 0.65.
					tmpBrightness = sbrightness - dbrightness + 1;

					tmpBrightness = (tmpBrightness)/2;

					tmpBrightness = tmpBrightness + tmpBrightness*brightnessBoost*(tmpBrightness + 1);

					tmpBrightness = (tmpBrightness>1.0f) ? 1.0f : (tmpBrightness < 0) ? 0.0f: tmpBrightness;
					sfhsb[2] = tmpBrightness;

					if(gray && background == null)
						sfhsb[1] = 0.0f;
				} else {
					drawPixel = false;
				}

				// The source pixel's alpha bits are kept; a value of 0 is fully transparent.
				buf[sfa] = drawPixel ? 
						(spixelAlpha | Color.HSBtoRGB(sfhsb[0], sfhsb[1], sfhsb[2])) :
							0; // transparent
			}
		}
		return buf;
	}
}
