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

public class NumPanel
extends PPanel {
	private PScrollNumberField lumField = new PScrollNumberField();
	private PLabel lumLabel = new PLabel(PGUIResourceManager.
			getString("PColorChooser.lumLabel"), 4);
	private PScrollNumberField hueField = new PScrollNumberField();
	private PLabel hueLabel = new PLabel(PGUIResourceManager.
			getString("PColorChooser.hueLabel"), 4);
	private PScrollNumberField satField = new PScrollNumberField();
	private PLabel satLabel = new PLabel(PGUIResourceManager.
			getString("PColorChooser.satLabel"), 4);
	private PScrollNumberField rField = new PScrollNumberField();
	private PLabel rLabel = new PLabel(PGUIResourceManager.
			getString("PColorChooser.redLabel"), 4);
	private PScrollNumberField gField = new PScrollNumberField();
	private PLabel gLabel = new PLabel(PGUIResourceManager.
			getString("PColorChooser.greenLabel"), 4);
	private PScrollNumberField bField = new PScrollNumberField();
	private PLabel bLabel = new PLabel(PGUIResourceManager.
			getString("PColorChooser.blueLabel"), 4);
	private HSLHandler hslHandler = new HSLHandler();
	private RGBHandler rgbHandler = new RGBHandler();
	private HSPanel hs;
	private LumPanel lum;
	private PreviewBox sample;
	private final int numWidth = 50;
	private final int numHeight = 20;
	private final int max = 240;
	private final int hueMax = 239;
	private float oldLum;
	/**
	 * Holds the last NumPanel constructed; getNumPanel returns it.
	 */
	private static NumPanel nums;
	/**
	 * Creates new <code>NumPanel</code> instance with the specified hs, lum
	 * and sample panels.
	 * 
	 * @param hs  the component containing h and s panels.
	 * @param lum  the component containing lum panel.
	 * @param sample  the component containing sample panel.
	 */
	public NumPanel(HSPanel hs, LumPanel lum, PreviewBox sample) {
		setLayout(new GridLayout(3, 4, 0, 2));
		this.hs = hs;
		this.lum = lum;
		this.sample = sample;
		nums = this;
		// Hue tops out at 239, and saturation and lightness at 240. setRGB and HSLHandler scale by
		// the same constants, so a field value maps back to the same fraction.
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
		// update the focus traversal cycle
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
	
	/**
	 * Returns the RGB color value converted from specified HSL components.
	 * 
	 * @param h  the hue [0..1].
	 * @param s  the saturation [0..1].
	 * @param l  the lightness [0..1].
	 * 
	 * @return the RGB color converted from specified HSL components.
	 */
	public static int HSLtoRGB(float h, float s, float l) {
        int r = 0;
        int g = 0;
        int b = 0;
        
        if (s == 0) {
            // the color is gray
        	r = g = b = (int) (l * 255.0f + 0.5f);

        }else {
            // scale the hue to the six color sectors
            h = (h - (float) Math.floor(h)) * 6.0f;
            // f is the position inside the sector. For h = 0.25 the scaled hue is 1.5, so the
            // sector is 1 and f is 0.5. Subtracting the floor first also wraps values outside
            // [0..1), so -0.25 acts as 0.75.
            float f = h - (float) Math.floor(h);
            // apply luminescence
            int p = (int) (l * (1.0f - s) * 255.0f + 0.5f);
            int q = (int) (l * (1.0f - s * f) * 255.0f + 0.5f);
            int t = (int) (l * (1.0f - s * (1.0f - f)) * 255.0f + 0.5f);
            // For s in [0..1], the largest channel equals l * 255 rounded, so l acts as the
            // brightness of the result.
            int lint = (int) (l * 255.0f + 0.5f);
            switch ((int) h) {
                case 0:
                    r = lint;
                    g = t;
                    b = p;
                    break;
                case 1:
                    r = q;
                    g = lint;
                    b = p;
                    break;
                case 2:
                    r = p;
                    g = lint;
                    b = t;
                    break;
                case 3:
                    r = p;
                    g = q;
                    b = lint;
                    break;
                case 4:
                    r = t;
                    g = p;
                    b = lint;
                    break;
                case 5:
                    r = lint;
                    g = p;
                    b = q;
                    break;
            }
        }
        
        // Alpha is forced to 0xFF, so the result is an opaque ARGB pixel.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

	/**
	 * Returns the HSL values converted from specified RGB values.
	 * 
	 * @param r  the red value of color.
	 * @param g  the green value of color.
	 * @param b  the blue value of color.
	 * @param hsl  the array to be returned.
	 * 
	 * @return the HSL values correspond to the specified RGB.
	 */
	public static float[] RGBtoHSL(int r, int g, int b, float hsl[]) {
		// A passed array is filled and returned; null allocates a new one.
		if (hsl == null) hsl = new float[3];
		// find saturation and brightness
		int maxrgb = r > g ? r : g;

		if (b > maxrgb) {
			maxrgb = b;
		}
		int minrgb = r < g ? r : g;

		if (b < minrgb) {
			minrgb = b;
		}
		// Lightness is the largest channel over 255, matching HSLtoRGB. For example, (255, 128, 0)
		// gives l = 1, s = 1 and h of about 0.084, and HSLtoRGB turns that back into (255, 128,
		// 0).
		float l = (float) maxrgb / 255.0f;
		float s = 0f;

		if (maxrgb != 0) {
			s = (float) (maxrgb - minrgb) / (float) maxrgb;
		}
		float h = 0f;

		// s != 0 implies maxrgb > minrgb, so the divisions below never divide by zero.
		if (s != 0) {
			// compute the hue
			float rc = (float) (maxrgb - r) / (float) (maxrgb - minrgb);
			float gc = (float) (maxrgb - g) / (float) (maxrgb - minrgb);
			float bc = (float) (maxrgb - b) / (float) (maxrgb - minrgb);
			float hTemp;

			if (r == maxrgb) {
				hTemp = bc - gc;

			}else
			if (g == maxrgb) {
				hTemp = 2.0f + rc - bc;

			}else {
				hTemp = 4.0f + gc - rc;
			}
			h = hTemp / 6.0f;
			// Red as the maximum with blue above green gives a negative value; adding 1 keeps h in
			// [0..1).
			if (h < 0) h = h + 1;
		}
		hsl[0] = h;
		hsl[1] = s;
		hsl[2] = l;
		return hsl;
	}
	
	/**
	 * Detaches event listeners responsible for changing HSL values
	 * for the <code>PScrollNumberFields</code>.
	 */
	private void disableHSLListeners() {
		hueField.removeAdjustmentListener(hslHandler);
		satField.removeAdjustmentListener(hslHandler);
		lumField.removeAdjustmentListener(hslHandler);
	}

	/**
	 * Detaches event listeners responsible for changing red, green and blue
	 * components for the <code>PScrollNumberFields</code>.
	 */
	private void disableRGBListeners() {
		rField.removeAdjustmentListener(rgbHandler);
		gField.removeAdjustmentListener(rgbHandler);
		bField.removeAdjustmentListener(rgbHandler);
	}

	/**
	 * Attaches event listeners responsible for changing HSL values
	 * for the <code>PScrollNumberFields</code>.
	 */
	private void enableHSLListeners() {
		hueField.addAdjustmentListener(hslHandler);
		satField.addAdjustmentListener(hslHandler);
		lumField.addAdjustmentListener(hslHandler);
	}

	/**
	 * Attaches event listeners responsible for changing red, green and blue
	 * components for the <code>PScrollNumberFields</code>.
	 */
	private void enableRGBListeners() {
		rField.addAdjustmentListener(rgbHandler);
		gField.addAdjustmentListener(rgbHandler);
		bField.addAdjustmentListener(rgbHandler);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Returns the global <code>NumPanel</code> instance.
	 * 
	 * @return the global <code>NumPanel</code> instance.
	 */
	protected static NumPanel getNumPanel() {
		return nums;
	}

	public Dimension getPreferredSize() {
		return new Dimension(gLabel.getPreferredSize().width * 2 + numWidth * 2, numHeight * 3);
	}

	/**
	 * Sets the specified color. The numeric and graphic interfaces
	 * corresponding to this color are to be updated.
	 * 
	 * @param c  the color to be set.
	 * @param ID  the type of the source generated the call of this method.
	 */
	protected void setRGB(Color c, int ID) {
		if (c == null) return;
		float[] hsl = new float[3];

		// ID 2 keeps the hue and saturation of c but replaces its lightness with the one
		// remembered from the last call made with another ID.
		if (ID == 2) {
			hsl = RGBtoHSL(c.getRed(), c.getGreen(), c.getBlue(), null);
			hsl[2] = oldLum;
			c = new Color(HSLtoRGB(hsl[0], hsl[1], hsl[2]));
			lum.setLum(hsl);
		}
		sample.setSampleColor(c);
		int r = c.getRed(), g = c.getGreen(), b = c.getBlue();

		if (ID != 2) {
			hsl = RGBtoHSL(r, g, b, null);
			oldLum = hsl[2];
		}

		// ID -1 comes from the RGB fields, so they are left as typed. ID -2 likewise leaves the
		// HSL fields alone.
		if (ID != -1) {
			// The listeners are detached while the fields are written, so adjustment events from
			// these writes don't run the handlers and call setRGB again.
			disableRGBListeners();
			rField.setValue(r);
			gField.setValue(g);
			bField.setValue(b);
			enableRGBListeners();
		}

		if (ID != -2) {
			disableHSLListeners();
			// Values are truncated: hue 0.5 shows as 119 and lightness 1 as 240.
			hueField.setValue((int) (hueMax * hsl[0]));
			satField.setValue((int) (max * hsl[1]));
			lumField.setValue((int) (max * hsl[2]));
			enableHSLListeners();
		}
	
		// With ID -2, HSLHandler has already updated both panels before calling.
		if (ID != 2 && ID != 3 && ID != -2) {
			hs.fixColor(hsl);
			lum.setLum(hsl);
		}
	}

	/**
	 * The class responsible for updating radiant models when
	 * HSL values are changed via the number panel spinners.
	 */
	private class HSLHandler
	implements AdjustmentListener {
		HSLHandler() {
		}

		/**
		 * Updates the panels first. The call with -2 then refreshes the sample and the RGB fields
		 * without rewriting the HSL fields.
		 */
		public void adjustmentValueChanged(AdjustmentEvent event) {
			float h = (float) hueField.getValue() / (float) hueMax;
			float s = (float) satField.getValue() / (float) max;
			float l = (float) lumField.getValue() / (float) max;
			float[] hsl = new float[] { h, s, l };
			hs.fixColor(hsl);
			lum.setLum(hsl);
			setRGB(new Color(HSLtoRGB(h, s, l)), -2);
		}
	}

	/**
	 * The class responsible for updating radiant models when
	 * RGB values are changed via the number panel spinners.
	 */
	private class RGBHandler
	implements AdjustmentListener {
		RGBHandler() {
		}

		public void adjustmentValueChanged(AdjustmentEvent event) {
			// -1 leaves the RGB fields as they are but updates the HSL fields and both panels.
			setRGB(new Color(rField.getValue(), gField.getValue(), bField.getValue()), -1);
		}
	}
}
