/*
 * Supplies the borders for menu bars, menus, popups, menu items, split panes, internal frames and
 * buttons as static nested classes. Each border reports its insets, either as a new Insets or by
 * overwriting one the caller passes, and paints solid or blended lines inside those insets. The
 * shared lightEdge and darkEdge colors are loaded from UIManager when the class initializes and
 * are reloaded by a listener on each look-and-feel change. ButtonBorder and its subclasses read
 * those colors at paint time. The menu borders choose their shape from the component's type, its
 * parent and its selection state.
 */
package com.zalnoren.pgui.border;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.MenuElement;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class BorderFactory {
    
    /**
     * Edge colors shared by every ButtonBorder instance. A width-1 bevel uses them directly, and
     * wider bevels blend from them toward the component background. Because they are static, one
     * look-and-feel change updates all borders at once.
     */
    protected static Color lightEdge;
    protected static Color darkEdge;
    static {
        // The listener is registered and then called once by hand with a null event. This fills
        // the edge colors before any border paints, instead of leaving them null until the first
        // look-and-feel change. The listener ignores its event argument, so null is accepted.
        LFListener LFChangeListener = new LFListener();
        UIManager.addLookAndFeelListener(LFChangeListener);
        LFChangeListener.lookAndFeelChanged(null);
    }
    
    /**
     * Draws a two-line etched bottom edge under a menu bar. When the bar sits anywhere inside a
     * PToolBar, both the bottom inset and the painting drop to nothing.
     */
    public static class MenuBarBorder extends AbstractBorder {
        private Color shadow;
        private Color highlight;
        private Class toolBarClass;
    
        public MenuBarBorder(Color shadow, Color highlight){
            this.shadow = shadow;
            this.highlight = highlight;
            // The toolbar class is resolved by name. Any failure is swallowed and leaves
            // toolBarClass null; isParentToolBar then always returns false and the bottom line is
            // always drawn.
            try {
                toolBarClass = Class.forName("com.zalnoren.pgui.PToolBar");
            } catch (Throwable throwable){
            }
        }
    
        public Insets getBorderInsets(Component component) {
            return new Insets(0, 0, isParentToolBar(component) ? 0 : 2, 0);
        }
 
        /**
         * All four fields of a caller-supplied Insets are overwritten, so a reused object carries
         * no stale values. A new object is made only when null is passed. Every border in this
         * class follows the same rule.
         */
        public Insets getBorderInsets(Component component, Insets insets) {
            int bottom = isParentToolBar(component) ? 0 : 2;
            if (insets == null) {
                insets = new Insets(0, 0, bottom, 0);
            } else {
                insets.left = 0;
                insets.top = 0;
                insets.right = 0;
                insets.bottom = bottom;
            }
            return insets;
        }
        
        /**
         * Walks the whole ancestor chain, not just the direct parent, so a menu bar nested in
         * panels inside a toolbar still counts. Only PMenuBar components are checked; anything
         * else returns false.
         */
        private boolean isParentToolBar(Component component){
            boolean found = false;
            if ((component instanceof PMenuBar) && (toolBarClass != null)){
                Component parent = component.getParent();
                while (parent != null) {
                    if (toolBarClass.isAssignableFrom(parent.getClass())){
                        found = true;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
            return found;
        }
        
        /**
         * Paints the highlight on row h-2 and the shadow on row h-1, filling the two-pixel bottom
         * inset. It then restores the color the caller had set on the Graphics.
         */
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h) {
            if (!isParentToolBar(component)) {
                Color borderColor = graphics.getColor();
                graphics.setColor(highlight);
                graphics.drawLine(0, h - 2, w, h - 2);
                graphics.setColor(shadow);
                graphics.drawLine(0, h - 1, w, h - 1);
                graphics.setColor(borderColor);
            }
        }
    }
    
    /**
     * Paints a PMenu only while it is selected or activated. A top-level menu in a menu bar gets a
     * raised box; a submenu gets top and bottom lines.
     */
    public static class MenuBorder extends AbstractBorder {
        private Color darkShadow;
        private Color shadow;
        private Color highlight;
        private Color background;
        private Color upperLine;
        private Color lowerLine;
        
        public MenuBorder(Color darkShadow, Color shadow, Color highlight, Color background, Color upperLine, Color lowerLine){
            this.darkShadow = darkShadow;
            this.shadow = shadow;
            this.highlight = highlight;
            this.background = background;
            this.upperLine = upperLine;
            this.lowerLine = lowerLine;
        }
        
        /**
         * A top-level menu in a menu bar gets a right inset of 2, which makes room for the shadow
         * column at w-2 and the dark shadow column at w-1 that paint draws. Every other component
         * gets 1 on each side.
         */
        public Insets getBorderInsets(Component component) {
            if ((component instanceof PMenu) && (component.getParent() instanceof PMenuBar)){
                return new Insets(1, 1, 1, 2);
            }
            return new Insets(1, 1, 1, 1);
        }
        
        public Insets getBorderInsets(Component component, Insets insets) {
            boolean isMenuBarItem = false;
            if ((component instanceof PMenu) && (component.getParent() instanceof PMenuBar)){
                isMenuBarItem = true;
            }
            int right = isMenuBarItem ? 2 : 1; 
            if (insets == null) {
                insets = new Insets(1, 1, 1, right);
            } else {
                insets.top = 1;
                insets.left = 1;
                insets.bottom = 1;
                insets.right = right;
            }
            return insets;
        }
        
        public boolean isOpaque(){
            return false;
        }
 
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            // Any component that is not a PMenu, and any menu that is neither selected nor
            // activated, gets no painting at all, so the menu shows its plain background.
            if ((!(component instanceof PMenu)) || ((!((PMenu)component).isMenuSelected()) && (!((PMenu)component).isMenuActivated()))) {
                return;
            }
            
            if (component.getParent() instanceof PMenuBar){
                // Raised box: highlight runs down the left edge from y+2 and along the top from
                // x+2. A single pixel at (x+1, y+1) rounds the top-left corner. Shadow and dark
                // shadow form the right side two columns deep, while the bottom row is shadow
                // only. A dark shadow pixel at (x+w-2, y+1) shapes the top-right corner.
                graphics.setColor(highlight);
                graphics.drawLine(x, y + 2, x, y + h - 1);
                graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
                graphics.drawLine(x + 2, y, x + w - 3, y);
                graphics.setColor(shadow);
                graphics.drawLine(x + w - 2, y + 2,  x + w - 2, y + h - 1 );
                graphics.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
                graphics.setColor(darkShadow);
                graphics.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1 );
                graphics.drawLine(x + w - 2, y + 1, x + w - 2, y + 1 );
            } else {
                // Submenu rows get upperLine across the top row and lowerLine across the bottom
                // row, both spanning the full width.
                graphics.setColor(upperLine);
                graphics.drawLine( x, y, x + w - 1, y );
                graphics.setColor(lowerLine);
                graphics.drawLine( x, y + h - 1, x + w - 1, y + h - 1);
            }
        }
    }
    
    /**
     * Paints the frame around a PPopupMenu. The top edge changes with the popup's parent, so a
     * popup dropped from a menu bar lines up with the raised title that MenuBorder draws.
     */
    public static class PopupMenuBorder extends AbstractBorder {
        private Color darkShadow;
        private Color shadow;
        private Color highlight;
        private Color background;
        
        public PopupMenuBorder(Color darkShadow, Color shadow, Color highlight, Color background){
            this.darkShadow = darkShadow;
            this.shadow = shadow;
            this.highlight = highlight;
            this.background = background;
        }
        
        public Insets getBorderInsets(Component component){
            return new Insets(2, 2, 3, 3);
        }
        public Insets getBorderInsets(Component component, Insets insets) {
            if (insets == null) {
                insets = new Insets(2, 2, 3, 3);
            } else {
                insets.left = 2;
                insets.top = 2;
                insets.right = 3;
                insets.bottom = 3;
            }
            return insets;
        }
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            if (!(component instanceof PPopupMenu)) {
                return;
            }
            // getParentMenu tells whose popup this is. If it is a menu bar whose selected child is
            // a PMenu, the top row is highlight up to w-3, with shadow and dark shadow pixels in
            // the last two columns. If the menu bar has no PMenu selected, the highlight starts at
            // x+2. A popup owned by anything else gets its top highlight from x+1.
            MenuElement parent = ((PPopupMenu)component).getParentMenu();
            if (parent instanceof PMenuBar){
                if (parent.getMenuSelectedChild() instanceof PMenu){
                    graphics.setColor(highlight);
                    graphics.drawLine(x, y, x + w - 3, y);
                    graphics.setColor(shadow);
                    graphics.drawLine( x + w - 2, y, x + w - 2, y );
                    graphics.setColor(darkShadow);
                    graphics.drawLine( x + w - 1, y, x + w - 1, y );
                } else {
                    graphics.setColor(highlight);
                    graphics.drawLine(x + 2, y, x + w - 1, y);
                }
            } else {
                graphics.setColor(highlight);
                graphics.drawLine(x + 1, y, x + w - 3, y);
            }
            // Right edge: a shadow column at w-2 and a dark shadow column at w-1, running from y+2
            // to h-3, plus dark shadow pixels near the top and bottom of the w-2 column.
            graphics.setColor(shadow);
            graphics.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);
            graphics.setColor(darkShadow);
            graphics.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 3 );
            graphics.drawLine(x + w - 2, y + 1, x + w - 2, y + 1 );
            graphics.drawLine(x + w - 2, y + h - 2, x + w - 2, y + h - 2 );

            // The outer frame is drawn after the top and right edges, so where the passes overlap
            // the later color wins. It consists of a highlight left column, a shadow row and
            // column one pixel inside the bottom and right, and a dark shadow outermost bottom row
            // and right column.
            graphics.setColor(highlight);
            graphics.drawLine(x, y, x, y + h - 2);
            graphics.setColor(shadow);
            graphics.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
            graphics.drawLine(x + w - 2, y, x + w - 2, y + h - 2);
            graphics.setColor(darkShadow);
            graphics.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            graphics.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        }
    }

    /**
     * Paints only for a selected PMenuItem, with upperLine on the top row and lowerLine on the
     * bottom row. The one-pixel insets are reserved whether or not anything is painted.
     */
    public static class MenuItemBorder extends AbstractBorder {
        private Color upperLine;
        private Color lowerLine;
        
        public MenuItemBorder(Color upperLine, Color lowerLine){
            this.upperLine = upperLine;
            this.lowerLine = lowerLine;
        }
        
        public Insets getBorderInsets(Component component){
            return new Insets(1,1,1,1);
        }        
        
        public Insets getBorderInsets(Component component, Insets insets) {
            if (insets == null) {
                insets = new Insets(1,1,1,1);
            } else {
                insets.left = 1;
                insets.top = 1;
                insets.right = 1;
                insets.bottom = 1;
            }
            return insets;
        }
        
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            if ((!(component instanceof PMenuItem)) || (!((PMenuItem)component).isMenuSelected())) {
                return;
            }
            
            graphics.setColor(upperLine);
            graphics.drawLine(x, y, x + w - 1, y);
            graphics.setColor(lowerLine);
            graphics.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        }
    }
    
    /**
     * Two-ring bevel built from the component's own colors rather than fixed ones. Top and left
     * get brighter foreground outside and foreground inside. Bottom and right get brighter
     * background outside and background inside.
     */
    public static class SplitPaneBorder implements Border{
                
        /**
         * An inset of 3 reserves one pixel more than the two painted rings, leaving an unpainted
         * ring between the bevel and the content.
         */
        protected int inset = 3;
        
        public Insets getBorderInsets(Component component){
            return new Insets(inset, inset, inset, inset);
        }
        
        public Insets getBorderInsets(Component component, Insets borderInsets){
            if (borderInsets == null) {
                borderInsets = new Insets(inset, inset, inset, inset);
            } else {
                borderInsets.left = inset;
                borderInsets.top = inset;
                borderInsets.right = inset;
                borderInsets.bottom = inset;
            }
            return borderInsets;
        }
        
        public boolean isOpaque() {
            return false;
        }
        
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            Color  color = graphics.getColor();
            // Translating lets every line use coordinates from (0,0). The translate back and the
            // color restore at the end leave the caller's Graphics state unchanged for whatever
            // paints next.
            graphics.translate(x, y);
            
            // Both colors must be non-null, because brighter() is called on each.
            Color forcolor = component.getForeground();
            Color backcolor = component.getBackground();

            graphics.setColor(forcolor.brighter());
            graphics.drawLine(0, 0, 0, h - 1);
            graphics.drawLine(1, 0, w - 1, 0);
            graphics.setColor(forcolor);
            graphics.drawLine(1, 1, 1, h - 2);
            graphics.drawLine(2, 1, w - 2, 1);

            graphics.setColor(backcolor.brighter());
            graphics.drawLine(1, h - 1, w - 1, h - 1);
            graphics.drawLine(w - 1, 1, w - 1, h - 2);
            graphics.setColor(backcolor);
            graphics.drawLine(2, h - 2, w - 2, h - 2);
            graphics.drawLine(w - 2, 2, w - 2, h - 3);
            
            graphics.translate(-x, -y);
            graphics.setColor(color);
        }
    }
    
    public static class InternalFrameBorder implements Border{
        
        protected int inset = 2;
        public InternalFrameBorder(){
            this(2);
        }
        /**
         * The argument is added to the field's initial 2, not assigned to it. The no-argument
         * constructor passes 2 for an inset of 4, and new InternalFrameBorder(3) gives 5.
         */
        public InternalFrameBorder(int inset){
            this.inset = this.inset + inset;
        }
        
        public Insets getBorderInsets(Component component){
            return new Insets(inset, inset, inset, inset);
        }
        
        public Insets getBorderInsets(Component component, Insets borderInsets){
            if (borderInsets == null) {
                borderInsets = new Insets(inset, inset, inset, inset);
            } else {
                borderInsets.left = inset;
                borderInsets.top = inset;
                borderInsets.right = inset;
                borderInsets.bottom = inset;
            }
            return borderInsets;
        }
        
        public boolean isOpaque() {
            return false;
        }
        
        /**
         * Fixed AWT colors form a two-ring raised bevel that does not depend on the look and feel.
         * Top and left get light gray outside and white inside; bottom and right get black outside
         * and gray inside. Only the outer two pixels are painted, however large the inset is.
         */
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            graphics.setColor(Color.lightGray);
            graphics.drawLine(x, y, x + w - 2, y);
            graphics.drawLine(x, y + 1, x, y + h - 2);
            graphics.setColor(Color.black);
            graphics.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            graphics.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
            graphics.setColor(Color.white);
            graphics.drawLine(x + 1, y + 1, x + w - 3, y + 1);
            graphics.drawLine(x + 1, y + 2, x + 1, y + h - 3);
            graphics.setColor(Color.gray);
            graphics.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
            graphics.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 2);
        }
    }

    /**
     * Paints exactly as ButtonBorder does, so a selected or armed-and-pressed button gets the
     * sunken look through the inherited isPressed.
     */
    public static class ToggleButtonBorder extends ButtonBorder {

        public ToggleButtonBorder(){
        }
        public ToggleButtonBorder(int width){
            super(width);
        }
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            super.paint(component, graphics, x, y, w, h);
        }
    }
    
    /**
     * Keeps ButtonBorder's insets but paints nothing, so the space is reserved and left empty.
     */
    public static class RadioButtonBorder extends ButtonBorder {
        
        public RadioButtonBorder(){
        }
        public RadioButtonBorder(int width){
            super(width);
        }
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
        }
    }
    
    /**
     * Overrides the nine-argument paint so the track is always drawn in the pressed style.
     * ButtonBorder's six-argument paint calls the nine-argument form, so that path reaches this
     * override as well. The default width is 1.
     */
    public static class ScrollBarTrackBorder extends ButtonBorder {
        
        public ScrollBarTrackBorder(){
            this(1);
        }
        public ScrollBarTrackBorder(int width){
            super(width);
        }
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h, boolean isPressed, Color componentForeground, Color componentBackground){
            super.paint(component, graphics, x, y, w, h, true, componentForeground, componentBackground);
        }
    }
    
    /**
     * Counterpart of the track border: the thumb is always drawn raised, whatever isPressed value
     * the caller passes.
     */
    public static class ScrollBarThumbBorder extends ButtonBorder {
        
        public ScrollBarThumbBorder(){
            this(1);
        }
        public ScrollBarThumbBorder(int width){
            super(width);
        }
        public void paint(Component component, Graphics graphics, int x, int y, int w, int h, boolean isPressed, Color componentForeground, Color componentBackground){
            super.paint(component, graphics, x, y, w, h, false, componentForeground, componentBackground);
        }
    }    
    
    /**
     * Overriding isPressed makes the six-argument paint always choose the sunken style. A caller
     * of the nine-argument paint still passes the pressed state itself.
     */
    public static class ButtonBorderPressed extends ButtonBorder {
        
        public ButtonBorderPressed(){
            super();
        }
        public ButtonBorderPressed(int width){
            super(width);
        }
        protected boolean isPressed(Component component){
            return true;
        }
    }

    /**
     * Bevel made of width rings whose colors step from the shared edge colors toward the component
     * background. It is drawn raised or sunken depending on pressed state, with an extra outer
     * rectangle for the default button.
     */
    public static class ButtonBorder extends AbstractBorder {
                
        protected int width;
        protected boolean isPressed = false;
        /**
         * When false, the border ignores AbstractButton state. Insets stay at width, the
         * six-argument paint always draws raised, and no default-button ring is reserved or drawn.
         */
        protected boolean buttonCheck = true;
        
        private Color[] highColors;
        private Color[] shadColors;
        
        public ButtonBorder(){
            this(2);
        }
        public ButtonBorder(int width){
            this(width, true);
        }
        public ButtonBorder(int width, boolean checkKind){
            this.width = width;
           buttonCheck = checkKind;
        }
        
        /**
         * A default-capable button gets one extra pixel on every side, reserved for the darkEdge
         * rectangle that paint draws around the default button. With width 2, such a button gets
         * insets of 3 and any other component gets 2.
         */
        public Insets getBorderInsets(Component component){
            int extra = 0;
            if (buttonCheck && (component instanceof AbstractButton) && ((AbstractButton)component).isDefaultCapable()){
                ++extra;
            }
            int inset = width + extra;
            return new Insets(inset, inset, inset, inset);
        }
        
        public Insets getBorderInsets(Component component, Insets borderInsets){
            int extra = 0;
            if (buttonCheck && (component instanceof AbstractButton) && ((AbstractButton)component).isDefaultCapable()){
                ++extra;
            }
            int inset = width + extra;
            if (borderInsets == null) {
                borderInsets = new Insets(inset, inset, inset, inset);
            } else {
                borderInsets.left = inset;
                borderInsets.top = inset;
                borderInsets.right = inset;
                borderInsets.bottom = inset;
            }
           return borderInsets;
        }
        
        /**
         * Shifts the ring index by one and clamps it to 0..width+1 before looking up the blended
         * color. The transition from c1 to c2 is recomputed with width+1 steps on every call, and
         * the previous array is passed back in. For example, with width 3, ring 0 maps to index 1
         * and ring 1 to index 2.
         */
        private Color getHighlightColor(int l, Color c1, Color c2){
            ++l;
            if (l > (width + 1)){
                l = width + 1;
            } else if (l < 0){
                l = 0;
            }
            highColors = PGUIUtilities.getTransition(c1, c2, highColors, width + 1, false);
            return highColors[l];
        }
        
        /**
         * The same lookup for shadows. It differs from the highlight lookup in the final true
         * argument to getTransition, and callers pass the background first and darkEdge second.
         */
        private Color getShadowColor(int s, Color c1, Color c2){
            ++s;
            if (s > (width + 1)){
                s = width + 1;
            } else if (s < 0){
                s = 0;
            }
            shadColors = PGUIUtilities.getTransition(c1, c2, shadColors, width + 1, true);
            return shadColors[s];
        }
        
        /**
         * A button counts as pressed while its model is both armed and pressed, or while it is
         * selected. Toggle-style buttons therefore stay sunken for as long as they are selected.
         */
        protected boolean isPressed(Component component){
            boolean isPressed = false;
            if (buttonCheck && (component instanceof AbstractButton)){
                AbstractButton button = (AbstractButton)component;
                isPressed =  (button.getModel().isArmed() && button.getModel().isPressed()) || button.isSelected();
            }
            return isPressed;
        }

        public void paint(Component component, Graphics graphics, int x, int y, int w, int h){
            paint(component, graphics, x, y, w, h, isPressed(component), component.getForeground(), component.getBackground());
        }

        public void paint(Component component, Graphics graphics, int x, int y, int w, int h, boolean isPressed, Color componentForeground, Color componentBackground){
           boolean isButton = false;
            boolean isDefaultButton = false;
            int startAdd = 0;
            // Button-specific handling needs a positive width, buttonCheck enabled and an
            // AbstractButton. For the current default button, startAdd becomes 1. This shifts
            // every bevel ring one pixel inward, freeing the outermost ring for the rectangle
            // drawn at the end.
            if ((width > 0) && (buttonCheck) && (component instanceof AbstractButton)){
                isButton = true;
                AbstractButton button = (AbstractButton)component;
                if (button.isDefaultCapable()){
                    isDefaultButton = true;
                    if (button.isDefaultButton()){
                        startAdd = 1;
                    }
                }
            }
            
            int shadow = width;
            // For buttons wider than 1, the highlight is one ring thinner than the shadow.
            // Example: width 3 on a button that is not default-capable gives startAdd 0. Highlight
            // rings l=0 and 1 get color indices 1 and 2, and shadow rings s=0 to 2 get indices 1
            // to 3.
            int highlight = isButton && (width > 1) ? width - 1 : width;
            if (!isPressed){
                int end = startAdd + highlight;
                for (int l = startAdd; l < end; ++l){
                    // Width 1 uses the flat edge colors. Wider borders blend ring by ring:
                    // highlights go from lightEdge toward the background, and shadows go from the
                    // background toward darkEdge.
                    graphics.setColor(width == 1 ? lightEdge : getHighlightColor(l - startAdd, lightEdge, componentBackground));
                    graphics.drawLine(x + l, y + l, (x + w)- 1 - l, y + l);
                    graphics.drawLine(x + l, y + l + 1, x + l, (y + h)- 1 - l);
                }
                end = startAdd + shadow;
                for (int s = startAdd; s < end; ++s){
                    graphics.setColor(width == 1 ? darkEdge : getShadowColor(s - startAdd, componentBackground, darkEdge));
                    // Each shadow line stops one pixel short of the corner, so the bottom-left and
                    // top-right corner pixels keep the highlight drawn first.
                    graphics.drawLine(x + s + 1, y + h - 1 - s, (x + w) - 1 - s, y + h - 1 - s);
                    graphics.drawLine((x + w)  - 1 - s, y + h - 1 - 1 - s, (x + w) - 1 - s, y + s + 1);
                }
            } else {
                // Pressed: shadow on the top/left edges, highlight on the bottom/right edges
                int start = startAdd;
                // Sunken style puts shadow rings on the top and left and highlight rings on the
                // bottom and right. For a non-button, end is the highlight count with no offset. A
                // default-capable button with width over 1 skips its first shadow ring.
                int end = isButton ? (startAdd + shadow) : highlight;
                if (isButton && isDefaultButton){
                    if (width > 1){
                        start = start + Math.min(end, 1);
                    }
                }
                for (int s = start; s < end; ++s){
                    // The color index counts down from the inside, reversing the raised gradient.
                    // Example: width 3, default-capable but not the default button, gives end 3
                    // and start 1. Shadow rings s=1 and 2 get arguments 0 and -1, which become
                    // clamped indices 1 and 0. Highlight rings l=0 and 1 then get arguments 2 and
                    // 1, which become indices 3 and 2.
                    graphics.setColor(width == 1 ? darkEdge : getShadowColor(end - s - 1 - start , componentBackground, darkEdge));
                    graphics.drawLine(x + s, y + s, (x + w)- 1 - s, y + s);
                    graphics.drawLine(x + s, y + s + 1, x + s, (y + h)- 1 - s);
                }
                int highlightEnd = startAdd + highlight;
                for (int l = startAdd; l < highlightEnd; ++l){
                    graphics.setColor(width == 1 ? lightEdge : getHighlightColor(end - l - 1 - startAdd, lightEdge, componentBackground));
                    graphics.drawLine(x + l + 1, y + h - 1 - l, (x + w) - 1 - l, y + h - 1 - l);
                    graphics.drawLine((x + w)  - 1 - l, y + h - 1 - 1 - l, (x + w) - 1 - l, y + l + 1);
                }
            }
            
            // Drawn last so the default-button rectangle lies on top along the outermost pixel
            // ring, which startAdd left free.
            if (isButton && ((AbstractButton)component).isDefaultButton()){
                graphics.setColor(darkEdge);
                graphics.drawRect(x, y, w - 1, h - 1);
            }
        }
    }

    /**
     * Ignores its event, so the static initializer can call it with null. Both keys are read fresh
     * from UIManager on every call.
     */
    public static class LFListener implements LookAndFeelListener{
        public void lookAndFeelChanged(LookAndFeelEvent evt){
            lightEdge = UIManager.getColor("Defaults.lightEdgeColor");
            darkEdge = UIManager.getColor("Defaults.darkEdgeColor");
        }
    }
}
