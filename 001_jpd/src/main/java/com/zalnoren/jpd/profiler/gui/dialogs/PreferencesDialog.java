/*
 * Shows and persists the profiler preferences: startup tab and dialog, sampler precision, memory
 * units, time precision, zero-instance display, top-line count and visible memory and CPU columns.
 * The create*Panel methods build the widgets. load copies values from ResourceManager's persistent
 * store (section PREFS) into them, and save writes them back and flushes the store. Most settings
 * have a getXName that reads the widgets, a setX that selects the matching widget, and static
 * getX/getXFromName methods that turn the stored name into a value without a dialog. The frame
 * constructor builds a tabbed dialog with OK/Cancel; the no-argument constructor builds only a
 * bare panel exposed by getMainPanel.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.VisualManager;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Profiler preferences dialog.
 */
public class PreferencesDialog extends CButtonsDialog implements ActionListener {


  
// Constants

  public static final int RETURN_OK     = 0;
  /**
   * Values left in returned when the dialog closes; showDialog hands them to the caller.
   */
  public static final int RETURN_CANCEL = 1;

  /**
   * Codes returned by getDefaultDialogFromName, one per startup-dialog choice; NONE stands for the
   * "none" choice.
   */
  public static final int LAUNCH = 0;
  public static final int LISTEN = 1;
  public static final int ATTACH = 2;
  public static final int NONE   = 3;
  
  /**
   * Persistent-store section under which every key of this class is read and written.
   */
  public static final String PROF_SECTION = "PREFS";

  private static final String resTitle = ResourceManager.getString("Preferences.title");

  /**
   * Key for the startup tab; its value is one of the INI_TAB_* names below, as produced by
   * getDefaultTabName.
   */
  private static final String INI_TAB       = "startup.tab";
  private static final String INI_TAB_MEM   = "mem";
  private static final String INI_TAB_CPU   = "cpu";
  private static final String INI_TAB_HEAP  = "heap";
  private static final String INI_TAB_VM    = "vm";
  private static final String INI_TAB_THREAD= "thread";
  private static final String INI_TAB_CON   = "con";
  
  /**
   * Key for the startup dialog; its value is one of the INI_DLG_* names, as produced by
   * getDefaultDialogName.
   */
  private static final String INI_DIALOG     = "startup.dialog";
  private static final String INI_DLG_LAUNCH = "launch";
  private static final String INI_DLG_LISTEN = "listen";
  private static final String INI_DLG_ATTACH = "attach";
  private static final String INI_DLG_NONE   = "none";
    
  private static final String INI_SAVEPOS = "savepos";
  
  /**
   * Boolean keys for the memory-table columns; getMemColumns maps them to entries 1 to 6 of its
   * array.
   */
  private static final String INI_MCV_BYTES     = "m_bytes";
  private static final String INI_MCV_INSTS     = "m_insts";
  private static final String INI_MCV_DFBYTES   = "m_diff_bytes";
  private static final String INI_MCV_DFINSTS   = "m_diff_insts";
  private static final String INI_MCV_THREAD    = "m_thread";
  private static final String INI_MCV_METHOD    = "m_method";
  
  /**
   * Boolean keys for the CPU-table columns; getCpuColumns maps them to entries 0 to 3 of its
   * array.
   */
  private static final String INI_CCV_THREAD     = "c_thread";
  private static final String INI_CCV_METHOD     = "c_method";
  private static final String INI_CCV_TIMEPRC    = "c_time_prc";
  private static final String INI_CCV_TIMEMS     = "c_time_ms";
  
  private static final String INI_SMP_PRECSN     = "sampler.precision";
  private static final String INI_SMP_MTHDPRC    = "method";
  private static final String INI_SMP_LINEPRC    = "line";

  private static final String INI_SMP_MEMUNIT    = "sampler.mem_units";
  /**
   * These strings are both the stored values and the radio-button captions, since the unit buttons
   * are built with them directly rather than through createRadioButton.
   */
  private static final String INI_SMP_MUB       = "B";
  private static final String INI_SMP_MUK       = "KB";
  private static final String INI_SMP_MUM       = "MB";

  private static final String INI_SMP_TIMEPRC    = "sampler.time_precision";
  /**
   * Like the unit names, these patterns serve as captions and stored values; getTimePrcFromName
   * maps them to 2 through 5.
   */
  private static final String INI_SMP_TP1      = "0.0";
  private static final String INI_SMP_TP2      = "0.00";
  private static final String INI_SMP_TP3      = "0.000";
  private static final String INI_SMP_TP4      = "0.0000";

  private static final String INI_SMP_NILINST = "sampler.show_zeroinsts";

  /**
   * Key for the top-line count, read with a default of 40 when absent.
   */
  private static final String INI_SMP_TOPLINE = "sampler.top_lines";
  
  // Labels
  private final PLabel tabLbl  = new PLabel(ResourceManager.getString("Preferences.label.tab"));
  /**
   * These labels belong to each instance, so every instance of the dialog has its own label objects.
   */
  private final PLabel dlgLbl  = new PLabel(ResourceManager.getString("Preferences.label.dialog"));
  /**
   * Each label is a single instance, so it can sit in only one panel at a time.
   */
  private final PLabel spLbl   = new PLabel(ResourceManager.getString("Preferences.label.samplerprc"));
  private final PLabel muLbl   = new PLabel(ResourceManager.getString("Preferences.label.memunits"));
  private final PLabel tpLbl   = new PLabel(ResourceManager.getString("Preferences.label.timeprc"));
  private final PLabel tlnLbl   = new PLabel(ResourceManager.getString("Preferences.label.toplines"));

  // RadioButtons
  private PRadioButton memRB;
  /**
   * The six tab buttons and four dialog buttons are created only by createStartUpPanel, which runs
   * only in dialog mode, so they stay null in the embedded mode.
   */
  private PRadioButton cpuRB;
  private PRadioButton heapRB;
  private PRadioButton vmRB;
  private PRadioButton conRB;
  private PRadioButton threadRB;
  private PRadioButton launchRB;
  private PRadioButton listenRB;
  private PRadioButton attachRB;
  private PRadioButton noneRB;

  /**
   * Also created only by createStartUpPanel, so load and save touch it only when isDialog is true.
   */
  private PCheckBox saveposChk;
  // Mem Columns
  private PCheckBox m_bytesChk;
  private PCheckBox m_instsChk;
  private PCheckBox m_dfbytesChk;
  private PCheckBox m_dfinstsChk;
  private PCheckBox m_threadChk;
  private PCheckBox m_methodChk;
  // Cpu Columns
  private PCheckBox c_threadChk;
  private PCheckBox c_methodChk;
  private PCheckBox c_timeprcChk;
  private PCheckBox c_timemsChk;
  // Sampler
  private PRadioButton mpRB;
  private PRadioButton lpRB;
  private PCheckBox    zeroChk;
  /**
   * Spinner-style number field for the top-line count, limited to 1..999 by createSamplerPanel.
   */
  private PScrollNumberField toplnTxt;
  //Mem Units
  private PRadioButton mubRB;
  private PRadioButton mukRB;
  private PRadioButton mumRB;
  //Time Prc
  private PRadioButton tp1RB;
  private PRadioButton tp2RB;
  private PRadioButton tp3RB;
  private PRadioButton tp4RB;
  
  
  private PButton okBtn;
  private PButton cancelBtn;
 
  /**
   * Set only by the no-argument constructor; in dialog mode it stays null.
   */
  private PPanel prefsPanel;
  
// Instance variables
  private int returned;
  /**
   * True for the frame-based dialog; load, save and createMainPanel use it to include or skip the
   * startup settings.
   */
  private boolean isDialog;


// Constructors

  public PreferencesDialog () {
    // Embedded mode: no title, buttons or startup tab; the three panels are laid out together
    // instead of in tabs.
    super(null);
    isDialog = false;
    
    prefsPanel = new PPanel(new BorderLayout(5,5));
  
    prefsPanel.add(createSamplerPanel(),"North");
    prefsPanel.add(createMemColumnPanel(),"West");
    prefsPanel.add(createCpuColumnPanel(),"Center");
  }


  public PreferencesDialog (PFrame frame) {
    // Dialog mode builds the tabs first, then the buttons, so okBtn exists before it is made the
    // default button.
    super(frame, resTitle, true);
    isDialog = true;

    setBasePanel(createMainPanel());
    createButtons();
    addHelpButton();
    
    getRootPane().setDefaultButton(okBtn);
    
    // pack must run before setLocationRelativeTo so the dialog's final size is known when it is
    // placed against the frame.
    pack();

    setLocationRelativeTo(frame);
  }
  
  
  /**
   * Returns null for a dialog built with the frame constructor, since only the no-argument
   * constructor sets prefsPanel.
   */
  public com.zalnoren.pgui.PPanel getMainPanel () {
    return prefsPanel;
  }


  /**
   * Builds one tab per section; the startup tab comes first and is added only in dialog mode.
   */
  private PPanel createMainPanel () {
    PPanel mainPanel = new PPanel(new BorderLayout(5,5));

    // Tabbed Panel
    PTabbedPane tabPanel = new PTabbedPane(isDialog ? 1 : 3);
    if (isDialog)
      tabPanel.addTab(ResourceManager.getString("Preferences.tabStartup"), createStartUpPanel());
    tabPanel.addTab(ResourceManager.getString("Preferences.tabSampler"), createSamplerPanel());
    tabPanel.addTab(ResourceManager.getString("Preferences.tabMemColumn"), createMemColumnPanel());
    tabPanel.addTab(ResourceManager.getString("Preferences.tabCpuColumn"), createCpuColumnPanel());

    mainPanel.add(tabPanel, BorderLayout.CENTER);
    
    return mainPanel;
  }
 
  
  private PPanel createStartUpPanel () {
    // Stacks the startup-tab choice, the startup-dialog choice and the save-position check box
    // vertically.
    PPanel pan = new PPanel(new VerticalFlowLayout(2, 5, 5));
    pan.setBorder(new EtchedBorder());

    PPanel radPan = new PPanel(new FlowLayout(FlowLayout.LEFT));
    radPan.add(memRB    = createRadioButton(INI_TAB_MEM,    true));
    radPan.add(cpuRB    = createRadioButton(INI_TAB_CPU,    false));
    radPan.add(heapRB   = createRadioButton(INI_TAB_HEAP,   false));
    radPan.add(vmRB     = createRadioButton(INI_TAB_VM,     false));
    radPan.add(threadRB = createRadioButton(INI_TAB_THREAD, false));
    radPan.add(conRB    = createRadioButton(INI_TAB_CON,    false));
    
    // Each row of radio buttons gets its own group so exactly one tab and one dialog can be
    // chosen.
    ButtonGroup grp     = new ButtonGroup();
    grp.add(memRB   );
    grp.add(cpuRB   );
    grp.add(heapRB  );
    grp.add(vmRB    );
    grp.add(threadRB);
    grp.add(conRB   );

    pan.add(tabLbl);
    pan.add(radPan);

    radPan = new PPanel(new FlowLayout(FlowLayout.LEFT));
    radPan.add(launchRB = createRadioButton(INI_DLG_LAUNCH, true));
    radPan.add(listenRB = createRadioButton(INI_DLG_LISTEN, false));
    radPan.add(attachRB = createRadioButton(INI_DLG_ATTACH, false));
    radPan.add(noneRB   = createRadioButton(INI_DLG_NONE, false));

    grp = new ButtonGroup();
    grp.add(launchRB   );
    grp.add(listenRB   );
    grp.add(attachRB    );
    grp.add(noneRB   );
    
    pan.add(dlgLbl);
    pan.add(radPan);


    pan.add(saveposChk = createCheckBox(INI_SAVEPOS, true));
    
    return pan;
  }
  
  /**
   * Holds the widgets shared by both modes; their initial selections (line precision, B, "0.00",
   * 40 lines) are the defaults before load overwrites them.
   */
  private PPanel createSamplerPanel () {
    PPanel pan = new PPanel(new VerticalFlowLayout(2, 5, 5));
    pan.setBorder(new EtchedBorder());
    
    PPanel radPan = new PPanel(new FlowLayout(FlowLayout.LEFT));
    radPan.add(spLbl);
    radPan.add(mpRB = createRadioButton("methodprc",    false));
    radPan.add(lpRB = createRadioButton("lineprc",    true));
    
    ButtonGroup grp     = new ButtonGroup();
    grp.add(mpRB);
    grp.add(lpRB);
    pan.add(radPan);

    radPan = new PPanel(new FlowLayout(FlowLayout.LEFT));
    radPan.add(muLbl);
    // Unit and time-precision buttons take their caption strings directly, unlike the precision
    // buttons that look theirs up through ResourceManager.
    radPan.add(mubRB = new PRadioButton(INI_SMP_MUB));
    radPan.add(mukRB = new PRadioButton(INI_SMP_MUK));
    radPan.add(mumRB = new PRadioButton(INI_SMP_MUM));
    
    grp = new ButtonGroup();
    grp.add(mubRB);
    grp.add(mukRB);
    grp.add(mumRB);
    mubRB.setSelected(true);
    pan.add(radPan);

    
    radPan = new PPanel(new FlowLayout(FlowLayout.LEFT));
    radPan.add(tpLbl);
    radPan.add(tp1RB = new PRadioButton(INI_SMP_TP1));
    radPan.add(tp2RB = new PRadioButton(INI_SMP_TP2));
    radPan.add(tp3RB = new PRadioButton(INI_SMP_TP3));
    radPan.add(tp4RB = new PRadioButton(INI_SMP_TP4));
    
    grp = new ButtonGroup();
    grp.add(tp1RB);
    grp.add(tp2RB);
    grp.add(tp3RB);
    grp.add(tp4RB);
    tp2RB.setSelected(true);
    pan.add(radPan);
    
    
    pan.add(zeroChk = createCheckBox("showzeroinsts", false));


    PPanel tlPan = new PPanel(new FlowLayout(FlowLayout.LEFT));
    tlPan.add(tlnLbl);
    // Three columns fit the largest allowed value, 999.
    tlPan.add(toplnTxt = new PScrollNumberField(3));
    toplnTxt.setMinimum(1);
    toplnTxt.setMaximum(999);
    toplnTxt.setValue(40);
    pan.add(tlPan);
    

    return pan;
  }

  
  /**
   * All six memory columns start selected; load replaces these states with the stored ones.
   */
  private PPanel createMemColumnPanel () {
    PPanel pan = new PPanel(new VerticalFlowLayout(2, 5, 5));
    pan.setBorder(new EtchedBorder());
    
    pan.add(m_bytesChk   = createCheckBox("mbytes", true  ));    
    pan.add(m_instsChk   = createCheckBox("minsts", true  ));    
    pan.add(m_dfbytesChk = createCheckBox("mdfbytes", true));    
    pan.add(m_dfinstsChk = createCheckBox("mdfinsts", true));    
    pan.add(m_threadChk  = createCheckBox("mthread", true ));    
    pan.add(m_methodChk  = createCheckBox("mmethod", true ));    

    return pan;
  } 

  private PPanel createCpuColumnPanel () {
    PPanel pan = new PPanel(new VerticalFlowLayout(2, 5, 5));
    pan.setBorder(new EtchedBorder());
    
    pan.add(c_threadChk     = createCheckBox("cthread", true));    
    pan.add(c_methodChk     = createCheckBox("cmethod", true));    
    pan.add(c_timeprcChk    = createCheckBox("ctimeprc",true));    
    pan.add(c_timemsChk     = createCheckBox("ctimems", true));    

    return pan;
  } 

  /**
   * Looks up the caption under "Preferences.radio." plus name, e.g. "lineprc" gives
   * "Preferences.radio.lineprc", then applies the initial selection.
   */
  private static PRadioButton createRadioButton (String name, boolean state) {
    PRadioButton rb = new PRadioButton(ResourceManager.getString("Preferences.radio."+name));
    rb.setSelected(state);
    return rb;
  }

  /**
   * Same lookup scheme under "Preferences.check." for check boxes.
   */
  private static PCheckBox createCheckBox (String name, boolean state) {
    PCheckBox chk = new PCheckBox(ResourceManager.getString("Preferences.check."+name));
    chk.setSelected(state);
    return chk;
  }

  
  private void createButtons () {
    addButton(okBtn    = createButton("okbtn"));
    addButton(cancelBtn= createButton("cancelbtn"));
  }
  
  /**
   * OK and Cancel come from the base class factories; any other id gets a plain button with a
   * looked-up caption. Every button reports to this dialog's actionPerformed.
   */
  private PButton createButton (String commandID) {
    PButton btn;
    if (commandID.equals("okbtn"))
      btn = createOKButton();
    else if (commandID.equals("cancelbtn"))
      btn = createCancelButton();
    else
      btn = new PButton(ResourceManager.getString("Preferences.label."+commandID));
    btn.addActionListener(this);
    return btn;
  }

  /**
   * Returns returned as it stands once setVisible(true) comes back: RETURN_OK only if the OK path
   * ran save, otherwise RETURN_CANCEL.
   */
  public int showDialog () {
    setVisible(true);
    return returned;
  }

  public void setVisible (boolean b) {
    // Resetting returned and reloading from the store on every show means edits from an earlier
    // cancelled session are discarded and a close without OK reports cancel.
    if (b) {
      returned = RETURN_CANCEL;
      load();
    }
    super.setVisible(b);
  }
   
  
  /**
   * If no button is selected the memory tab name is used, matching the fallback in
   * getDefaultTabFromName.
   */
  public String getDefaultTabName () {
    if (memRB.isSelected()) 
      return INI_TAB_MEM;
    else if (cpuRB.isSelected()) 
      return INI_TAB_CPU;
    else if (heapRB.isSelected())
      return INI_TAB_HEAP;
    else if (vmRB.isSelected()) 
      return INI_TAB_VM;
    else if (threadRB.isSelected())
      return INI_TAB_THREAD;
    else if (conRB.isSelected())
      return INI_TAB_CON;
    else
      return INI_TAB_MEM;
  }

  /**
   * Reads the stored name without needing a dialog instance, for callers deciding which panel to
   * show at startup.
   */
  public static int getDefaultTab () {
    return getDefaultTabFromName(ResourceManager.getPersistentString(PROF_SECTION, INI_TAB));
  }
  public static int getDefaultTabFromName (String ss) {
    // A null or unknown name falls back to the memory tab.
    if (INI_TAB_MEM.equals(ss)) 
      return VisualManager.PANEL_MEM;
    else if (INI_TAB_CPU.equals(ss)) 
      return VisualManager.PANEL_CPU;
    else if (INI_TAB_HEAP.equals(ss)) 
      return VisualManager.PANEL_HEAP;
    else if (INI_TAB_VM.equals(ss)) 
      return VisualManager.PANEL_VMINFO;
    else if (INI_TAB_THREAD.equals(ss)) 
      return 6;
    else if (INI_TAB_CON.equals(ss)) 
      return VisualManager.PANEL_CONSOLE;
    else
      return VisualManager.PANEL_MEM;
  }

  /**
   * Uses separate tests rather than else-if, but the names differ so at most one matches; a null
   * or unknown name leaves the current selection as it is.
   */
  public void setDefaultTab (String ss) {
    if (INI_TAB_MEM.equals(ss))
      memRB.setSelected(true);
    if (INI_TAB_CPU.equals(ss))
      cpuRB.setSelected(true);
    if (INI_TAB_HEAP.equals(ss))
      heapRB.setSelected(true);
    if (INI_TAB_VM.equals(ss))
      vmRB.setSelected(true);
    if (INI_TAB_THREAD.equals(ss))
      threadRB.setSelected(true);
    if (INI_TAB_CON.equals(ss))
      conRB.setSelected(true);
  }
  
  
  /**
   * Falls back to the launch name when no button is selected.
   */
  public String getDefaultDialogName () {
    if (launchRB.isSelected()) 
      return INI_DLG_LAUNCH;
    else if (listenRB.isSelected()) 
      return INI_DLG_LISTEN;
    else if (attachRB.isSelected())
      return INI_DLG_ATTACH;
    else if (noneRB.isSelected()) 
      return INI_DLG_NONE;
    else
      return INI_DLG_LAUNCH;
  }

  public static int getDefaultDialog () {
    return getDefaultDialogFromName(ResourceManager.getPersistentString(PROF_SECTION, INI_DIALOG));
  }
  /**
   * Any value other than the four names, including null from a missing key, gives LAUNCH.
   */
  public static int getDefaultDialogFromName (String ss) {
    if (INI_DLG_LAUNCH.equals(ss)) 
      return LAUNCH;
    else if (INI_DLG_LISTEN.equals(ss)) 
      return LISTEN;
    else if (INI_DLG_ATTACH.equals(ss)) 
      return ATTACH;
    else if (INI_DLG_NONE.equals(ss)) 
      return NONE;
    else
      return LAUNCH;
  }

  /**
   * A null or unknown name leaves the current selection unchanged.
   */
  public void setDefaultDialog (String ss) {
    if (INI_DLG_LAUNCH.equals(ss))
      launchRB.setSelected(true);
    if (INI_DLG_LISTEN.equals(ss))
      listenRB.setSelected(true);
    if (INI_DLG_ATTACH.equals(ss))
      attachRB.setSelected(true);
    if (INI_DLG_NONE.equals(ss))
      noneRB.setSelected(true);
  }
  

  /**
   * Entry 0 is always true and has no check box; entries 1 to 6 follow the stored flags, each
   * defaulting to true when the key is absent.
   */
  public static boolean[] getMemColumns () {
    boolean[] cl = new boolean[7];
    cl[0] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_MCV_BYTES, true   ))
     cl[1] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_MCV_INSTS, true   ))
      cl[2] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_MCV_DFBYTES, true ))
      cl[3] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_MCV_DFINSTS, true ))
      cl[4] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_MCV_THREAD, true  ))
      cl[5] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_MCV_METHOD, true  ))
      cl[6] = true;

    return cl;
  }

  /**
   * Every flag defaults to true; if all four are stored false, the method column is forced on so
   * the CPU table never ends up with no columns.
   */
  public static boolean[] getCpuColumns () {
    boolean[] cl = new boolean[4];
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_CCV_THREAD,  true ))
      cl[0] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_CCV_METHOD,  true ))
      cl[1] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_CCV_TIMEPRC, true ))
      cl[2] = true;
    if (ResourceManager.getPersistentBoolean(PROF_SECTION, INI_CCV_TIMEMS,  true ))
      cl[3] = true;
    if (!cl[0] && !cl[1] && ! cl[2] && !cl[3] )
      cl[1] = true;
    return cl;
  }
  
  /**
   * Copies stored flags into the check boxes, skipping entry 0, which has no widget.
   */
  private void setMemColumns () {
    boolean[] bl = getMemColumns();
    m_bytesChk.setSelected(bl[1]);
    m_instsChk.setSelected(bl[2]);
    m_dfbytesChk.setSelected(bl[3]);
    m_dfinstsChk.setSelected(bl[4]);
    m_threadChk.setSelected(bl[5]);
    m_methodChk.setSelected(bl[6]);
  }

  /**
   * Because getCpuColumns forces the method column on, a stored all-false state is shown with that
   * box selected and is saved that way at the next OK.
   */
  public void setCpuColumns () {
    boolean[] bl = getCpuColumns();
    c_threadChk.setSelected(bl[0]);
    c_methodChk.setSelected(bl[1]);
    c_timeprcChk.setSelected(bl[2]);
    c_timemsChk.setSelected(bl[3]);
  }

  
  /**
   * Line precision is the fallback when neither button is selected.
   */
  public String getSamplerPrecisionName () {
    if (mpRB.isSelected()) 
      return INI_SMP_MTHDPRC;
    else if (lpRB.isSelected()) 
      return INI_SMP_LINEPRC;
    else
      return INI_SMP_LINEPRC;      
  }

  public static boolean getSamplerPrecision () {
    return getSamplerPrecisionFromName(ResourceManager.getPersistentString(PROF_SECTION, INI_SMP_PRECSN));
  }
  /**
   * Returns true only for exactly "method"; "line", null or anything else gives false.
   */
  public static boolean getSamplerPrecisionFromName (String ss) {
    if(INI_SMP_MTHDPRC.equals(ss)) 
      return true;
    else
      return false;
  }


  /**
   * A null value from a missing key leaves the constructed default (line precision) selected.
   */
  public void setSamplerPrecision (String ss) {
    if (INI_SMP_MTHDPRC.equals(ss))
      mpRB.setSelected(true);
    if (INI_SMP_LINEPRC.equals(ss))
      lpRB.setSelected(true);
  }

  /**
   * Defaults to false when the key has never been saved.
   */
  public static boolean isShowZeroInsts () {
    return ResourceManager.getPersistentBoolean(PROF_SECTION, INI_SMP_NILINST, false); 
  }
  
  public void setShowZeroInsts (boolean ss) {
    zeroChk.setSelected(ss);
  }

  public static int getTopLines () {
    return ResourceManager.getPersistentInt(PROF_SECTION, INI_SMP_TOPLINE, 40); 
  }
  
  /**
   * Writes the count as decimal text; save later reads it back through getValue.
   */
  public void setTopLines (int ss) {
    toplnTxt.setText(Integer.toString(ss, 10));
  }
  


    
  /**
   * Falls back to bytes when no unit button is selected.
   */
  public String getMemUnitsName () {
    if (mubRB.isSelected()) 
      return INI_SMP_MUB;
    else if (mukRB.isSelected()) 
      return INI_SMP_MUK;
    else if (mumRB.isSelected())
      return INI_SMP_MUM;
    else
      return INI_SMP_MUB;
  }

  public static int getMemUnits () {
    return getMemUnitsFromName(ResourceManager.getPersistentString(PROF_SECTION, INI_SMP_MEMUNIT));
  }
  /**
   * Maps "B" to 1, "KB" to 1000 and "MB" to 1000 * 1000 = 1000000; unknown or null names give 1.
   */
  public static int getMemUnitsFromName (String ss) {
    if (INI_SMP_MUB.equals(ss)) 
      return 1;
    else if (INI_SMP_MUK.equals(ss)) 
      return 1000;
    else if (INI_SMP_MUM.equals(ss)) 
      return 1000 * 1000;
    else
      return 1;
  }

  public void setMemUnits (String ss) {
    if (INI_SMP_MUB.equals(ss))
      mubRB.setSelected(true);
    if (INI_SMP_MUK.equals(ss))
      mukRB.setSelected(true);
    if (INI_SMP_MUM.equals(ss))
      mumRB.setSelected(true);
  }

      
  /**
   * Falls back to "0.00" when no button is selected, matching the constructed default.
   */
  public String getTimePrcName () {
    if (tp1RB.isSelected()) 
      return INI_SMP_TP1;
    else if (tp2RB.isSelected()) 
      return INI_SMP_TP2;
    else if (tp3RB.isSelected())
      return INI_SMP_TP3;
    else if (tp4RB.isSelected())
      return INI_SMP_TP4;
    else
      return INI_SMP_TP2;
  }

  public static int getTimePrc () {
    return getTimePrcFromName(ResourceManager.getPersistentString(PROF_SECTION, INI_SMP_TIMEPRC));
  }
  /**
   * Maps "0.0" to 2 up to "0.0000" to 5; unknown or null names give 3, the value for "0.00".
   */
  public static int getTimePrcFromName (String ss) {
    if (INI_SMP_TP1.equals(ss)) 
      return 2;
    else if (INI_SMP_TP2.equals(ss)) 
      return 3;
    else if (INI_SMP_TP3.equals(ss)) 
      return 4;
    else if (INI_SMP_TP4.equals(ss)) 
      return 5;
    else
      return 3;
  }

  /**
   * A null or unknown pattern leaves the current selection unchanged.
   */
  public void setTimePrc (String ss) {
    if (INI_SMP_TP1.equals(ss))
      tp1RB.setSelected(true);
    if (INI_SMP_TP2.equals(ss))
      tp2RB.setSelected(true);
    if (INI_SMP_TP3.equals(ss))
      tp3RB.setSelected(true);
    if (INI_SMP_TP4.equals(ss))
      tp4RB.setSelected(true);
  }
      
  

  
    
  /**
  * Dispatches the button actions.
  */
  public void actionPerformed (ActionEvent event) {
    // Sources are compared by identity with the stored button fields; anything else, such as
    // buttons the base class adds, is passed to super.
    Object source = event.getSource();

    if (source == okBtn) {
      okButton_actionPerformed();
    } 
    else if (source == cancelBtn) {
      cancelButton_actionPerformed();
    }
    else {
      super.actionPerformed(event);
    }
  }

  
  /**
  * Handles Enter hit.
  * @param e the KeyEvent
  */
  protected void performEnterAction (KeyEvent e) {
    // Enter follows the same path as OK, so it saves and closes with RETURN_OK.
    okButton_actionPerformed();
  }
  
  
  /**
  * Handles the pressing the OK button.
  */
  protected void okButton_actionPerformed () {
    // returned must be set before setVisible(false) so showDialog sees RETURN_OK.
    returned = RETURN_OK;

    save();
    setVisible(false);
  }
  
  
   /**
  * Handles pressing the Cancel button.
  */
  protected void cancelButton_actionPerformed () {
    // Cancel writes nothing, so the store keeps its previous values.
    returned = RETURN_CANCEL;
    this.dispose();
  }
  
  /**
   * Handles pressing the Help button.
   */
  public void doHelp () {
    HelpManager.showHelp("profiler.gui.dialogs.PreferencesDialog");
  }


  /**
   * The startup settings are read only in dialog mode because their widgets exist only there; the
   * column setters run last and read the store themselves.
   */
  public void load () {
    if (isDialog)
      setDefaultTab(ResourceManager.getPersistentString(PROF_SECTION, INI_TAB));
    if (isDialog)
      setDefaultDialog(ResourceManager.getPersistentString(PROF_SECTION, INI_DIALOG));
    if (isDialog)
      saveposChk.setSelected(ResourceManager.getPersistentBoolean(PROF_SECTION, INI_SAVEPOS, true));
    
    setSamplerPrecision(ResourceManager.getPersistentString(PROF_SECTION, INI_SMP_PRECSN));
    
    setShowZeroInsts(ResourceManager.getPersistentBoolean(PROF_SECTION, INI_SMP_NILINST, false)); 

    setMemUnits(ResourceManager.getPersistentString(PROF_SECTION,INI_SMP_MEMUNIT)); 
    setTimePrc(ResourceManager.getPersistentString(PROF_SECTION,INI_SMP_TIMEPRC)); 

    // 40 is used when no top-line count has been stored, the same default as getTopLines.
    setTopLines(ResourceManager.getPersistentInt(PROF_SECTION,INI_SMP_TOPLINE,40)); 
    
    setMemColumns();
    setCpuColumns();
  }
  
  /**
   * Writes every setting under PROF_SECTION, then flushes the store; the startup settings are
   * written only in dialog mode.
   */
  public void save () {
    if (isDialog)
      ResourceManager.setPersistentString(PROF_SECTION, INI_TAB, getDefaultTabName());
    if (isDialog)
      ResourceManager.setPersistentString(PROF_SECTION, INI_DIALOG, getDefaultDialogName());
    if (isDialog)
      ResourceManager.setPersistentBoolean(PROF_SECTION, INI_SAVEPOS,saveposChk.isSelected());
    
    ResourceManager.setPersistentString(PROF_SECTION, INI_SMP_PRECSN, getSamplerPrecisionName());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_SMP_NILINST, zeroChk.isSelected()); 
    ResourceManager.setPersistentString(PROF_SECTION,INI_SMP_MEMUNIT, getMemUnitsName()); 
    ResourceManager.setPersistentString(PROF_SECTION,INI_SMP_TIMEPRC, getTimePrcName()); 

    // If the field's text cannot be parsed, the NumberFormatException is caught and 40 is stored
    // instead.
    int toplns = 40;
    try {
      toplns = toplnTxt.getValue();
    } catch (NumberFormatException e) {
    }
    ResourceManager.setPersistentInt(PROF_SECTION, INI_SMP_TOPLINE, toplns);

    // Column flags are stored exactly as checked; the all-false CPU case is corrected only when
    // read back by getCpuColumns.
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_MCV_BYTES, m_bytesChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_MCV_INSTS, m_instsChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_MCV_DFBYTES, m_dfbytesChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_MCV_DFINSTS, m_dfinstsChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_MCV_THREAD, m_threadChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_MCV_METHOD, m_methodChk.isSelected());

    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_CCV_THREAD, c_threadChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_CCV_METHOD, c_methodChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_CCV_TIMEPRC, c_timeprcChk.isSelected());
    ResourceManager.setPersistentBoolean(PROF_SECTION, INI_CCV_TIMEMS, c_timemsChk.isSelected());
    
    // Any exception from flushing the store is caught and dropped, so save returns normally and
    // the dialog still closes.
    try {
      ResourceManager.save();
    } catch (Exception e) {
    }
  }
  
}
