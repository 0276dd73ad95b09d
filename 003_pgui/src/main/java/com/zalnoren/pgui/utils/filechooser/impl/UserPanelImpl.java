/*
 * Shows a preview of the one file selected in the chooser list by swapping the scroll pane's view
 * between an image label, a read-only text area, a tree table of a zip archive's entries and a
 * folder tree that lists its children on demand. notifyListChange records the selection and its
 * properties, and performPreview picks a view from the directory flag or extension, building each
 * view on first use through manageUserPanel and the init methods. Images are decoded by loader
 * classes named by string and called through reflection; icon and cursor files expose every frame
 * through a number field, and animated cursors can be played by a timer. A previewed file, or a
 * leaf picked in the archive table, becomes the selected entry that getSelectedEntryStream opens.
 */
package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.ObjectIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.event.TreeShouldExpandListener;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.treetable.TreeTableCellRendererImpl;
import com.zalnoren.pgui.treetable.TreeTableColumn;
import com.zalnoren.pgui.treetable.TreeTableColumnModel;
import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileSorter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.pgui.utils.filechooser.UserPanel;
import com.zalnoren.pgui.utils.imagedecoder.Animate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UserPanelImpl extends PPanel implements UserPanel, ItemListener, AdjustmentListener, LookAndFeelListener, 
                                                                      ActionListener, TreeShouldExpandListener, TreeSelectionListener{
    /**
     * Set through setFileChooser; while it is null, performPreview skips the wait cursor and never
     * fills the folder tree.
     */
    PFileChooser fileChooser;    
    PLabel label;
    PScrollPane scrPane;
    PTextArea area;
    TreeModelImpl zipModel;
    TreeNode last = null;
	/**
	 * Shared by every instance and created lazily from the localized pattern the first time
	 * getFileProperties or makeZipEntryVector needs a date.
	 */
	private static SimpleDateFormat format;
    PTreeTable zipTable;
    TreeTableColumnModel tableModel;
    TreeTableColumn sizeColumn;
    TreeTableColumn modifiedColumn;
    TreeTableColumn comprSizeColumn;
    PTree folderTree;
    TreeModel folderTreeModel;
    /**
     * Loader class name chosen for the current file's extension in performPreview; setImagePreview
     * compares it against the constants below to decide how to decode.
     */
    String loader = "";
   
	/**
	 * Every frame of the current icon or cursor file; set only while such a file is previewed, and
	 * index points into it.
	 */
	protected Image [] animatedImages;
	protected PScrollNumberField scrField;
	protected PLabel iconCountLabel;
	protected PLabel frameLabel;
	protected PPanel iconPanel;
	
	protected boolean icoPanelReady = false;
	
    /**
     * Each loader is loaded by name at preview time. Most are called through a static
     * getImage(String), the GIF loader through getAnimatedImage(String), and the ICO and ANI
     * loaders through getAllImages(String).
     */
    public static final String BMP_LOADER = "com.zalnoren.pgui.utils.imagedecoder.bmp.BmpLoader";
	public static final String ICO_LOADER = "com.zalnoren.pgui.utils.imagedecoder.ico.IcoLoader";
	public static final String PCX_LOADER = "com.zalnoren.pgui.utils.imagedecoder.pcx.PcxLoader";
	public static final String PNG_LOADER = "com.zalnoren.pgui.utils.imagedecoder.png.PngLoader";
	public static final String TGA_LOADER = "com.zalnoren.pgui.utils.imagedecoder.tga.TgaLoader";
	public static final String TIFF_LOADER = "com.zalnoren.pgui.utils.imagedecoder.tiff.TiffLoader";
	public static final String ANI_LOADER = "com.zalnoren.pgui.utils.imagedecoder.ani.AniLoader";
    public static final String GIF_LOADER = "com.zalnoren.pgui.utils.imagedecoder.gif.GifLoader";
    public static final String JPG_LOADER = "com.zalnoren.pgui.utils.imagedecoder.jpg.JpgLoader";
    
    
    /**
     * View keys passed to manageUserPanel to choose which component the scroll pane shows.
     */
    protected static final String PICTURE = "PICTURE";
    protected static final String TEXT = "TEXT";
    protected static final String ARCHIVE = "ARCHIVE";
    protected static final String FOLDER = "FOLDER";
    
    protected PPanel infoPanel;
    protected PCheckBox cb;
    protected PCheckBox resizeBox;
    protected PLabel info;
    
    /**
     * The selected item, and from getFileProperties the strings type, extension, size and modified
     * in that order; props[1] is the extension every re-preview passes on.
     */
    protected Object selValue;
    protected String prevType;
    protected String [] props = null;
    protected String toolTipText = "";
    /**
     * Number of items selected in the list; a preview needs exactly one.
     */
    protected int selected;
    protected boolean visible = true;
    protected boolean closed = false;
    
    /**
     * True only for the listed text extensions, so word and symbol counts show for those and not
     * for other small files shown as text.
     */
    private boolean countWords = false;
    protected StringTokenizer tok;
    protected boolean imagePreviewReady = false;
    protected boolean archivePreviewReady = false;
    protected boolean textPreviewReady = false;
    
    
    /**
     * Column values for the archive entry being parsed: makeZipEntryVector appends size,
     * compressed size and date, and parseTree inserts the name at the front before the vector
     * becomes a leaf's data.
     */
    protected Vector nodeData;
    /**
     * Cache of the last formatted entry time and its text, so entries stamped within a minute of
     * each other reuse one formatted string.
     */
    protected Date modified;
    protected long time;
    protected String entryModified;
    /**
     * Folder and file totals for the parsed archive, reset before each parse and shown in the info
     * label.
     */
    protected int dirCounter;
    protected int fileCounter = 0;
    
    /**
     * Fires every 75 ms with this panel as listener; each tick shows the next animation frame in
     * actionPerformed.
     */
    protected Timer timer = new Timer(75, this);
    protected int index = 0;
    
    protected PButton aniButton;
    protected static final String PLAY_ANIMATION = "PLAY_ANIMATION";
    protected static final String STOP_ANIMATION = "STOP_ANIMATION";
    ImageIcon play;
    ImageIcon stop;
    
	
    /**
     * Cleared in notifyListChange when a different object is selected; while set,
     * setArchivePreview reuses the tree it already built.
     */
    boolean zipParsed = false;

    protected boolean folderPreviewReady = false;
    Image currentAnimation = null;
    /**
     * Maps a lower-case extension to a loader class name; filled once by initLoaders on the first
     * non-directory preview.
     */
    private Hashtable loaders = new Hashtable();
    
    
    private boolean initLoaders = false;
    
    /**
     * Either a plain file path or "archivePath|entry/path" for an archive member; empty when the
     * last preview opened nothing.
     */
    protected String selectedEntry = "";

    /**
     * Only the checkboxes, info label and scroll pane exist after this; the image, text, archive
     * and folder views are built on first use.
     */
    public UserPanelImpl() {
        init();
        UIManager.addLookAndFeelListener(this);
    }

    /**
     * Serves two sources: timer ticks and the play/stop button. A tick shows frame index and then
     * advances it, wrapping to zero; with four frames, index 3 shows the last frame and leaves
     * index at 0.
     */
    public void actionPerformed(ActionEvent e) {
    	String command = e.getActionCommand();
    	
    	if (e.getSource() == timer && animatedImages != null) {
    		setCurrentImage(animatedImages[index],null);
    		index++;
    		if(index >= animatedImages.length) {
    			index = 0;
    		}
		}
		// Play locks the number field so it cannot move the frame, and starts from the frame the
		// field currently shows.
		if(command.equals(PLAY_ANIMATION)) {
			scrField.setEnabled(false);
            aniButton.setIcon(stop);
            aniButton.setActionCommand(STOP_ANIMATION);
            index = scrField.getValue();
            timer.setRepeats(true);
            timer.start();
        }
		else if(command.equals(STOP_ANIMATION)) {
			scrField.setEnabled(true);
			aniButton.setIcon(play);
            aniButton.setActionCommand(PLAY_ANIMATION);
			timer.stop();
            scrField.setValue(index);
			setCurrentImage(animatedImages[index],null);
        }		
    }

	/**
	 * Called when the number field moves; values outside the frame range are ignored, and the new
	 * value becomes index so a later play starts from it.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e){
		int i = e.getValue();
		if (animatedImages != null && i >= 0 && i < (animatedImages.length)){
			index = i;
			setCurrentImage(animatedImages[i],null);						
		}					
	}
	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
	 * used inside an expression.
	 */
	static Class classForName(String param) {
		try {
			return Class.forName(param);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	 }

	/**
	 * String.class cached on the first reflective lookup and reused by all three loader calls.
	 */
	static Class stringClass;
    /**
     * Orders archive nodes with folders first, then by lower-case text. A leaf counts as a file
     * only when its data is not an ObjectIcon, so an empty archive folder still sorts among
     * folders. A file "b.txt" against a folder "A" returns 1, putting the file after. File leaves
     * hold a Vector whose string form begins with the entry name, so files compare by name first.
     */
    public int compareElements(Object a, Object b) {
        int aleaf = (((TreeNode) a).isLeaf()) && !(((TreeNode) a).getNodeData() instanceof ObjectIcon)?1:0;
        int bleaf = (((TreeNode) b).isLeaf()) && !(((TreeNode) b).getNodeData() instanceof ObjectIcon)?1:0;
        int result;
        if ((aleaf == 1) && (bleaf == 0)) {
            result = 1;
        } else if ((bleaf == 1) && (aleaf == 0)) {
            result = -1;
        } else {
            result = (((TreeNode) a).getNodeData().toString().toLowerCase())
                    .compareTo(((TreeNode) b).getNodeData().toString().toLowerCase());
        }
        return result;
    }

	/**
	 * Run before every new preview: releases the label's current image and stops the GIF animation
	 * started by getAnimatedGifImage.
	 */
	public void flushUsedMemory() {
		if (label != null && label.getBackgroundImage() != null) {
			Image img = label.getBackgroundImage();
			if (img != null) {
				img.flush();
				img = null;
				label.setBackgroundImage(null);  
			}
		}
		if (currentAnimation != null){
			Animate.stopAnimation(currentAnimation);			
		}
    }

    /**
     * Calls the loader's static getAnimatedImage with the file path and remembers the result so
     * flushUsedMemory can stop it. Any failure returns null, which setCurrentImage turns into
     * noPreview.
     */
    public Image getAnimatedGifImage(String loader, FileObject fo) {
    	Image result = null;
    	try {
    		result = (Image)Class.forName(loader).
							getMethod("getAnimatedImage",new Class[]{
							stringClass != null ? stringClass: (stringClass = classForName("java.lang.String"))
							}).invoke(null,new Object[]{fo.getPath()});
			currentAnimation = result;
		}			
    	
    	catch (Throwable t){
    	}
    	return result;
    } 
    
    /**
     * Two reflective steps: the static getAllImages(String) returns a loader object, and that
     * object's own getAllImages() returns the frames. Then the icon panel is set up for them. A
     * failure after the frames are read still returns them; an earlier one returns null.
     */
    protected Image [] getFileIconImages(String loader, FileObject fo) {
    	Image [] images = null;
    	try {
    		Object loaderObject;
			int iconCount;
    		loaderObject = Class.forName(loader).
							getMethod("getAllImages",new Class[]{
							stringClass != null ? stringClass: (stringClass = classForName("java.lang.String"))
							}).invoke(null,new Object[]{fo.getPath()});
		    images = (Image [])loaderObject.getClass().
                            getMethod("getAllImages",new Class[0]).
                            invoke(loaderObject,new Object[0]);
    		iconCount = images == null ? 0 : images.length;
    		// The icon panel is built once and reused for every icon or cursor file.
    		if(!icoPanelReady) { //if first time initAnimatePanel
    			initIconPanel();
    		}
    		// Five frames give a field range of 0 to 4; an empty file gives a maximum of -1.
    		scrField.setMaximum(iconCount - 1);
    		scrField.setValue(scrField.getMinimum());
    		// performPreview removes the panel before each preview, so it is added back here for
    		// every icon or cursor file.
    		if(iconPanel.getParent() != this) {
    			add(iconPanel,BorderLayout.SOUTH);
    		}
    		// The play button shows only for animated cursor files; icon files can be stepped
    		// through but not played.
    		aniButton.setVisible(ANI_LOADER.equals(loader));
    		iconCountLabel.setText(PGUIResourceManager.getString("UserPanelImpl.iconsLabel") + iconCount + "  ");
    	}
    	catch (Throwable t){
    	}
    	return images;
    }
    /**
     * Calls the loader's static getImage with the file path; a failure or null result returns
     * null.
     */
    protected Image getFileImage(String loader, FileObject fo) {
    	Image image = null;
    	Object imageObject;
    	try {
           imageObject  = Class.forName(loader).
						getMethod("getImage",new Class[]{
                        stringClass != null ? stringClass: (stringClass = classForName("java.lang.String"))
						}).invoke(null,new Object[]{fo.getPath()});
		   if(imageObject != null){
				image = (Image)imageObject;
		   }
    	}
    	catch (Throwable t) {
    	}
    	return image;
    }
    
    /**
     * Anything that is not a FileObject yields the not-available label in all four slots. The
     * extension is the text after the last dot of a file's name, so "a.tar.gz" gives "gz";
     * directories and files without a dot keep the not-available label.
     */
    public String[] getFileProperties(Object selection) {
        String unspecified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
        String size = unspecified;
        String type = unspecified;
        String extension = unspecified;
        String modified = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
        if(selection instanceof FileObject) {
            FileObject selectedFile = (FileObject) selection;
            type = selectedFile.isDirectory() ? PGUIResourceManager.getString("UserPanelImpl.dirLabel") :
                    PGUIResourceManager.getString("UserPanelImpl.fileLabel");
            String fileName = selectedFile.getName();
            if(type.equals(PGUIResourceManager.getString("UserPanelImpl.fileLabel"))) {
                int idx = fileName.lastIndexOf(".");
                if(idx != -1) {
                    extension = fileName.substring(idx + 1);
                }
            }
            // A missing file keeps the not-available size and date.
            if(selectedFile.exists()) {
                long l = selectedFile.length();
                size = l + " " + PGUIResourceManager.getString("UserPanelImpl.byteLabel");
                // Exactly 1024 bytes still shows as bytes; above that the kilobyte count gets one
                // added, so 5000 bytes gives 5000 / 1024 + 1 = 5.
                if(l > 1024) {
                    size = (l / 1024+ 1) + " " + PGUIResourceManager.getString("UserPanelImpl.kbytesLabel");
                }
                if (format == null) {
                    format = new SimpleDateFormat(PGUIResourceManager.getString("UserPanelImpl.dateFormatLabel"));
                }
                Date file_date = new Date(selectedFile.lastModified());
                modified = format.format(file_date);
            }
        }
        return new String[]{type,extension,size, modified};
    }
    /**
     * Lower-casing matches the lower-case keys of initLoaders, so "PNG" and "png" find the same
     * loader; an unmapped extension returns null.
     */
    protected String getLoaderForExtension(String extension){
    	String extentionLCase = extension.toLowerCase();
    	String  loader = (String)loaders.get(extentionLCase);
    	return loader;
    }
    public String getSelectedEntry(){
    	return selectedEntry;
    }	
    /**
     * A "|" marks an archive member: the part before it is the zip path and the part after is the
     * entry name, as built by valueChanged. Any other non-blank value is opened as a plain file,
     * except archives themselves, which return null. An empty entry returns null, and the caller
     * owns the returned stream.
     */
    public InputStream getSelectedEntryStream(){
    	InputStream is = null;
    	if(selectedEntry != null && !selectedEntry.trim().equals("")){
    		int separatorPosition = selectedEntry.indexOf("|");
    		if(separatorPosition != -1){
    			String archivePath = selectedEntry.substring(0,separatorPosition);
    			String entry = selectedEntry.substring(separatorPosition + 1);
    			 ZipFile zf = null;
    			try{
    				zf = new ZipFile(archivePath);
    				is = zf.getInputStream(zf.getEntry(entry));
					System.out.println("is: "+is);					
					
    			}
    			catch (Throwable t){
    			}
    			finally{
    				// The ZipFile stays open when a stream was returned, since that stream reads
    				// through it; it is closed here only when opening the entry failed.
    				if(zf != null && is == null){
    					try{
    						zf.close();
    					}
    					catch (IOException e){}
    				}				
    			}
    		}
    		else{
				// For "/tmp/a.JAR" the extension is "JAR", which matches case-insensitively and
				// returns null.
				int dotPosition = selectedEntry.lastIndexOf(".");
				String extension = selectedEntry.substring(dotPosition+1);
				if(extension.equalsIgnoreCase("zip") 
					|| extension.equalsIgnoreCase("jar") 
					|| extension.equalsIgnoreCase("jxe")){						
						return null;
					}				
    			try{
					is = new FileInputStream(selectedEntry);
				}
				catch(Throwable t){
					t.printStackTrace();				
				}		
    		}
    	}
    	return is;
    }
    public Container getUserPanel(){
        return this;
    }
    
    /**
     * Lays out the hidden info label with the preview and resize checkboxes above it in a grid,
     * and the scroll pane in the centre; both checkboxes report to itemStateChanged.
     */
    protected void init() {
        scrPane = new PScrollPane();
        info = new PLabel();
        info.setBorder(new CompoundBorder(new EmptyBorder(1, 0, 3, 2),new LineBorder(Color.gray)));
        info.setVisible(false);
        infoPanel = new PPanel(new BorderLayout());
        infoPanel.add(info,BorderLayout.CENTER);
        Container boxHolder = new PPanel(new GridLayout());
        cb = new PCheckBox(PGUIResourceManager.getString("UserPanelImpl.previewCheckBox"));
        cb.addItemListener(this);
        cb.setMnemonic(PGUIResourceManager.getString("UserPanelImpl.previewMnemonic").charAt(0));
        boxHolder.add(cb);
        resizeBox = new PCheckBox(PGUIResourceManager.getString("UserPanelImpl.resizeCheckBox"));
        resizeBox.addItemListener(this);
        resizeBox.setMnemonic(PGUIResourceManager.getString("UserPanelImpl.resizeMnemonic").charAt(0));
        boxHolder.add(resizeBox);
        resizeBox.setVisible(false);
        infoPanel.add(boxHolder,BorderLayout.NORTH);
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(0, 2, 0, 0));
        add(infoPanel, BorderLayout.NORTH);
        add(scrPane, BorderLayout.CENTER);
        // Selected last; with no selection recorded yet, any item event this raises runs no
        // preview because selValue is null.
        cb.setSelected(true);
    }

    /**
     * Builds a tree table over zipModel with the name in column 0 and data columns 1 to 3, which
     * line up with the size, compressed size and date that makeZipEntryVector stores after the
     * name at position 0.
     */
    protected void initArchivePreview(){
        if(zipModel == null){
            zipModel = new TreeModelImpl(new TreeNodeImpl("root"));
        }
        zipTable = new PTreeTable(zipModel);
        ZipArchiveRenderer rndr = new ZipArchiveRenderer(this);
        zipTable.setResizeMode(0);
        tableModel = zipTable.getColumnModel();
        tableModel.getColumn(0).setPreferredWidth(175);
        zipTable.setCellRenderer(new ZipTreeRenderer(this));
        sizeColumn = new TreeTableColumn(1);
        sizeColumn.setPreferredWidth(50);
        sizeColumn.setShrinkable(true);
        tableModel.addColumn(sizeColumn);
        comprSizeColumn = new TreeTableColumn(2);
        comprSizeColumn.setPreferredWidth(50);
        comprSizeColumn.setShrinkable(true);
        tableModel.addColumn(comprSizeColumn);
        modifiedColumn = new TreeTableColumn(3);
        modifiedColumn.setPreferredWidth(150);
        modifiedColumn.setShrinkable(true);
        tableModel.addColumn(modifiedColumn);
        // The three data columns share one renderer that centres their text.
        for(int i = 1; i < 4; i++){
            zipTable.setColumnRenderer(i, rndr);
        }
        sizeColumn.setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableSizeLabel"));
        comprSizeColumn.setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableCompressedSizeLabel"));
        modifiedColumn.setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableModifiedLabel"));
        // Leaf selections in the table are turned into selectedEntry by valueChanged.
        zipTable.getSelectionModel().addTreeSelectionListener(this);
        archivePreviewReady = true;
    }

    /**
     * The tree only gets children through treeShouldExpand, which lists a directory each time a
     * node opens.
     */
    protected void initFolderPreview(){
        if(folderTreeModel == null){
            folderTreeModel = new TreeModelImpl(new TreeNodeImpl("root"));
        }
        folderTree = new PTree(folderTreeModel);
        folderTree.setCellRenderer(new ZipTreeRenderer(this));
        folderTree.addTreeShouldExpandListener(this);
        folderPreviewReady = true;

    }
    /**
     * The number field loops and starts at zero; its maximum is set per file in getFileIconImages.
     * The play and stop icons load from an images folder beside this class's package.
     */
    protected void initIconPanel() {
		iconCountLabel = new PLabel();
		iconPanel = new PPanel();
		frameLabel = new PLabel(PGUIResourceManager.getString("UserPanelImpl.currentLabel"));				
		scrField = new PScrollNumberField();
		scrField.setLoop(true);
		scrField.setPreferredSize(new Dimension(40, 20));
		scrField.setMinimum(0);		
		scrField.addAdjustmentListener(this);
				
		// Both button icons are created here once and swapped by actionPerformed when playback
		// starts and stops.
		play = new ImageIcon(getClass().getResourceAsStream("../images/play.gif"));
		stop = new ImageIcon(getClass().getResourceAsStream("../images/stop.gif")); 
		aniButton = new PButton(play);
        aniButton.setActionCommand(PLAY_ANIMATION);
        aniButton.addActionListener(this);
		aniButton.setVisible(false);
//		match the button height to the number field
		int butHeight = scrField.getPreferredSize().height;
		aniButton.setPreferredSize(new Dimension(20, butHeight));
		aniButton.setRequestFocusEnabled(false);    
		iconPanel.add(iconCountLabel);
		iconPanel.add(frameLabel);
        iconPanel.add(scrField);
        iconPanel.add(aniButton);
	    
		icoPanelReady = true;
	}	
    
    /**
     * The label shows the no-preview text until an image is set; setCurrentImage switches its draw
     * style between this value and another when resizing is toggled.
     */
    protected void initImagePreview(){
        label = new PLabel(PGUIResourceManager.getString("UserPanelImpl.noPreviewLabel"));
        label.setBorder(new EmptyBorder(0, 5, 0, 0));
        label.setBackgroundImageDrawStyle(3);
        imagePreviewReady = true;
    }
	
    /**
     * Keys are lower case because getLoaderForExtension lower-cases before lookup. Several
     * extensions share a loader: jpg, jpeg and jfif; tif and tiff; ico and cur.
     */
    private void initLoaders(){    	
        loaders.put("bmp",BMP_LOADER);
        loaders.put("gif",GIF_LOADER);
        loaders.put("jpg",JPG_LOADER);
        loaders.put("jpeg",JPG_LOADER);
        loaders.put("jfif",JPG_LOADER);
        loaders.put("tga",TGA_LOADER);
        loaders.put("tif",TIFF_LOADER);
        loaders.put("tiff",TIFF_LOADER);
        loaders.put("pcx",PCX_LOADER);
        loaders.put("ico",ICO_LOADER);
        loaders.put("cur",ICO_LOADER); 
        loaders.put("ani",ANI_LOADER);                        
        loaders.put("png",PNG_LOADER);        
    	initLoaders = true;
	}
    
	/**
	 * Read-only and unwrapped, so each line of the file keeps its own width inside the scroll
	 * pane.
	 */
	protected void initTextPreview(){
        area = new PTextArea();
        area.setWordwrap(false);
        area.setEditable(false);
        textPreviewReady = true;
    }

    public boolean isPreviewVisible() {
        return visible;
    }

    /**
     * The preview checkbox reruns the whole preview for the stored selection. The resize checkbox
     * redraws the current frame for icon and cursor files without decoding again, and reruns the
     * full preview for anything else.
     */
    public void itemStateChanged(ItemEvent e) {
        Object o = e.getSource();
        if(o == cb){
            if(selValue != null){
                performPreview(selValue, props[1], toolTipText);
            }
        }
        else if(o == resizeBox) {
            if(animatedImages != null)
            {
                setCurrentImage(animatedImages[index],null);
            }            
            else{
                performPreview(selValue, props[1], toolTipText);
            }
        }
    }
    /**
     * Only the component tree is updated while undisplayable; a detached icon panel is not in that
     * tree, so it is updated on its own.
     */
    public void lookAndFeelChanged(LookAndFeelEvent e) {
      if (!isDisplayable()) {
          PGUIUtilities.updateComponentTreeUI(this);
      }
	   if(iconPanel != null && iconPanel.getParent() == null){
		   PGUIUtilities.updateComponentTreeUI(iconPanel);
	   }
    }

    /**
     * Builds the column strings for one entry. The date text is reformatted only on the first
     * entry or when the time lies more than 60000 ms from the last formatted one: after 10:00:00
     * an entry at 10:00:40 reuses the text, while one at 10:01:30 gets new text and becomes the
     * new reference.
     */
    protected void makeZipEntryVector(ZipEntry entry){
        if (nodeData == null) {
            nodeData = new Vector();
        }
        long currTime = entry.getTime();
        long offset = 60000;
        if ((modified == null)
                || ( currTime != time)
                && (currTime > (time + offset)
                        || currTime < (time - offset))) {
            time = entry.getTime();
            modified = new Date(time);
            if (format == null) {
                    format = new SimpleDateFormat(PGUIResourceManager.getString("UserPanelImpl.dateFormatLabel"));
            }
            entryModified = format.format(modified);
        }
        // These strings put no space before the unit label, unlike the sizes in getFileProperties.
        long size = entry.getSize();
        long compressedSize = entry.getCompressedSize();
        String eSize, eCompressedSize;
        String bytes = PGUIResourceManager.getString("UserPanelImpl.byteLabel");
        String kbytes = PGUIResourceManager.getString("UserPanelImpl.kbytesLabel");
        // Kilobytes are rounded up by one, as elsewhere: 2050 bytes gives 3.
        eSize =  size   > 1024 ? new StringBuffer().append(size / 1024 + 1).append(kbytes).toString()
                               : new StringBuffer().append(size).append(bytes).toString();
        eCompressedSize = compressedSize > 1024 ? new StringBuffer().append(compressedSize / 1024 + 1).append(kbytes).toString()
                                                : new StringBuffer().append(compressedSize).append(bytes).toString();
        // Order matters: columns 1 to 3 read these slots after parseTree puts the name in front.
        nodeData.addElement(eSize);
        nodeData.addElement(eCompressedSize);
        nodeData.addElement(entryModified);
    }

    /**
     * Builds the requested view the first time it is needed, then places it in the viewport; an
     * unknown key only repaints and revalidates.
     */
    protected void manageUserPanel(String type) {
        if (type.equals(PICTURE)) {
            if(!imagePreviewReady){
                initImagePreview();
            }
            scrPane.getViewport().setView(label);
        } 
        else if (type.equals(TEXT)) {
            if(!textPreviewReady){
                initTextPreview();
            }
            scrPane.getViewport().setView(area);
        } 
        else if (type.equals(ARCHIVE)) {
            if(!archivePreviewReady){
                initArchivePreview();
            }
            scrPane.getViewport().setView(zipTable);
        } 
        else if (type.equals(FOLDER)) {
            if(!folderPreviewReady){
                initFolderPreview();
            }
            scrPane.getViewport().setView(folderTree);
        } 
        scrPane.repaint();
        revalidate();
  	}

    /**
     * Forgets the selection and reruns performPreview with null, which ends in its last branch and
     * shows the no-preview text.
     */
    protected void noPreview() {
        selValue = null;
        props = null;
        toolTipText = "";
        performPreview(selValue, null, toolTipText);
    }

    /**
     * n is the number of selected items. Exactly one is previewed; zero or several clear the
     * preview. A different object clears zipParsed so its archive is parsed fresh, while the same
     * object keeps the parsed tree.
     */
    public void notifyListChange(Object[] obj, int n) {
        if (n != 0) {
            selected = n;
            if (n == 1) {
                if (selValue != obj[0]) {
                    zipParsed = false;
                }
                selValue = obj[0];
                props = getFileProperties(selValue);
                toolTipText = new StringBuffer(PGUIResourceManager.getString("UserPanelImpl.typeLabel")).append(props[0]).
                        append  (PGUIResourceManager.getString("UserPanelImpl.extensionLabel")).append(props[1]).
                        append  (PGUIResourceManager.getString("UserPanelImpl.sizeLabel")).append(props[2]).
                        append  (PGUIResourceManager.getString("UserPanelImpl.modifiedLabel")).append(props[3]).toString();
                // Properties and tooltip are stored even when the preview is off, hidden or
                // closed, so turning it back on can preview without a new selection.
                if (cb.isSelected() && isPreviewVisible() && !closed) {
                    performPreview(selValue, props[1], toolTipText);
                }
                return;
            }
            noPreview();
            return;
        }
        noPreview();
    }
    
    /**
     * Lists a folder node's directory, collects name, length, directory flag and time into
     * FileInfo records for the chooser's sorter, then adds one node per record in sorted order. An
     * unreadable directory adds nothing. Uses fileChooser, which performPreview checks before it
     * fills the tree.
     */
    protected void parseFolders(TreeNode node){
        FileObject file = (FileObject) node.getNodeData();
        if (file.exists()) {
            FileObject[] files = null;
            try {
                files = file.list();
            }
            catch (FileChooserException e) {/*can't read directory, nothing to do*/}
            if (files != null) {
                int len = files.length;
                FileInfo [] infos = new FileInfo [len];
                FileObject curFile;
                String fileName;
                TreeNode entry;
                TreeNode anchor;
                int index = 0;
                boolean isDirectory;
                for (int i = index; i < len; i++) {
                    curFile = files[i];
                    fileName = curFile.getName();
                    long length = curFile.length();
                    isDirectory = curFile.isDirectory();
                    long time = curFile.lastModified();
                    infos[i] = new FileInfo(curFile, fileName, length, isDirectory, time);
                }
                // Without a sorter the nodes keep the order the listing returned.
                FileSorter fileSorter = fileChooser.getFileSorter();
                if(fileSorter != null) {
                    fileSorter.sort(infos);
                }
                for (int i = index; i < len; i++) {
                    FileInfo curInfo = infos[i];
                    entry = new TreeNodeImpl(curInfo.file);
                    TreeNodeImpl temp;
                    // Each directory gets an empty placeholder child so the tree draws it as
                    // expandable; treeShouldExpand replaces it with the real listing.
                    if (curInfo.isDirectory) {
                        temp = new TreeNodeImpl("");
                        folderTreeModel.addNodeInto(temp, entry);
                    }
                    anchor = node;
                    folderTreeModel.addNodeInto(entry, anchor);
                }
            }
        }
    }

    /**
     * Splits the entry name at its first "/", finds or creates a folder node for that segment
     * under anchor, and recurses on the rest. "a/b/c.txt" gives folder a under the root, folder b
     * under a, and a leaf holding ["c.txt", size, compressed, date]. A directory entry such as
     * "a/b/" ends in a blank segment, so it only creates folders and counts no file.
     */
    private void parseTree(String entry, TreeNode anchor){
        int position = entry.indexOf("/");
        TreeNode curNode = null;
        if(position != -1){
            String temp = entry.substring(0, position);
            int count = anchor.getChildCount();
            TreeNode child;
            Object userObject;
	    	for (int i = 0; i < count; i++) {
	    		child = anchor.getChildAt(i);
	    		userObject = child.getNodeData();
                // Only ObjectIcon children are folders, so a file leaf with the same text never
                // absorbs a folder path.
                if (userObject instanceof ObjectIcon && temp.equals(userObject.toString())) {
                    curNode = child;
                    break;
                }
            } 
            if (curNode == null) {
	    		ObjectIcon object = new ObjectIcon(temp);
	    		curNode = new TreeNodeImpl(object);
                dirCounter++;
                anchor.add(curNode);
	    	}
            entry = entry.substring(position + 1);
            parseTree(entry, curNode);
        }
        else{
            String temp = entry;
            if(!temp.trim().equals("")){
               if(nodeData != null) {
		          nodeData.insertElementAt(temp,0);
               }
               curNode = new TreeNodeImpl(nodeData);
            }
            if(curNode != null) {
                fileCounter++;   
                anchor.add(curNode);
            }
        }
    }

    /**
     * Resets everything first: clears selectedEntry, detaches the icon panel, stops the timer and
     * frees images. Then directories get the folder tree, mapped extensions the image view, listed
     * text extensions the text view with counts, archives the tree table, and any other small
     * regular file the text view without counts; larger files show the tooltip text. Failing the
     * checkbox, visibility, closed, single-selection or type test shows the no-preview text.
     */
    protected void performPreview(Object selValue, String extension, String tip) {
        this.selectedEntry = "";
		if(iconPanel != null) {
			remove(iconPanel);
		}    	 
        timer.stop();
        index = 0;
        flushUsedMemory();
		if(aniButton != null && aniButton.getActionCommand().equals(STOP_ANIMATION)){
			// The click runs the stop branch of actionPerformed, which resets the button and shows
			// animatedImages[index]; that is why animatedImages is cleared only after this and
			// index was already set to zero.
			aniButton.doClick();
			validate();
			repaint();
		}  	
		animatedImages = null;
        if (cb.isSelected() && visible && !closed && selValue != null 
            && selValue instanceof FileObject && selected == 1
            && props != null){
            // True when no chooser is attached; then wait cursors are skipped and the folder tree
            // is shown but not filled.
            boolean useExt = fileChooser != null ? false:true;
            FileObject fo = (FileObject)selValue;
            if(fo.isDirectory()) {
                manageUserPanel(FOLDER);
                if (!useExt) {
                    fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    setFolderPreview(fo);
                    fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
            else{
                if(!initLoaders){
                    initLoaders();
                }            
				loader = getLoaderForExtension(extension);                
				if(loader != null){
					if (!useExt) {
                        fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }                    
					manageUserPanel(PICTURE);
					this.selectedEntry = fo.getPath();
					setImagePreview(fo, tip);        					
					if (!useExt){
						fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
            }
                else if (extension.equalsIgnoreCase("txt") 
                    || extension.equalsIgnoreCase("java") 
                    || extension.equalsIgnoreCase("properties") 
                    || extension.equalsIgnoreCase("bat")
                    || extension.equalsIgnoreCase("ini") 
                    || extension.equalsIgnoreCase("html")
                    || extension.equalsIgnoreCase("htm")) {
                    if (!useExt) {
                        fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }
                    manageUserPanel(TEXT);
                    countWords = true;
                    this.selectedEntry = fo.getPath();
                    setTextPreview(new File(this.selectedEntry), tip);
                    if (!useExt) {
                       fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }

                } else if (extension.equalsIgnoreCase("zip") 
                    || extension.equalsIgnoreCase("jar") 
                    || extension.equalsIgnoreCase("jxe")) {
                    if (!useExt) {fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));}
                    manageUserPanel(ARCHIVE);
                    this.selectedEntry = fo.getPath();
                    setArchivePreview(fo);
                    if (!useExt) {fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
                }
				else {
                    this.selectedEntry = fo.getPath();
                    File file = new File(this.selectedEntry);                
                    if (file.exists()) {
                        // The size is estimated in kilobytes rounded up, so a file is shown as
                        // text when length / 1024 + 1 < 150, which holds for files under 152576
                        // bytes: 100000 bytes gives 98 and is shown, 153600 gives 151 and is not.
                        long length = file.length()/1024 + 1;
                        if(length < 150 && file.isFile()){
                            if (!useExt){fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));}
                            countWords = false;
                            manageUserPanel(TEXT);
                            setTextPreview(file, tip);
                            if (!useExt){fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
                        }
                        else{
                            setInfoPreview(tip);
                        }                        
                    }
                }           
            }
        }
        else {
            setInfoPreview(PGUIResourceManager.getString("UserPanelImpl.noPreviewLabel"));        
        }
    }

    /**
     * The root's data becomes the archive path, which valueChanged later uses as the part before
     * "|". Parsing runs only when zipParsed is false; otherwise the built tree and the counts are
     * reused. Any failure falls back to noPreview.
     */
    protected void setArchivePreview(FileObject fo) {
        info.setVisible(false);
        resizeBox.setVisible(false);
        if (cb.isSelected() && isPreviewVisible() && !closed) {
            TreeNode root = zipTable.getRoot();
            root.setNodeData(fo.getPath());
            tableModel.getColumn(0).setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableFileLabel") + fo.getName());
            ZipFile file = null;
			try {
				file = new ZipFile(fo.getPath());
				if (file != null) {
					if (!zipParsed){
						fileCounter = 0;
						dirCounter = 0;
						ZipEntry entry;
						Enumeration entries = file.entries();
						// The old tree is cleared and reloaded before parsing so the table drops
						// the previous archive's nodes.
						root.removeAllChildren();
						zipModel.reload(root);
						while (entries.hasMoreElements()) {
							entry = (ZipEntry) entries.nextElement();
							makeZipEntryVector(entry);
							parseTree(entry.getName(),root);
							// Cleared after each entry so makeZipEntryVector starts a fresh
							// vector; the previous one now belongs to its leaf.
							nodeData = null;
						}
						// Sorting, reloading and expanding run once after every entry is added.
						sort(root);
						zipModel.reload(root);
						zipTable.expandNode(root);
						zipParsed =  true;						
					}
					info.setVisible(true);
					info.setText(" "+PGUIResourceManager.getString("UserPanelImpl.foldersLabel") + dirCounter +
								 " "+PGUIResourceManager.getString("UserPanelImpl.filesLabel") +fileCounter);
				}
			}
			catch (Throwable t){
				noPreview();
			}
			finally{
				// All entry data has been copied into strings and nodes, so the archive can be
				// closed whether parsing succeeded or not.
				if(file != null){
					try{
						file.close();
					}
					catch(IOException ex){}
				}
			}
        }
    }
    /**
     * Shared by single images, frame stepping and timer ticks. A null tip leaves the info text as
     * it was, so stepping frames keeps the first line. The text shown is the slice of the tip from
     * the localized image-size label up to "\nModified", followed by the pixel size.
     */
    protected void setCurrentImage(Image image, String tip){
        if(image != null){
            info.setVisible(cb.isSelected() && isPreviewVisible());
            resizeBox.setVisible(true);
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            if(tip != null){
	            int dimensionIndex =tip.indexOf(PGUIResourceManager.getString("UserPanelImpl.imageSizeLabel"));
	            int modifiedIndex = tip.indexOf("\nModified"); 	            
	            String imageType = tip.substring(dimensionIndex,modifiedIndex);                    
                info.setText(" "+imageType+PGUIResourceManager.getString("UserPanelImpl.dimensionLabel") + width + " x " + height +  PGUIResourceManager.getString("UserPanelImpl.closeBracket")); 
            }
            label.setBackgroundImageDrawStyle(resizeBox.isSelected()? 5 : 3);
            label.setText("");
            label.setBackgroundImage(image);
            // Without resizing the label asks for the image's own size, so the scroll pane can
            // scroll a large image; with resizing the preferred size is null and the layout
            // decides.
            label.setPreferredSize(resizeBox.isSelected() == false ? new Dimension(width,height) : null);
        }
        else{
            noPreview();
        }        
    }
    public void setFileChooser(PFileChooser fc) {
        this.fileChooser = fc;
    }
    /**
     * The root takes the directory and one placeholder child so it counts as expandable. It is
     * collapsed first so that expandNode opens it again and treeShouldExpand reads the directory
     * anew.
     */
    protected void setFolderPreview(FileObject fo) {
        info.setVisible(false);
        resizeBox.setVisible(false);
        if (cb.isSelected() && isPreviewVisible() && !closed) {
            TreeNode root = folderTree.getRoot();
            folderTree.collapseNode(root);
            root.removeAllChildren();
            root.setNodeData(fo);
            // placeholder child so the root can be expanded
            folderTreeModel.addNodeInto(new TreeNodeImpl(""), root);
            folderTreeModel.reload(root);
            folderTree.expandNode(root);
        }
        else {
            noPreview();
        }
    }
    /**
     * Icon and cursor files keep all frames and show the first; GIF files get the animated image;
     * other loaders return one image; with no loader the path is opened as an ImageIcon. A null
     * result from any path ends in noPreview through setCurrentImage.
     */
    protected void setImagePreview(FileObject fo,String tip) {
        if(cb.isSelected() && isPreviewVisible() && !closed){
			Image image = null;
            if (loader != null && !loader.trim().equals("")){
				if(ICO_LOADER.equals(loader) || ANI_LOADER.equals(loader)){
					Image [] images = getFileIconImages(loader,fo);
					animatedImages = images;
					if(images != null && images.length > 0)
						image = images[0];
				}
				else if (GIF_LOADER.equals(loader)) {
                    image =  getAnimatedGifImage(loader,fo);
                                }				
				else{
					image = getFileImage(loader,fo);
				}				
            }            
			else{
                ImageIcon icon = null;
                try {
                    icon = new ImageIcon(fo.getPath());
                }
                catch(Throwable t) {
                }
                if(icon != null) {
                    image = icon.getImage();
                }
            }
			setCurrentImage(image,tip);
        }
    }
    /**
     * Reuses the image label as a plain message: the image and preferred size are cleared and the
     * info line and resize box are hidden.
     */
    private void setInfoPreview(String text){
        manageUserPanel(PICTURE);
        info.setVisible(false);
        resizeBox.setVisible(false);
        label.setBackgroundImage(null);
        label.setText(text);
        label.setPreferredSize(null);
    }

    /**
     * Reruns the preview for the stored selection so the flag takes effect at once; with no
     * properties the extension passed is empty.
     */
    public void setPreviewClosed(boolean closed) {
        this.closed = closed;
        performPreview(selValue, props == null ? "" : props[1], toolTipText);
    }

    /**
     * Reruns the preview with the new flag in the same way as setPreviewClosed.
     */
    public void setPreviewVisible(boolean visible) {
        this.visible = visible;
        performPreview(selValue, props == null ? "" : props[1], toolTipText);
    }
    
    /**
     * Reads the whole file into a buffer sized to its length and shows it decoded with the
     * platform's default charset. With counting on, words are whitespace-separated tokens and
     * symbols are length minus words plus one: "hello big world" gives 3 words and 15 - 3 + 1 = 13
     * symbols. A file that cannot be opened leaves the area empty.
     */
    protected void setTextPreview(File file, String tip){
        info.setVisible(false);
        resizeBox.setVisible(false);
        if (cb.isSelected() && isPreviewVisible() && !closed) {
            FileInputStream textInputStream = null;
            try{
                textInputStream = new FileInputStream(file);
            }
            catch (FileNotFoundException e){}        
            byte [] bytes = new byte[(int)file.length()];
            area.setText("");
            if (textInputStream != null) {
                int bytesRead = -1;
                try {				
                    bytesRead = textInputStream.read(bytes);
				}                    
                catch (IOException e) {}
                finally {				
                    try {
                        textInputStream.close();
                    }
                    catch (IOException e) {}
                }
                if(bytesRead != -1) {
                    String content = new String (bytes);
                    if(content != null && !content.trim().equals("")){
                        area.append(content);
                    }
                    tok = new StringTokenizer(content);
                    if(countWords) {                        
                        info.setVisible(true);   
                        int words = tok.countTokens();
                        int symbols = content.length() - words + 1;
                        info.setText(new StringBuffer(" ").append(PGUIResourceManager.getString("UserPanelImpl.wordsLabel")).
                                append(words).append(" ").append(PGUIResourceManager.getString("UserPanelImpl.symbolsLabel")).
                                append(symbols).toString());
                    }			
                }
            }
        }
    }

    /**
     * Depth-first: each child's subtree is sorted before the parent's own children are collected
     * into a vector and quicksorted, with swapElements keeping the tree in step.
     */
    public void sort(TreeNode parent) {
        Enumeration allChildren = parent.children();
        if (allChildren != null) {
            while (allChildren.hasMoreElements()) {
                sort((TreeNode) allChildren.nextElement());
            }
            allChildren = parent.children();
            Vector childrenVector;
            if (allChildren != null) {
                childrenVector = new Vector();
                while (allChildren.hasMoreElements()) {
                    childrenVector.addElement((TreeNode) allChildren.nextElement());
                }
                sortData(childrenVector, 0, childrenVector.size() - 1);
            }
        }
    }

    /**
     * Quicksort over the inclusive range left to right with the middle element as pivot; an empty
     * vector passes right as -1, so nothing runs. Every swap goes through swapElements so the
     * node's children are reordered with the vector.
     */
    public void sortData(Vector elements, int left, int right) {
        int i = left, j = right;
        if (left < right) {
            Object x = elements.elementAt((left + right) / 2);
            while (i <= j) {
                while (i < right && compareElements(elements.elementAt(i), x) < 0) {
                    i++;
                }
                while (j > left && compareElements(elements.elementAt(j), x) > 0) {
                    j--;
                }
                if (i <= j) {
                    swapElements(elements, i, j);
                    i++;
                    j--;
                }
            }
            if (left < j) {
                sortData(elements, left, j);
            }
            if (i < right) {
                sortData(elements, i, right);
            }
        }
    }

    /**
     * Inserts the j-th node at position i and the i-th at position j in their shared parent, then
     * swaps the vector slots so the vector keeps matching the child order that sortData compares.
     */
    public void swapElements(Vector elements, int i, int j) {
        TreeNode parent = ((TreeNode) elements.elementAt(i)).getParent();
        TreeNode temp = (TreeNode) elements.elementAt(i);
        parent.insert((TreeNode) elements.elementAt(j), i);
        parent.insert(temp, j);
        Object temp1 = elements.elementAt(i);
        elements.setElementAt(elements.elementAt(j), i);
        elements.setElementAt(temp1, j);
    }

    /**
     * Collapsing is always allowed; children are rebuilt on the next expansion anyway.
     */
    public boolean treeShouldCollapse(TreeExpansionEvent e) {
        return true;
    }
    /**
     * Rebuilds the node's children on every expansion, so a folder shows its current contents each
     * time it opens. A first child whose data prints blank is treated as a placeholder and
     * removed.
     */
    public boolean treeShouldExpand(TreeExpansionEvent e) {
        TreeNode node = e.getNode();
        if (node != null) {
            node.removeAllChildren();
            folderTreeModel.reload(node);
            parseFolders(node);
            if(node.getChildCount() > 0 && node.getChildAt(0).getNodeData().toString().trim().equals("")){
                folderTreeModel.removeNodeFromParent(node.getChildAt(0));
            }
            return true;
        }
        return false;
    }

    TreeNode lastSelected;
    /**
     * Repeat events for the same node are ignored, as are folders, which leave selectedEntry as it
     * was. A leaf's path builds "archivePath|a/b/c.txt": the root holds the archive path, folders
     * print their names, and a leaf's vector holds its name at position 0. getSelectedEntryStream
     * splits this string at "|".
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreeNode selection = zipTable.getSelectedNode();
	    if (selection != lastSelected) {
		   lastSelected = selection;
		}
		else {
			return;
		}		
        if(selection != null) {
	    	if (!selection.isLeaf()) {
		    	return;
		    }    	    	
		    TreeNode [] nodes = selection.getPath();
		    StringBuffer tmp = new StringBuffer(nodes[0].getNodeData().toString());			
		    tmp.append("|");
		    int len = nodes.length;
		    for (int i = 1; i < len; i++) {
			    Object selected = nodes[i].getNodeData();
			    if(selected instanceof Vector) {
				    Vector selectedVector = (Vector ) (selected);
				    String entry = selectedVector.elementAt(0).toString();
				    tmp.append(entry);
			    }
			    else{
				    tmp.append(selected.toString());
			    }
			    if (i < len - 1) {
				    tmp.append("/");
			    }
		    }
		    selectedEntry = tmp.toString();
		}	
    }
    /**
     * Centres the text of the size, compressed size and date columns in the archive table.
     */
    protected static class ZipArchiveRenderer extends TreeTableCellRendererImpl {
        private final UserPanelImpl owner;

        public ZipArchiveRenderer(UserPanelImpl owner1) {
            this.owner = owner1;
            setHorizontalAlignment(CENTER);
        }
    }

    /**
     * Used by both the archive table and the folder tree; only leaves change. An ObjectIcon leaf
     * is an empty archive folder and gets a folder icon, a leaf FileObject directory gets the
     * closed folder icon, and anything else gets the leaf icon.
     */
    protected static class ZipTreeRenderer extends TreeCellRendererImpl {
        private final UserPanelImpl owner;

        public ZipTreeRenderer(UserPanelImpl owner1) {
            this.owner = owner1;
        }

        public Component getTreeCellRendererComponent(PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value,  selected,  expanded,  leaf,  row,hasFocus);
            TreeNode node = null;
            if (leaf) {
                if (value instanceof TreeNode) {
                    node = (TreeNode) value;
                }
                if (node != null) {
                    Object data = node.getNodeData();
                    if (data instanceof ObjectIcon) {
                        setIcon(expanded ? (ImageIcon)getDefaultOpenIcon() : (ImageIcon)getDefaultClosedIcon());
                    }
                    else {
                        setIcon(data instanceof FileObject && ((FileObject)data).isDirectory() ? 
                                        (ImageIcon) getDefaultClosedIcon() : (ImageIcon) getDefaultLeafIcon());
                    } 
                }
            }
            return this;
        }
    }
}
