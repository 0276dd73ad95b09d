/*
 * Keeps six scroll fields (hue, saturation and lightness, plus red, green and blue) in step with a
 * preview box, a hue/saturation panel and the lightness strip. Field edits reach setRGB through
 * two handlers. The ID argument marks where a colour came from so that its own fields are not
 * rewritten, and listeners are detached while fields are set. The static methods convert between
 * packed RGB and 0..1 hue, saturation and lightness, with lightness taken as the largest channel
 * over 255.
 */
package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class NumPanel extends PPanel
{
	private PScrollNumberField lumField = new PScrollNumberField();
	private PLabel lumLabel = new PLabel(
		PGUIResourceManager.getString("PColorChooser.lumLabel"), 4);
	private PScrollNumberField hueField = new PScrollNumberField();
	private PLabel hueLabel = new PLabel(
		PGUIResourceManager.getString("PColorChooser.hueLabel"), 4);
	private PScrollNumberField satField = new PScrollNumberField();
	private PLabel satLabel = new PLabel(
		PGUIResourceManager.getString("PColorChooser.satLabel"), 4);
	private PScrollNumberField rField = new PScrollNumberField();
	private PLabel rLabel = new PLabel(
		PGUIResourceManager.getString("PColorChooser.redLabel"), 4);
	private PScrollNumberField gField = new PScrollNumberField();
	private PLabel gLabel = new PLabel(
		PGUIResourceManager.getString("PColorChooser.greenLabel"), 4);
	private PScrollNumberField bField = new PScrollNumberField();
	private PLabel bLabel = new PLabel(
		PGUIResourceManager.getString("PColorChooser.blueLabel"), 4);

	private HSLHandler hslHandler = new HSLHandler();
	private RGBHandler rgbHandler = new RGBHandler();
	private HSPanel hs;
	private LumPanel lum;
	private PreviewBox sample;

	private final int numWidth = 50;
	private final int numHeight = 20;
	/**
	 * The 0..1 HSL values are scaled by these and truncated: hue uses 239, so 0.5 shows as 119,
	 * while a saturation or lightness of 0.5 shows as 120.
	 */
	private final int max = 240;
	private final int hueMax = 239;

	/**
	 * Lightness of the last colour not set with ID 2; changes with ID 2 keep it, so only hue and
	 * saturation move.
	 */
	private float oldLum;

	/**
	 * Last constructed instance, returned by getNumPanel.
	 */
	private static NumPanel nums;

	public NumPanel(HSPanel hs, LumPanel lum, PreviewBox sample)
	{
        setLayout(new GridLayout(3, 4, 0, 2));

		this.hs = hs;
		this.lum = lum;
		this.sample = sample;

		nums = this;

		hueField.setMaximum(hueMax);
		satField.setMaximum(max);
		lumField.setMaximum(max);

		hueField.setMinimum(0);
		satField.setMinimum(0);
		lumField.setMinimum(0);

		rField.setMinimum(0);
		gField.setMinimum(0);
		bField.setMinimum(0);

		rField.setMaximum(255);
		gField.setMaximum(255);
		bField.setMaximum(255);

		enableRGBListeners();
		enableHSLListeners();

        add(hueLabel);
        add(hueField);
        add(rLabel);
        add(rField);
        add(satLabel);
        add(satField);
        add(gLabel);
        add(gField);
        add(lumLabel);
        add(lumField);
        add(bLabel);
        add(bField);

		// The grid fills row by row, pairing an HSL field with an RGB field, so the focus order is
		// set explicitly to run down the HSL fields and then the RGB ones.
		hueField.setNextFocusableComponent(satField);
		satField.setNextFocusableComponent(lumField);
		satField.setPreviousFocusableComponent(hueField);
		lumField.setNextFocusableComponent(rField);
		lumField.setPreviousFocusableComponent(satField);
		rField.setNextFocusableComponent(gField);
		rField.setPreviousFocusableComponent(lumField);
		gField.setNextFocusableComponent(bField);
		gField.setPreviousFocusableComponent(rField);
		bField.setPreviousFocusableComponent(gField);
	}

	private void enableRGBListeners()
	{
		rField.addAdjustmentListener(rgbHandler);
		gField.addAdjustmentListener(rgbHandler);
		bField.addAdjustmentListener(rgbHandler);
	}

	private void disableRGBListeners()
	{
		rField.removeAdjustmentListener(rgbHandler);
		gField.removeAdjustmentListener(rgbHandler);
		bField.removeAdjustmentListener(rgbHandler);
	}

	private void enableHSLListeners()
	{
		hueField.addAdjustmentListener(hslHandler);
		satField.addAdjustmentListener(hslHandler);
		lumField.addAdjustmentListener(hslHandler);
	}

	private void disableHSLListeners()
	{
		hueField.removeAdjustmentListener(hslHandler);
		satField.removeAdjustmentListener(hslHandler);
		lumField.removeAdjustmentListener(hslHandler);
	}

	/**
	 * ID -1 means the RGB fields and -2 the HSL fields, which are then not rewritten. ID 2 keeps
	 * oldLum as lightness. IDs other than 2, 3 and -2 also push the HSL values to both panels.
	 */
	protected void setRGB(Color source, int ID)
	{
		if (source == null) return;

		float[] hsl = new float[3];
		Color val;

		if (ID == 2)
		{
			hsl = RGBtoHSL(
				source.getRed(), source.getGreen(), source.getBlue(), null);

			// Example: source (255,0,0) with oldLum 0.5 gives HSL (0, 1, 0.5) and val (128,0,0).
			hsl[2] = oldLum;
			val = new Color(HSLtoRGB(hsl[0], hsl[1], hsl[2]));
			lum.setLum(hsl);
		} else
		{
			val = source;
		}

		sample.setSampleColor(val);

		int r = val.getRed();
		int g = val.getGreen();
		int b = val.getBlue();

		if (ID != 2)
		{
			hsl = RGBtoHSL(r, g, b, null);
			oldLum = hsl[2];
		}

		if (ID != -1)
		{
			// Detached while setting, so any events from setValue don't call back into setRGB.
			disableRGBListeners();
			rField.setValue(r);
			gField.setValue(g);
			bField.setValue(b);
			enableRGBListeners();
		}

		if (ID != -2)
		{
			disableHSLListeners();
			hueField.setValue((int)(hueMax*hsl[0]));
			satField.setValue((int)(max*hsl[1]));
			lumField.setValue((int)(max*hsl[2]));
			enableHSLListeners();
		}

		// For -2 the handler already updated both panels, and for 2 the strip was set above.
		if (ID != 2 && ID != 3 && ID != -2)
		{
			hs.fixColor(hsl);
			lum.setLum(hsl);
		}

	}

	protected static NumPanel getNumPanel()
	{
		return nums;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(gLabel.getPreferredSize().width*2+100, 60);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	private class HSLHandler implements AdjustmentListener
	{
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			float hue = (float)hueField.getValue()/hueMax;
			float sat = (float)satField.getValue()/max;
			float lum = (float)lumField.getValue()/max;

			float[] hsl = new float[] {hue, sat, lum};

			hs.fixColor(hsl);

			NumPanel.this.lum.setLum(hsl);
			NumPanel.this.setRGB(new Color(HSLtoRGB(hue, sat, lum)), -2);
		}
	}

	private class RGBHandler implements AdjustmentListener
	{
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			NumPanel.this.setRGB(
				new Color(rField.getValue(), gField.getValue(),
					bField.getValue()), -1);
		}
	}

	/**
	* Converts HSL values to RGB.
	* @param h hue
	* @param s saturation
	* @param l lum
	*/
	public static int HSLtoRGB(float h, float s, float l)
	{
	    int r = 0, g = 0, b = 0;


	    if (s == 0)
	    {
	        int i = (int)(l*255f+0.5f);
	        r = g = b = i;
	    }
	    else
	    {
	        // Lightness acts as the top channel: l*255 rounded is the largest component, and p, q
	        // and t are that value scaled down by saturation.
	        int max = (int)(l*255f+0.5f);
		// h is wrapped into [0,1), and multiplying by 6 picks one of six sectors, with f as the
		// position inside it. Example h 0.5, s 1, l 1: sector 3, f 0, so p is 0 and q is 255,
		// giving (0,255,255).
		h = h-(float)Math.floor(h);
		h = h*6f;
		float f = h - (float) Math.floor(h);
		int p = (int)(l*(1.0f-s)*255f+0.5f);
		int q = (int)(l*(1.0f-s*f)*255f+0.5f);
		int t = (int)(l*(1.0f-s*(1.0f-f))*255f+0.5f);

		switch ((int) h)
		{
			case 0:
			    r = max;
			    g = t;
			    b = p;
			break;
			case 1:
			    r = q;
			    g = max;
			    b = p;
			break;
			case 2:
			    r = p;
			    g = max;
			    b = t;
			break;
			case 3:
			    r = p;
			    g = q;
			    b = max;
			break;
			case 4:
			    r = t;
			    g = p;
			    b = max;
			break;
			case 5:
			    r = max;
			    g = p;
			    b = q;
			break;
	    	}
	    }
	    return 255<<24 | r << 16 | g << 8 | b;
	}

	public static float[] RGBtoHSL(int r, int g, int b, float[] ret)
	{
	    if (ret == null)
		ret = new float[3];

	    int max = (r > g ? r : g);
	    if (b > max) max = b;

	    int min = (r < g ? r : g);
	    if (b < min) min = b;

	    // A max of 0 (black) leaves s at 0 rather than dividing by zero.
	    float l = (float)max/255f;
	    float s = 0;

	    if (max != 0)
		s = (float)(max-min)/(float)max;

	    float h;

	    // Equal channels give s 0, so hue is 0 and max-min, which is zero here, is never used as a
	    // divisor.
	    if (s == 0)
	    {
		h = 0;
	    }
	    else
	    {
		float Cr = (float)(max - r)/(max - min);
		float Cg = (float)(max - g)/(max - min);
		float Cb = (float)(max - b)/(max - min);


		// Hue counts sixths from the largest channel: (0,255,255) gives Cr 1, Cg 0, Cb 0, the
		// green branch gives 3, and 3/6 = 0.5.
		if (r == max)
		{
		    h = Cb - Cg;
		}
		else if (g == max)
		{
		    h = 2 + Cr - Cb;
		}
		else
		{
		    h = 4 + Cg - Cr;
		}

		h /= 6;

		// Colours where red is largest and blue is above green come out negative and are wrapped
		// into 0..1.
		if (h < 0) h = (float)1+h;
	    }

	    ret[0] = h;
	    ret[1] = s;
	    ret[2] = l;

	return ret;
	}
}
