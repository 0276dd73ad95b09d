/*
 * A panel that is its own layout manager and holds at most two direct children: an inner container
 * panel for content and a title component drawn with a TitledBorder. Any other direct add, and any
 * layout change once the container panel exists, throws an Error, so callers add content through
 * getContainerPanel(). During layout the title component takes the bounds the border reports, and
 * the container panel fills the area inside the border insets. The title, title component and
 * container panel setters fire property changes under the matching constant names, then revalidate
 * and repaint.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class PTitledPanel extends PPanel implements LayoutManager {
     public static final String TITLE = "title";
     public static final String TITLE_COMPONENT = "titleComponent";
     public static final String CONTAINER_PANEL = "containerPanel";

     protected Component titleComponent;
     protected TitledBorder border;
     protected PPanel containerPanel;

     public PTitledPanel() {
          this("");
     }

     public PTitledPanel(String p_title) {
          this(p_title, null);
     }

     public PTitledPanel(String p_title, TitledBorder p_border) {
          // containerPanel is still null here, so the setLayout override accepts this call. Every
          // later setLayout call on this panel throws.
          setLayout(this);
          // A supplied border is used as is and p_title is ignored. At this point titleComponent
          // is still null, and there is no old border whose title could be copied.
          setBorder((p_border != null) ? p_border : new TitledBorder(p_title));
          containerPanel = new PPanel();
          add(containerPanel);

          setTitleComponent(createTitleComponent());
     }

     @Override
     protected void addImpl(Component p_component, Object p_constraints, int p_index) {
          // The setters assign the field before calling add, so only the current container panel
          // or title component passes this check.
          if(p_component == containerPanel || p_component == titleComponent) {
               super.addImpl(p_component, p_constraints, p_index);
          } else {
               throw new Error("Cannot add directly to " + getClass().getName()
                         + ". Use getContainerPanel().add() instead");
          }
     }

     public void addLayoutComponent(String p_name, Component p_comp) {}

     /**
      * Called from the constructor, so an override runs before the subclass's own field
      * initializers.
      */
     protected Component createTitleComponent() {
          return new PLabel();
     }

     public Border getBorder() {
          return border;
     }

     public PPanel getContainerPanel() {
          return containerPanel;
     }

     public String getTitle() {
          return border.getTitle();
     }

     public Component getTitleComponent() {
          return titleComponent;
     }

     public void layoutContainer(Container p_target) {
          // The title component is positioned first. For a 200x100 panel with insets left 5, right
          // 5, top 20 and bottom 5, the container panel gets bounds (5, 20, 190, 75).
          updateComponentBounds();
          Insets i = border.getBorderInsets(this);
          Dimension d = getSize();
          containerPanel.setBounds(i.left, i.top, d.width - i.left - i.right,
                    d.height - i.top - i.bottom);
     }

     public Dimension minimumLayoutSize(Container p_target) {
          Insets i = border.getBorderInsets(this);
          Dimension d = containerPanel.getMinimumSize();
          // The size is the container panel's size plus the border insets. The title component's
          // size is not added.
          return new Dimension(d.width + i.left + i.right, d.height + i.top + i.bottom);
     }

     public Dimension preferredLayoutSize(Container p_target) {
          Insets i = border.getBorderInsets(this);
          Dimension d = containerPanel.getPreferredSize();
          return new Dimension(d.width + i.left + i.right, d.height + i.top + i.bottom);
     }

     public void removeLayoutComponent(Component p_comp) {}

     public void setBorder(Border p_border) {
          if(p_border instanceof TitledBorder) {
               TitledBorder oldBorder = this.border;
               this.border = (TitledBorder)p_border;
               super.setBorder(p_border);
               // The old title text moves to the new border, so swapping borders keeps the title.
               // The new border stops painting the title component, which stays a real child
               // placed by updateComponentBounds.
               border.setTitleComponent(titleComponent);
               if(oldBorder != null) {
                    border.setTitle(oldBorder.getTitle());
               }
               border.setPaintingTitleComponent(false);
          } else {
               throw new IllegalArgumentException("Only TitledBorders can be set to "
                         + getClass().getName());
          }
     }

     public void setContainerPanel(PPanel p_containerPanel) {
          if(p_containerPanel == null) {
               return;
          }
          // Rejects this panel or any of its ancestors, since adding one of them here would make
          // the panel contain itself.
          for(Component comp = this; comp != null; comp = comp.getParent()) {
               if(comp == p_containerPanel) {
                    throw new IllegalArgumentException("adding container's parent to itself");
               }
          }
          remove(containerPanel);
          Component oldContainerPanel = containerPanel;
          containerPanel = p_containerPanel;
          add(containerPanel);
          firePropertyChange(CONTAINER_PANEL, oldContainerPanel, containerPanel);
          revalidate();
          repaint();
     }

     public void setLayout(LayoutManager mgr) {
          if(containerPanel == null) {
               super.setLayout(mgr);
          } else {
               throw new Error("Cannot set a layout directly to " + getClass().getName()
                         + ". Use getContainerPanel().setLayout() instead");
          }
     }

     public void setTitle(String p_title) {
          Object oldTitle = border.getTitle();
          border.setTitle(p_title);
          firePropertyChange(TITLE, oldTitle, p_title);
          revalidate();
          repaint();
     }

     public void setTitleComponent(Component p_titleComponent) {
          // A null title component passes this check and simply removes the current title.
          for(Component comp = this; comp != null; comp = comp.getParent()) {
               if(comp == p_titleComponent) {
                    throw new IllegalArgumentException("adding container's parent to itself");
               }
          }
          if(titleComponent != null) {
               remove(titleComponent);
          }
          Object oldTitleComponent = titleComponent;
          titleComponent = p_titleComponent;
          if(titleComponent != null) {
               // Zero bounds last only until the next layout, when updateComponentBounds copies
               // the bounds from the border.
               titleComponent.setBounds(0, 0, 0, 0);
               add(titleComponent);
          }
          border.setTitleComponent(titleComponent);
          firePropertyChange(TITLE_COMPONENT, oldTitleComponent, p_titleComponent);
          revalidate();
          repaint();
     }

     protected void updateComponentBounds() {
          if(titleComponent != null) {
               titleComponent.setBounds(border.getComponentBounds());
          }
     }
}
