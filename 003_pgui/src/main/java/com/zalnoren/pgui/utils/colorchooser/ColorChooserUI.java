package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Content of the chooser dialog: default and custom grids, hue/saturation square, luminosity bar,
 * preview, numeric panel and three buttons. OK and Cancel hide the parent.
 */
public class ColorChooserUI extends PPanel implements ActionListener {

  /**
  * The buttons
  */
  PButton okBut;
  private PButton cancelBut;
  private PButton addToCustom;

  //passes the colors selected with the mouse to the NumPanel
  private static class ColorListener extends MouseAdapter implements MouseMotionListener {
    private ColorChooserUI owner;
    AbstractColors source;
    int ID;
    
    /**
     * A press records the source and its ID, and drags reuse them; AWT delivers a drag to the
     * component where the press began.
     */
    public void mousePressed(MouseEvent e) {

      source = (AbstractColors) e.getSource();
      ID = source.getID();
          
      // The grids' getColorByClick returns null outside their squares.
      owner.nums.setRGB(source.getColorByClick(e.getX(), e.getY()), ID);
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e){
      // change the color in the NumPanel
      owner.nums.setRGB(source.getColorByClick(e.getX(), e.getY()), ID);
    }
    
    ColorListener(ColorChooserUI owner){
      this.owner = owner;
      this.owner = owner; 
    }
  }


  /**
  * The RGB panel, Hue and sturation panel, Luminosity panel and the preview panel
  */
  private HSPanel hs = new HSPanel();
  /**
   * Field initializers run in order, so hs must exist before lum, and hs, lum and sample before
   * nums.
   */
  private LumPanel lum = new LumPanel(hs);
  private PreviewBox sample = new PreviewBox();
  private NumPanel nums = new NumPanel(hs, lum, sample);

  /**
  * The Default and Custom colors panels
  */
  private DefaultBoxes dColors = new DefaultBoxes();
  private CustomBoxes cColors = new CustomBoxes();

  /**
  * The parent panel
  */
  private PColorChooser parent;

  /**
  * The name of the buttons' actions
  */
  private static final String OK_CMD = "OK";
  private static final String CANCEL_CMD = "Cancel";
  private static final String ADD_TO_CUSTOM_CMD = "Add to Custom colors";
  /**
  * @param colorChooser
  *     The parent object which shows the dialog with the colours. When the OK
  *     or Cancel button is pressed the parent is hidden.
  */
  public ColorChooserUI(PColorChooser colorChooser){

    super();
    //paret of the modal chooser dialog
    parent = colorChooser;

    //create the buttons
    okBut = new PButton(PGUIResourceManager.getString("PColorChooser.OK_Button"));
    okBut.setActionCommand(OK_CMD);
    cancelBut = new PButton(PGUIResourceManager.getString("PColorChooser.cancel_Button"));
    cancelBut.setActionCommand(CANCEL_CMD);
    addToCustom = new PButton(PGUIResourceManager.getString("PColorChooser.addCustomColors_Button"));
    addToCustom.setActionCommand(ADD_TO_CUSTOM_CMD);

    //set white color to be the default one
    nums.setRGB(Color.white, 1);

    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    setLayout(gridbag);

    // Add listener for the rgb values
    ColorListener cl = new ColorListener(this);

    // Add listener for the Custom colors panel
    cColors.addMouseListener(cl);

    // Add listener for the Default colors panel
    dColors.addMouseListener(cl);

    // Add listeners for the Hue and saturation panel
    hs.addMouseListener(cl);
    // Only the hue/saturation and luminosity panels get motion events; the grids react to presses
    // alone.
    hs.addMouseMotionListener(cl);
   
    //Add listener for the Luminosity panel
    lum.addMouseListener(cl);
    lum.addMouseMotionListener(cl);

    // Prepare the constraints for the components
    c.insets.top = 5;
    c.insets.bottom = 10;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;

    //add the default colours panel
    gridbag.setConstraints(dColors, c);
    add(dColors);

    // custom colours panel
    c.insets.bottom = 0;
    // The other fields of c carry over from the previous component. setConstraints stores a copy,
    // so later changes leave components already added untouched.
    c.gridy = 1;
    gridbag.setConstraints(cColors, c);
    add(cColors);

    //HS panel
    c.weightx = 1;
    c.anchor = GridBagConstraints.EAST;
    c.gridx = 2;
    c.gridy = 0;
    // gridheight 2 also stays in effect for sample, lum and nums until it is reset below.
    c.gridheight = 2;
    gridbag.setConstraints(hs, c);
    add(hs);

    //sample panel
    c.insets.right = 150;
    // With the east anchor, the right inset keeps the preview 150 pixels from its cell's right
    // edge.
    c.gridy = 2;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(sample, c);
    add(sample);

    //vertical bar on the right hand side of the panel
    c.insets.right = 0;
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 4;
    c.gridy = 0;
    gridbag.setConstraints(lum, c);
    add(lum);

    //numpanel
    c.insets.left = -155;
    // The negative left inset pulls the numeric panel 155 pixels left of its cell.
    c.gridx = 3;
    c.gridy = 2;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(nums, c);
    add(nums);

    // Reset so the buttons get no extra width and span a single row.
    c.weightx = 0;
    c.insets.left = 2;
    c.insets.right = 2;
    c.fill = GridBagConstraints.HORIZONTAL ;
    c.gridx = 0;
    c.gridy = 2;
    c.gridheight = 1;
    gridbag.setConstraints(addToCustom, c);
    addToCustom.addActionListener(this);
    addToCustom.setMnemonic(PGUIResourceManager.getString("PColorChooser.ColorChooserUI_addToCustomMnemonic").charAt(0));
    add(addToCustom);

    c.insets.right = 0;

    // OK takes Cancel's minimum size so both buttons match.
    okBut.setPreferredSize(new Dimension(cancelBut.getMinimumSize().width,cancelBut.getMinimumSize().height));
    c.fill = GridBagConstraints.NONE;
    c.ipadx = 25;
    c.gridy = 3;
    c.gridwidth = 1;
    gridbag.setConstraints(okBut, c);
    okBut.addActionListener(this);
    okBut.setMnemonic(PGUIResourceManager.getString("PColorChooser.ColorChooserUI_okMnemonic").charAt(0));
    add(okBut);
    c.insets.left = 10;
    c.gridx = 1;
    gridbag.setConstraints(cancelBut, c);
    cancelBut.addActionListener(this);
    cancelBut.setMnemonic(PGUIResourceManager.getString("PColorChooser.ColorChooserUI_cancelMnemonic").charAt(0));
    add(cancelBut);

  }


  // methods for the parent

  protected Color getColor(){
    return sample.getSampleColor();    
  }


  protected void setColor(Color c){
    nums.setRGB(c ,1);  
  }


  protected Color[] getCustomColors(){
    // Returns the panel's live array, so changes to it change the panel's colors.
    return cColors.getCustomColors();    
  }


  protected void setCustomColors(Color[] c){
    cColors.setCustomColors(c);    
  }


  // implementation of ActionPerformed

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if(command.equals(OK_CMD)){
      // The flag is set before hiding, so it is in place when the parent's dialog closes; Cancel
      // leaves it unchanged.
      parent.isOK = true;
      parent.setVisible(false);
    } else if (command.equals(CANCEL_CMD)){
      parent.setVisible(false);
    } else if (command.equals(ADD_TO_CUSTOM_CMD)){
      cColors.addColor(sample.getSampleColor());
    }
  }
}
