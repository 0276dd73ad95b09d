/*
 * Label that shows a bundled image, loaded once into a static icon that every instance shares, and
 * paints it stretched to fill the label.
 */
package com.zalnoren.gui.about;

import com.zalnoren.gui.CAboutDialog;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PLabel;

import java.awt.Graphics;

public class AboutLabel extends PLabel {

  private CAboutDialog adialog;
  private static Icon icon;

  public AboutLabel(CAboutDialog adialog) {
    this.adialog = adialog;
    if (icon == null) {
      icon = new ImageIcon(getClass().getResource("aboutimage.gif"));
    }
    setIcon(icon);
  }

  public void paint(Graphics g) {
    // Subtracting 4 from each size leaves a 2-pixel margin on all sides, which the border drawn
    // next covers; getIcon must still hold an ImageIcon for this cast to work.
    g.drawImage(((ImageIcon)getIcon()).getImage(), 2, 2, getSize().width - 4, getSize().height - 4, this);
    getBorder().paint(this, g, 0, 0, getSize().width, getSize().height);
  }
}
