package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.BoundaryModel;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.PArrowButton;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.ScrollBarUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Standard UI delegate for the <code>PScrollBar</code> component.
 */
public class ScrollBarUIImpl extends ComponentUIImpl
implements ScrollBarUI, LayoutManager, PGUIConstants {

  /**
   * Constructs a new ScrollBarUIImpl object.
   */
  public ScrollBarUIImpl() {
      super();
  }

  /** Minimal size for the thumb of the scrollbar. */
  protected Dimension minimumThumbSize;
  /** Maximum size for the thumb of the scrollbar. */
  protected Dimension maximumThumbSize;
  /** Thumb color of the scrollbar. */
  protected Color thumbColor;
  /** Track color of the track of the scrollbar. */
  protected Color trackColor;
  /** Track highlight color of the scrollbar. */
  protected Color trackHighlightColor;

  /** The scrollbar that creates this UI. */
  protected PScrollBar scrollbar;
  /**
   * Increase button of the scrollbar.
   * By default this is the button between the thumb and the scrollbar's
   * preferred width or height, depending on the orientation.
   */
  protected PButton incrButton;
  /**
   * Decrease button of the scrollbar.
   * By default this is the button between the thumb or the scrollbar's minimum
   * width or height, depending on the orientation.
   */
  protected PButton decrButton;
  /**
   * This is set to true if dragging is currently in progress.
   */
  protected boolean isDragging;
  /** Track listener of the scrollbar. */
  protected TrackListener trackListener;
  /** Arrow button listener of the scrollbar. */
  protected ArrowButtonListener buttonListener;
  /** Model listener of the scrollbar. */
  protected ModelListener modelListener;
  /** Thumb rectangle of the scrollbar. */
  protected Rectangle thumbRect;
  /** Track rectangle of the scrollbar. */
  protected Rectangle trackRect;

  /**
   * The current track highlight. One of <code>NO_HIGHLIGHT,
   * DECREASE_HIGHLIGHT, INCREASE_HIGHLIGHT</code> constants.
   */
  protected int trackHighlight;
  /** Constant indicates the track is not highlighted. */
  protected static final int NO_HIGHLIGHT = 0;
  /** Constant indicates the track is highlighted on the decrease side. */
  protected static final int DECREASE_HIGHLIGHT = 1;
  /** Constant indicates the track is highlighted on the increase side. */
  protected static final int INCREASE_HIGHLIGHT = 2;

  /** Listener for property changes of the scrollbar. */
  protected PropertyChangeListener propertyChangeListener;

  /** The listener for the scrollbar scrolling. */
  protected ScrollListener scrollListener;

  /** The timer to repeat the event of setting the new value of the scrollbar. */
  protected Timer scrollTimer;

  /** Background image for horizontal thumb. */
  protected Image horThumbBI = null;

  /** Background image for horizontal track. */
  protected Image horTrackBI = null;

  /** Background image for vertical thumb. */
  protected Image verThumbBI = null;

  /** Background image for vertical track. */
  protected Image verTrackBI = null;

  /** The drawing style for background image for horizontal thumb. */
  protected int horThumbDS = 3;

  /** The drawing style for background image for horizontal track. */
  protected int horTrackDS = 3;

  /** The drawing style for background image for vertical thumb. */
  protected int verThumbDS = 3;

  /** The drawing style for background image for vertical track. */
  protected int verTrackDS = 3;

  /**
   * The time between two scrolls of the scrollbar. The units are milliseconds.
   */
  private static final int scrollSpeedThrottle = 60;

  /** Border painted around the thumb. */
  private Border thumbBorder;

  /** Border painted around the track. */
  private Border trackBorder;

  /**
   * Adds the specified component to the layout manager.
   *
   * @param name the component name
   * @param comp the component to be added
   */
  public void addLayoutComponent(String name, Component comp) {}

  /**
   * Configure the scrollbar colors.
   */
  protected void configureScrollBarColors() {
      thumbColor = UIManager.getColor("ScrollBar.thumb");
      trackColor = UIManager.getColor("ScrollBar.track");
      trackHighlightColor = UIManager.getColor("ScrollBar.trackHighlight");
  }

  /**
   * Create a new instance of the scrollbar UI.
   * @param comp the scrollbar to create UI
   * @return a new instance of the scrollbar UI
   */
  public static ComponentUI createUI(final PComponent comp) {
    return new ScrollBarUIImpl();
  }

  /**
   * Sets the location of the thumb rectangle. Note that calling
   * this method may change the thumb bounds.
   * @param scrollBar the scrollbar to evaluate thumb location
   */
  protected void evaluateThumbLocation(PScrollBar scrollBar) {
      Dimension size = scrollBar.getSize();
      float trackLength;
      int thumbPos, thumbSize;
      Rectangle decBounds = decrButton.getBounds();
      Rectangle incBounds = incrButton.getBounds();
      float valueRange = scrollBar.getMaximum() - scrollBar.getMinimum();
      float inc = scrollBar.getVisibleAmount();
      if (scrollBar.getOrientation() == VERTICAL) {
          trackLength = trackRect.height;
          // The thumb length is track length times visible / range, clamped between the minimum
          // and maximum thumb sizes. An empty or negative range gives the maximum thumb size. For
          // example, a 100 pixel track with 20 visible out of a range of 100 gives (int)(100 *
          // 0.2) = 20 before clamping.
          thumbSize = Math.min(
                  Math.max(valueRange <= 0 ? getMaximumThumbSize().height :
                           (int)((trackLength) * (inc / valueRange)),
                           getMinimumThumbSize().height),
                  getMaximumThumbSize().height);
          thumbPos = incBounds.y - thumbSize;
          // Once the value reaches max - visible, the thumb snaps flush against the increase
          // button, so the last step is never lost to rounding.
          if (scrollBar.getValue() < (scrollBar.getMaximum() -
                    scrollBar.getVisibleAmount())) {
              // Maps the value linearly onto the free track length and then shifts it past the
              // decrease button. For example, with a 100 pixel track, min 0, max 100, visible
              // amount 20 and a 20 pixel thumb, value 40 gives 0.5 + 80 * (40 / 80) = 40.5,
              // truncated to 40, plus the end of the decrease button. The division only runs while
              // the value is below max - visible.
              thumbPos = (int)(0.5f + (trackLength - thumbSize) *
                          ((scrollBar.getValue() - scrollBar.getMinimum()) /
                           (valueRange - inc))) +
                         (decBounds.y + decBounds.height);
          }
          // A thumb that would fill the whole track is collapsed to an empty rectangle. paintThumb
          // then draws nothing, and mousePressed splits the bar at its middle instead of at the
          // thumb.
          if (thumbSize >= (int)(trackLength)) {
              setThumbBounds(0, 0, 0, 0);
          } else {
              // Keeps the thumb from overlapping the increase button.
              if (thumbPos + thumbSize > incBounds.y) {
                  thumbPos = incBounds.y - thumbSize;
              }
              // Keeps the thumb from overlapping the decrease button. This clamp is applied after
              // the increase-side clamp, so it wins when both apply.
              if (thumbPos < (decBounds.y + decBounds.height)) {
                  thumbPos = decBounds.y + decBounds.height + 1;
              }
              setThumbBounds(trackRect.x, thumbPos, trackRect.width, thumbSize);
          }
      } else {
          trackLength = trackRect.width;
          thumbSize = Math.min(
                  Math.max(valueRange <= 0 ? getMaximumThumbSize().width :
                           (int)(trackLength * (inc / valueRange)),
                           getMinimumThumbSize().width),
                  getMaximumThumbSize().width);
          thumbPos = incBounds.x - thumbSize;
          if (scrollBar.getValue() < (scrollBar.getMaximum() -
                    scrollBar.getVisibleAmount())) {
              thumbPos = (int)(0.5f + (trackLength - thumbSize) *
                               ((scrollBar.getValue() - scrollBar.getMinimum()) /
                                (valueRange - inc))) +
                         (decBounds.x + decBounds.width);
          }
          if (thumbSize >= (int)(trackLength)) {
              setThumbBounds(0, 0, 0, 0);
          } else {
              if (thumbPos + thumbSize > incBounds.x) {
                  thumbPos = incBounds.x - thumbSize;
              }
              if (thumbPos < (decBounds.x + decBounds.width)) {
                  thumbPos = decBounds.x + decBounds.width + 1;
              }
              setThumbBounds(thumbPos, trackRect.y, thumbSize, trackRect.height);
          }
      }
  }

  /**
   * Returns the maximum size of the scrollbar.
   *
   * @param comp the component
   * @return the maximum size of the scrollbar
   * @see #getPreferredSize
   */
  public Dimension getMaximumSize(PComponent comp) {
      return getPreferredSize(comp);
  }

  /**
   * Returns a <code>Dimension</code> specifying the largest the
   * <code>PScrollBar</code>'s thumb can become.
   * @return a <code>Dimension</code> specifying the largest the
   * <code>PScrollBar</code>'s thumb can become
   */
  protected Dimension getMaximumThumbSize() {
      return maximumThumbSize;
  }

  /**
   * Returns the minimum size of the scrollbar.
   *
   * @param context the component
   * @return the minimum size of the scrollbar
   * @see #getPreferredSize
   */
  public Dimension getMinimumSize(PComponent context) {
      return getPreferredSize(context);
  }

  /**
   * Returns a <code>Dimension</code> specifying the smallest the
   * <code>PScrollBar</code>'s thumb can become.
   * @return a <code>Dimension</code> specifying the smallest the
   * <code>PScrollBar</code>'s thumb can become
   */
  protected Dimension getMinimumThumbSize() {
      return minimumThumbSize;
  }

  /**
   * Returns the specified component's preferred size appropriate for the look
   * and feel.
   *
   * @param context the component
   * @return the preferred size of the scrollbar
   */
  public Dimension getPreferredSize(PComponent context) {
      Dimension pref = new Dimension();
      // Along the scroll axis, the button lengths are summed. Across it, the larger button size is
      // used. The track adds nothing, so the preferred, minimum and maximum sizes are all just the
      // two buttons.
      if (scrollbar.getOrientation() == VERTICAL) {
          if (incrButton != null) {
              Dimension size = incrButton.getPreferredSize();
              pref.height += size.height;
              pref.width = Math.max(pref.width, size.width);
          }
          if (decrButton != null) {
              Dimension size = decrButton.getPreferredSize();
              pref.height += size.height;
              pref.width = Math.max(pref.width, size.width);
          }
      } else {
          if (incrButton != null) {
              Dimension size = incrButton.getPreferredSize();
              pref.width += size.width;
              pref.height = Math.max(pref.height, size.height);
          }
          if (decrButton != null) {
              Dimension size = decrButton.getPreferredSize();
              pref.width += size.width;
              pref.height = Math.max(pref.height, size.height);
          }
      }
      return pref;
  }

  /**
   * Returns the thumb's rectangle.
   * @return the thumb's rectangle
   */
  protected Rectangle getThumbBounds() {
      return thumbRect;
  }

  /**
   * Returns the track's rectangle.
   * @return the track's rectangle
   */
  protected Rectangle getTrackBounds() {
      return trackRect;
  }

  /**
   * Initializes the scrollbar's sub-components (e.g. increase and decrease
   * buttons).
   * @param comp the scrollbar which creates this UI
   */
  protected void installComponents(PComponent comp) {
      switch (scrollbar.getOrientation()) {
      case HORIZONTAL:
          incrButton = new PArrowButton(3);
          decrButton = new PArrowButton(7);
          break;
      case VERTICAL:
          incrButton = new PArrowButton(5);
          decrButton = new PArrowButton(1);
          break;
      }
      // This UI is also the layout manager, so layoutContainer positions the buttons, track and
      // thumb.
      scrollbar.setLayout(this);
      scrollbar.add(incrButton);
      scrollbar.add(decrButton);
  }

  /**
   * Installs defaults for the component which invokes this method.
   * @param c The component to install the default properties.
   */
  protected void installDefaults(PComponent c) {
      thumbRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
      trackRect = PGUIUtilities.getRectangle(0, 0, 0, 0);

      minimumThumbSize =
        UIManager.getDimension("ScrollBar.minimumThumbSize");
      maximumThumbSize =
        UIManager.getDimension("ScrollBar.maximumThumbSize");

      trackHighlight = NO_HIGHLIGHT;

      thumbBorder =
        UIManager.getBorder("ScrollBar.thumbBorder");

      // Missing thumb border insets count as zero.
      tbInsets = (thumbBorder != null) ?
                 thumbBorder.getBorderInsets(c) :
                 new Insets(0, 0, 0, 0);

      trackBorder =
        UIManager.getBorder("ScrollBar.trackBorder");

      scrollbar.setEnabled(scrollbar.isEnabled());
      configureScrollBarColors();
      scrollbar.setBackground(thumbColor);

      horTrackBI = UIManager.getImage(
              "ScrollBar.horizontalTrackBackgroundImage");
      // The style key is read only when the matching image exists. Otherwise, the field keeps its
      // initial style.
      if (horTrackBI != null) {
          horTrackDS = PComponent.getImageDrawingStyle((String)(UIManager.get(
                      "ScrollBar.horizontalTrackBackgroundImageStyle")));
      }

      horThumbBI = UIManager.getImage(
              "ScrollBar.horizontalThumbBackgroundImage");
      if (horThumbBI != null) {
          horThumbDS = PComponent.getImageDrawingStyle((String)(UIManager.get(
                      "ScrollBar.horizontalThumbBackgroundImageStyle")));
      }

      verTrackBI = UIManager.getImage(
              "ScrollBar.verticalTrackBackgroundImage");
      if (verTrackBI != null) {
          verTrackDS = PComponent.getImageDrawingStyle((String)(UIManager.get(
                      "ScrollBar.verticalTrackBackgroundImageStyle")));
      }

      verThumbBI = UIManager.getImage(
              "ScrollBar.verticalThumbBackgroundImage");
      if (verThumbBI != null) {
          verThumbDS = PComponent.getImageDrawingStyle((String)(UIManager.get(
                      "ScrollBar.verticalThumbBackgroundImageStyle")));
      }
  }

  /**
   * Installs keyboard actions for the ScrollBar.
   * @param c the scrollbar to install the keyboard actions
   */
  protected void installKeyboardActions(PComponent c) {}

  /**
   * Initializes the listeners for the scrollbar.
   * @param c the scrollbar which creates this UI
   */
  protected void installListeners(PComponent c) {
      trackListener = new TrackListener(this);
      buttonListener = new ArrowButtonListener();
      modelListener = new ModelListener();
      propertyChangeListener = new PropertyChangeHandler();
      scrollbar.addMouseListener(trackListener);
      scrollbar.addMouseMotionListener(trackListener);
      scrollbar.getModel().addChangeListener(modelListener);
      scrollbar.addPropertyChangeListener(propertyChangeListener);

      if (incrButton != null) {
          incrButton.getModel().addChangeListener(buttonListener);
      }
      if (decrButton != null) {
          decrButton.getModel().addChangeListener(buttonListener);
      }

      scrollListener = new ScrollListener();

      // The first repeat comes 300 ms after the press, and later ones follow every 60 ms.
      scrollTimer = new Timer(scrollSpeedThrottle, scrollListener);
      scrollTimer.setInitialDelay(300);
  }

  /**
   * Installs the component's UI in the specified component.
   *
   * @param c the component
   */
  public void installUI(PComponent c) {
      // The order matters. The defaults create thumbRect and trackRect before layout can use them,
      // and the listeners attach to the buttons, which the components step creates.
      scrollbar = (PScrollBar)c;
      installDefaults(c);
      installComponents(c);
      installListeners(c);
      installKeyboardActions(c);
  }

  /**
   * Lays out the horizontal scrollbar;
   * @param scrollBar the scrollbar to lay out
   */
  protected void layHorScrollbar(PScrollBar scrollBar) {
      Dimension size = scrollBar.getSize();
      Insets in = scrollBar.getInsets();
      float valueMax, valueMin, valueRange, inc;
      int decW = decrButton.getPreferredSize().width;
      int incW = incrButton.getPreferredSize().width;
      int incX = size.width - (in.right + incW);
      int widthInsets = in.left + in.right;
      int widthMinusIns = size.width - widthInsets;
      int buttonsWidth = decW + incW;
      int thumbSize = widthMinusIns - buttonsWidth;
      valueMax = scrollBar.getMaximum();
      valueMin = scrollBar.getMinimum();
      valueRange = valueMax - valueMin;
      float value = scrollBar.getValue();
      inc = scrollBar.getVisibleAmount();

      // When the bar is shorter than both buttons together, each button gets half of the available
      // space. For example, 30 pixels with two 16 pixel buttons gives 15 each, which leaves a
      // zero-width track.
      if (widthMinusIns < buttonsWidth){
          decW = incW = widthMinusIns / 2;
          incX = size.width - (in.right + incW);
      }

      int heightMinusIns = size.height - (in.top + in.bottom);

      decrButton.setBounds(in.left, in.top, decW, heightMinusIns);
      incrButton.setBounds(incX, in.top, incW, heightMinusIns);

      int midX = in.left + decW;
      // The track spans exactly the gap between the two buttons.
      trackRect.setBounds(midX, in.top, incX - midX, heightMinusIns);

      // The thumb has to be evaluated last, because it reads the button bounds and the track
      // rectangle set just above.
      evaluateThumbLocation(scrollBar);
  }

  /**
   * Lays out the vertical scrollbar.
   * @param scrollBar the scrollbar to lay out
   */
  protected void layVertScrollbar(PScrollBar scrollBar) {
      Dimension size = scrollBar.getSize();
      Insets in = scrollBar.getInsets();
      float valueMax, valueMin, valueRange, inc;
      int decH = decrButton.getPreferredSize().height;
      int decY = in.top;
      int incH = incrButton.getPreferredSize().height;
      int incY = size.height - (in.bottom + incH);
      int heightInsets = in.top + in.bottom;
      int heightMinusIns = size.height - heightInsets;
      int buttonsHeight = decH + incH;
      int thumbSize = heightMinusIns - buttonsHeight;

      valueMax = scrollBar.getMaximum();
      valueMin = scrollBar.getMinimum();
      inc = scrollBar.getVisibleAmount();
      valueRange = valueMax - valueMin;
      float value = scrollBar.getValue();

      // When the bar is shorter than both buttons together, each button gets half of the available
      // height. For example, 30 pixels with two 16 pixel buttons gives 15 each and a zero-height
      // track.
      if (heightMinusIns < buttonsHeight){
          incH = decH = heightMinusIns / 2;
          incY = size.height - (in.bottom + incH);
      }

      int widthMinusIns = size.width - (in.left + in.right);

      decrButton.setBounds(in.left, decY, widthMinusIns, decH);
      incrButton.setBounds(in.left, incY, widthMinusIns, incH);

      int midY = decY + decH;
      // The track spans exactly the gap between the two buttons.
      trackRect.setBounds(in.left, midY, widthMinusIns, incY - midY);

      // The thumb has to be evaluated last, because it reads the button bounds and the track
      // rectangle set just above.
      evaluateThumbLocation(scrollBar);
  }

  /**
   * Lays out a container.
   *
   * @param container the container
   */
  public void layoutContainer(Container container) {
      PScrollBar scrollBar = (PScrollBar)container;
      if (scrollBar.getOrientation() == VERTICAL) {
          layVertScrollbar(scrollBar);
      } else {
          layHorScrollbar(scrollBar);
      }
  }

  /**
   * Returns the minimum dimensions needed to lay out the components
   * contained in <code>comp</code>
   * @param comp the component
   * @return the minimum dimensions needed to lay out the components
   */
  public Dimension minimumLayoutSize(Container comp) {
      return getMinimumSize((PComponent)comp);
  }

  /**
   * Paints the scrollbar.
   * @param g the graphics
   * @param comp component
   */
  public void paint(Graphics g, PComponent comp) {
      paintTrack(g, comp);
      paintThumb(g, comp);
  }


  /**
   * Paints the thumb of the scrollbar.
   * @param g the graphics
   * @param comp the component
   */
  protected void paintThumb(Graphics g, PComponent comp) {
      // An empty thumb, or a disabled scrollbar, paints only the track.
      if (thumbRect.isEmpty() || !scrollbar.isEnabled()) {
          return;
      }
      // 1 for a vertical scrollbar, 0 for a horizontal one
      int orient =
        (scrollbar.getOrientation() == VERTICAL) ? 1 : 0;
      int thumbColorX = thumbRect.x;
      int thumbColorY = thumbRect.y;
      int thumbColorW = thumbRect.width;
      int thumbColorH = thumbRect.height;

      // A background image for the current orientation replaces the border and fill painting of
      // the thumb.
      if ((orient == 1) && (verThumbBI != null)) {
          drawBackgroundImage(
                    g,
                    comp,
                    verThumbBI,
                    verThumbDS,
                    thumbColorX,
                    thumbColorY,
                    thumbColorW,
                    thumbColorH);
      } else
      if ((orient == 0) && (horThumbBI != null)) {
          drawBackgroundImage(
                    g,
                    comp,
                    horThumbBI,
                    horThumbDS,
                    thumbColorX,
                    thumbColorY,
                    thumbColorW,
                    thumbColorH);
      } else {
          paintThumb2(g, comp);
      }
  }

  /** Insets of the thumb border. */
  private Insets tbInsets;

  /**
   * Paints the thumb of the scrollbar.
   * @param g the graphics
   * @param comp the component
   */
  protected void paintThumb2(Graphics g, PComponent comp) {
      // Without a thumb border, the thumb is not painted at all. Not even the fill color is drawn.
      if (thumbBorder == null) {
          return;
      }

      int thumbColorW = thumbRect.width;
      int thumbColorH = thumbRect.height;
      int thumbColorX = thumbRect.x;
      int thumbColorY = thumbRect.y;

      thumbBorder.paint(comp, g, thumbColorX, thumbColorY, thumbColorW, thumbColorH);

      g.setColor(thumbColor);
      // Fills inside the thumb border insets. Those insets are read once in installDefaults, not
      // on every paint.
      g.fillRect(thumbColorX + tbInsets.left, thumbColorY +
                 tbInsets.top,
                 thumbColorW - tbInsets.right - tbInsets.left,
                 thumbColorH - tbInsets.top - tbInsets.bottom);

  }

  /**
   * Paints the track of the scrollbar.
   * @param g the graphics
   * @param comp the component
   */
  protected void paintTrack(Graphics g, PComponent comp) {

      // 1 for a vertical scrollbar, 0 for a horizontal one
      int orient =
        (scrollbar.getOrientation() == VERTICAL) ? 1 : 0;

      int trackColorX = trackRect.x;
      int trackColorY = trackRect.y;
      int trackColorW = trackRect.width;
      int trackColorH = trackRect.height;

      if ((orient == 1) && (verTrackBI != null)) {
          drawBackgroundImage(
                    g,
                    comp,
                    verTrackBI,
                    verTrackDS,
                    trackColorX,
                    trackColorY,
                    trackColorW,
                    trackColorH);
      } else
      if ((orient == 0) && (horTrackBI != null)) {
          drawBackgroundImage(
                    g,
                    comp,
                    horTrackBI,
                    horTrackDS,
                    trackColorX,
                    trackColorY,
                    trackColorW,
                    trackColorH);
      } else {
          // Without a track border and without a background image, nothing of the track is
          // painted.
          if (trackBorder == null) {
              return;
          }

          trackBorder.paint(comp, g, trackColorX, trackColorY, trackColorW, trackColorH);

          Insets tIns = trackBorder.getBorderInsets(comp);

          g.setColor(trackColor);
          g.fillRect(trackColorX + tIns.left, trackColorY +
                     tIns.top,
                     trackColorW - tIns.left - tIns.right,
                     trackColorH - tIns.top - tIns.bottom);

          // Inset thumb rectangle that bounds the highlighted part of the track
          int thumbColorW = thumbRect.width - 2;
          int thumbColorH = thumbRect.height - 2;
          int thumbColorX = thumbRect.x + 1;
          int thumbColorY = thumbRect.y + 1;

          // Shrinks the inset thumb by one more pixel along the scroll axis. For example, a
          // vertical thumb at y 40 with height 20 gives a highlight boundary at 42 and 42 + 17 =
          // 59.
          if (orient != 0) {
              thumbColorH--;
              thumbColorY++;
          } else {
              thumbColorW--;
              thumbColorX++;
          }

          int x, y, w, h;
          Insets ins = trackBorder.getBorderInsets(comp);
          g.setColor(trackHighlightColor);
          // The decrease highlight fills from the track start up to the inset thumb. The increase
          // highlight fills from the inset thumb's end to the track end. Both stay inside the
          // track border insets.
          switch (trackHighlight) {
          case DECREASE_HIGHLIGHT:
              if (orient != 0) {
                  x = trackRect.x + ins.left;
                  y = trackRect.y + ins.top;
                  w = trackRect.width - ins.left - ins.right;
                  h = thumbColorY - trackRect.y - ins.top;
                  g.fillRect(x, y, w, h);
              } else {
                  x = trackRect.x + ins.left;
                  y = trackRect.y + ins.top;
                  w = thumbColorX - trackRect.x - ins.left;
                  h = trackRect.height - ins.top - ins.bottom;
                  g.fillRect(x, y, w, h);
              }
              break;
          case INCREASE_HIGHLIGHT:
              if (orient != 0) {
                  x = trackRect.x +
                      ins.left;
                  y = thumbColorY +
                      thumbColorH;
                  w = trackRect.width -
                      ins.left -
                      ins.right;
                  h = (trackRect.y + trackRect.height) - y -
                      ins.bottom;
                  g.fillRect(x, y, w, h);
              } else {
                  x = thumbColorX +
                      thumbColorW;
                  y = trackRect.y +
                      ins.top;
                  w = (trackRect.x + trackRect.width) - x -
                      ins.right;
                  h = trackRect.height -
                      ins.top -
                      ins.bottom;
                  g.fillRect(x, y, w, h);
              }
              break;
          case NO_HIGHLIGHT:
          default:
              break;
          }
      }
  }

  /**
   * Returns the specified component's preferred size appropriate for the look
   * and feel.
   *
   * @param container the component
   * @return the preferred size of the scrollbar
   * @see #getPreferredSize
   */
  public Dimension preferredLayoutSize(Container container) {
      return getPreferredSize((PComponent)container);
  }

  /**
   * Removes the specified component from the container.
   *
   * @param comp the component
   */
  public void removeLayoutComponent(Component comp) {}

  /**
   * Scrolls the associated scrollbar by a single block increment/decrement.
   * A positive val increases the value, otherwise it is decreased.
   * @param val the value to use for scrolling
   */
  protected void scrollByBlock(int val) {
      // Locks the scrollbar, so this read-modify-write of the value does not interleave with other
      // code that locks the same object.
      synchronized (scrollbar) {
          int blockSize =
            scrollbar.getBlockIncrement(val);
          int direction = val > 0 ? 1 : -1;
          scrollbar.setValue(scrollbar.getValue() + blockSize * direction);

          // Records which side of the thumb to highlight. paintTrack reads this flag, and
          // mouseReleased resets it.
          trackHighlight = val > 0 ? INCREASE_HIGHLIGHT : DECREASE_HIGHLIGHT;
          scrollbar.repaint(trackRect.x, trackRect.y, trackRect.width, trackRect.height);
      }
  }

  /**
   *
   * Scrolls the associated scrollbar by a single unit increment/decrement.
   * A positive value increases the value, otherwise it is decreased.
   * @param value the value for scrolling
   */
  protected void scrollByUnit(int value) {
      synchronized (scrollbar) {

          int delta = scrollbar.getUnitIncrement(value);
          // A positive value moves forward by the unit increment. Zero or a negative value moves
          // backward.
          delta = (value > 0) ? delta : -delta;

          scrollbar.setValue(delta + scrollbar.getValue());
      }
  }

  /**
   * Sets the thumb rectangle's bounds.
   * @param x the top-left-corner x coordinate
   * @param y the top-left-corner y coordinate
   * @param width the width
   * @param height the height
   */
  protected void setThumbBounds(int x, int y, int width, int height) {
      // An unchanged rectangle returns early, so the frequent calls from model changes and drags
      // cause no repaint.
      if (thumbRect.x == x && thumbRect.y == y && thumbRect.width == width &&
                thumbRect.height == height) {
          return;
      }
      /* Update thumb bounds */
      int minX, maxX, minY, maxY;
      if (x > thumbRect.x) {
          minX = thumbRect.x;
      } else {
          minX = x;
      }
      if (y > thumbRect.y) {
          minY = thumbRect.y;
      } else {
          minY = y;
      }
      if ((x + width) > (thumbRect.x + thumbRect.width)) {
          maxX = x + width;
      } else {
          maxX = thumbRect.x + thumbRect.width;
      }
      if ((y + height) > (thumbRect.y + thumbRect.height)) {
          maxY = y + height;
      } else {
          maxY = thumbRect.y + thumbRect.height;
      }
      // The whole track is repainted afterwards, which covers both the old and the new thumb
      // position.
      thumbRect.setBounds(x, y, width, height);

      /* Update display */
      scrollbar.repaint(trackRect);
  }

  /**
   * Removes all components.
   * @param comp scrollbar to uninstall components
   */
  protected void uninstallComponents(PComponent comp) {
      comp.remove(incrButton);
      comp.remove(decrButton);
      comp.setLayout(null);
      incrButton = null;
      decrButton = null;
      tbInsets = null;
  }

  /**
   * Uninstalls the defaults on the specified scrollbar. Sets them to
   * <code>null</code>.
   *
   * @param comp scrollbar to uninstall the defaults
   */
  protected void uninstallDefaults(PComponent comp) {
      scrollbar.setBorder(null);
      minimumThumbSize = null;
      maximumThumbSize = null;
      // The rectangles are handed to the Recycler and then dropped. Nothing here may touch them
      // afterwards.
      Recycler.recycle(thumbRect);
      Recycler.recycle(trackRect);
      thumbRect = null;
      trackRect = null;
      horTrackBI = null;
      horThumbBI = null;
      verTrackBI = null;
      verThumbBI = null;
  }

  /**
   * Uninstalls keyboard actions.
   * @param comp the component
   */
  protected void uninstallKeyboardActions(PComponent comp) {}

  /**
   * Removes all listeners. Sets the listeners to <code>null</code>.
   *
   * @param comp the component to uninstall the listeners
   */
  protected void uninstallListeners(PComponent comp) {
      // The repeat timer is stopped first, so no tick can scroll a scrollbar whose listeners are
      // being torn down.
      scrollTimer.stop();
      scrollTimer = null;

      if (decrButton != null) {
          decrButton.getModel().removeChangeListener(buttonListener);
      }
      if (incrButton != null) {
          incrButton.getModel().removeChangeListener(buttonListener);
      }

      scrollbar.getModel().removeChangeListener(modelListener);
      scrollbar.removeMouseListener(trackListener);
      scrollbar.removeMouseMotionListener(trackListener);
      scrollbar.removePropertyChangeListener(propertyChangeListener);

      trackListener = null;
      buttonListener = null;
      modelListener = null;
      propertyChangeListener = null;

  }

  /**
   * Removes the component's UI from the specified component.
   *
   * @param comp the component
   */
  public void uninstallUI(PComponent comp) {
      uninstallKeyboardActions(comp);
      // Listeners are removed before the components step clears incrButton and decrButton, because
      // they must detach from those buttons' models.
      uninstallListeners(comp);
      uninstallComponents(comp);
      uninstallDefaults(comp);
      scrollbar = null;
  }

  /**
   * Listener that changes the states of the scrollbar.
   */
  protected class ModelListener implements ChangeListener {
      public void stateChanged(ChangeEvent e) {
          evaluateThumbLocation(scrollbar);
      }
  }

  /**
   * Listener that responds to the presses/drags/releases of the mouse onto the
   * scrollbar track. The result is setting the thumb and listener of the
   * scrollbar to the new position.
   */
  protected static class TrackListener
      extends MouseAdapter
      implements MouseMotionListener {
    /**
     * Holds its UI explicitly, since this class is static.
     */
    private final ScrollBarUIImpl owner;

    /** The offset between the track of the scrollbar and its thumb. */
    protected transient int offset;

    /**
     * The x coordinate of the location of the current mouse position.
     */
    protected transient int currentMouseX;

    /**
     * The y coordinate of the location of the current mouse position.
     */
    protected transient int currentMouseY;

    /**
     * Constructs a new <code>TrackListener</code> object.
     */
    protected TrackListener(final ScrollBarUIImpl impl) {
      owner = impl;
    }

    /**
     * Invoked when the mouse is dragged on the track of the scrollbar.
     * @param e the mouse event
     */
    public void mouseDragged(MouseEvent e) {
      // A drag moves the thumb only if the press began inside the thumb. Presses on the track
      // leave isDragging false.
      if (!owner.scrollbar.isEnabled() || !owner.isDragging) {
        return;
      }
      BoundaryModel model = owner.scrollbar.getModel();
      int inc;
      int dec;
      int ivalue;
      float trackLength;
      if (owner.scrollbar.getOrientation() == VERTICAL) {
        // In this method, inc is the first pixel past the decrease button and dec is the last
        // position at which the thumb still ends at the increase button. The thumb is dragged only
        // between them.
        inc = owner.decrButton.getY() + owner.decrButton.getHeight();
        dec = owner.incrButton.getY() -
                    owner.thumbRect.height;
        // Subtracts the grab offset recorded in mousePressed so the thumb does not jump to put its
        // edge under the pointer, then clamps the result to [inc, dec].
        ivalue = Math.min(dec, Math.max(inc, e.getY() - offset));
        owner.setThumbBounds(owner.thumbRect.x,
                       ivalue, owner.thumbRect.width,
                       owner.thumbRect.height);
        trackLength = owner.trackRect.height;
      } else {
        inc = owner.decrButton.getX() + owner.decrButton.getWidth();
        dec = owner.incrButton.getX() -
                    owner.thumbRect.width;
        ivalue = Math.min(dec, Math.max(inc, e.getX() - offset));
        owner.setThumbBounds(ivalue, owner.thumbRect.y,
                       owner.thumbRect.width,
                       owner.thumbRect.height);
        trackLength = owner.trackRect.width;
      }
      // At the far end, the value is set to exactly max - extent, so the float mapping below
      // cannot leave it one short.
      if (ivalue == dec) {
        owner.scrollbar.setValue(model.getMax() -
                                model.getExtent());
      } else {
        // Maps the thumb offset between inc and dec back onto the value range. For example, with
        // inc 16, dec 64, ivalue 40 and max - extent - min = 80, this gives 0.5 + (24 / 48) * 80 =
        // 40.5, which is truncated to 40 and then offset by min.
        int newValue = (int)(
                                 0.5 +
                                 ((float)(ivalue - inc) / (dec - inc)) *
                                 ((float)(model.getMax() -
                                          model.getExtent()) -
                                  model.getMin()));
        owner.scrollbar.setValue(newValue + model.getMin());
      }

    }

    /**
     * Invoked when the mouse cursor has been moved onto a component but no
     * buttons have been pushed.
     * @param e the mouse event
     */
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Invoked when a mouse button has been pushed on a component.
     * @param e the mouse event
     */
     public void mousePressed(final MouseEvent e) {
      int scrollType = 1;
      int thumbPoint = 0;
      int x1 = 0;
      if (!owner.scrollbar.isEnabled()) {
        return;
      }
      // Marks the value as adjusting for the whole press. mouseReleased clears the flag.
      owner.scrollbar.setValueIsAdjusting(true);
      currentMouseX = e.getX();
      currentMouseY = e.getY();
      // A press inside the thumb only records the grab offset along the scroll axis. The value
      // itself changes later, in mouseDragged.
      if (owner.thumbRect.contains(currentMouseX, currentMouseY)) {
        offset = (owner.scrollbar.getOrientation() == HORIZONTAL) ?
              currentMouseX - owner.thumbRect.x :
                    currentMouseY - owner.thumbRect.y;
        owner.isDragging = true;
        return;
      }
      owner.isDragging = false;
      Dimension size = owner.scrollbar.getSize();

      int w, h;
      w = size.width;
      h = size.height;

      // With no thumb, the middle of the scrollbar decides the direction. Otherwise, the thumb's
      // leading edge decides it.
      if (owner.thumbRect.isEmpty()) {
        x1 = (owner.scrollbar.getOrientation() == HORIZONTAL) ?
              w / 2 : h / 2;
      } else {
        thumbPoint = (owner.scrollbar.getOrientation() == HORIZONTAL) ?
              owner.thumbRect.x : owner.thumbRect.y;
      }
      switch (owner.scrollbar.getOrientation()) {
      case HORIZONTAL:
        if (owner.thumbRect.isEmpty()) {
          scrollType = (currentMouseX < x1) ? -1 : 1;
        } else {
          scrollType = (currentMouseX < thumbPoint) ? -1 : 1;
        }
        break;
      case VERTICAL:
        if (owner.thumbRect.isEmpty()) {
          scrollType = (currentMouseY < x1) ? -1 : 1;
        } else {
          scrollType = (currentMouseY < thumbPoint) ? -1 : 1;
        }
        break;
      default:
        break;
      }
      // Performs one block step right away. The timer then repeats it after its initial delay.
      owner.scrollByBlock(scrollType);
      // The step may already have moved the thumb under the pointer. Repeating starts only if it
      // has not.
      if (!owner.thumbRect.contains(currentMouseX, currentMouseY)) {
        owner.scrollTimer.stop();
        owner.scrollListener.setDirection(scrollType);
        owner.scrollListener.setScrollByBlock(true);
        owner.scrollTimer.start();
      }
    }

    /**
     * Invoked when a mouse button has been released on a component.
     * @param e the mouse event
     */
    public void mouseReleased(MouseEvent e) {
      if (!owner.scrollbar.isEnabled()) {
        return;
      }
      // Repaints the track only if a highlight was drawn, so that it is erased.
      if(owner.trackHighlight != NO_HIGHLIGHT) {
        owner.scrollbar.repaint(owner.trackRect.x, owner.trackRect.y,
                          owner.trackRect.width, owner.trackRect.height);
      }
      owner.trackHighlight = NO_HIGHLIGHT;
      owner.isDragging = false;
      offset = 0;
      owner.scrollTimer.stop();
      owner.scrollbar.setValueIsAdjusting(false);
    }
  }

  /**
   * Listener that responds to the modifications of the increase and decrease
   * buttons.
   */
  protected class ArrowButtonListener implements ChangeListener {
    /**
     * Invoked when the state on the increase or decrease buttons of the
     * scrollbar has been changed.
     * @param e the <code>ChangeEvent</code> object
     */
    public void stateChanged(ChangeEvent e) {
      if (!ScrollBarUIImpl.this.scrollbar.isEnabled()) {
        return;
      }

      // The direction comes from which button owns the model that fired. The increase button gives
      // +1, and anything else gives -1.
      int direction =
        ((ButtonModel)e.getSource()).getOwner() == incrButton ? 1 : -1;
      // An armed and pressed arrow button scrolls one unit immediately and then starts
      // auto-repeat. Any other state change stops repeating and ends value adjustment.
      if (((ButtonModel)e.getSource()).isArmed() &&
          ((ButtonModel)e.getSource()).isPressed()) {
        scrollByUnit(direction);
        scrollTimer.stop();
        scrollListener.setDirection(direction);
        scrollListener.setScrollByBlock(false);
        scrollTimer.start();
      } else {
        scrollTimer.stop();

        scrollbar.setValueIsAdjusting(false);
      }
    }
  }

  /**
   * Responds to the ticks of the <code>Timer</code> and moves the scroller.
   */
  protected class ScrollListener implements ActionListener {

    /**
     * The direction for scrolling. Positive to increase the value, negative
     * to decrease it.
     */
    int direction = 1;

    /**
     * If <code>true</code> the scrolling is by block, otherwise - by unit.
     */
    boolean useBlockIncrement;

    /**
     * Constructs a new <code>ScrollListener</code> object.
     */
    public ScrollListener() {
      this.direction = 1;
      useBlockIncrement = false;
    }

    /**
     * Constructs a new <code>ScrollListener</code> object with the
     * specified direction for the scrolling and specified scrolling type.
     * @param dir the direction for scrolling, positive to increase the value,
     *            negative to decrease it
     * @param block if <code>true</code> the scrolling is by block,
     *              otherwise - by unit
     */
    public ScrollListener(int dir, boolean block) {
      this.direction = dir;
      useBlockIncrement = block;
    }

    /**
     * Invoked when the scrollbar's track should be scrolled.
     * @param e the <code>ActionEvent</code> object
     */
    public void actionPerformed(ActionEvent e) {
      if (useBlockIncrement) {
        scrollByBlock(direction);
      } else {
        scrollByUnit(direction);
      }
      // Each tick scrolls first and checks afterwards, so a tick always moves at least once. In
      // block mode, repeating ends when the thumb reaches the last pressed pointer position. In
      // unit mode, it ends at either end of the range.
      if(!shouldScroll(useBlockIncrement)) {
        ((Timer) e.getSource()).stop();
      }
    }

    /**
     * Sets the direction for the scrolling.
     * @param d the direction for the scrolling, positive to increase the
     *          value, negative to decrease it
     */
    public void setDirection(int d) {
      direction = d;
    }

    /**
     * If <code>true</code> the scrolling is by block, otherwise - by unit.
     * @param block if <code>true</code> the scrolling is by block,
     *              otherwise - by unit
     */
    public void setScrollByBlock(boolean block) {
      useBlockIncrement = block;
    }

    /**
     * Checks if the value of the scrollbar may be increased/decreased.
     * @param block true if the scrolling for block otherwise false.
     * @return true if the value of the scrollbar may be increased/decreased,
     * otherwise false
     */
    private boolean shouldScroll(boolean block) {
        // Block repeat compares the thumb against the pointer position stored by trackListener at
        // the last press. That position does not follow later mouse motion.
        if (block) {
            if (ScrollBarUIImpl.this.scrollbar.getOrientation() == VERTICAL) {
                if (direction > 0) {
                    if ((ScrollBarUIImpl.this.thumbRect.y +
                            ScrollBarUIImpl.this.thumbRect.height)
                            >= ScrollBarUIImpl.this.trackListener.
                            currentMouseY) {
                        return false;
                    }
                } else {
                    if (ScrollBarUIImpl.this.thumbRect.y <=
                            ScrollBarUIImpl.this.trackListener.currentMouseY) {
                        return false;
                    }
                }
            } else {
                if (direction > 0) {
                    if ((ScrollBarUIImpl.this.thumbRect.x +
                            ScrollBarUIImpl.this.thumbRect.width)
                            >= ScrollBarUIImpl.this.trackListener.
                            currentMouseX) {
                        return false;
                    }
                } else {
                    if (ScrollBarUIImpl.this.thumbRect.x <=
                            ScrollBarUIImpl.this.trackListener.currentMouseX) {
                        return false;
                    }
                }
            }
        } else {
            // Unit repeat stops at the range ends: upward once value + visible reaches the
            // maximum, downward once the value reaches the minimum.
            if ((direction > 0) &&
                    (ScrollBarUIImpl.this.scrollbar.getValue() +
                    ScrollBarUIImpl.this.scrollbar.getVisibleAmount()
                    >= ScrollBarUIImpl.this.scrollbar.getMaximum())) {
                return false;
            }

            if ((direction < 0) &&
                    (ScrollBarUIImpl.this.scrollbar.getValue() <=
                    ScrollBarUIImpl.this.scrollbar.getMinimum())) {
                return false;
            }
        }
        return true;
    }
  }

  /**
   * Handles property changes.
   *
   */
  public class PropertyChangeHandler implements PropertyChangeListener {
    /**
     * This method gets called when a bound property is changed. It handles
     * changes of the model and of the orientation.
     * @param e A PropertyChangeEvent object describing the event source and the
     * property that has changed.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        if (prop.equals("model")) {
            BoundaryModel oldModel = (BoundaryModel)e.getOldValue();
            BoundaryModel newModel = (BoundaryModel)e.getNewValue();

            // Moves the model listener from the old model to the new one, so thumb updates follow
            // the current model.
            oldModel.removeChangeListener(modelListener);
            newModel.addChangeListener(modelListener);
            scrollbar.repaint();
            scrollbar.revalidate();
        } else if (prop.equals("orientation")) {
            Integer orient = (Integer)e.getNewValue();
            // An orientation change only redirects the arrow buttons, using the same codes as
            // installComponents. Layout reads the orientation each time it runs.
            if (incrButton instanceof PArrowButton) {
                if (orient.intValue() == 0) {
                    ((PArrowButton)incrButton).setDirection(3);
                } else {
                    ((PArrowButton)incrButton).setDirection(5);
                }
            }
            if (decrButton instanceof PArrowButton) {
                if (orient.intValue() == 0) {
                    ((PArrowButton)decrButton).setDirection(7);
                } else {
                    ((PArrowButton)decrButton).setDirection(1);
                }
            }
        }
    }
  }
}
