/*
 * Provides an abstract lightweight AWT container that keeps its own bounds rectangle and hands
 * sizing, hit testing and background painting to a pluggable ComponentUI. Painting runs through
 * paint and paintChildren, and for paintImmediately through doPaint and doPaintWithBuffer. These
 * clip each child, skip children covered by opaque siblings and can render in tiles through the
 * RepaintManager's offscreen buffer. Keyboard bindings live in a client-property table and are
 * resolved from the focused component outward through its PComponent ancestors, then through
 * KeyboardManager for window-wide keys. Property change support, client properties and the
 * autoscroller are created lazily, and a static rectangle pool is shared by every instance.
 * Serialization uninstalls the UI while writing and rebuilds the UI of each top-level restored
 * tree once the whole stream has been read.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.AbstractBorder;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.dnd.DropTarget;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.ui.ComponentUI;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.awt.peer.LightweightPeer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class PComponent extends Container implements PGUIConstants, Serializable {
   /**
    * Layer values. getLayer(int) hands back these same Integer instances for matching numbers, so
    * callers can compare layers by identity.
    */
   public static final Integer DEFAULT_LAYER = new Integer(0);
   public static final Integer PALETTE_LAYER = new Integer(100);
   public static final Integer MODAL_LAYER = new Integer(200);
   public static final Integer POPUP_LAYER = new Integer(300);
   public static final Integer DRAG_LAYER = new Integer(400);
   public static final Integer MAX_LAYER_VALUE = DRAG_LAYER;
   /**
    * Lowest possible int; the constructor gives every new component this layer.
    */
   public static final Integer FRAME_CONTENT_LAYER = new Integer(Integer.MIN_VALUE);
   /**
    * Binding conditions stored in KeyboardBinding, which getBinding treats as widening scopes. A
    * WHEN_FOCUSED binding answers only lookups for the component itself,
    * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT also answers lookups from a focused descendant, and
    * WHEN_IN_FOCUSED_WINDOW also answers window-wide lookups. UNDEFINED_CONDITION is what
    * getConditionForKeyStroke returns when no binding exists.
    */
   public static final int UNDEFINED_CONDITION = -1;
   public static final int WHEN_FOCUSED = 0;
   public static final int WHEN_ANCESTOR_OF_FOCUSED_COMPONENT = 1;
   public static final int WHEN_IN_FOCUSED_WINDOW = 2;
   /**
    * Names accepted case-insensitively by getImageDrawingStyle, which maps them to IMAGE_CENTERED,
    * IMAGE_TILED and IMAGE_STRETCHED.
    */
   public static final String IMAGE_CENTERED_STRING = "CENTERED";
   public static final String IMAGE_TILED_STRING = "TILED";
   public static final String IMAGE_STRETCHED_STRING = "STRETCHED";
   public static final int IMAGE_CENTERED = 3;
   public static final int IMAGE_TILED = 4;
   public static final int IMAGE_STRETCHED = 5;
   /**
    * Client-property keys; setting one through putClientProperty fires a property change named by
    * the key.
    */
   public static final String TOOL_TIP_TEXT_KEY = "toolTipText";
   public static final String TOOL_TIP_COMPONENT_KEY = "toolTipComponent";
   public static final String NEXT_FOCUSABLE = "nextFocusableComponent";
   public static final String PREVIOUS_FOCUSABLE = "previousFocusableComponent";
   public static final String REPAINT_ON_SHOW = "repaintOnShow";
   public static final String REPAINT_ON_HIDE = "repaintOnHide";
   /**
    * Own copy of the bounds, kept in step by reshape and read by getX, getY, getWidth, getHeight
    * and the painting code. getComponentsBounds hands out this very object for PComponent
    * children, so it must be updated in place, never replaced, while the component is live.
    * dispose recycles it and sets it to null.
    */
   Rectangle _bounds;
   protected transient ComponentUI ui;
   protected EventListenerList listenerList;
   /**
    * Static state describing the last key event seen by any PComponent. processKeyEvent uses it to
    * tell a lone Alt press-and-release from Alt used as a modifier, and pureAlt holds the result
    * for isPureAlt.
    */
   static transient boolean oldAlt;
   static transient boolean oldPressed;
   static transient boolean oldAltMods;
   static transient boolean pureAlt;
   /**
    * Set by the static initializer only when the reflective focus-key setup succeeds.
    */
   static boolean isJDK14;
   private Dimension minimumSize;
   private Dimension maximumSize;
   private Dimension preferredSize;
   private Float alignmentX;
   private Float alignmentY;
   /**
    * The autoscroller is created the first time autoscrolls turns on and is kept afterwards.
    * mouseWasPressed tracks whether a button is down between press and release, so drags can start
    * autoscrolling.
    */
   private boolean autoscrolls;
   private PComponent.Autoscroller autoscroller;
   private boolean mouseWasPressed;
   /**
    * Delay handed to the autoscroller's Timer; setScrollSpeed keeps it above zero.
    */
   private int scrollSpeed;
   private int layer;
   private static final String uiKey = "ComponentUI";
   private Border border;
   private PToolTip tip;
   private Point toolTipLocation;
   private Image backgroundImage;
   private ImageIcon backgroundImageIcon;
   private boolean isBackgroundImageValid;
   private int backgroundImageDrawStyle;
   /**
    * When true, addNotify and removeNotify register and unregister the window-wide keyboard
    * bindings and multi-actions with KeyboardManager.
    */
   private boolean unregistersOnRemove;
   /**
    * Created on first write by getClientProperties; it also holds the KeyboardBindings table and
    * the focus-order components.
    */
   private Hashtable clientProperties;
   private VetoableChangeSupport vetoableChangeSupport;
   private PropertyChangeSupport changeSupport;
   /**
    * Bit set indexed by the private constants below; for example, index 2 tests mask 1 << 2 = 4
    * for opacity. The constructor's value 1 turns on only request-focus-enabled, so components
    * start non-opaque and not double-buffered.
    */
   private int flags;
   /**
    * Reused by paintChildren as the target of each PComponent child's getBounds(Rectangle), so it
    * is overwritten for every child.
    */
   private transient Rectangle tmpRect;
   static transient boolean oldAltPressed;
   private static final String KEYBOARD_BINDINGS_KEY = "KeyboardBindings";
   private static final int REQUEST_FOCUS_ENABLED = 0;
   private static final int IS_FOCUS_CYCLE_ROOT = 1;
   private static final int IS_OPAQUE = 2;
   private static final int DOUBLE_BUFFERED = 3;
   private static final int ANCESTOR_USE_BUFFER = 4;
   private static final int PAINTING_TILE = 5;
   private static final int DEFAULT_SCROLL_SPEED = 100;
   /**
    * When true, validate and invalidate do nothing.
    */
   protected boolean validateFiltering;
   /**
    * Multi-actions registered on this component; registerBindings and unregisterBindings replay
    * them to KeyboardManager as the component joins or leaves a hierarchy.
    */
   protected Vector multiActions;
   /**
    * Shared by all components. When true, the next MOUSE_CLICKED event any PComponent processes is
    * consumed and the flag is cleared.
    */
   static boolean avoidNextClick;
   protected boolean repaintOnShow;
   protected boolean repaintOnHide;
   /**
    * Raised by show and hide while repaintOnShow is false, so repaint(long,...) drops requests
    * made during the superclass call.
    */
   protected boolean avoidRepaint;
   /**
    * When true, revalidate returns without invalidating or queuing anything.
    */
   protected boolean avoidRevalidate;
   protected boolean disposed;
   /**
    * Cached children bounds from getComponentsBounds, filled by isOverlapped before paintChildren
    * uses them; paintChildren clears the cache at the end of each pass.
    */
   protected Rectangle[] componentsBounds;
   static boolean eventChecking;
   /**
    * Global filter consulted by processEvent before an event reaches the AWT dispatch of any
    * PComponent.
    */
   static PComponent.EventFilterQueue currentEventFilterQueue;
   /**
    * Smoke overlay shared by all components: a smokeWidth by smokeHeight image, 100 by 100 by
    * default. It is tiled over buffered painting when smokeEnabled is set and the window asks for
    * it.
    */
   protected static int smokeWidth;
   protected static int smokeHeight;
   protected static Image smokeImage;
   protected static boolean smokeEnabled;
   /**
    * paintOptimized records the last decision in paint to skip this component's own background.
    * updateBounds tells paintChildren to refresh the children bounds cache.
    */
   boolean paintOptimized;
   boolean updateBounds;
   /**
    * Child on the path to a component being repainted by doPaint; it is set only for the duration
    * of that call.
    */
   transient Component childToPaint;
   protected boolean optimizedHierarchy;
   /**
    * Array reused by rectanglesContained while the child count stays the same.
    */
   boolean[] cachedBooleans;
   private static PComponent.RectanglePool pool;
   /**
    * Maps each ObjectInputStream currently reading components to its ReadObjectCallback; entries
    * leave the table when the stream's validation runs.
    */
   private static final Hashtable readObjectCallbacks;
   protected boolean imagesDisposed;

   public PComponent() {
      this.listenerList = new EventListenerList();
      this.mouseWasPressed = false;
      this.scrollSpeed = 100;
      this.layer = FRAME_CONTENT_LAYER;
      this.isBackgroundImageValid = false;
      this.backgroundImageDrawStyle = 5;
      this.unregistersOnRemove = true;
      // Bit 0 only, so focus requests are enabled, while the opaque, double-buffered and painting
      // flags start cleared.
      this.flags = 1;
      this.validateFiltering = false;
      this.repaintOnShow = true;
      this.repaintOnHide = true;
      this.avoidRepaint = false;
      this.avoidRevalidate = false;
      this.disposed = false;
      this.optimizedHierarchy = true;
      this.imagesDisposed = false;
      // Taken from the shared pool; reshape updates it in place.
      this._bounds = fromPool(0, 0, 0, 0);
      // Also enables focus events and adds the serialization helper listener.
      this.addSerializationAssistance();
      // 56 is the sum of the AWT key, mouse and mouse-motion event masks (8, 16 and 32).
      // processKeyEvent, processMouseEvent and processMouseMotionEvent therefore run even without
      // listeners.
      this.enableEvents(56L);
   }

   /**
    * Scans from the last child to the first under the tree lock and returns the index of the child
    * that is this exact object. Returns -1 when component is null or is not a child.
    */
   public int getComponentIndex(Component component) {
      if(component != null) {
         synchronized(this.getTreeLock()) {
            for(int i = this.getComponentCount() - 1; i >= 0; --i) {
               if(this.getComponent(i) == component) {
                  return i;
               }
            }
         }
      }

      return -1;
   }

   /**
    * Refreshes only the tooltip and an AbstractBorder; the ComponentUI itself is not replaced
    * here.
    */
   public void updateUI() {
      if(this.tip != null) {
         this.tip.updateUI();
      }

      Border border = this.getBorder();
      if(border != null && border instanceof AbstractBorder) {
         ((AbstractBorder)border).updateBorderUI(this);
      }

   }

   public ComponentUI getUI() {
      return this.ui;
   }

   /**
    * The old UI is uninstalled before the new one is installed, so both never act on the component
    * at once. A null argument just detaches the current UI, which disposeComponent relies on.
    * Listeners then see a "UI" change, and the component is revalidated and repainted.
    */
   public void setUI(ComponentUI newUI) {
      if(this.ui != null) {
         this.ui.uninstallUI(this);
      }

      ComponentUI oldUI = this.ui;
      this.ui = newUI;
      if(this.ui != null) {
         this.ui.installUI(this);
      }

      this.firePropertyChange("UI", oldUI, newUI);
      this.revalidate();
      this.repaint();
   }

   public String getUIKey() {
      return "ComponentUI";
   }

   /**
    * Stores the value without revalidating. A non-null value wins over the UI's answer in
    * getMaximumSize, and null hands the decision back.
    */
   public void setMaximumSize(Dimension maximumSize) {
      Dimension old = this.maximumSize;
      this.maximumSize = maximumSize;
      this.firePropertyChange("maximumSize", old, maximumSize);
   }

   /**
    * Precedence is the stored size, then the UI's size, then the AWT default, so a UI returning
    * null falls through to Container.
    */
   public Dimension getMaximumSize() {
      Dimension size = this.maximumSize;
      if(size == null && this.ui != null) {
         size = this.ui.getMaximumSize(this);
      }

      return size != null?size:super.getMaximumSize();
   }

   public void setMinimumSize(Dimension minimumSize) {
      Dimension old = this.minimumSize;
      this.minimumSize = minimumSize;
      this.firePropertyChange("minimumSize", old, minimumSize);
   }

   public Dimension getMinimumSize() {
      Dimension size = this.minimumSize;
      if(size == null && this.ui != null) {
         size = this.ui.getMinimumSize(this);
      }

      return size != null?size:super.getMinimumSize();
   }

   public void setPreferredSize(Dimension preferredSize) {
      Dimension old = this.preferredSize;
      this.preferredSize = preferredSize;
      this.firePropertyChange("preferredSize", old, preferredSize);
   }

   /**
    * Same precedence as the maximum and minimum getters. The stored Dimension itself is returned,
    * not a copy, and dispose later recycles it.
    */
   public Dimension getPreferredSize() {
      Dimension size = this.preferredSize;
      if(size == null && this.ui != null) {
         size = this.ui.getPreferredSize(this);
      }

      return size != null?size:super.getPreferredSize();
   }

   /**
    * Delegates to ComponentUI.update, which receives the graphics already set to this component's
    * foreground and font by paint.
    */
   protected void paintComponent(Graphics g) {
      if(this.ui != null) {
         this.ui.update(g, this);
      }

   }

   /**
    * Answers true when a visible child that is opaque, or is not a PComponent, covers the whole
    * area inside the insets; paint then skips this component's own background. As a side effect it
    * refreshes componentsBounds and clears updateBounds.
    */
   public boolean isOptimizedDrawingEnabled() {
      synchronized(this.getTreeLock()) {
         return this.isOverlapped();
      }
   }

   /**
    * Paints over the full component area. It is skipped when a CompositeImage background says no
    * border is needed.
    */
   protected void paintBorder(Graphics g) {
      if(this.isBorderPainted()) {
         Border b = this.getBorder();
         if(b != null) {
            b.paint(this, g, 0, 0, this.getWidth(), this.getHeight());
         }
      }

   }

   /**
    * Goes straight to paint without the AWT background clear.
    */
   public void update(Graphics g) {
      this.paint(g);
   }

   /**
    * Does nothing for a zero or negative width or height. Otherwise it either renders everything
    * through an offscreen buffer or paints background, border and children directly.
    */
   public void paint(Graphics graphics) {
      int width = this.getWidth();
      int height = this.getHeight();
      if(width > 0 && height > 0) {
         graphics.setColor(this.getForeground());
         graphics.setFont(this.getFont());
         Rectangle clip = graphics.getClipBounds();
         boolean clipNull = false;
         if(clip == null) {
            clipNull = true;
            // A null clip is replaced by the full component area, which is installed on the
            // graphics only if the component paints its own background.
            clip = fromPool(0, 0, width, height);
         } else {
            // Only width and height are clamped and the origin is left as is: a clip of
            // (10,10,500,500) on a 200 by 100 component becomes (10,10,200,100).
            if(clip.width > width) {
               clip.width = width;
            }

            if(clip.height > height) {
               clip.height = height;
            }
         }

         RepaintManager rm = RepaintManager.manager;
         // Locks the tree first and the repaint manager second, the same order doPaint and
         // doPaintWithBuffer use.
         synchronized(this.getTreeLock()) {
            synchronized(rm) {
               this.updateBounds = true;
               // Flag 4 means an ancestor is already painting into a buffer, so buffering starts
               // only at the outermost double-buffered component of a paint pass.
               if(rm.isDoubleBufferingEnabled() && !this.getFlag(4) && this.isDoubleBuffered()) {
                  Image image = rm.getOffscreenBuffer(this);
                  this.doPaintWithBuffer(this, graphics, clip, image);
               } else {
                  // When a single child that counts as opaque covers the whole interior, this
                  // component's background would be hidden, so only the border and children are
                  // painted.
                  this.paintOptimized = this.getComponentCount() > 0 && this.isOptimizedDrawingEnabled();
                  if(!this.paintOptimized) {
                     if(clipNull) {
                        graphics.setClip(clip);
                     }

                     this.paintComponent(graphics);
                  }

                  this.paintBorder(graphics);
                  this.paintChildren(graphics);
               }
            }
         }

         // The clip rectangle is handed to Recycler whether it came from the pool or from the
         // graphics.
         Recycler.recycle(clip);
      }
   }

   void setChildToPaint(Component component) {
      this.childToPaint = component;
   }

   /**
    * Paints children from the highest index down to 0, so lower indices end up on top. Only
    * visible lightweight children are painted, each in a graphics translated to its origin and
    * clipped to its part of the current clip.
    */
   protected void paintChildren(Graphics g) {
      synchronized(this.getTreeLock()) {
         Component[] components = this.getComponents();
         // Index of the last child, or -1 when there are none.
         int numChildren = components == null?-1:components.length - 1;
         if(numChildren >= 0) {
            if(this.childToPaint != null && this.childToPaint instanceof PComponent && ((PComponent)this.childToPaint).isOpaque()) {
               // an opaque child covers everything below it, so painting starts from that child
               while(numChildren >= 0 && components[numChildren] != this.childToPaint) {
                  --numChildren;
               }
            }

            if(this.tmpRect == null) {
               this.tmpRect = fromPool(0, 0, 0, 0);
            }

            // Copy of the clip, so the intersections below never alter the graphics' own
            // rectangle.
            Rectangle clip = fromPool(g.getClipBounds());
            // isOverlapped normally fills the cache just before this. It is rebuilt when
            // updateBounds asks for it or when nothing is cached.
            if(this.updateBounds || this.componentsBounds == null) {
               this.componentsBounds = this.getComponentsBounds();
            }

            boolean isOptimizedHierarchy = this.isOptimizedHierarchy();
            Rectangle[] intersectBounds = null;
            boolean[] checkRects = null;
            // Without the optimized hierarchy, every child's clipped rectangle is computed first.
            // rectanglesContained can then flag children entirely hidden behind an opaque
            // lower-index sibling, and those are skipped below.
            if(!isOptimizedHierarchy) {
               intersectBounds = new Rectangle[numChildren + 1];

               for(int i = numChildren; i >= 0; --i) {
                  Component component = components[i];
                  // Visible lightweight children get their bounds cut to the clip; other children
                  // keep their plain bounds.
                  if(component != null && component.getPeer() instanceof LightweightPeer && component.isVisible()) {
                     PComponent pcomponent = component instanceof PComponent?(PComponent)component:null;
                     intersectBounds[i] = pcomponent != null?pcomponent.getBounds(this.tmpRect):component.getBounds();
                     Rectangle intersectBound = fromPool(clip);
                     if(intersectBound != null) {
                        Rectangle bounds = intersectBounds[i];
                        PGUIUtilities.computeIntersection(bounds.x, bounds.y, bounds.width, bounds.height, intersectBound);
                        intersectBounds[i] = intersectBound;
                     }
                  } else {
                     intersectBounds[i] = component != null?component.getBounds():null;
                  }
               }

               checkRects = this.rectanglesContained(intersectBounds, this.componentsBounds, numChildren);
            }

            for(int i = numChildren; i >= 0; --i) {
               Component component = components[i];
               if(component != null && component.getPeer() instanceof LightweightPeer && component.isVisible()) {
                  PComponent pcomponent = component instanceof PComponent?(PComponent)component:null;
                  Rectangle bounds = pcomponent != null?pcomponent.getBounds(this.tmpRect):component.getBounds();
                  Rectangle intersectBound;
                  // The optimized path clips on the fly; when the graphics has no clip, the
                  // child's full bounds are used.
                  if(isOptimizedHierarchy) {
                     intersectBound = fromPool(clip);
                     if(intersectBound == null) {
                        intersectBound = fromPool(bounds);
                     }

                     PGUIUtilities.computeIntersection(bounds.x, bounds.y, bounds.width, bounds.height, intersectBound);
                  } else {
                     intersectBound = intersectBounds[i];
                  }

                  // A child is painted only when part of it lies in the clip and, outside the
                  // optimized path, it is not covered.
                  if(!intersectBound.isEmpty() && (isOptimizedHierarchy || checkRects == null || !checkRects[i])) {
                     // The child graphics starts at the child's origin, so the clip is shifted by
                     // the child's position. For example, a child at (50,20) with intersection
                     // (60,30,10,10) gets clipRect(10,10,10,10).
                     Graphics cp = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
                     // On the Microsoft JVM, the intersection with the existing clip is computed
                     // here and set explicitly instead of through clipRect.
                     if(PGUIUtilities.isMicrosoftJvm()) {
                        cp.setClip(PGUIUtilities.computeIntersection(intersectBound.x - bounds.x, intersectBound.y - bounds.y, intersectBound.width, intersectBound.height, cp.getClipBounds()));
                     } else {
                        cp.clipRect(intersectBound.x - bounds.x, intersectBound.y - bounds.y, intersectBound.width, intersectBound.height);
                     }

                     cp.setColor(component.getForeground());
                     cp.setFont(component.getFont());

                     try {
                        if(pcomponent != null) {
                           // The child inherits the ancestor-buffer and tile flags only while it
                           // paints. The finally block clears them again, so a later direct paint
                           // of the child still does its own buffering.
                           pcomponent.setFlag(4, this.getFlag(4));
                           pcomponent.setFlag(5, this.getFlag(5));
                           pcomponent.updateBounds = true;
                           pcomponent.paint(cp);
                        } else {
                           component.paint(cp);
                        }
                     } finally {
                        cp.dispose();
                        if(pcomponent != null) {
                           pcomponent.setFlag(4, false);
                           pcomponent.setFlag(5, false);
                        }

                     }
                  }

                  // Each intersection rectangle goes back to the pool, including those from the
                  // precomputed array.
                  toPool(intersectBound);
               }
            }

            // Dropping the cache forces fresh bounds on the next pass.
            this.componentsBounds = null;
            toPool(clip);
         }
      }
   }

   public boolean isOptimizedHierarchy() {
      return this.optimizedHierarchy;
   }

   public void setOptimizedHierarchy(boolean optimized) {
      this.optimizedHierarchy = optimized;
   }

   /**
    * Reuses the array while the child count is unchanged. PComponent children contribute their
    * live _bounds object, so the entries follow later reshapes; other children contribute a fresh
    * getBounds copy.
    */
   protected Rectangle[] getComponentsBounds() {
      synchronized(this.getTreeLock()) {
         int n = this.getComponentCount();
         if(this.componentsBounds == null || this.componentsBounds.length != n) {
            this.componentsBounds = new Rectangle[n];
         }

         for(int i = 0; i < n; ++i) {
            Component c = this.getComponent(i);
            this.componentsBounds[i] = c instanceof PComponent?((PComponent)c)._bounds:c.getBounds();
         }

         return this.componentsBounds;
      }
   }

   /**
    * Builds the interior rectangle from the insets and tests it against each child's bounds. For
    * example, a 100 by 50 component with 2-pixel insets tests (2,2,96,46).
    */
   protected boolean isOverlapped() {
      Insets ins = this.getInsets();
      Rectangle clip = fromPool(ins.left, ins.top, this._bounds.width - ins.left - ins.right, this._bounds.height - ins.top - ins.bottom);
      this.componentsBounds = this.getComponentsBounds();
      boolean cont = this.rectangleContained(clip, this.componentsBounds, this.getComponentCount());
      this.updateBounds = false;
      toPool(clip);
      return cont;
   }

   /**
    * Reports whether any part of the component cannot be seen; a component that is not showing is
    * always obscured. Otherwise it walks up through lightweight ancestors, carrying the
    * component's area in each ancestor's coordinates. It answers true when an ancestor's size cuts
    * the area, when a visible sibling drawn above the path intersects it, or when no heavyweight
    * ancestor is reached.
    */
   public boolean isObscured() {
      synchronized(this.getTreeLock()) {
         boolean retVal;
         if(!this.isShowing()) {
            retVal = true;
         } else {
            retVal = false;
            Rectangle clip = fromPool(0, 0, this._bounds.width, this._bounds.height);
            Rectangle tmp = fromPool(0, 0, 0, 0);
            Object comp = this;
            Object lastComp = null;

            while(comp != null && ((Component)comp).getPeer() instanceof LightweightPeer) {
               Rectangle normalizedBounds;
               if(comp instanceof PComponent) {
                  normalizedBounds = ((PComponent)comp)._bounds;
               } else {
                  normalizedBounds = ((Component)comp).getBounds();
               }

               tmp.setBounds(clip);
               // Clipping to the ancestor's size changes the rectangle only if part of it lies
               // outside the ancestor.
               PGUIUtilities.computeIntersection(0, 0, normalizedBounds.width, normalizedBounds.height, clip);
               if(!clip.equals(tmp)) {
                  retVal = true;
                  break;
               }

               if(lastComp != null && comp instanceof PComponent) {
                  // only siblings painted above the previous ancestor can cover it
                  int n = 0;
                  int i = ((Container)comp).getComponentCount() - 1;

                  while(i >= 0) {
                     if(((Container)comp).getComponent(i) == lastComp) {
                        n = i - 1;
                        break;
                     }

                     --i;
                  }

                  i = n;

                  while(i >= 0) {
                     Component c = ((Container)comp).getComponent(i);
                     if(c.isVisible() && (c instanceof PComponent?((PComponent)c)._bounds:c.getBounds()).intersects(clip)) {
                        retVal = true;
                        break;
                     }

                     --i;
                  }

                  if(retVal) {
                     break;
                  }
               }

               // Moves the rectangle into the parent's coordinate space before the next step up.
               clip.translate(normalizedBounds.x, normalizedBounds.y);
               lastComp = comp;
               comp = ((Component)comp).getParent();
            }

            // The loop ended without finding a heavyweight, so the chain is not attached to a
            // native window.
            if(comp == null) {
               retVal = true;
            }

            toPool(clip);
            toPool(tmp);
         }

         return retVal;
      }
   }

   /**
    * True when the first n child bounds include one that fully contains rect and belongs to a
    * visible child that is opaque or not a PComponent. With fewer than two bounds entries, or no
    * children, it answers false, so a lone child never makes its parent skip its background.
    */
   private boolean rectangleContained(Rectangle rect, Rectangle[] bounds, int n) {
      if(bounds.length > 1 && this.getComponentCount() > 0) {
         for(int i = 0; i < n; ++i) {
            if(PGUIUtilities.isRectangleContainingRectangle(bounds[i], rect)) {
               Component component = this.getComponent(i);
               if(component.isVisible()) {
                  if(!(component instanceof PComponent)) {
                     return true;
                  }

                  if(((PComponent)component).isOpaque()) {
                     return true;
                  }
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Marks entry i true when rectsToCheck[i] is null, or lies inside the bounds of a visible
    * lower-index sibling that is opaque or not a PComponent; paintChildren draws that sibling
    * later, on top. The loop covers indices 1 to n - 1, so entries 0 and n stay false. Returns
    * null with fewer than two bounds entries or no children, and the result array is the shared
    * cachedBooleans.
    */
   private boolean[] rectanglesContained(Rectangle[] rectsToCheck, Rectangle[] bounds, int n) {
      boolean[] result = null;
      if(bounds.length > 1 && this.getComponentCount() > 0) {
         boolean size = this.cachedBooleans == null || this.cachedBooleans.length != n + 1;
         if(!size) {
            result = this.cachedBooleans;
         } else {
            result = new boolean[n + 1];
         }

         int i;
         for(i = 0; i < result.length; ++i) {
            result[i] = false;
         }

         this.cachedBooleans = result;

         for(i = 1; i < n; ++i) {
            if(rectsToCheck[i] != null) {
               for(int j = 0; j < i; ++j) {
                  if(PGUIUtilities.isRectangleContainingRectangle(bounds[j], rectsToCheck[i])) {
                     Component component = this.getComponent(j);
                     if(component.isVisible()) {
                        if(component instanceof PComponent) {
                           if(((PComponent)component).isOpaque()) {
                              result[i] = true;
                           }
                        } else {
                           result[i] = true;
                        }

                        if(result[i]) {
                           break;
                        }
                     }
                  }
               }
            } else {
               result[i] = true;
            }
         }

         return result;
      } else {
         return result;
      }
   }

   /**
    * True only while doPaintWithBuffer paints with tiles smaller than the dirty area.
    */
   public boolean isPaintingTile() {
      return this.getFlag(5);
   }

   public boolean isManagingFocus() {
      return false;
   }

   /**
    * Stored in the shared flag bits at index 1.
    */
   public void setFocusCycleRoot(boolean focusCycleRoot) {
      this.setFlag(1, focusCycleRoot);
   }

   public boolean isFocusCycleRoot() {
      return this.getFlag(1);
   }

   /**
    * Focus order is kept in client properties, so changing it fires a property change named by the
    * key.
    */
   public Component getNextFocusableComponent() {
      return (Component)this.getClientProperty("nextFocusableComponent");
   }

   public void setNextFocusableComponent(Component component) {
      this.putClientProperty("nextFocusableComponent", component);
   }

   public Component getPreviousFocusableComponent() {
      return (Component)this.getClientProperty("previousFocusableComponent");
   }

   public void setPreviousFocusableComponent(Component component) {
      this.putClientProperty("previousFocusableComponent", component);
   }

   public void setRequestFocusEnabled(boolean requestFocusEnabled) {
      this.setFlag(0, requestFocusEnabled);
   }

   public boolean isRequestFocusEnabled() {
      return this.getFlag(0);
   }

   /**
    * Ignored when request-focus is disabled. Off the event dispatch thread, the request is
    * deferred through invokeLater.
    */
   public void requestFocus() {
      if(this.isRequestFocusEnabled()) {
         if(PGUIUtilities.isEventDispatchThread()) {
            super.requestFocus();
         } else {
            PGUIUtilities.invokeLater(new Runnable() {
               public void run() {
                  PComponent.this.superRequestFocus();
               }
            });
         }
      }

   }

   /**
    * Lets the anonymous Runnable reach Container.requestFocus, which it cannot call as super from
    * inside the inner class.
    */
   void superRequestFocus() {
      super.requestFocus();
   }

   /**
    * Focus is moved away first, while the component is still enabled; then the state changes and a
    * property change and repaint follow. An unchanged value does nothing.
    */
   public void setEnabled(boolean enabled) {
      boolean oldEnabled = this.isEnabled();
      if(oldEnabled != enabled) {
         if(!enabled) {
            this.loseFocus();
         }

         super.setEnabled(enabled);
         this.firePropertyChange("enabled", oldEnabled, enabled);
         this.repaint();
      }

   }

   /**
    * Tries the previous component, then the next, and finally the top-level ancestor, stopping as
    * soon as focus leaves this component.
    */
   public void loseFocus() {
      if(this.hasFocus()) {
         FocusManager fm = FocusManager.getCurrentManager();
         fm.focusPreviousComponent(this);
         if(fm.getFocusedComponent() == this) {
            fm.focusNextComponent(this);
            if(fm.getFocusedComponent() == this) {
               fm.focusComponent(PComponentUtils.getTopLevelAncestor(this));
            }
         }
      }

   }

   /**
    * Searches children in index order, and the first focus-traversable child gets the request. If
    * a PComponent child comes first, the search descends into it and returns its answer without
    * trying later siblings.
    */
   public boolean requestDefaultFocus() {
      Component[] components = this.getComponents();

      for(int i = 0; i < components.length; ++i) {
         if(components[i].isFocusTraversable()) {
            components[i].requestFocus();
            return true;
         }

         if(components[i] instanceof PComponent) {
            return ((PComponent)components[i]).requestDefaultFocus();
         }
      }

      return false;
   }

   /**
    * A UI can narrow hit testing to a non-rectangular shape; processMouseEvent consumes presses
    * outside it.
    */
   public boolean contains(int x, int y) {
      return this.ui != null?this.ui.contains(this, x, y):super.contains(x, y);
   }

   /**
    * A CompositeImage background supplies the insets and overrides the border; without either, the
    * AWT default is used.
    */
   public Insets getInsets() {
      Image image = this.getBackgroundImage();
      if(image != null && image instanceof CompositeImage) {
         return ((CompositeImage)image).getImageInsets(this);
      } else {
         return this.border == null?super.getInsets():this.border.getBorderInsets(this);
      }
   }

   /**
    * Only an AbstractBorder fills ins. Other borders return their own Insets, and a CompositeImage
    * ignores ins too, so callers must use the returned object.
    */
   public Insets getInsets(Insets ins) {
      Image image = this.getBackgroundImage();
      if(image != null && image instanceof CompositeImage) {
         return ((CompositeImage)image).getImageInsets(this);
      } else {
         if(ins == null) {
            ins = new Insets(0, 0, 0, 0);
         }

         if(this.border != null) {
            return this.border instanceof AbstractBorder?((AbstractBorder)this.border).getBorderInsets(this, ins):this.border.getBorderInsets(this);
         } else {
            ins.top = 0;
            ins.right = 0;
            ins.left = 0;
            ins.bottom = 0;
            return ins;
         }
      }
   }

   /**
    * Only an actual change does anything. On hide, the parent repaints the area the component left
    * when repaintOnHide allows. Layout is then redone, and a hidden component is cleared as
    * current or previous focus owner of its root pane.
    */
   public void setVisible(boolean isVisible) {
      if(isVisible != this.isVisible()) {
         super.setVisible(isVisible);
         Container parent = this.getParent();
         if(!isVisible && this.repaintOnHide && parent != null) {
            Rectangle bounds = this.getBounds(fromPool(0, 0, 0, 0));
            parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
            toPool(bounds);
         }

         this.revalidate();
         if(!isVisible) {
            this.removeFocus();
         }
      }

   }

   /**
    * Both hide and show consult repaintOnShow. avoidRepaint blocks repaint requests made during
    * the superclass call and is always reset afterwards.
    */
   public void hide() {
      if(!this.repaintOnShow) {
         this.avoidRepaint = true;
      }

      super.hide();
      this.avoidRepaint = false;
   }

   public void show() {
      if(!this.repaintOnShow) {
         this.avoidRepaint = true;
      }

      super.show();
      this.avoidRepaint = false;
   }

   /**
    * Compares by identity, so an equal but distinct Font still fires. Off the event thread, or
    * when the queue is not accessible, the change is made under the tree lock.
    */
   public void setFont(Font newFont) {
      Font oldFont = this.getFont();
      if(oldFont != newFont) {
         if(PGUIUtilities.isEventDispatchThread() && PGUIUtilities.isEventQueueAccessible()) {
            super.setFont(newFont);
         } else {
            synchronized(this.getTreeLock()) {
               super.setFont(newFont);
            }
         }

         this.firePropertyChange("font", oldFont, newFont);
         this.revalidate();
         this.repaint();
      }

   }

   /**
    * The superclass is updated before the comparison. An event and repaint follow only when the
    * color actually changed, and setting null over null does nothing.
    */
   public void setForeground(Color c) {
      Color old = this.getForeground();
      super.setForeground(c);
      if(old != null) {
         if(old.equals(c)) {
            return;
         }
      } else if(c == null || c.equals(old)) {
         return;
      }

      this.firePropertyChange("foreground", old, c);
      this.repaint();
   }

   public void setBackground(Color c) {
      Color old = this.getBackground();
      super.setBackground(c);
      if(old != null) {
         if(old.equals(c)) {
            return;
         }
      } else if(c == null || c.equals(old)) {
         return;
      }

      this.firePropertyChange("background", old, c);
      this.repaint();
   }

   /**
    * Revalidates only when insets may change, that is, when either border is null or their insets
    * differ. A repaint always follows a change.
    */
   public void setBorder(Border border) {
      if(this.border != border) {
         Border old = this.border;
         this.border = border;
         this.firePropertyChange("border", old, border);
         if(border == null || old == null || !border.getBorderInsets(this).equals(old.getBorderInsets(this))) {
            this.revalidate();
         }

         this.repaint();
      }

   }

   public Border getBorder() {
      return this.border;
   }

   /**
    * Asks the toolkit's FocusManager, not AWT, which component has focus.
    */
   public boolean hasFocus() {
      return FocusManager.getCurrentManager().getFocusedComponent() != this?false:true;
   }

   /**
    * Traversable only when at least one keyboard binding uses WHEN_FOCUSED; a component with no
    * bindings is never traversable.
    */
   public boolean isFocusTraversable() {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings != null) {
         synchronized(bindings) {
            Enumeration en = bindings.keys();

            while(en.hasMoreElements()) {
               KeyboardBinding binding = (KeyboardBinding)bindings.get(en.nextElement());
               if(binding.getCondition() == 0) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * 1004 and 1005 are the AWT FOCUS_GAINED and FOCUS_LOST ids. The root pane and FocusManager are
    * updated before the superclass hands the event to focus listeners.
    */
   protected void processFocusEvent(FocusEvent evt) {
      PRootPane root = PComponentUtils.getRootPane(this);
      switch(evt.getID()) {
      case 1004:
         if(root != null) {
            root.setCurrentFocusOwner(this);
         }

         FocusManager.getCurrentManager().focusGained(this);
         break;
      case 1005:
         if(root != null) {
            root.setPreviousFocusOwner(this);
            root.setCurrentFocusOwner(null);
         }

         FocusManager.getCurrentManager().focusLost(this);
      }

      super.processFocusEvent(evt);
   }

   protected void processComponentKeyEvent(KeyEvent e) {
   }

   /**
    * Handling order is Alt filtering, FocusManager, listeners via the superclass,
    * processComponentKeyEvent, key bindings, then the default button, stopping once the event is
    * consumed.
    */
   protected void processKeyEvent(KeyEvent evt) {
      int id = evt.getID();
      boolean isAlt = evt.getKeyCode() == 18;
      pureAlt = false;
      // A released Alt key (code 18, id 402 KEY_RELEASED) survives only when the previous event
      // was an Alt press with the Alt modifier set. Pressing and releasing Alt alone sets pureAlt.
      // With Alt, then X, then Alt release, X is the previous key, so the release is consumed.
      if(isAlt && id == 402) {
         pureAlt = oldPressed && oldAlt && oldAltMods;
         if(!pureAlt) {
            evt.consume();
            return;
         }
      }

      // Records this event for the next call; 401 is KEY_PRESSED and 8 is the Alt modifier mask.
      oldPressed = id == 401;
      oldAlt = isAlt;
      oldAltMods = id != 402 && (evt.getModifiers() & 8) != 0;
      // When FocusManager consumes the event, pending multi-key actions are reset and nothing else
      // sees it.
      if(FocusManager.isFocusManagerEnabled()) {
         FocusManager.getCurrentManager().processKeyEvent(this, evt);
         if(evt.isConsumed()) {
            KeyboardManager.getCurrentManager().resetMultiActions();
            return;
         }
      }

      super.processKeyEvent(evt);
      if(!evt.isConsumed()) {
         this.processComponentKeyEvent(evt);
      }

      if(!evt.isConsumed()) {
         boolean consumed = false;
         // Presses are matched with modifiers; releases and typed events (ids 402 and 400) are
         // not.
         if(id == 401) {
            consumed = this.processKeyBindings(evt, true);
         } else if(id == 402 || id == 400) {
            consumed = this.processKeyBindings(evt, false);
         }

         // A plain Enter press (code 10, no modifiers) that nobody consumed clicks the default
         // button of the nearest root pane that has a usable one. Root panes without one are
         // passed over.
         if(!consumed && evt != null && !evt.isConsumed() && id == 401 && evt.getKeyCode() == 10 && evt.getModifiers() == 0) {
            for(Container cont = this.getParent(); cont != null; cont = cont.getParent()) {
               if(cont instanceof PRootPane) {
                  AbstractButton button = ((PRootPane)cont).getDefaultButton();
                  if(button != null && button.isEnabled() && button.isVisible() && button.isDefaultCapable()) {
                     button.doClick();
                     KeyboardManager.getCurrentManager().resetMultiActions();
                     consumed = true;
                     break;
                  }
               }
            }
         }

         if(consumed) {
            evt.consume();
         }

      }
   }

   /**
    * Tries this component's own bindings as the focused one, then each PComponent ancestor under
    * the ancestor condition, stopping at a Window or Applet. Last, it asks KeyboardManager for
    * window-wide bindings of that top container.
    */
   boolean processKeyBindings(KeyEvent e, boolean shouldCheckModifiers) {
      boolean consumed = this.processKeyBinding(e, 0, shouldCheckModifiers);
      if(!consumed) {
         Container parent;
         for(parent = this.getParent(); parent != null && !(parent instanceof Window) && !(parent instanceof Applet); parent = parent.getParent()) {
            if(parent instanceof PComponent) {
               consumed = ((PComponent)parent).processKeyBinding(e, 1, shouldCheckModifiers);
               if(consumed) {
                  KeyboardManager.getCurrentManager().resetMultiActions();
                  return true;
               }
            }
         }

         // parent is the Window or Applet the walk stopped at, or null when neither was found.
         if(parent != null) {
            consumed = KeyboardManager.getCurrentManager().processKeyboardAction(e, parent);
         }
      }

      return consumed;
   }

   /**
    * Answers false for a disabled component. While KeyboardManager is in disable-until-key-pressed
    * mode, an Alt press ends the mode and is looked up normally. Any release ends the mode but is
    * swallowed, and every other event is swallowed too.
    */
   boolean processKeyBinding(KeyEvent e, int condition, boolean shouldCheckModifiers) {
      if(this.isEnabled()) {
         KeyboardBinding binding = null;
         int id = e.getID();
         if(KeyboardManager.currentManager.getDisableUntilKeyPressed()) {
            if(id == 401 && e.getKeyCode() == 18) {
               KeyboardManager.currentManager.setDisableUntilKeyPressed(false);
            } else {
               if(id == 402) {
                  KeyboardManager.currentManager.setDisableUntilKeyPressed(false);
               }

               return true;
            }
         }

         // Typed events are keyed by their character, others by code and modifiers; presses pass
         // false and releases pass true as the third KeyStroke argument.
         if(id == 400) {
            binding = this.getBinding(KeyStroke.getKeyStroke(e.getKeyChar()), condition);
         } else {
            binding = this.getBinding(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers(), !shouldCheckModifiers), condition);
         }

         if(binding != null) {
            ActionListener listener = binding.getActionListener();
            if(listener != null) {
               // 1001 is ActionEvent.ACTION_PERFORMED; the event carries this component as source
               // and the binding's command.
               listener.actionPerformed(new ActionEvent(this, 1001, binding.getActionCommand()));
               KeyboardManager.getCurrentManager().resetMultiActions();
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Returns the binding only when its scope reaches the requested condition and, for an Action,
    * the action is enabled. For example, a WHEN_ANCESTOR_OF_FOCUSED_COMPONENT binding answers
    * lookups for conditions 0 and 1 but not 2.
    */
   KeyboardBinding getBinding(KeyStroke keyStroke, int condition) {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      KeyboardBinding binding = null;
      if(bindings != null) {
         binding = (KeyboardBinding)bindings.get(keyStroke);
         if(binding != null) {
            ActionListener listener = binding.getActionListener();
            boolean isAction = listener instanceof Action;
            if(!isAction || isAction && ((Action)listener).isEnabled()) {
               boolean specAccept = false;
               switch(binding.getCondition()) {
               case 0:
                  specAccept = condition == 0;
                  break;
               case 1:
                  specAccept = condition == 0 || condition == 1;
                  break;
               case 2:
                  specAccept = condition == 0 || condition == 1 || condition == 2;
               }

               if(!specAccept) {
                  binding = null;
               }
            } else {
               binding = null;
            }
         }
      }

      return binding;
   }

   /**
    * One binding per keystroke, so a new registration replaces the old one in the table. The first
    * registration creates the table and enables key events (mask 8). Window-wide bindings reach
    * KeyboardManager now only if the component already has a parent; otherwise addNotify does it.
    */
   public void registerKeyboardAction(ActionListener anAction, String actionCommand, KeyStroke keyStroke, int type) {
      boolean enableEvents = false;
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings == null) {
         bindings = new Hashtable();
         this.putClientProperty("KeyboardBindings", bindings);
         enableEvents = true;
      }

      bindings.put(keyStroke, new KeyboardBinding(keyStroke, type, anAction, actionCommand));
      if(enableEvents) {
         this.enableEvents(8L);
      }

      if(this.getParent() != null && type == 2) {
         KeyboardManager.getCurrentManager().registerKeyStroke(keyStroke, this);
      }

   }

   public void registerKeyboardAction(ActionListener anAction, KeyStroke keyStroke, int type) {
      this.registerKeyboardAction(anAction, null, keyStroke, type);
   }

   /**
    * Also removes the window-wide registration when the removed binding had condition
    * WHEN_IN_FOCUSED_WINDOW.
    */
   public void unregisterKeyboardAction(KeyStroke aKeyStroke) {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings != null) {
         KeyboardBinding binding = (KeyboardBinding)bindings.remove(aKeyStroke);
         if(binding != null && binding.condition == 2) {
            KeyboardManager.getCurrentManager().unregisterKeyStroke(aKeyStroke, this);
         }
      }

   }

   public ActionListener getActionListenerForKeyStroke(KeyStroke keyStroke) {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      KeyboardBinding binding = null;
      if(bindings != null) {
         binding = (KeyboardBinding)bindings.get(keyStroke);
      }

      return binding != null?binding.getActionListener():null;
   }

   /**
    * Falls back to UNDEFINED_CONDITION (-1) when the keystroke has no binding.
    */
   public int getConditionForKeyStroke(KeyStroke keyStroke) {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      KeyboardBinding binding = null;
      if(bindings != null) {
         binding = (KeyboardBinding)bindings.get(keyStroke);
      }

      return binding != null?binding.getCondition():-1;
   }

   /**
    * Only the local table is emptied; unregisterBindings is the call that removes window-wide
    * registrations from KeyboardManager.
    */
   public void removeAllKeyBindings() {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings != null) {
         bindings.clear();
      }

   }

   /**
    * Returns null, not an empty array, when no binding was ever registered.
    */
   public KeyStroke[] getRegisteredKeyStrokes() {
      KeyStroke[] keys = null;
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings != null) {
         synchronized(bindings) {
            keys = new KeyStroke[bindings.size()];
            int i = 0;
            Enumeration en = bindings.keys();

            while(en.hasMoreElements()) {
               keys[i++] = (KeyStroke)en.nextElement();
            }
         }
      }

      return keys;
   }

   /**
    * Adds the offsets of non-PComponent ancestors and hands the rectangle, in its coordinates, to
    * the first PComponent ancestor that is not a CellRendererPane. For example, a component at
    * (10,5) inside a plain container at (3,3) passes (0,0,w,h) on as (13,8,w,h). aRect is restored
    * afterwards; with no such ancestor, nothing happens.
    */
   public void scrollRectToVisible(Rectangle aRect) {
      int dx = this.getX();
      int dy = this.getY();
      Container parent = this.getParent();

      while(parent != null) {
         if(parent instanceof PComponent && !(parent instanceof CellRendererPane)) {
            aRect.x += dx;
            aRect.y += dy;
            ((PComponent)parent).scrollRectToVisible(aRect);
            aRect.x -= dx;
            aRect.y -= dy;
            return;
         }

         Rectangle bounds = parent.getBounds();
         dx += bounds.x;
         dy += bounds.y;
         toPool(bounds);
         parent = parent.getParent();
      }

   }

   /**
    * Small initial capacity, since most components hold few properties.
    */
   private Dictionary getClientProperties() {
      if(this.clientProperties == null) {
         this.clientProperties = new Hashtable(2);
         return this.clientProperties;
      } else {
         return this.clientProperties;
      }
   }

   /**
    * Reading never creates the table.
    */
   public final Object getClientProperty(Object key) {
      return this.clientProperties == null?null:this.getClientProperties().get(key);
   }

   /**
    * A null value removes the key. The event is named by key.toString() and is sent even when the
    * value did not change. PropertyChangeSupport itself drops events whose old and new values are
    * equal and non-null.
    */
   public final void putClientProperty(Object key, Object value) {
      Object oldValue = this.getClientProperties().get(key);
      if(value != null) {
         this.getClientProperties().put(key, value);
      } else {
         this.getClientProperties().remove(key);
      }

      this.firePropertyChange(key.toString(), oldValue, value);
   }

   /**
    * Nothing happens when the bounds are unchanged. While showing, the parent repaints the old
    * area. It repaints all of it when old and new do not overlap, or the whole old area when the
    * difference has more than two pieces; otherwise only the difference pieces inside the parent.
    * Moving from (0,0,10,10) to (20,0,10,10) is disjoint, since 0 + 10 <= 20.
    */
   public void reshape(int x, int y, int width, int height) {
      if(this._bounds.x != x || this._bounds.y != y || this._bounds.width != width || this._bounds.height != height) {
         if(this.isShowing()) {
            Container parent = this.getParent();
            if(this._bounds.x + this._bounds.width <= x || this._bounds.y + this._bounds.height <= y || this._bounds.x >= x + width || this._bounds.y >= y + height) {
               parent.repaint(this._bounds.x, this._bounds.y, this._bounds.width, this._bounds.height);
            } else {
               // old and new bounds overlap: repaint only the uncovered parts of the old area
               Rectangle newBounds = fromPool(x, y, width, height);
               Rectangle[] diff = PGUIUtilities.computeDifference(this._bounds, newBounds);
               if(diff != null && diff.length > 2) {
                  parent.repaint(this._bounds.x, this._bounds.y, this._bounds.width, this._bounds.height);
               } else {
                  Dimension parentSize = parent.getSize();
                  int length = diff.length;

                  for(int i = 0; i < length; ++i) {
                     Rectangle rect = diff[i];
                     if(this.intersects(rect, 0, 0, parentSize.width, parentSize.height)) {
                        parent.repaint(rect.x, rect.y, rect.width, rect.height);
                     }

                     toPool(diff[i]);
                  }
               }

               toPool(newBounds);
            }
         }

         // _bounds changes before the superclass reshape, so getX and the other getters already
         // report the new bounds while it runs.
         this._bounds.setBounds(x, y, width, height);
         super.reshape(x, y, width, height);
      }
   }

   /**
    * Strict overlap test, so rectangles that only share an edge do not intersect.
    */
   private final boolean intersects(Rectangle r, int x, int y, int width, int height) {
      return r.x + r.width > x && r.y + r.height > y && r.x < x + width && r.y < y + height;
   }

   public float getAlignmentY() {
      return this.alignmentY != null?this.alignmentY.floatValue():super.getAlignmentY();
   }

   public void setAlignmentY(float alignmentY) {
      // Clamps to the range 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0; no property change is
      // fired. Until set, the AWT default is returned.
      this.alignmentY = new Float(alignmentY > 1.0F?1.0F:(alignmentY < 0.0F?0.0F:alignmentY));
   }

   public float getAlignmentX() {
      return this.alignmentX != null?this.alignmentX.floatValue():super.getAlignmentX();
   }

   public void setAlignmentX(float alignmentX) {
      this.alignmentX = new Float(alignmentX > 1.0F?1.0F:(alignmentX < 0.0F?0.0F:alignmentX));
   }

   /**
    * With null, a rectangle from the shared pool is returned, which the caller may hand back with
    * toPool.
    */
   public Rectangle getBounds(Rectangle rv) {
      if(rv == null) {
         rv = fromPool(this.getX(), this.getY(), this.getWidth(), this.getHeight());
      } else {
         rv.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
      }

      return rv;
   }

   /**
    * Unlike getBounds, a new Dimension is created when rv is null.
    */
   public Dimension getSize(Dimension rv) {
      if(rv == null) {
         rv = new Dimension(this.getWidth(), this.getHeight());
      } else {
         rv.setSize(this.getWidth(), this.getHeight());
      }

      return rv;
   }

   public Point getLocation(Point rv) {
      if(rv == null) {
         rv = new Point(this.getX(), this.getY());
      } else {
         rv.setLocation(this.getX(), this.getY());
      }

      return rv;
   }

   /**
    * These read _bounds, so they stay in step with reshape without calling the superclass. After
    * dispose, _bounds is null and they can no longer be called.
    */
   public int getX() {
      return this._bounds.x;
   }

   public int getY() {
      return this._bounds.y;
   }

   public int getWidth() {
      return this._bounds.width;
   }

   public int getHeight() {
      return this._bounds.height;
   }

   /**
    * Returns a pooled rectangle filled by PComponentUtils.computeVisibleRect.
    */
   public Rectangle getVisibleRect() {
      Rectangle visibleRect = fromPool(0, 0, 0, 0);
      PComponentUtils.computeVisibleRect(this, visibleRect);
      return visibleRect;
   }

   /**
    * Opaque only when the opaque flag is set and any CompositeImage background also reports the
    * component opaque.
    */
   public boolean isOpaque() {
      Image image = this.getBackgroundImage();
      return !this.getFlag(2) || image instanceof CompositeImage && !((CompositeImage)image).isComponentOpaque(this)?false:true;
   }

   /**
    * Changes no painting by itself; paint and paintChildren read the flag on the next pass.
    */
   public void setOpaque(boolean isOpaque) {
      boolean old = this.getFlag(2);
      if(old != isOpaque) {
         this.setFlag(2, isOpaque);
         this.firePropertyChange("opaque", old, isOpaque);
      }

   }

   /**
    * Silent until a property change listener has been added, since changeSupport is created then.
    */
   protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      if(this.changeSupport != null) {
         this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
      }

   }

   /**
    * The primitive overloads skip equal values before boxing, so no wrapper is made for a
    * non-change.
    */
   public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Byte(oldValue), new Byte(newValue));
      }

   }

   public void firePropertyChange(String propertyName, char oldValue, char newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Character(oldValue), new Character(newValue));
      }

   }

   public void firePropertyChange(String propertyName, short oldValue, short newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Short(oldValue), new Short(newValue));
      }

   }

   public void firePropertyChange(String propertyName, int oldValue, int newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
      }

   }

   public void firePropertyChange(String propertyName, long oldValue, long newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Long(oldValue), new Long(newValue));
      }

   }

   public void firePropertyChange(String propertyName, float oldValue, float newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Float(oldValue), new Float(newValue));
      }

   }

   public void firePropertyChange(String propertyName, double oldValue, double newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Double(oldValue), new Double(newValue));
      }

   }

   public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
      if(this.changeSupport != null && oldValue != newValue) {
         this.changeSupport.firePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
      }

   }

   /**
    * Synchronized on the component, so the support object is created only once.
    */
   public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
      if(this.changeSupport == null) {
         this.changeSupport = new PropertyChangeSupport(this);
      }

      this.changeSupport.addPropertyChangeListener(listener);
   }

   public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
      if(this.changeSupport != null) {
         this.changeSupport.removePropertyChangeListener(listener);
      }

   }

   /**
    * Vetoable support is also created lazily; without listeners, nothing is vetoed.
    */
   protected void fireVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException {
      if(this.vetoableChangeSupport != null) {
         this.vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
      }

   }

   public synchronized void addVetoableChangeListener(VetoableChangeListener listener) {
      if(this.vetoableChangeSupport == null) {
         this.vetoableChangeSupport = new VetoableChangeSupport(this);
      }

      this.vetoableChangeSupport.addVetoableChangeListener(listener);
   }

   public synchronized void removeVetoableChangeListener(VetoableChangeListener listener) {
      if(this.vetoableChangeSupport != null) {
         this.vetoableChangeSupport.removeVetoableChangeListener(listener);
      }

   }

   /**
    * After the peer exists, listeners hear the new parent as "ancestor", and window-wide bindings
    * are registered when unregistersOnRemove is on.
    */
   public void addNotify() {
      super.addNotify();
      this.firePropertyChange("ancestor", null, this.getParent());
      if(this.getUnregistersOnRemove()) {
         this.registerBindings();
      }

   }

   /**
    * Registers only WHEN_IN_FOCUSED_WINDOW bindings with KeyboardManager, then replays the
    * multi-actions.
    */
   public void registerBindings() {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings != null) {
         Enumeration en = bindings.keys();
         KeyboardManager manager = KeyboardManager.getCurrentManager();

         while(en.hasMoreElements()) {
            KeyStroke keyStroke = (KeyStroke)en.nextElement();
            KeyboardBinding binding = (KeyboardBinding)bindings.get(keyStroke);
            if(binding.condition == 2) {
               manager.registerKeyStroke(keyStroke, this);
            }
         }
      }

      this.registerMultiBindings();
   }

   public void registerMultiBindings() {
      if(this.multiActions != null) {
         Enumeration enumeration = this.multiActions.elements();
         KeyboardManager manager = KeyboardManager.getCurrentManager();

         while(enumeration.hasMoreElements()) {
            MultiActionImpl act = (MultiActionImpl)enumeration.nextElement();
            manager.registerMultiAction(act, this);
         }
      }

   }

   public void unregisterMultiBindings() {
      if(this.multiActions != null) {
         Enumeration enumeration = this.multiActions.elements();
         KeyboardManager manager = KeyboardManager.getCurrentManager();

         while(enumeration.hasMoreElements()) {
            MultiActionImpl act = (MultiActionImpl)enumeration.nextElement();
            manager.unregisterMultiAction(act, this);
         }
      }

   }

   /**
    * Focus ownership is cleared and listeners receive an "ancestor" change before window-wide
    * bindings are removed.
    */
   public void removeNotify() {
      super.removeNotify();
      this.removeFocus();
      this.firePropertyChange("ancestor", this.getParent(), null);
      if(this.getUnregistersOnRemove()) {
         this.unregisterBindings();
      }

   }

   /**
    * Clears only references to this component, not to its descendants.
    */
   private final void removeFocus() {
      PRootPane root = PComponentUtils.getRootPane(this);
      if(root != null) {
         if(root.getCurrentFocusOwner() == this) {
            root.setCurrentFocusOwner(null);
         }

         if(root.getPreviousFocusOwner() == this) {
            root.setPreviousFocusOwner(null);
         }
      }

   }

   public void unregisterBindings() {
      Hashtable bindings = (Hashtable)this.getClientProperty("KeyboardBindings");
      if(bindings != null) {
         Enumeration en = bindings.keys();
         KeyboardManager manager = KeyboardManager.getCurrentManager();

         while(en.hasMoreElements()) {
            KeyStroke keyStroke = (KeyStroke)en.nextElement();
            KeyboardBinding binding = (KeyboardBinding)bindings.get(keyStroke);
            if(binding.condition == 2) {
               manager.unregisterKeyStroke(keyStroke, this);
            }
         }
      }

      this.unregisterMultiBindings();
   }

   public boolean getUnregistersOnRemove() {
      return this.unregistersOnRemove;
   }

   /**
    * Takes effect at the next addNotify or removeNotify; no event is fired.
    */
   public void setUnregistersOnRemove(boolean value) {
      if(this.unregistersOnRemove != value) {
         this.unregistersOnRemove = value;
      }
   }

   /**
    * Requests are queued with RepaintManager instead of AWT. tm is not used, and empty or negative
    * areas are dropped, as are requests made while avoidRepaint is set.
    */
   public void repaint(long tm, int x, int y, int width, int height) {
      if(!this.avoidRepaint && width > 0 && height > 0) {
         RepaintManager.manager.addPaintRequest(this, x, y, width, height);
      }

   }

   public void repaint(Rectangle rec) {
      if(rec != null) {
         this.repaint(0L, rec.x, rec.y, rec.width, rec.height);
      }

   }

   /**
    * Off the event thread and the queuing thread, the call is reposted through invokeLater and
    * redone there. With a parent, the component is invalidated and queued for validation by
    * RepaintManager; without one, it is only invalidated.
    */
   public void revalidate() {
      if(!this.avoidRevalidate) {
         if(this.getParent() != null) {
            if(!PGUIUtilities.isEventDispatchThread() && Thread.currentThread() != QueuingUtils.queueThread) {
               PGUIUtilities.invokeLater(new Runnable() {
                  public void run() {
                     PComponent.this.revalidate();
                  }
               });
            } else {
               this.invalidate();
               RepaintManager.manager.addValidateRequest(this);
            }
         } else {
            this.invalidate();
         }

      }
   }

   public boolean isValidateRoot() {
      return false;
   }

   /**
    * Paints synchronously when showing. If this component is not opaque, it walks up through
    * non-opaque ancestors, adding each one's position to the area. Reaching a parent that is not a
    * PComponent falls back to an ordinary asynchronous repaint of that parent, and reaching no
    * parent at all paints nothing.
    */
   public void paintImmediately(int x, int y, int w, int h) {
      PComponent view = this;
      if(this.isShowing()) {
         // walk up to the first opaque ancestor, which can paint the area by itself
         while(true) {
            if(!view.isOpaque()) {
               Container parent = view.getParent();
               if(parent == null) {
                  return;
               }

               x += view._bounds.x;
               y += view._bounds.y;
               if(parent instanceof PComponent) {
                  view = (PComponent)parent;
                  continue;
               }

               Rectangle bounds = parent.getBounds();
               parent.repaint(x, y, w, h);
               toPool(bounds);
               return;
            }

            synchronized(view.getTreeLock()) {
               synchronized(RepaintManager.currentManager()) {
                  view.doPaint(x, y, w, h);
                  return;
               }
            }
         }
      }
   }

   public void paintImmediately(Rectangle r) {
      this.paintImmediately(r.x, r.y, r.width, r.height);
   }

   /**
    * Paints an area given in this component's coordinates. It walks up to the Window or Applet,
    * recording the path, clipping the area to each level and moving it outward. Then it picks the
    * painting component, converts the area into its coordinates and paints directly or through the
    * offscreen buffer.
    */
   private void doPaint(int x, int y, int w, int h) {
      Rectangle dirty = fromPool(x, y, w, h);
      int dx = 0;
      int dy = 0;
      PComponent executionRoot = null;
      PComponent paintingComponent = this;
      boolean useDoubleBuffer = false;
      Vector paintedComponents = new Vector(10);
      int olevel = -1;
      int k = 0;
      Container root = this;

      Rectangle bounds;
      PComponent c;
      while(root != null && !(root instanceof Window) && !(root instanceof Applet)) {
         paintedComponents.addElement(root);
         c = root instanceof PComponent?(PComponent)root:null;
         if(c != null) {
            // The outermost path component whose interior is not covered by a single opaque child
            // becomes the painting component; the offsets and the buffer choice restart from it.
            if(!c.isOptimizedDrawingEnabled()) {
               paintingComponent = c;
               olevel = k;
               dx = 0;
               dy = 0;
               useDoubleBuffer = false;
            }

            // Any double-buffered component at or above the painting component turns buffering on.
            // executionRoot is the last double-buffered component met on the way up.
            if(RepaintManager.manager.isDoubleBufferingEnabled() && c.isDoubleBuffered()) {
               useDoubleBuffer = true;
               executionRoot = c;
            }

            bounds = c._bounds;
         } else {
            bounds = root.getBounds();
         }

         ++k;
         // For example, take this component at 50 by 50 at (80,0) in a 100 by 100 parent at (0,0),
         // with area (0,0,50,50). Clipped to this size it stays (0,0,50,50), moved out it is
         // (80,0,50,50), and clipped to the parent it becomes (80,0,20,50).
         PGUIUtilities.computeIntersection(0, 0, bounds.width, bounds.height, dirty);
         dirty.x += bounds.x;
         dirty.y += bounds.y;
         dx += bounds.x;
         dy += bounds.y;
         root = root.getParent();
      }

      // Painting needs a heavyweight top with a peer and a non-empty area left after clipping.
      if(root != null && root.getPeer() != null && dirty.width > 0 && dirty.height > 0) {
         // dx and dy hold the painting component's position in the top container, so subtracting
         // them converts the area into its coordinates.
         dirty.x -= dx;
         dirty.y -= dy;
         // Each component from the painting component down to this one learns which child lies on
         // the path, so paintChildren can start from that child if it is opaque.
         if(paintingComponent != this) {
            int j = olevel;

            while(j > 0) {
               Component comp = (Component)paintedComponents.elementAt(j);
               if(comp instanceof PComponent) {
                  ((PComponent)comp).setChildToPaint((Component)paintedComponents.elementAt(j - 1));
               }

               --j;
            }
         }

         Graphics g = null;

         try {
            // A copy is made and the original disposed at once; the copy is disposed in the
            // finally block.
            g = paintingComponent.getGraphics();
            if(g != null) {
               Graphics original = g;
               g = g.create();
               original.dispose();
               Image bi = null;
               if(useDoubleBuffer) {
                  bi = RepaintManager.manager.getOffscreenBuffer(executionRoot == null?paintingComponent:executionRoot);
               }

               boolean doubleBuffer = bi != null;
               // The buffer is used only when it exists and has a positive size.
               if(doubleBuffer && bi.getWidth(null) > 0 && bi.getHeight(null) > 0) {
                  this.doPaintWithBuffer(paintingComponent, g, dirty, bi);
               } else {
                  // A zero-sized buffer is reported with a stack dump on the calling thread, then
                  // painted unbuffered.
                  if(doubleBuffer) {
                     System.out.println("Offscreen buffer is invalid: \n" + " buffer width: " + bi.getWidth(null) + "\n" + "buffer height: " + bi.getHeight(null) + "\n" + "Dumping stack!\n\n");
                     Thread.currentThread();
                     Thread.dumpStack();
                  }

                  g.setClip(dirty.x, dirty.y, dirty.width, dirty.height);
                  paintingComponent.paint(g);
               }
            }
         } finally {
            // Clears childToPaint along the path even when painting fails.
            if(paintingComponent != this) {
               int j = olevel;

               while(j > 0) {
                  Component comp = (Component)paintedComponents.elementAt(j);
                  if(comp instanceof PComponent) {
                     ((PComponent)comp).setChildToPaint(null);
                  }

                  --j;
               }
            }

            paintedComponents.removeAllElements();
            if(g != null) {
               g.dispose();
            }

            toPool(dirty);
         }

      } else {
         toPool(dirty);
      }
   }

   /**
    * Fills the dirty area tile by tile, each tile at most the buffer's size and at most the area's
    * size. For example, area (0,0,250,120) with a 100 by 100 buffer gives columns 100, 100 and 50
    * wide and rows 100 and 20 high, six tiles. The tile flag is set, since tiles are smaller than
    * the area.
    */
   private void doPaintWithBuffer(PComponent pc, Graphics g, Rectangle dirty, Image bi) {
      RepaintManager rm = RepaintManager.manager;
      Graphics og = rm.getOffscreenBufferGraphics(pc);
      og = og.create();
      int maxX = dirty.x + dirty.width;
      int maxY = dirty.y + dirty.height;
      int tileWidth = bi.getWidth(null);
      int tileHeight = bi.getHeight(null);
      if(tileWidth > dirty.width) {
         tileWidth = dirty.width;
      }

      if(tileHeight > dirty.height) {
         tileHeight = dirty.height;
      }

      synchronized(this.getTreeLock()) {
         // The smoke overlay applies only when it is enabled globally, an image exists, and the
         // first ancestor that is both a SmokableContainer and a Window or Applet reports itself
         // smoked.
         boolean smoked = smokeEnabled && smokeImage != null;
         if(smoked) {
            smoked = false;

            for(Container cont = pc.getParent(); cont != null; cont = cont.getParent()) {
               if(cont instanceof SmokableContainer && (cont instanceof Window || cont instanceof Applet)) {
                  smoked = ((SmokableContainer)cont).isSmoked();
                  break;
               }
            }
         }

         synchronized(rm) {
            synchronized(bi) {
               try {
                  // Flag 4 stops descendants from opening their own buffer, since paint checks it;
                  // flag 5 is what isPaintingTile reports.
                  pc.setFlag(4, true);
                  pc.setFlag(5, tileWidth != dirty.width || tileHeight != dirty.height);

                  // paint the dirty area tile by tile through the offscreen buffer
                  for(int x = dirty.x; x < maxX; x += tileWidth) {
                     int w = x + tileWidth > maxX?maxX - x:tileWidth;

                     for(int y = dirty.y; y < maxY; y += tileHeight) {
                        int h = y + tileHeight > maxY?maxY - y:tileHeight;
                        // Translating by the tile origin maps that tile's corner to the buffer's
                        // (0,0), so a buffer no larger than one tile receives every tile. The
                        // translation is undone after the copy.
                        og.translate(-x, -y);
                        og.setClip(x, y, w, h);
                        pc.paint(og);
                        if(smoked) {
                           // Rounding the start down to an even coordinate keeps the smoke pattern
                           // aligned across tile edges.
                           PGUIUtilities.drawTiledImage(og, pc, smokeImage, x - x % 2, y - y % 2, w, h);
                        }

                        g.setClip(x, y, w, h);
                        // The buffer is copied with its corner at the tile origin and clipped to
                        // the tile, so only the freshly painted part reaches the screen.
                        g.drawImage(bi, x, y, pc);
                        og.translate(x, y);
                     }
                  }
               } finally {
                  pc.setFlag(4, false);
                  pc.setFlag(5, false);
                  if(og != null) {
                     og.dispose();
                  }

               }

            }
         }
      }
   }

   /**
    * Adds this class's border, raw flag bits and stored sizes to the AWT description.
    */
   protected String paramString() {
      return super.paramString() + ",border=" + this.border + ",flags=" + this.flags + ",preferredSize=" + this.preferredSize + ",maximumSize=" + this.maximumSize + ",minimumSize=" + this.minimumSize;
   }

   /**
    * Sets or clears the bit at index in flags; for example, index 3 uses mask 8.
    */
   private void setFlag(int index, boolean value) {
      if(value) {
         this.flags |= 1 << index;
      } else {
         this.flags &= ~(1 << index);
      }

   }

   /**
    * True only when that single bit is set.
    */
   private boolean getFlag(int index) {
      int testFlag = 1 << index;
      return (this.flags & testFlag) == testFlag;
   }

   public void setDoubleBuffered(boolean doubleBuffered) {
      this.setFlag(3, doubleBuffered);
   }

   public boolean isDoubleBuffered() {
      return this.getFlag(3);
   }

   public boolean getAncestorUseBuffer() {
      return this.getFlag(4);
   }

   public void setAncestorUseBuffer(boolean ancestorUseBuffer) {
      this.setFlag(4, ancestorUseBuffer);
   }

   /**
    * Identity comparison, so an equal but distinct image still counts as a change.
    * getBackgroundImageIcon brings the cached icon in line with the new image before both
    * properties fire. Revalidation follows because a CompositeImage can change the insets.
    */
   public void setBackgroundImage(Image image) {
      if(image != this.backgroundImage) {
         Image oldImage = this.backgroundImage;
         ImageIcon oldImageIcon = this.backgroundImageIcon;
         this.backgroundImage = image;
         this.getBackgroundImageIcon();
         this.firePropertyChange("backgroundImage", oldImage, image);
         this.firePropertyChange("backgroundImageIcon", oldImageIcon, this.backgroundImageIcon);
         this.revalidate();
         this.repaint();
      }

   }

   /**
    * The given icon is kept as the icon object. Passing the current icon again fires nothing.
    */
   public void setBackgroundImageIcon(ImageIcon original) {
      ImageIcon oldIcon = this.backgroundImageIcon;
      this.backgroundImageIcon = original;
      // The image setter sees the new icon already stored, so its own icon event has equal old and
      // new values, and only the event below reports the icon change.
      this.setBackgroundImage(original != null?original.getImage():null);
      this.firePropertyChange("backgroundImageIcon", oldIcon, this.backgroundImageIcon);
   }

   public Image getBackgroundImage() {
      return this.backgroundImage;
   }

   /**
    * Creates the icon on first use, or points the existing icon at the current image. The returned
    * object may therefore be the one passed to setBackgroundImageIcon, now holding a new image.
    */
   public ImageIcon getBackgroundImageIcon() {
      if(this.backgroundImage == null) {
         return null;
      } else {
         if(this.backgroundImageIcon == null) {
            this.backgroundImageIcon = new ImageIcon(this.backgroundImage);
         } else {
            this.backgroundImageIcon.setImage(this.backgroundImage);
         }

         return this.backgroundImageIcon;
      }
   }

   /**
    * Any int is accepted; the IMAGE_* constants are the named values.
    */
   public void setBackgroundImageDrawStyle(int newVal) {
      if(this.backgroundImageDrawStyle != newVal) {
         int backup = this.backgroundImageDrawStyle;
         this.backgroundImageDrawStyle = newVal;
         this.firePropertyChange("backgroundImageDrawStyle", backup, this.backgroundImageDrawStyle);
         this.repaint();
      }

   }

   public int getBackgroundImageDrawStyle() {
      return this.backgroundImageDrawStyle;
   }

   /**
    * Text equal to the current text does nothing. Otherwise the value is stored and the component
    * is registered with the shared ToolTipManager, or unregistered when text is null.
    */
   public void setToolTipText(String text) {
      String oldText = (String)this.getClientProperty("toolTipText");
      if(text == null || oldText == null || !text.equals(oldText)) {
         this.putClientProperty("toolTipText", text);
         ToolTipManager manager = ToolTipManager.sharedInstance();
         if(text != null) {
            manager.registerComponent(this);
         } else {
            manager.unregisterComponent(this);
         }
      }

   }

   /**
    * Identity comparison, with registration following the same rule as setToolTipText. Clearing
    * either the text or the component therefore unregisters the component, even if the other is
    * still set.
    */
   public void setToolTipComponent(PComponent component) {
      PComponent oldComponent = (PComponent)this.getClientProperty("toolTipComponent");
      if(component != oldComponent && (component != null || oldComponent != null)) {
         this.putClientProperty("toolTipComponent", component);
         ToolTipManager manager = ToolTipManager.sharedInstance();
         if(component != null) {
            manager.registerComponent(this);
         } else {
            manager.unregisterComponent(this);
         }
      }

   }

   public String getToolTipText() {
      return (String)this.getClientProperty("toolTipText");
   }

   public String getToolTipText(MouseEvent event) {
      return this.getToolTipText();
   }

   public PComponent getToolTipComponent() {
      return (PComponent)this.getClientProperty("toolTipComponent");
   }

   public PComponent getToolTipComponent(MouseEvent event) {
      return this.getToolTipComponent();
   }

   /**
    * Returns a copy, or null when no location was set.
    */
   public Point getToolTipLocation(MouseEvent event) {
      return this.toolTipLocation == null?null:new Point(this.toolTipLocation);
   }

   /**
    * Stores the given Point itself; no event is fired.
    */
   public void setToolTipLocation(Point newVal) {
      if((this.toolTipLocation == null || newVal == null || !this.toolTipLocation.equals(newVal)) && this.toolTipLocation != newVal) {
         this.toolTipLocation = newVal;
      }

   }

   /**
    * Returns null here; subclasses supply the tooltip.
    */
   public PToolTip createToolTip() {
      return null;
   }

   /**
    * Fires only when the value changes, through the int overload.
    */
   public void setLayer(int newValue) {
      int old = this.layer;
      this.layer = newValue;
      this.firePropertyChange("layer", old, newValue);
   }

   public int getLayer() {
      return this.layer;
   }

   /**
    * For example, 100 returns PALETTE_LAYER itself, while 150 returns a new Integer.
    */
   public Integer getLayer(int value) {
      if(DEFAULT_LAYER.intValue() == value) {
         return DEFAULT_LAYER;
      } else if(PALETTE_LAYER.intValue() == value) {
         return PALETTE_LAYER;
      } else if(MODAL_LAYER.intValue() == value) {
         return MODAL_LAYER;
      } else if(POPUP_LAYER.intValue() == value) {
         return POPUP_LAYER;
      } else if(DRAG_LAYER.intValue() == value) {
         return DRAG_LAYER;
      } else {
         return new Integer(value);
      }
   }

   /**
    * A null rectangle is dropped, as is one offered when the pool already holds 10000.
    */
   static void toPool(Rectangle rec) {
      pool.push(rec);
   }

   /**
    * Returns a pooled copy of rec, or null for a null rec, so callers must handle the null.
    */
   static Rectangle fromPool(Rectangle rec) {
      Rectangle copy = pool.pop();
      if(rec != null) {
         copy.setBounds(rec.x, rec.y, rec.width, rec.height);
         return copy;
      } else {
         return null;
      }
   }

   /**
    * The pooled rectangle may have been used before, so every field is overwritten.
    */
   static Rectangle fromPool(int x, int y, int width, int height) {
      Rectangle copy = pool.pop();
      copy.setBounds(x, y, width, height);
      return copy;
   }

   /**
    * The helper focus listener is written with the AWT Component state, which serialization
    * handles before this class's fields, and it uninstalls the UI then. Here the UI is installed
    * again once this object is written. Subclasses whose getUIKey differs are not reinstalled
    * here.
    */
   private void writeObject(ObjectOutputStream os) throws IOException {
      os.defaultWriteObject();
      if(this.ui != null && this.getUIKey().equals("ComponentUI")) {
         this.ui.installUI(this);
      }

   }

   /**
    * Every component read from one stream shares one callback, created for its first component,
    * and the stream runs the validation after the whole graph is read. Tooltip registration, which
    * the writer removed, is restored here.
    */
   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
      stream.defaultReadObject();
      PComponent.ReadObjectCallback callback = (PComponent.ReadObjectCallback)readObjectCallbacks.get(stream);
      if(callback == null) {
         try {
            ReadObjectCallback call = this.new ReadObjectCallback(stream);
            readObjectCallbacks.put(stream, callback = call);
         } catch (Exception ex) {
            // Failures while creating or registering the callback surface as an IOException with
            // the same message.
            throw new IOException(ex.getMessage());
         }
      }

      callback.registerComponent(this);
      if(this.getToolTipText() != null || this.getToolTipComponent() != null) {
         ToolTipManager.sharedInstance().registerComponent(this);
      }

   }

   /**
    * Enables focus events (mask 4) and attaches the serialization helper, whose focus callbacks do
    * nothing.
    */
   void addSerializationAssistance() {
      this.enableEvents(4L);
      this.addFocusListener(this.new SerializationAssistantFocusListener());
   }

   /**
    * 500, 501 and 502 are the AWT MOUSE_CLICKED, MOUSE_PRESSED and MOUSE_RELEASED ids.
    * Drag-and-drop gets each event first. Presses outside contains(), which a UI may narrow, are
    * consumed instead of dispatched.
    */
   protected void processMouseEvent(MouseEvent evt) {
      int id = evt.getID();
      if(id == 500 && avoidNextClick) {
         evt.consume();
         avoidNextClick = false;
      } else {
         if(id == 501) {
            this.mouseWasPressed = true;
         } else if(id == 502) {
            this.mouseWasPressed = false;
         }

         if(!DnDManager.getInstance().processMouseEvent(evt)) {
            if(id == 501 && !this.contains(evt.getPoint())) {
               evt.consume();
            } else {
               super.processMouseEvent(evt);
            }
         }
      }
   }

   /**
    * While a button is down, the autoscroller may take the drag; once the button is up, the next
    * motion stops a running autoscroll timer. Unclaimed events go to drag-and-drop, then to
    * listeners.
    */
   protected void processMouseMotionEvent(MouseEvent evt) {
      if(this.autoscroller != null && this.getAutoscrolls()) {
         if(this.mouseWasPressed) {
            if(this.autoscroller.processMouseEvent(evt)) {
               return;
            }
         } else if(this.autoscroller.started()) {
            this.autoscroller.stop();
         }
      }

      if(!DnDManager.getInstance().processMouseEvent(evt)) {
         super.processMouseMotionEvent(evt);
      }
   }

   public void setDropTarget(DropTarget dropTarget) {
      DnDManager.getInstance().setDropTarget(dropTarget, this);
   }

   public void removeDropTarget(DropTarget dropTarget) {
      DnDManager.getInstance().removeDropTarget(dropTarget, this);
   }

   public boolean getAutoscrolls() {
      return this.autoscrolls;
   }

   /**
    * The autoscroller is created once and kept when autoscrolling is switched off.
    */
   public void setAutoscrolls(boolean autoscrolls) {
      if(this.autoscrolls != autoscrolls) {
         this.autoscrolls = autoscrolls;
         if(autoscrolls && this.autoscroller == null) {
            this.autoscroller = this.new Autoscroller(this.scrollSpeed);
         }

      }
   }

   public int getScrollSpeed() {
      return this.scrollSpeed;
   }

   /**
    * Zero or negative values throw and leave the speed unchanged. A valid value also updates an
    * existing autoscroller's timer delay.
    */
   public void setScrollSpeed(int scrollSpeed) {
      if(scrollSpeed > 0) {
         this.scrollSpeed = scrollSpeed;
         if(this.autoscroller != null) {
            this.autoscroller.setScrollSpeed(scrollSpeed);
         }

      } else {
         throw new IllegalArgumentException("Scroll speed must be greater than zero");
      }
   }

   /**
    * Sends a synthetic drag (id 506, MOUSE_DRAGGED) at p to the autoscroller. Autoscrolling is
    * switched on for the call if it was off, and back off afterwards.
    */
   protected void processAutoscrollMouseEventAt(Point p) {
      boolean autoscrolls = false;
      if(!this.getAutoscrolls()) {
         autoscrolls = true;
         this.setAutoscrolls(true);
      }

      if(this.autoscroller != null) {
         this.autoscroller.processMouseEvent(new MouseEvent(this, 506, System.currentTimeMillis(), 0, p.x, p.y, 0, false));
      }

      if(autoscrolls) {
         this.setAutoscrolls(false);
      }

   }

   /**
    * The global filter queue can drop any event before AWT dispatches it.
    */
   protected void processEvent(AWTEvent event) {
      PComponent.EventFilterQueue queue = getCurrentEventFilterQueue();
      if(queue == null || !queue.isEventFiltered(event)) {
         super.processEvent(event);
      }
   }

   public static PComponent.EventFilterQueue getCurrentEventFilterQueue() {
      return currentEventFilterQueue;
   }

   public static void setCurrentEventFilterQueue(PComponent.EventFilterQueue queue) {
      currentEventFilterQueue = queue;
   }

   public boolean getValidateFiltering() {
      return this.validateFiltering;
   }

   public void setValidateFiltering(boolean validateFiltering) {
      this.validateFiltering = validateFiltering;
   }

   /**
    * validateFiltering turns validate and invalidate into no-ops, so revalidate then only queues a
    * request.
    */
   public void validate() {
      if(!this.validateFiltering) {
         super.validate();
      }

   }

   public void invalidate() {
      if(!this.validateFiltering) {
         super.invalidate();
      }

   }

   public static boolean isPureAlt() {
      return pureAlt;
   }

   /**
    * Invisible components skip the layout of their whole subtree.
    */
   protected void validateTree() {
      if(this.isVisible()) {
         super.validateTree();
      }

   }

   public boolean getRepaintOnShow() {
      return this.repaintOnShow;
   }

   public void setRepaintOnShow(boolean newValue) {
      if(this.repaintOnShow != newValue) {
         boolean old = this.repaintOnShow;
         this.repaintOnShow = newValue;
         this.firePropertyChange("repaintOnShow", old, this.repaintOnShow);
      }

   }

   public boolean getRepaintOnHide() {
      return this.repaintOnHide;
   }

   public void setRepaintOnHide(boolean newValue) {
      if(this.repaintOnHide != newValue) {
         boolean old = this.repaintOnHide;
         this.repaintOnHide = newValue;
         this.firePropertyChange("repaintOnHide", old, this.repaintOnHide);
      }

   }

   /**
    * Duplicates are ignored, and key events are enabled. The manager learns of the action now if
    * the component has a parent; otherwise registerBindings does it at addNotify.
    */
   public void registerMultiAction(MultiActionImpl impl) {
      if(impl != null) {
         this.enableEvents(8L);
         if(this.multiActions == null) {
            this.multiActions = new Vector();
            this.multiActions.addElement(impl);
         } else if(!this.multiActions.contains(impl)) {
            this.multiActions.addElement(impl);
         }

         if(this.getParent() != null) {
            KeyboardManager.getCurrentManager().registerMultiAction(impl, this);
         }

      }
   }

   /**
    * The manager is always told, even when the action was not in the local list.
    */
   public void unregisterMultiAction(MultiActionImpl impl) {
      if(impl != null) {
         if(this.multiActions != null) {
            this.multiActions.removeElement(impl);
         }

         KeyboardManager.getCurrentManager().unregisterMultiAction(impl, this);
      }
   }

   /**
    * Case-insensitive. Null, empty and unknown names give IMAGE_CENTERED, while "tiled" gives 4.
    */
   public static int getImageDrawingStyle(String string) {
      int value = 3;
      if(string != null && !string.equals("")) {
         if(string.equalsIgnoreCase("CENTERED")) {
            value = 3;
         } else if(string.equalsIgnoreCase("TILED")) {
            value = 4;
         } else if(string.equalsIgnoreCase("STRETCHED")) {
            value = 5;
         }
      }

      return value;
   }

   protected static synchronized void recreateSmokeImage() {
      int[] pixels = new int[smokeWidth * smokeHeight];

      // every pixel translucent except a transparent one at each even row and column
      for(int y = 0; y < smokeHeight; ++y) {
         for(int x = 0; x < smokeWidth; ++x) {
            pixels[y * smokeWidth + x] = x % 2 == 0 && y % 2 == 0?0:2007673514;
         }
      }

      // Pixels are laid out row by row, with offset 0 and scan width smokeWidth.
      smokeImage = (new ImageIcon(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(smokeWidth, smokeHeight, pixels, 0, smokeWidth)))).getImage();
   }

   protected static Dimension getSmokeImageSize() {
      return new Dimension(smokeWidth, smokeHeight);
   }

   /**
    * Rebuilds the image only while smoke is enabled; otherwise the new size is used the next time
    * the image is built.
    */
   protected static synchronized void setSmokeImageSize(int width, int height) {
      if(smokeWidth != width || smokeHeight != height) {
         smokeWidth = width;
         smokeHeight = height;
         if(isSmokeEnabled()) {
            recreateSmokeImage();
         }

      }
   }

   public static boolean isSmokeEnabled() {
      return smokeEnabled;
   }

   /**
    * On a real change of the flag, an existing image is discarded and a missing one is built.
    */
   public static synchronized void setSmokeEnabled(boolean smoke) {
      if(isSmokeEnabled() != smoke) {
         smokeEnabled = smoke;
         if(smokeImage != null) {
            smokeImage = null;
         } else {
            recreateSmokeImage();
         }

      }
   }

   /**
    * True unless a CompositeImage background says no border is needed.
    */
   public boolean isBorderPainted() {
      boolean b = true;
      Image image = this.getBackgroundImage();
      if(image != null && image instanceof CompositeImage) {
         b = ((CompositeImage)image).isBorderNeeded(this);
      }

      return b;
   }

   /**
    * Always agrees here; subclasses can refuse.
    */
   public boolean requestGlassPaneRelease() {
      return true;
   }

   /**
    * Focusability follows the request-focus flag.
    */
   public boolean isFocusable() {
      return this.isRequestFocusEnabled();
   }

   public boolean getAvoidRevalidate() {
      return this.avoidRevalidate;
   }

   public void setAvoidRevalidate(boolean avoidRevalidate) {
      this.avoidRevalidate = avoidRevalidate;
   }

   /**
    * After disposeComponent, returning false tells the image producer to stop sending updates to
    * this observer.
    */
   public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
      return this.imagesDisposed?false:super.imageUpdate(img, infoflags, x, y, w, h);
   }

   public void disposeComponent() {
      this.imagesDisposed = true;
      this.setUI(null);
   }

   public boolean isDisposed() {
      return this.disposed;
   }

   /**
    * Runs once. The component leaves its parent unless it is a PPopupMenu, then drops its UI,
    * disposes its children and listeners, and recycles its size and bounds objects. Dimensions
    * passed to the size setters are handed to Recycler here, so callers must not keep using them,
    * and the position and size getters can no longer be called.
    */
   public void dispose() {
      if(!this.isDisposed()) {
         this.disposed = true;
         if(this.getParent() != null && !(this instanceof PPopupMenu)) {
            this.getParent().remove(this);
         }

         this.disposeComponent();
         this.disposeChildren();
         this.listenerList.removeAllListeners();
         if(this.minimumSize != null) {
            Recycler.recycle(this.minimumSize);
            this.minimumSize = null;
         }

         if(this.preferredSize != null) {
            Recycler.recycle(this.preferredSize);
            this.preferredSize = null;
         }

         if(this.maximumSize != null) {
            Recycler.recycle(this.maximumSize);
            this.maximumSize = null;
         }

         if(this._bounds != null) {
            Recycler.recycle(this._bounds);
            this._bounds = null;
         }

      }
   }

   /**
    * Removes from the last index down, so the remaining indices stay valid, and disposes each
    * PComponent child after its removal.
    */
   public void disposeChildren() {
      int count = this.getComponentCount();
      if(count > 0) {
         for(int i = count - 1; i >= 0; --i) {
            Component component = this.getComponent(i);
            this.remove(i);
            if(component instanceof PComponent) {
               ((PComponent)component).dispose();
            }
         }

      }
   }

   static {
      // clears the default forward and backward focus traversal keys when running on JDK 1.4 or later
      try {
         // On runtimes without KeyboardFocusManager, Class.forName throws and the exception is
         // ignored, leaving isJDK14 false. Ids 0 and 1 are the forward and backward traversal key
         // sets, and both receive the same empty HashSet.
         Class managerClass = Class.forName("java.awt.KeyboardFocusManager");
         if(managerClass != null) {
            Class setClass = Class.forName("java.util.Set");
            Object hashset = null;
            hashset = Class.forName("java.util.HashSet").newInstance();
            Method method = managerClass.getMethod("getCurrentKeyboardFocusManager", new Class[0]);
            Object manager = method.invoke(managerClass, new Object[0]);
            method = manager.getClass().getMethod("setDefaultFocusTraversalKeys", new Class[]{Integer.TYPE, setClass});
            method.invoke(manager, new Object[]{new Integer(0), hashset});
            method.invoke(manager, new Object[]{new Integer(1), hashset});
            isJDK14 = true;
         }
      } catch (Exception ignored) {
      }

      // Runs after the reflective block whether or not it succeeded, so the pool and callback
      // table exist before any constructor runs.
      avoidNextClick = false;
      eventChecking = false;
      currentEventFilterQueue = null;
      smokeWidth = 100;
      smokeHeight = 100;
      pool = new PComponent.RectanglePool();
      readObjectCallbacks = new Hashtable(1);
   }

   /**
    * The focus callbacks are empty. The listener's writeObject runs during the component's
    * serialization, uninstalling the UI and removing the tooltip registration before the
    * component's own fields are written.
    */
   private class SerializationAssistantFocusListener implements FocusListener, Serializable {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
      }

      private void writeObject(ObjectOutputStream os) throws IOException {
         os.defaultWriteObject();
         if(PComponent.this.ui != null) {
            PComponent.this.ui.uninstallUI(PComponent.this);
         }

         if(PComponent.this.getToolTipText() != null || PComponent.this.getToolTipComponent() != null) {
            ToolTipManager.sharedInstance().unregisterComponent(PComponent.this);
         }

      }

   }

   /**
    * Repeats the last drag while the pointer is held inside the component but outside its visible
    * part. The drag is stored in screen coordinates, and each timer tick converts it back using
    * the component's current screen position, so as the view scrolls the same screen point maps to
    * new component coordinates.
    */
   protected class Autoscroller implements ActionListener, Serializable {
      Timer timer;
      MouseEvent lastEvent;

      public Autoscroller(int scrollSpeed) {
         // Non-positive speeds fall back to 100.
         if(scrollSpeed <= 0) {
            scrollSpeed = 100;
         }

         this.timer = new Timer(scrollSpeed, this);
      }

      public boolean processMouseEvent(MouseEvent event) {
         boolean consumed = false;
         int id = event.getID();
         if(id == 506) {
            // Stops when the drag is inside the visible rectangle or outside the component. In a
            // 500-high component showing rows 0 to 100, a drag at y 120 keeps the timer running,
            // while one at y 50 stops it.
            if(PComponent.this.getVisibleRect().contains(event.getX(), event.getY()) || !PComponent.this.contains(event.getPoint())) {
               this.stop();
            } else {
               Point cp = null;
               synchronized(PComponent.this.getTreeLock()) {
                  if(PComponent.this.isShowing()) {
                     cp = PComponent.this.getLocationOnScreen();
                  }
               }

               // A component that is not showing cannot be mapped to the screen, so the event is
               // left unhandled.
               if(cp == null) {
                  return false;
               }

               this.lastEvent = new MouseEvent(PComponent.this, event.getID(), event.getWhen(), event.getModifiers(), event.getX() + cp.x, event.getY() + cp.y, event.getClickCount(), event.isPopupTrigger());
               if(!this.timer.isRunning()) {
                  this.timer.start();
               }
            }
         } else if(id == 502) {
            // A release stops autoscrolling and is consumed. Drags are never consumed here, so
            // processMouseMotionEvent still dispatches them.
            this.stop();
            consumed = true;
         }

         if(consumed) {
            event.consume();
         }

         return consumed;
      }

      public void setScrollSpeed(int scrollSpeed) {
         this.timer.setDelay(scrollSpeed);
      }

      public boolean started() {
         return this.timer.isRunning();
      }

      public void stop() {
         this.lastEvent = null;
         this.timer.stop();
      }

      /**
       * Each tick redispatches a drag; once the component stops showing or the event was cleared,
       * the timer is stopped.
       */
      public void actionPerformed(ActionEvent e) {
         if(PComponent.this.isShowing() && this.lastEvent != null) {
            Point cp = PComponent.this.getLocationOnScreen();
            MouseEvent me = new MouseEvent(PComponent.this, this.lastEvent.getID(), this.lastEvent.getWhen(), this.lastEvent.getModifiers(), this.lastEvent.getX() - cp.x, this.lastEvent.getY() - cp.y, this.lastEvent.getClickCount(), this.lastEvent.isPopupTrigger());
            PComponent.this.dispatchEvent(me);
         } else {
            this.stop();
         }

      }
   }

   /**
    * Gathers the topmost components read from one stream, so each restored tree gets exactly one
    * UI update.
    */
   private class ReadObjectCallback implements ObjectInputValidation {
      private ObjectInputStream inputStream;
      private Vector roots = new Vector(3);

      ReadObjectCallback(ObjectInputStream parent) throws Exception {
         this.inputStream = parent;
         // Registered with priority 0 in the stream's validation order.
         parent.registerValidation(this, 0);
      }

      /**
       * Removes the table entry in finally, so a failing UI update still frees the stream's entry.
       */
      public void validateObject() throws InvalidObjectException {
         try {
            for(int i = 0; i < this.roots.size(); ++i) {
               PGUIUtilities.updateComponentTreeUI((PComponent)this.roots.elementAt(i));
            }
         } finally {
            PComponent.readObjectCallbacks.remove(this.inputStream);
         }

      }

      /**
       * A component already under a stored root is ignored, and stored roots lying under the new
       * component are dropped; then the component joins the list.
       */
      private void registerComponent(PComponent component) {
         for(int i = 0; i < this.roots.size(); ++i) {
            PComponent root = (PComponent)this.roots.elementAt(i);

            for(Component ances = component; ances != null; ances = ances.getParent()) {
               if(ances == root) {
                  return;
               }
            }
         }

         for(int i = 0; i < this.roots.size(); ++i) {
            Component ancestor = ((PComponent)this.roots.elementAt(i)).getParent();

            while(ancestor != null) {
               if(ancestor == component) {
                  this.roots.removeElementAt(i--);
                  break;
               }

               ancestor = ancestor.getParent();
            }
         }

         this.roots.addElement(component);
      }
   }

   /**
    * Installed with setCurrentEventFilterQueue; returning true drops the event in processEvent.
    */
   public interface EventFilterQueue {
      boolean isEventFiltered(AWTEvent event);
   }

   /**
    * Asked by doPaintWithBuffer whether the smoke overlay applies to the window.
    */
   public interface SmokableContainer {
      boolean isSmoked();

      void setSmoked(boolean smoked);
   }

   /**
    * LIFO stack of spare rectangles holding at most 10000, with synchronized methods because every
    * component shares it. pop hands out a new Rectangle when the pool is empty, so nothing fails
    * when it runs dry.
    */
   private static class RectanglePool {
      Rectangle[] rpool;
      int size;
      int count;

      private synchronized void push(Rectangle rec) {
         if(rec != null && this.count < this.size) {
            this.rpool[this.count++] = rec;
         }

      }

      private synchronized Rectangle pop() {
         return this.count > 0?this.rpool[--this.count]:new Rectangle();
      }

      RectanglePool() {
         this.rpool = new Rectangle[10000];
         this.size = 10000;
      }
   }
}
