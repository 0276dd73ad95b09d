package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A class which implements a PPanel with a TitledBorder around.
 * The title of the border is placed in a component. So you can
 * have a LayoutManager for the title itself. TitledPanel uses a
 * TitledBorder, but if a non-TitledBorder is setted by the programmer a
 * RuntimeException will be thrown. Note that you should always use
 * getContainerPanel() in order to add components to the titled panel. Do not
 * use PTitledPanel.add()!
 * TitledPanel uses its own LayoutManager and does not support customizable LayoutManagers.
 * Note that most of the methods of PContainer (and PComponent) won't work directly on this PTitledPanel. <br>
 * To use a custom layout manager:
 * <pre>
 * PTitledPanel ptp = new PTitledPanel();
 * ptp.getContainerPanel().setLayout( new FlowLayout());
 * </pre>
 *
 */

public class PTitledPanel extends PPanel implements LayoutManager
{
  public static final String TITLE = "title";
  public static final String TITLE_COMPONENT = "titleComponent";
  public static final String CONTAINER_PANEL = "containerPanel";

  protected Component titleComponent;
  protected TitledBorder border;
  protected PPanel containerPanel;

  public PTitledPanel() {
    this("");
  }

  public PTitledPanel(String title) {
    this(title, null);
  }

  public PTitledPanel(final String title, TitledBorder m_border){
    super();
    // This must run before containerPanel is assigned, because setLayout throws once
    // containerPanel is set.
    setLayout(this);
    // titleComponent is still null here; setTitleComponent below hands the real component to the
    // border.
    setBorder( m_border == null ? new TitledBorder(title) : m_border);

    containerPanel = new PPanel();
    add(containerPanel);

    setTitleComponent(createTitleComponent());
  }

  /**
   *
   * @return the titled border
   */
  public Border getBorder(){
    return border;
  }

  /**
   * create default title component
   * @return Component
   */
  protected Component createTitleComponent(){
    return new PLabel();
  }

  /**
   * Set border
   * @param m_border Border
   */
  public void setBorder(Border m_border)
  {
    // Any other border, including null, is rejected.
    if (!(m_border instanceof TitledBorder))
      throw new IllegalArgumentException("Only TitledBorders can be set to " + getClass().getName());

    border = (TitledBorder)m_border;

    super.setBorder(m_border);
    border.setTitleComponent(titleComponent);
    border.setTitle(getTitle());
    // The border does not paint the title component itself.
    border.setPaintingTitleComponent(false);
  }

  public Component getTitleComponent(){
    return titleComponent;
  }

  public void setTitleComponent(Component comp)
  {
    // Walks up the ancestors, so an enclosing container is rejected and no parent cycle can form.
    for (Component parent = this; parent != null; parent = parent.getParent()) {
      if (parent == comp)
        throw new IllegalArgumentException("adding container's parent to itself");
    }

    if (titleComponent != null)
      remove(titleComponent);

    Component oldComp = titleComponent;
    // Assigned before add, because addImpl accepts only the current title component or container
    // panel.
    titleComponent = comp;
    if (titleComponent != null) {
      // Zero bounds until layoutContainer places it at the border's component bounds.
      titleComponent.setBounds(0,0,0,0);
      add(titleComponent);
      border.setTitleComponent(titleComponent);
    }
    firePropertyChange(TITLE_COMPONENT, oldComp, comp);
    revalidate();
    repaint();
  }

  /**
   * get the title
   * @return String
   */
  public String getTitle(){
    return border.getTitle();
  }

  /**
   * Set the title
   * @param title String
   */
  public void setTitle(final String title){
    String oldTitle = border.getTitle();
    border.setTitle(title);
    firePropertyChange(TITLE, oldTitle, title);
    revalidate();
    repaint();
  }

  protected void updateComponentBounds()
  {
    if (titleComponent != null) {
      titleComponent.setBounds(border.getComponentBounds());
    }
  }

  public PPanel getContainerPanel(){
    return containerPanel;
  }

  public void setContainerPanel(PPanel comp)
  {
    if (comp == null)
      return; // setting null container is not OK :)

    for (Component parent = this; parent != null; parent = parent.getParent()) {
      if (parent == comp)
        throw new IllegalArgumentException("adding container's parent to itself");
    }

    // The new panel is assigned before add for the same addImpl check.
    remove(containerPanel);

    PPanel oldComp = containerPanel;
    containerPanel = comp;
    add(containerPanel);
    firePropertyChange(CONTAINER_PANEL, oldComp, comp);
    revalidate();
    repaint();
  }

  protected void addImpl(Component comp, Object constraints, int index)
  {
    // An Error, not an exception, is thrown for any other child.
    if (comp != containerPanel && comp != titleComponent)
      throw new Error("Cannot add directly to " +
          getClass().getName() + ". Use getContainerPanel().add() instead");

    super.addImpl(comp, constraints, index);
  }

  public void setLayout(LayoutManager m)
  {
    if (containerPanel != null)
      throw new Error("Cannot set a layout directly to " +
          getClass().getName() + ". Use getContainerPanel().setLayout() instead");

    super.setLayout(m);
  }

  /**
   * @param name String
   * @param comp Component
   */
  public void addLayoutComponent(String name, Component comp){}

  /**
   * @param comp Component
   */
  public void removeLayoutComponent(Component comp){}


  /**
   * @param parent Container
   * @return Dimension
   */
  public Dimension preferredLayoutSize(Container parent){
    // The container's preferred size is taken and the border insets are added. Example: 100x50
    // with insets top 20 and 5 elsewhere gives 110x80.
    Insets insets = border.getBorderInsets(this);
    Dimension size = containerPanel.getPreferredSize();
    return new Dimension(size.width + insets.left + insets.right,
        size.height + insets.top + insets.bottom);
  }

  /**
   * @param parent Container
   * @return Dimension
   */
  public Dimension minimumLayoutSize(Container parent){
    Insets insets = border.getBorderInsets(this);
    Dimension size = containerPanel.getMinimumSize();
    return new Dimension(size.width + insets.left + insets.right,
        size.height + insets.top + insets.bottom);
  }

  /**
   * @param c Container
   */
  public void layoutContainer(Container c)
  {
    // The title is placed first; the container then fills the area inside the border insets.
    updateComponentBounds();
    Insets insets = border.getBorderInsets(this);
    Dimension size = getSize();
    containerPanel.setBounds(insets.left, insets.top,
        size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
  }

}
