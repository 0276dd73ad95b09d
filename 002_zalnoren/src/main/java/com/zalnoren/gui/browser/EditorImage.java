package com.zalnoren.gui.browser;

import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.ImageIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

/** Editor object for IMG tags. This will do a bit of layout, and handle
	the image observer calls. As for AWT, width and height of -1 refer
	to an unknown size. */

class EditorImage extends Editor implements ImageObserver, ActiveEditor {
	/**
	 * Stays null when the path is not a valid URL or the loader returns no image; paint then draws
	 * a placeholder frame.
	 */
	private Image image;

	/**
	 * Volatile because imageUpdate may run on an image loading thread while layout and paint read
	 * these flags on another.
	 */
	private volatile boolean imageError = false;
	private volatile boolean doImageAnim = false;

	/** Self-Calculated height and width() */
	private int iwidth = -1, iheight = -1;
	private int v_space = 0, h_space = 0;
	private int v_align = ALIGN_BOTTOM;
	private int somebits_y = 0;
	static final int ALIGN_TOP = 2;
	static final int ALIGN_MIDDLE = 1;
	static final int ALIGN_BOTTOM = 0;

	private String curLink = null, curTargetFrame = null;
	private boolean is_map = false;
	private boolean use_map = false;

	/**
	 * Returns the target link frame of this editor.
	 * @return the target link frame of this editor
	 */
	String getLinkTargetFrame() {
		return curTargetFrame;
	}

	/**
	 * Returns the current link of this editor.
	 * @return the current link of this editor
	 */
	String getLink() {
		return curLink;
	}

	/**
	 * Hovering resolves the link or map area the same way a click does, so curLink follows the
	 * pointer.
	 */
	Editor mouseMoved(int x, int y) {
		return mouseClicked(x, y);
	}

	/** If this image has been using with a map, figure out which
		link they hit. */

	Editor mouseClicked(int x, int y) {
		if (link == null)
			return null;
		if (use_map) {
			ImageMap im = doc.getImageMap(link);
			if (im == null)
				return null;
			if (!im.findLink(x, y, width, height))
				return null;
			curLink = im.getLink();
			curTargetFrame = im.getLinkTargetFrame();
		} else if (is_map) {
			// A server-side map appends the click point to the link, e.g. "map.cgi" clicked at
			// 10,20 becomes "map.cgi?10,20".
			curLink = link + "?" + x + "," + y;
			curTargetFrame = linkTargetFrame;
		}
		return this;
	}

	/**
	 * This is an image map.
	 * @return true, if it is an image map
	 */
	boolean isImageMap() {
		if (is_map || use_map)
			return true;
		return false;
	}

	/**
	 * This image uses &lt;map&gt; for areas.
	 * @param name name of the map
	 */
	void setUseMap(String name) {
		use_map = true;
		setLink(name, linkTargetFrame);
	}

	/**
	 * Is a server client side image map.
	 * @param ism TRUE if it is an image map
	 */
	void setIsMap(boolean ism) {
		is_map = ism;
	}

	void setLink(String lnk, String tf) {
		/*This will copy lnk to curLink and curTargetFrame*/
		curLink = lnk;
		curTargetFrame = tf;
		super.setLink(lnk, tf);
	}

	int getBaseLine() {
		// Top alignment puts the baseline 10 px down, but only for images taller than 10 px;
		// shorter ones fall through to a bottom baseline.
		if (v_align == ALIGN_TOP && height > 10)
			return 10;
		if (v_align == ALIGN_MIDDLE)
			return height / 2;
		return height;
	}

	void setVAlign(int v) {
		v_align = v;
	}

	void setVSpace(int i) {
		v_space = i;
		// The extra pixel is added only if the link is already set, so setLink must be called
		// before this.
		if (link != null)
			v_space++;
	}

	void setHSpace(int i) {
		h_space = i;
		if (link != null)
			h_space++;
	}

	/**
	 * Calculates our REAL height() + width().
	 */
	private void doResize() {
		// Spacing is added on both sides, e.g. 100x50 with hspace 3 and vspace 2 gives 106x54. An
		// unknown size uses a 32x32 placeholder.
		if (iwidth >= 0 && iheight >= 0)
			super.resize(iwidth + h_space * 2, iheight + v_space * 2);
		else
			super.resize(32 + h_space * 2, 32 + v_space * 2);
	}

	void setColor(Color col) {
		// White is checked first, so blue turned into white is not darkened again.
		if (col.equals(Color.white))
			col = col.darker().darker();
		if (col.equals(Color.blue))
			col = Color.white;
		super.setColor(col);
	}

	/**
	 * Paint this image.
	 */
	void paint(Graphics g) {
		if (imageError || image == null) {
			/*draw a placeholder frame if the image is not available*/
			g.setColor(color);
			if (iwidth >= 0 && iheight >= 0)
				g.draw3DRect(h_space, v_space, iwidth - 1, iheight - 1, false);
			else
				g.draw3DRect(
					h_space + 1,
					v_space + 1,
					32 - 2,
					32 - 2,
					false);
		} else {
			// With a page background image, transparent pixels are left undrawn so it shows
			// through. Otherwise they are filled with the document background color.
			if (doc.getBackgroundImage() != null) {
				g.drawImage(image, h_space, v_space, iwidth, iheight, this);
			} else {
				g.drawImage(
					image,
					h_space,
					v_space,
					iwidth,
					iheight,
					doc.getBackground(),
					this);
			}
		}
	}

	void layout(int width, boolean forceWidth) {
		/*if the size is still unknown, wait a while for the image to report it*/
		if (image != null && !imageError && (iwidth < 0 || iheight < 0)) {
			int gw = image.getWidth(this);
			int gh = image.getHeight(this);
			synchronized (size_lock) {
				if (iwidth < 0)
					iwidth = gw;
				if (iheight < 0)
					iheight = gh;
				if (iwidth < 0 || iheight < 0)
					try {
						size_lock.wait(2000);
					} catch (InterruptedException e) {
					}
			}
		}
		doResize();
	}

	private Object size_lock = new Object();

	/**
	 * "connection" with the ImageManager
	 * @param img The image being loaded
	 * @param info flags
	 * @param x x coordinates of the image
	 * @param y y coordinates of the image
	 * @param width The image's width.
	 * @param height The image's height.
	 * @return true, if we have more information to gather for this image.
	 */
	public boolean
		imageUpdate(
			Image img,
			int info,
			int x,
			int y,
			int width,
			int height) {
		// Returning false tells AWT to stop sending updates for this image.
		if (imageError)
			return false;
		if ((info & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
			imageError = true;
			synchronized (size_lock) {
				size_lock.notify();
			}
		}
		if ((info & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0
			&& (iwidth < 0 || iheight < 0))
			/*we only care about initial width/height -- not changes*/
			synchronized (size_lock) {
				if ((info & ImageObserver.WIDTH) != 0 && iwidth < 0)
					iwidth = width;
				if ((info & ImageObserver.HEIGHT) != 0 && iheight < 0)
					iheight = height;
				// Both sizes must be positive before resizing and waking layout.
				if (iwidth > 0 && iheight > 0) {
					/*we have enough information to resize() ourselves*/
					doResize();
					/*also informs the layout() function, that we are ok*/
					size_lock.notify();
				}
			}
		if (doImageAnim && (info & (ImageObserver.SOMEBITS | ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
			if ((info & ImageObserver.SOMEBITS) == ImageObserver.SOMEBITS) {
				/*If we are rendering interlaced images, this should help*/
				if (y - somebits_y >= 20) {
					somebits_y = y;
					doc.repaintEditor(this);
				}
			} else
				doc.repaintEditor(this); /*Image is ready, now repaint*/
		}
		// Keep receiving updates until the image is complete, failed or aborted.
		if ((info
			& (ImageObserver.ABORT
				| ImageObserver.ERROR
				| ImageObserver.ALLBITS))
			== 0)
			return true;
		return false;
	}

	/*images do (PNG & Gif89a) have Animation, so stop this Animation in Interrupt*/
	public void activeInterrupt() {
		doImageAnim = false;
	}

	/**
	 * Marking the image as failed makes imageUpdate return false at once, and paint then draws the
	 * frame instead.
	 */
	public void activeHide() {
		doImageAnim = false;
		imageError = true;
	}

	public void activeShow() {
		doImageAnim = true;
		// Restarts delivery of image updates to this observer so animation can resume.
		if (image != null)
			doc.prepareImage(image, this);
	}

	EditorImage(
		DocContainer c,
		String path,
		int width,
		int height) {
		super(c);
		// -1 means the size is unknown until the image reports it.
		iwidth = width;
		iheight = height;

		image = null;

		/*built-in icons for the FTP listing images*/
		if (path != null) {
			// The FTP listing icons are fixed 16x16 images and skip URL loading.
			if (path.equals("doc:/lib/images/ftp/directory.gif")) {
				setFolderImage();
				return;
			}
			if (path.equals("doc:/lib/images/ftp/file.gif")) {
				setFileImage();
				return;
			}
		}

		URL url = null;
		try {
			url = new URL(doc.getDocumentBase(), path);
		} catch (MalformedURLException e) {
			return;
		}

		BrowserURLLoader backgroundLoader = new BrowserURLLoader(url);
		image = backgroundLoader.getImage();

		if (image != null)
			c.registerImage(image);
	}

	private void setFolderImage() {
		ImageIcon icon = (ImageIcon) ImageHolder.directoryIcon;
		image = icon.getImage();
		iwidth = 16;
		iheight = 16;
		doc.registerImage(image);
	}

	private void setFileImage() {
		ImageIcon icon = (ImageIcon) ImageHolder.fileIcon;
		image = icon.getImage();
		iwidth = 16;
		iheight = 16;
		doc.registerImage(image);
	}
}
