package com.zalnoren.gui.helpmenu;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * The window shown while the help environment starts: an image with a message below it. There
 * is one instance, shared by all help frames.
 */
public class SplashScreen extends Window {

  private static SplashScreen instance;

  private String message = "";
  private Image image;

  private SplashScreen() {
    super(new Frame());
  }

  /**
   * Returns the shared splash screen.
   */
  public static synchronized SplashScreen getInstance() {
    if (instance == null) {
      instance = new SplashScreen();
    }
    return instance;
  }

  /**
   * Sets the font and the colours of the window.
   */
  public void init() {
    setFont(new Font("Dialog", Font.PLAIN, 12));
    setBackground(Color.white);
    setForeground(Color.black);
  }

  /**
   * Sets the message and the image, and sizes the window to hold them.
   *
   * @param message the text shown under the image
   * @param image the image, or null for the message alone
   */
  public void setData(String message, Image image) {
    this.message = message;
    this.image = image;
    FontMetrics fm = getFontMetrics(getFont());
    int width = fm.stringWidth(message) + 20;
    int height = fm.getHeight() + 20;
    if (image != null) {
      width = Math.max(width, image.getWidth(this));
      height += image.getHeight(this);
    }
    setSize(width, height);
    repaint();
  }

  /**
   * Centres the window on the given bounds, e.g. those of the help frame.
   */
  public void setLocation(Rectangle frameBounds) {
    setLocation(frameBounds.x + (frameBounds.width - getWidth()) / 2,
                frameBounds.y + (frameBounds.height - getHeight()) / 2);
  }

  public void paint(Graphics g) {
    int y = 0;
    if (image != null) {
      g.drawImage(image, (getWidth() - image.getWidth(this)) / 2, 0, this);
      y = image.getHeight(this);
    }
    FontMetrics fm = g.getFontMetrics();
    g.drawString(message, (getWidth() - fm.stringWidth(message)) / 2, y + 10 + fm.getAscent());
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }
}
