/*
 * Previews whatever a file chooser has selected. notifyListChange stores the single selection's
 * properties, and performPreview then picks one of four views: an image decoded through a loader
 * class found by reflection, a text area, a tree table of zip entries, or a folder tree filled as
 * its nodes expand. manageUserPanel builds each view on first use and swaps it into the one scroll
 * pane. Every preview is gated by the preview checkbox and the visible and closed flags. selValue,
 * props and toolTipText keep the last selection so a checkbox toggle or a visibility change can
 * redraw it. selectedEntry holds a plain path or "archive|entry", which getSelectedEntryStream
 * turns into a stream.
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Acts as the listener for its own checkboxes, frame field, animation button, timer, folder tree
 * expansion and zip table selection, so all those events arrive through the methods of this one
 * object.
 */
public class UserPanelImpl extends PPanel implements UserPanel, ItemListener, AdjustmentListener, LookAndFeelListener, ActionListener, TreeShouldExpandListener, TreeSelectionListener{
	PFileChooser fileChooser;
	PLabel label;
	PScrollPane scrPane;
	PTextArea area;
	TreeModelImpl zipModel;
	TreeNode last;
	
	/**
	 * Created lazily from a resource pattern and shared by every instance; getFileProperties and
	 * makeZipEntryVector both format dates with it.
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
	 * Class name of the loader chosen for the current extension, or null for an unmapped
	 * extension; performPreview sets it and setImagePreview reads it to pick how to decode.
	 */
	String loader = "";
	/**
	 * Frames of an icon or animated cursor file, non-null only while such a file is shown; the
	 * resize box, the frame field and the timer all index into it.
	 */
	protected Image[] animatedImages;
	protected PScrollNumberField scrField;
	protected PLabel iconCountLabel;
	protected PLabel frameLabel;
	protected PPanel iconPanel;
	protected boolean icoPanelReady = false;
	
	/**
	 * Class names loaded by reflection; setImagePreview calls a static getImage, getAllImages or
	 * getAnimatedImage method taking the path String, depending on the loader.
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
	 * Keys passed to manageUserPanel to choose which view goes into the scroll pane.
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
	 * Last single selection; together with props and toolTipText it lets itemStateChanged,
	 * setPreviewVisible and setPreviewClosed replay performPreview.
	 */
	protected Object selValue;	
	protected String prevType;
	/**
	 * Four values from getFileProperties: type, extension, size and modified date; index 1, the
	 * extension, is what performPreview receives.
	 */
	protected String[] props;
	protected String toolTipText = "";
	/**
	 * Number of entries in the last reported selection; previews run only when it is 1.
	 */
	protected int selected;
	protected boolean visible = true;
	protected boolean closed = false;
	/**
	 * True for the listed text extensions so setTextPreview shows word and symbol counts; false
	 * for small unknown files shown as text.
	 */
	private boolean countWords = false;
	protected StringTokenizer tok;
	protected boolean imagePreviewReady = false;
	protected boolean archivePreviewReady = false;
	protected boolean textPreviewReady = false;
	
	/**
	 * Column values of the zip entry being parsed: makeZipEntryVector adds size, compressed size
	 * and date, parseTree inserts the name at position 0, and setArchivePreview drops it after
	 * each entry.
	 */
	protected Vector nodeData;
	/**
	 * Cache of the last formatted entry time, reused by makeZipEntryVector for entries within a
	 * minute of it.
	 */
	protected Date modified;
	protected long time;
	protected String entryModified;
	/**
	 * Directory and file nodes created by parseTree in the last archive parse; shown in the info
	 * line.
	 */
	protected int dirCounter;
	protected int fileCounter;
	
	/**
	 * Ticks every 75 ms into actionPerformed to step through animatedImages while an animated
	 * cursor plays.
	 */
	protected Timer timer = new Timer(75, this);
	/**
	 * Frame currently shown from animatedImages.
	 */
	protected int index;
	protected PButton aniButton;
	
	protected static final String PLAY_ANIMATION = "PLAY_ANIMATION";
	protected static final String STOP_ANIMATION = "STOP_ANIMATION";
	
	ImageIcon play;
	ImageIcon stop;
	
	/**
	 * True once the zip tree for selValue is built; notifyListChange resets it when another object
	 * is selected, so re-previewing the same archive only refreshes the info line.
	 */
	boolean zipParsed = false;
	protected boolean folderPreviewReady = false;
	/**
	 * Last animated GIF loaded, kept so flushUsedMemory can stop it.
	 */
	Image currentAnimation;
	
	/**
	 * Lower-case extension to loader class name, filled once by initLoaders before the first
	 * non-directory preview.
	 */
	private Hashtable loaders = new Hashtable();
	private boolean initLoaders = false;
	
	/**
	 * Cached Class for String, the parameter type in every reflective loader lookup.
	 */
	static Class stringClass;
	
	/**
	 * Several extensions share a loader: jpg, jpeg and jfif all map to JPG_LOADER, tif and tiff to
	 * TIFF_LOADER, and cur to ICO_LOADER.
	 */
	private void initLoaders(){
		loaders.put("bmp", BMP_LOADER);
		loaders.put("gif", GIF_LOADER);
		loaders.put("jpg", JPG_LOADER);
		loaders.put("jpeg", JPG_LOADER);
		loaders.put("jfif", JPG_LOADER);
		loaders.put("tga", TGA_LOADER);
		loaders.put("tif", TIFF_LOADER);
		loaders.put("tiff", TIFF_LOADER);
		loaders.put("pcx", PCX_LOADER);
		loaders.put("ico", ICO_LOADER);
		loaders.put("cur", ICO_LOADER);
		loaders.put("ani", ANI_LOADER);
		loaders.put("png", PNG_LOADER);
		
		initLoaders = true;
	}
	/**
	 * Cleared at the start of each performPreview, then set to the previewed file's path, or by
	 * valueChanged to "archive|entry".
	 */
	protected String selectedEntry = "";
	
	/**
	 * Builds only the checkbox row, info line and empty scroll pane; the preview views are created
	 * later on demand.
	 */
	public UserPanelImpl() {
		init();
		UIManager.addLookAndFeelListener(this);		
	}
	
	/**
	 * Refreshes parts the normal tree walk would miss: the whole panel while it has no peer, and
	 * the icon panel while detached, since performPreview removes it between previews.
	 */
	public void lookAndFeelChanged(LookAndFeelEvent event) {
		if(getPeer() == null){
			PGUIUtilities.updateComponentTreeUI(this);
		}
		
		if (iconPanel !=null && iconPanel.getParent() == null) {
			PGUIUtilities.updateComponentTreeUI(iconPanel);
		}
	}
	
	public void setFileChooser(PFileChooser fileChooser){
		this.fileChooser = fileChooser;
	}
	
	/**
	 * For one selected entry, computes properties and tooltip, then previews only if the checkbox
	 * is on, the panel is visible and not closed; otherwise the values are kept for a later replay
	 * and the current view is left as it is. Any other count clears the preview.
	 */
	public void notifyListChange(Object[] fileObjects, int selected){		
		// 0: nothing selected, 1: a single entry selected
		if(selected != 0){			
			this.selected = selected;			
			if(selected == 1){
				// Compared by identity: a different object forces the archive tree to be rebuilt
				// on its next preview.
				if(selValue != fileObjects[0]){
					zipParsed = false;					
				}
				selValue = fileObjects[0];
				props = getFileProperties(selValue);				
				// Four label and value pairs; setCurrentImage later cuts the size part back out of
				// this text.
				toolTipText = new StringBuffer(String.valueOf(PGUIResourceManager.getString("UserPanelImpl.typeLabel"))).append(props[0])
					.append(PGUIResourceManager.getString("UserPanelImpl.extensionLabel")).append(props[1])
					.append(PGUIResourceManager.getString("UserPanelImpl.sizeLabel")).append(props[2])
					.append(PGUIResourceManager.getString("UserPanelImpl.modifiedLabel")).append(props[3]).toString();
				
				if(!(cb.isSelected() && isPreviewVisible() && !closed))
					return;
				performPreview(selValue, props[1], toolTipText);
			}else{
				noPreview();				
			}
		}else{
			noPreview();
		}
	}
	
	/**
	 * With selValue null, performPreview fails its gate and shows the no-preview label.
	 */
	protected void noPreview() {
		selValue = null;		
		props = null;
		toolTipText = "";
		performPreview(selValue, null, toolTipText);
	}

	/**
	 * Releases the pixels of the image held by the label and stops the running GIF, so the
	 * previous preview's image is not kept while the next one loads.
	 */
	public void flushUsedMemory(){
		if(label != null && label.getBackgroundImage() != null){	
			Image current = label.getBackgroundImage();
			
			if(current != null){
				current.flush();
				current = null;
				label.setBackgroundImage(null);				
			}
		}		
		
		if(currentAnimation != null)
			Animate.stopAnimation(currentAnimation);
	}
	
	/**
	 * Lower-casing lets "PNG" match "png"; an unmapped extension gives null. Callers pass
	 * props[1], which getFileProperties always fills.
	 */
	protected String getLoaderForExtension(String extension){
		String ext = extension.toLowerCase();
		return (String) loaders.get(ext);
	}
	
	/**
	 * Clears everything the previous preview left (icon panel, timer, image memory, running
	 * animation), then checks the gate and dispatches: directories to the folder tree, mapped
	 * extensions to the image view, listed text extensions to counted text, zip, jar and jxe to
	 * the archive table, and any other small file to plain text.
	 */
	protected void performPreview(Object value, String extension, String tooltip){
		selectedEntry = "";
		int chooserState;
		
		if(iconPanel != null)
			remove(iconPanel);
		
		timer.stop();
		index = 0;
		flushUsedMemory();
		
		// Clicking while the button reads STOP runs the stop branch of actionPerformed, which
		// stops the timer and resets the button; it must happen before animatedImages is cleared
		// because that branch reads the current frame.
		if(aniButton != null){
			if(aniButton.getActionCommand().equals(STOP_ANIMATION)){
				aniButton.doClick();
				validate();
				repaint();
			}
		}
		animatedImages = null;
		
		if(!(cb.isSelected() && visible && !closed && value != null && (value instanceof FileObject) && selected == 1 && props != null)){
			setInfoPreview(PGUIResourceManager.getString("UserPanelImpl.noPreviewLabel"));
			return;
		}
		
		// 0: a file chooser is attached and gets the wait cursor
		chooserState = (fileChooser != null)? 0 : 1;			
		FileObject file = (FileObject) value;
		
		// Without a chooser the folder view is switched in but not filled; parseFolders also needs
		// the chooser for its sorter.
		if(file.isDirectory()){
			manageUserPanel(FOLDER);
			
			if(chooserState == 0){
				// The wait cursor covers the folder listing and is reset afterwards.
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setFolderPreview(file);
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}	
			return;
		}
		
		if(!initLoaders)
			initLoaders();
		
		loader = getLoaderForExtension(extension);
		
		if(loader != null){			
			if(chooserState == 0){
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
				
			manageUserPanel(PICTURE);
			// Set before decoding so getSelectedEntryStream can reach the image file.
			selectedEntry = file.getPath();
			setImagePreview(file, tooltip);
			
			if(chooserState == 0)
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));			

		}else if(extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("java") || extension.equalsIgnoreCase("properties")
				|| extension.equalsIgnoreCase("bat") || extension.equalsIgnoreCase("ini") || extension.equalsIgnoreCase("html")
				|| extension.equalsIgnoreCase("htm")){			
			if(chooserState == 0)
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
			
			manageUserPanel(TEXT);
			countWords = true;
			selectedEntry = file.getPath();
			setTextPreview(new File(selectedEntry), tooltip);			
			
			if(chooserState == 0)
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else if(extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("jar") || extension.equalsIgnoreCase("jxe")){			
			if(chooserState == 0)
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			manageUserPanel(ARCHIVE);
			selectedEntry = file.getPath();
			setArchivePreview(file);
			
			if(chooserState == 0)
				fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}else{
			selectedEntry = file.getPath();
			
			File plainFile = new File(selectedEntry);
			if(!plainFile.exists())
				return;
			
			// Size in kilobytes rounded up: 152575 bytes gives 148 + 1 = 149, below 150, so it is
			// shown as text; 152576 bytes gives 150 and only its properties are shown.
			long sizeKbytes = (plainFile.length()/1024)+1;
			
			long  kbytes = 150;
			if(sizeKbytes < kbytes && plainFile.isFile()){				
				if(chooserState == 0)
					fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
				
				countWords = false;
				manageUserPanel(TEXT);
				setTextPreview(plainFile, tooltip);
				
				if(chooserState == 0)
					fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}else{
				setInfoPreview(tooltip);
			}
		} 		
	}
	
	/**
	 * Shows plain text in the picture label with no image; a null preferred size lets the layout
	 * size the label to the text.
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
	 * The preview box replays the stored selection. The resize box redraws only the current frame
	 * when frames are loaded, keeping the frame position; otherwise the whole preview reruns so
	 * the image is drawn with the new style.
	 */
	public void itemStateChanged(ItemEvent event){
		Object source = event.getSource();
		if(source == cb){
			if(selValue != null) 
				performPreview(selValue, props[1], toolTipText);
		}else if(source == resizeBox){
			if(animatedImages != null){
				setCurrentImage(animatedImages[index], null);
				return;
			}	
			
			performPreview(selValue, props[1], toolTipText);
		}
	}
	
	/**
	 * Children are rebuilt on every expansion, so a folder shows what is on disk when it is
	 * opened; removeAllChildren drops the blank placeholder before parseFolders adds the real
	 * entries, and returning true lets the expansion go ahead.
	 */
	public boolean treeShouldExpand(TreeExpansionEvent event) {
		TreeNode last = event.getNode();
		if (last != null)	{
			last.removeAllChildren();
			folderTreeModel.reload(last);			
			parseFolders(last);
			
			if (last.getChildCount() > 0 && last.getChildAt(0).getNodeData().toString().trim().equals(""))	{
				folderTreeModel.removeNodeFromParent(last.getChildAt(0));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Collapsing is never vetoed.
	 */
	public boolean treeShouldCollapse(TreeExpansionEvent event) {
		return true;
	}

	/**
	 * The checkbox row and info line sit at the top in infoPanel, and the scroll pane below holds
	 * whichever view manageUserPanel installs. The preview box is selected last, when there is no
	 * selection for itemStateChanged to replay.
	 */
	protected void init(){
	 	scrPane = new PScrollPane();	 	
		info = new PLabel();
		info.setBorder(new CompoundBorder(new EmptyBorder(1, 0, 3, 2), new LineBorder(Color.gray)));
	
		info.setVisible(false);
		
		infoPanel = new PPanel(new BorderLayout());
		infoPanel.add(info, BorderLayout.CENTER);
		
		Container checkPanel = new PPanel(new GridLayout());
		
		cb = new PCheckBox(PGUIResourceManager.getString("UserPanelImpl.previewCheckBox"));
		cb.addItemListener(this);
		cb.setMnemonic(PGUIResourceManager.getString("UserPanelImpl.previewMnemonic").charAt(0));
		checkPanel.add(cb);
		
		resizeBox = new PCheckBox(PGUIResourceManager.getString("UserPanelImpl.resizeCheckBox"));
		resizeBox.addItemListener(this);
		resizeBox.setMnemonic(PGUIResourceManager.getString("UserPanelImpl.resizeMnemonic").charAt(0));
		
		checkPanel.add(resizeBox);
		resizeBox.setVisible(false);
		infoPanel.add(checkPanel, BorderLayout.NORTH);
		
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(0, 2, 0, 0));
		add(infoPanel, BorderLayout.NORTH);
		add(scrPane, BorderLayout.CENTER);
		
		cb.setSelected(true);
	}
	
	protected void initTextPreview(){
		area = new PTextArea();
		area.setWordwrap(false);
		area.setEditable(false);
		textPreviewReady = true;
	}
	
	protected void initImagePreview(){
		label = new PLabel(PGUIResourceManager.getString("UserPanelImpl.noPreviewLabel"));		
		label.setBorder(new EmptyBorder(0,5,0,0));
		// setCurrentImage switches this between 3 and 5 according to the resize box.
		label.setBackgroundImageDrawStyle(3);
		
		imagePreviewReady = true;		
	}
	
	/**
	 * Column 0 is the tree column with entry names. Columns 1 to 3 line up with the size,
	 * compressed size and date positions in each file node's data, whose position 0 holds the
	 * name.
	 */
	protected void initArchivePreview(){
		if(zipModel == null) 
			zipModel = new TreeModelImpl(new TreeNodeImpl("root"));
		
		zipTable = new PTreeTable(zipModel);
		ZipArchiveRenderer archiveRenderer = new ZipArchiveRenderer(this);
		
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

		for(int x=1; x<4; x++){			
			zipTable.setColumnRenderer(x, archiveRenderer);
		}
		
		sizeColumn.setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableSizeLabel"));		
		comprSizeColumn.setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableCompressedSizeLabel"));		
		modifiedColumn.setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableModifiedLabel"));
		
		// Selections in the table reach valueChanged, which turns a chosen file into an
		// "archive|entry" selectedEntry.
		zipTable.getSelectionModel().addTreeSelectionListener(this);
		archivePreviewReady = true;
	}
	
	/**
	 * Uses the same renderer as the zip table so directory leaves get a folder icon, and the
	 * expansion listener fills each folder only when it is opened.
	 */
	protected void initFolderPreview(){
		if (folderTreeModel == null) {
			folderTreeModel = new TreeModelImpl(new TreeNodeImpl("root"));
		}

		folderTree = new PTree(folderTreeModel);
		folderTree.setCellRenderer(new ZipTreeRenderer(this));
		folderTree.addTreeShouldExpandListener(this);
		
		folderPreviewReady = true;
	}
	
	/**
	 * Each view is built once on first request and then reused; revalidate is needed because the
	 * viewport's child changes.
	 */
	protected void manageUserPanel(String area){		
		if(area.equals(PICTURE)){
			if(!imagePreviewReady){
				initImagePreview();
			}
			
			scrPane.getViewport().setView(label);
			
		}else if(area.equals(TEXT)){
			if(!textPreviewReady){
				initTextPreview();
			}
			
			// The parameter named area hides the text area field, so the field is reached through
			// this.
			scrPane.getViewport().setView(this.area);
			
		}else if(area.equals(ARCHIVE)){
			if(!archivePreviewReady){
				initArchivePreview();
			}
			
			scrPane.getViewport().setView(zipTable);	
			
		}else if(area.equals(FOLDER)){
			if(!folderPreviewReady){
				initFolderPreview();
			}
			
			scrPane.getViewport().setView(folderTree);
		}
		
		scrPane.repaint();
		revalidate();
	}

	/**
	 * Reads the whole file into a buffer sized to its length and decodes it with the platform
	 * charset. Words are whitespace-separated tokens and symbols are length minus words plus one:
	 * "hello world\n" has length 12 and 2 words, giving 11.
	 */
	protected void setTextPreview(File file, String tooltip){		
		info.setVisible(false);
		resizeBox.setVisible(false);

		String contents = null;
		
		if(!cb.isSelected() || !isPreviewVisible() || closed){
			return;
		}
			
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {		
		}

		// Reached for the listed text extensions at any size and for unknown files below the 150
		// KB limit.
		byte buf[] = new byte[(int) file.length()];

		// If the file can't be opened, the area is left empty.
		area.setText("");
		if (fis != null) {
			int n = -1;
			try{    			
				n = fis.read(buf);    		
			}catch (IOException e){    		
			}finally{
		    	try{
		    		fis.close();
		    	}catch(IOException e){
		    	}
			}
			
			contents = new String(buf);
			
			// n stays -1 only when the read throws; blank content is not appended, but its counts
			// are still shown, as 0 words.
			if ((n != -1)) {	
				if(contents != null && !contents.trim().equals("")){
					area.append(contents);
				}
				tok = new StringTokenizer(contents);

				if(countWords){
					info.setVisible(true);

					int words = tok.countTokens();
					int symbols = contents.length() - words + 1;
					
					StringBuffer sb = new StringBuffer(" ");
					sb.append(PGUIResourceManager.getString("UserPanelImpl.wordsLabel")).append(words).append(" ");
			
					sb.append(PGUIResourceManager.getString("UserPanelImpl.symbolsLabel")).append(symbols);
					info.setText(sb.toString());
				}
			}
		}
	};
	
	/**
	 * Every value defaults to the localized not-available label. The extension is taken after the
	 * last dot of a file name, so "a.tar.gz" gives "gz". Sizes up to 1024 are in bytes; larger
	 * ones are kilobytes rounded up, so 1025 bytes shows as 2 KB. The size and date are filled
	 * only when the file exists.
	 */
	public String[] getFileProperties(Object value){
		String[] params = new String[4];
		
		String N_A = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
		String type = N_A;
		String size = N_A;
		String ext  = N_A;		
		String last = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");
		
		if(value instanceof FileObject){
			FileObject fo = (FileObject) value;
			
			type = fo.isDirectory() ? PGUIResourceManager.getString("UserPanelImpl.dirLabel") : PGUIResourceManager.getString("UserPanelImpl.fileLabel");		
			String fileName = fo.getName();
			
			// The type label decides whether an extension is looked for, so directories keep the
			// not-available extension.
			if(type.equals(PGUIResourceManager.getString("UserPanelImpl.fileLabel"))){
				int index = fileName.lastIndexOf(".");
				if(index != -1)
					ext = fileName.substring(index + 1);
			}

			if(fo.exists()){
				long length = fo.length();
				size = length+" "+PGUIResourceManager.getString("UserPanelImpl.byteLabel");
				
				if(length > 1024){
					size = (length/1024 +1) + " "+PGUIResourceManager.getString("UserPanelImpl.kbytesLabel");
				}
				
				if(format == null) format = new SimpleDateFormat (PGUIResourceManager.getString("UserPanelImpl.dateFormatLabel"));
				Date date = new Date(fo.lastModified());				
				last = format.format(date);	
			}
		}
		
		params[0] = type;
		params[1] = ext;
		params[2] = size;
		params[3] = last;
		
		return params;
	}
	
	/**
	 * The root takes the folder as data and a blank child so that expanding it fires
	 * treeShouldExpand, which lists the folder. Collapsing first means the expand that follows
	 * fires the listing again for the new folder.
	 */
	protected void setFolderPreview(FileObject folder){
		info.setVisible(false);
		resizeBox.setVisible(false);
		
		if(!cb.isSelected() || !isPreviewVisible() || closed){
			noPreview();
			return;
		}
		
		TreeNode root = folderTree.getRoot();
		folderTree.collapseNode(root);
		root.removeAllChildren();
		root.setNodeData(folder);		
		folderTreeModel.addNodeInto(new TreeNodeImpl(""), root);
		folderTreeModel.reload(root);
		folderTree.expandNode(root);
	}
	
	/**
	 * Wraps each entry in a FileInfo so the chooser's own sorter orders the tree like the
	 * chooser's list, then adds the nodes. Directories get a blank placeholder child so they show
	 * as expandable and are listed when opened. If listing throws, the node stays empty.
	 */
	protected void parseFolders(TreeNode node){
		FileObject parentDir = (FileObject) node.getNodeData();
		if (!parentDir.exists())
			return;
			
		FileObject[] subNodes = null;
			
		FileSorter sorter;
		
		try {
			subNodes = parentDir.list();
		} catch (FileChooserException e) {
		}
		
		if (subNodes != null){
			int len = subNodes.length;
			
			FileInfo[] fileArr = new FileInfo[len];
			
			for (int i = 0; i < len; i++) {
				FileObject file = subNodes[i];
				String path = file.getName();
				long size = file.length();
			
				boolean isDir = file.isDirectory();
				long modified = file.lastModified();
				
				FileInfo fi = new FileInfo(file, path, size, isDir, modified);
				fileArr[i] = fi;
			}
			
			sorter = fileChooser.getFileSorter();
			if (sorter != null) {
				sorter.sort(fileArr);
			}
			
			for (int i = 0; i < len; i++) {
				FileInfo fi = fileArr[i];
				TreeNodeImpl tn = new TreeNodeImpl(fi.file);
				
				if (fi.isDirectory)
					folderTreeModel.addNodeInto(new TreeNodeImpl(""), tn);
				
				folderTreeModel.addNodeInto(tn, node);				
			}
		}
	}
	
	/**
	 * Opens the archive by path and, only when zipParsed is false, rebuilds the tree: each entry's
	 * column values come from makeZipEntryVector, and parseTree hangs it under its slash-separated
	 * path. The tree is then sorted and expanded. Any failure while reading clears the preview,
	 * and the archive is closed in every case.
	 */
	protected void setArchivePreview(FileObject file){
		info.setVisible(false);
		resizeBox.setVisible(false);
		
		if(!cb.isSelected() || !isPreviewVisible() || closed){
			return;
		}
		
		TreeNode root = zipTable.getRoot();
		// The root's data is the archive path, which valueChanged puts before the "|" in
		// selectedEntry.
		root.setNodeData(file.getPath());
		tableModel.getColumn(0).setHeaderValue(PGUIResourceManager.getString("UserPanelImpl.treeTableFileLabel") + file.getName());
		ZipFile zipFile = null;
		
		try{						
			zipFile = new ZipFile(file.getPath());

			if(zipFile != null){				
				if(!zipParsed){	
					fileCounter = 0;
					dirCounter = 0;
					
					Enumeration enumeration = zipFile.entries();
					ZipEntry zipEntry = null;
					root.removeAllChildren();
					zipModel.reload(root);
					
					while (enumeration.hasMoreElements()){
						zipEntry = (ZipEntry) enumeration.nextElement();
						makeZipEntryVector(zipEntry);
						parseTree(zipEntry.getName(), root);
						// Dropping the vector gives the next entry its own; otherwise every file
						// node would share and grow one list.
						nodeData = null;
					}
					sort(root);
					zipModel.reload(root);
					zipTable.expandNode(root);
					zipParsed = true;
				}
				
				// When the tree is reused, the counters from the earlier parse of the same archive
				// are still the right ones.
				info.setVisible(true);
				
				StringBuffer sb = new StringBuffer(" ");
				sb.append(PGUIResourceManager.getString("UserPanelImpl.foldersLabel")).append(dirCounter).append(" ");
				sb.append(PGUIResourceManager.getString("UserPanelImpl.filesLabel")).append(fileCounter);
				
				info.setText(sb.toString());
			}
		}catch(Throwable t){			
			noPreview();
		}finally{
			try{
				if(zipFile != null)
					zipFile.close();
			}catch(IOException io){	}
		}		
	}

	public String getSelectedEntry(){
		return selectedEntry;
	}
	
	/**
	 * A plain path opens as a file stream, except for zip, jar and jxe paths, which give null. For
	 * "archive|entry" the text is split at the first "|", so "/lib/a.jar|x/A.class" names the
	 * archive "/lib/a.jar" and the entry "x/A.class". The result is null when nothing is selected
	 * or opening fails; the caller owns the returned stream.
	 */
	public InputStream getSelectedEntryStream(){
		InputStream is = null;
		if(selectedEntry == null || selectedEntry.trim().equals("")){			
			return is;
		}
		
		int index = selectedEntry.indexOf("|");
		if(index == -1){
			int fmt = selectedEntry.lastIndexOf(".");
			String format = selectedEntry.substring(fmt+1);
			
			if(format.equalsIgnoreCase("zip") || format.equalsIgnoreCase("jar") || format.equalsIgnoreCase("jxe"))
				return null;

			FileInputStream fin = null;
			
			try{
				fin = new FileInputStream(selectedEntry);	
				is = fin;
			}catch(Throwable t){
				// file not found or SecurityException is thrown
				t.printStackTrace();
			}
			
		}else{
			String archive = selectedEntry.substring(0, index);
			String entry = selectedEntry.substring(index+1);	
			ZipFile zipFile = null;
			
			try{
				zipFile = new ZipFile(archive);		
				ZipEntry ze = zipFile.getEntry(entry); //get the ZipEntry
				
				InputStream zin = zipFile.getInputStream(ze);
				// the entry is read into memory, closing the archive closes its entry streams
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while((n = zin.read(buf)) != -1){
					bout.write(buf, 0, n);
				}
				is = new ByteArrayInputStream(bout.toByteArray());
				System.out.println("is: "+is);
			}catch(Throwable t){
				
			}finally{
				try{
					if(zipFile != null)
						zipFile.close();
				}catch(IOException e){
				}
			}		
		}		
		
		return is;
	}
	
	TreeNode lastSelected;
	/**
	 * Only leaf nodes produce an entry, and a repeat of the same selection is ignored. File nodes
	 * hold a Vector whose first element is the name, and directory nodes an ObjectIcon, so root
	 * "/tmp/a.zip" with "docs" and "readme.txt" gives "/tmp/a.zip|docs/readme.txt".
	 */
	public void valueChanged(TreeSelectionEvent event) {		
		TreeNode selected = zipTable.getSelectedNode();
		if(selected == lastSelected){
			return;
		}
		
		lastSelected = selected;
		
		if(selected == null)
			return;
		
		if(!selected.isLeaf()){			
			return;
		}		
		
		TreeNode[] path = selected.getPath();		
		StringBuffer sb = new StringBuffer(path[0].getNodeData().toString());
		sb.append("|");
		int len = path.length;
		
		for(int x=1; x<len; x++){
			Object data = path[x].getNodeData();
			if(data instanceof Vector)
				sb.append(((Vector)data).elementAt(0).toString());
			else
				sb.append(data.toString());
			
			if(x<len-1)
				sb.append("/");			
		}
		
		selectedEntry = sb.toString();		
	}
	
	/**
	 * The date is formatted again only when an entry's time is more than 60000 ms from the cached
	 * time, so an entry 30 seconds after it shows the cached string and one 61 seconds after it is
	 * formatted anew. Sizes up to 1024 are bytes, larger ones kilobytes rounded up. ZipEntry
	 * reports -1 for an unknown size, which is shown as it is.
	 */
	protected void makeZipEntryVector(ZipEntry zipEntry){
		if(nodeData == null){
			nodeData = new Vector();
		}
				
		long sizeNew = zipEntry.getTime();
		long diff = 60000l;		
		
		if(modified == null || ((sizeNew != time) && (sizeNew > time+diff || sizeNew < time-diff))){
			time = zipEntry.getTime();
			modified = new Date(time);
			if(format == null) format = new SimpleDateFormat(
					PGUIResourceManager.getString("UserPanelImpl.dateFormatLabel"));
			entryModified = format.format(modified);
		}
		long sizeBytes = zipEntry.getSize();
		long comprSizeBytes = zipEntry.getCompressedSize();
		
		String b = PGUIResourceManager.getString("UserPanelImpl.byteLabel");
		String kb = PGUIResourceManager.getString("UserPanelImpl.kbytesLabel");
		String sizeBytesStr = (sizeBytes > 1024) ? (sizeBytes/1024+1)+kb : sizeBytes+b;
		String comprSizeBytesStr = (comprSizeBytes > 1024) ? (comprSizeBytes/1024+1)+kb : comprSizeBytes+b;
		
		nodeData.addElement(sizeBytesStr);
		nodeData.addElement(comprSizeBytesStr);
		nodeData.addElement(entryModified);
	}
	
	/**
	 * Splits the name at its first "/", finds or creates a directory child holding an ObjectIcon
	 * of that name, and recurses on the rest. For "docs/img/a.png" this creates docs, then img,
	 * then a leaf for a.png. A name ending in "/" leaves a blank last part, which adds no node, so
	 * a directory entry only makes its directory node.
	 */
	private void parseTree(String entryName, TreeNode node){
		String dir = "";
		String file = "";
		boolean nodeFound = false;
		
		int index = entryName.indexOf("/");		
		TreeNode tn = null;					
		
		if(index != -1){
			dir = entryName.substring(0, index);
			int childCount = node.getChildCount();

			for(int x=0; x<childCount; x++){
				tn = node.getChildAt(x);
				
				// Only ObjectIcon children count as directories, so a file node whose name matches
				// is never reused as a folder.
				if(tn.getNodeData() instanceof ObjectIcon && dir.equals(tn.getNodeData().toString())){
					nodeFound = true;					
					break;
				}
			}
			
			if(!nodeFound){
				Object dirEntry = new ObjectIcon(dir);				
				tn = new TreeNodeImpl(dirEntry);
				dirCounter++;
				node.add(tn);
			}
			
			parseTree(entryName.substring(index+1), tn);
		}else{
	
			file = entryName;
			
			if(!file.trim().equals("")){
				if(nodeData != null)
					nodeData.insertElementAt(file, 0);
					
				tn = new TreeNodeImpl(nodeData);
			}
			
			if(tn != null){
				fileCounter++;
				node.add(tn);
			}			
		}
	}

	/**
	 * Loads the loader class by name and calls its static getImage with the path; any failure
	 * gives null, which setCurrentImage turns into the no-preview label.
	 */
	protected Image getFileImage(String loader, FileObject file){	
		Image image = null;
		try{
			Class animate = Class.forName(loader);
			Method m = animate.getMethod("getImage", new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
			
			Object staticImage = m.invoke(null, new Object[] {file.getPath()});
			if(staticImage != null){				
				image = (Image) staticImage ; 
			}			
		}catch(Throwable t){			
		}
		
		return image;		
	}
	
	/**
	 * The static getAllImages returns an object whose own no-argument getAllImages yields the
	 * frames. The same step prepares the icon panel: the frame field range is set to 0 to
	 * length-1, the panel is attached at the bottom, and the play button is shown only for the ANI
	 * loader.
	 */
	protected Image [] getFileIconImages(String loader, FileObject file){
		Image[] images = null;
		int len = 0;
		
		try{			
			Class animate = Class.forName(loader);
			Method m = animate.getMethod("getAllImages", new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
			
			Object allImages = m.invoke(null, new Object[] {file.getPath()});
		
			Method m2 = allImages.getClass().getMethod("getAllImages", new Class[0]);
			images = (Image[])m2.invoke(allImages, new Object[0]);
			
			len = images == null ? 0 : images.length;
			
			if(!icoPanelReady)
				initIconPanel();
			
			scrField.setMaximum(len-1);
			scrField.setValue(scrField.getMinimum());
			
			if(iconPanel.getParent() != this)
				add(iconPanel, BorderLayout.SOUTH);
			
			aniButton.setVisible(ANI_LOADER.equals(loader));
			iconCountLabel.setText(new StringBuffer(String.valueOf(PGUIResourceManager.getString("UserPanelImpl.iconsLabel")))
				.append(len).append("  ").toString());
		}catch(Throwable t){			
		}
	
		return images;
	}
	
	/**
	 * The image is kept in currentAnimation so flushUsedMemory can stop it before the next
	 * preview.
	 */
	public Image getAnimatedGifImage(String loader, FileObject file){
		Image image = null;
		try{
			Class animate = Class.forName(loader);
			Method m = animate.getMethod("getAnimatedImage", new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
			
			Object animated = m.invoke(null, new Object[] {file.getPath()});
			image = (Image) animated ;			
			currentAnimation = image;
		}catch(Throwable t){			
		}
		
		return image;
	}
	
	/**
	 * Timer ticks show the current frame and then advance with wraparound, so with 4 frames index
	 * 3 is shown and the next tick shows 0. PLAY disables manual stepping and starts from the
	 * field's frame; STOP re-enables the field, moves it to the current index and shows that
	 * frame.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		
		if (e.getSource() == timer && animatedImages != null) {	
			setCurrentImage(animatedImages[index], null);
		
			if (++index >= animatedImages.length)	{
				index = 0;
			}
		}

		if(s.equals(PLAY_ANIMATION)){
			scrField.setEnabled(false);
			aniButton.setIcon(stop);
			aniButton.setActionCommand(STOP_ANIMATION);
			index = scrField.getValue();
			timer.setRepeats(true);
			timer.start();
		}else if(s.equals(STOP_ANIMATION)){
			scrField.setEnabled(true);
			aniButton.setIcon(play);
			aniButton.setActionCommand(PLAY_ANIMATION);					
			timer.stop();
			
			scrField.setValue(index);
			setCurrentImage(animatedImages[index], null);			
		}
	}
	
	/**
	 * Built once, on the first icon or cursor preview; the looping field steps from the last frame
	 * back to the first.
	 */
	protected void initIconPanel(){
		
		iconCountLabel = new PLabel();
		iconPanel = new PPanel();
		frameLabel = new PLabel(PGUIResourceManager.getString("UserPanelImpl.currentLabel"));
		scrField = new PScrollNumberField();
		scrField.setLoop(true);
		scrField.setPreferredSize(new Dimension(40, 20));
		scrField.setMinimum(0);
		scrField.addAdjustmentListener(this);						
					
		play = new ImageIcon (getClass().getResourceAsStream("../images/play.gif"));
		stop = new ImageIcon (getClass().getResourceAsStream("../images/stop.gif"));
		aniButton = new PButton(play);		
		aniButton.setActionCommand(PLAY_ANIMATION);
		aniButton.addActionListener(this);
		aniButton.setVisible(false);		
		int height = scrField.getPreferredSize().height;	
		aniButton.setPreferredSize(new Dimension(20, height));
		aniButton.setRequestFocusEnabled(false);		
		
		iconPanel.add(iconCountLabel);		
		iconPanel.add(frameLabel);
		iconPanel.add(scrField);
		iconPanel.add(aniButton);
		
		icoPanelReady = true;
	}
	
	/**
	 * Values outside 0 to length-1, and any value while no frames are loaded, are ignored.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e){	
		int val = e.getValue();	
		
		if(animatedImages != null && val >= 0 && val < animatedImages.length){
			index = val;
			setCurrentImage(animatedImages[val], null);
		}
	}
		
	/**
	 * ICO and ANI files load all frames and show the first, with the rest reached through the icon
	 * panel; GIFs load as an animated image; other mapped types load a single image. With no
	 * loader the path is read as an ImageIcon.
	 */
	protected void setImagePreview(FileObject file, String tooltip){				
		if(!(cb.isSelected() && isPreviewVisible() && !closed))
			return;		
		
		Image image = null;
				
		if(loader != null && !loader.trim().equals("")){			
			if(ICO_LOADER.equals(loader) || ANI_LOADER.equals(loader)){
				Image[] imgs = getFileIconImages(loader, file);
				animatedImages = imgs;
				
				if(imgs != null && imgs.length > 0)
					image = imgs[0];
					
			}else if(GIF_LOADER.equals(loader)){
				image = getAnimatedGifImage(loader, file);
			}else{
				image = getFileImage(loader, file);		
			}			
		}else {
			ImageIcon ic = null;
			try{
				ic = new ImageIcon(file.getPath());
			}catch(Throwable re){
			}
			
			if(ic != null)
				image = ic.getImage();
		}		
		
		setCurrentImage(image, tooltip);
	}
	
	/**
	 * A null image clears the preview. The tooltip is passed only when a file is first shown;
	 * frame changes pass null and keep the info text. That text is the size part of the tooltip,
	 * from the size label up to "\nModified", followed by the image dimensions, which AWT reports
	 * as -1 when not yet known.
	 */
	protected void setCurrentImage(Image image, String tooltip){
		if(image == null){
			noPreview();
			return;
		}
		
		info.setVisible(cb.isSelected() && isPreviewVisible());
		resizeBox.setVisible(true);
		
		int iwidth = image.getWidth(null);
		int iheight = image.getHeight(null);
			
		if(tooltip != null){
			StringBuffer text = new StringBuffer(" ");			
			String size = tooltip.substring(tooltip.indexOf(PGUIResourceManager.getString("UserPanelImpl.imageSizeLabel")),
				tooltip.indexOf("\nModified"));
			
			text.append(size).append(PGUIResourceManager.getString("UserPanelImpl.dimensionLabel"))
				.append(iwidth).append(" x ").append(iheight).append(PGUIResourceManager.getString("UserPanelImpl.closeBracket"));
			
			info.setText(text.toString());
		}
		
		// Style 5 is used with the resize box on, 3 otherwise, the same value initImagePreview
		// starts with.
		label.setBackgroundImageDrawStyle(resizeBox.isSelected() ? 5 : 3);

		label.setText("");
		label.setBackgroundImage(image);
		
		// Without resizing the label asks for the image's own size so the scroll pane can scroll
		// it; with resizing a null size lets it fill the view.
		Dimension actualSize = !resizeBox.isSelected() ? new Dimension(iwidth, iheight) : null;			
		label.setPreferredSize(actualSize);	
	}
	
	public Container getUserPanel(){
		return this;
	}

	/**
	 * Stores the flag and redraws at once; with nothing stored, props is null and performPreview
	 * shows no preview, so the empty extension is never used.
	 */
	public void setPreviewVisible(boolean visible){
		this.visible = visible;
		performPreview(selValue, props == null ? "" : props[1], toolTipText); 
	}

	public void setPreviewClosed(boolean closed){
		this.closed = closed;
		performPreview(selValue, props == null ? "" : props[1], toolTipText);
	}

	public boolean isPreviewVisible(){
		return visible;
	}

	/**
	 * Depth first: each child's subtree is sorted before the node's own children, and sortData
	 * reorders both the vector and the node's children.
	 */
	public void sort(TreeNode pk){
		Enumeration nodes = pk.children();
		if(nodes != null){			
			while (nodes.hasMoreElements()){
				sort((TreeNode)nodes.nextElement());
			}			
			
			nodes = pk.children();
			if(nodes != null){
				Vector sortNodes = new Vector();
				while (nodes.hasMoreElements()){
					sortNodes.addElement((TreeNode)nodes.nextElement());
				}
				
				sortData(sortNodes, 0, sortNodes.size()-1);
			}
		}
	}	
	
	/**
	 * Quicksort around the middle element: for left 0 and right 4 the pivot is index 2. i and j
	 * move toward each other, swapping pairs on the wrong side, then each side is sorted
	 * recursively.
	 */
	public void sortData(Vector nodes, int left, int right) {
		int i = left; 
		int j = right;
		
		if (left >= right) return;
		
		Object pivotelement = nodes.elementAt ((left + right) / 2);
		
		while (i <= j) {
			while ((i < right) && (compareElements(nodes.elementAt(i), pivotelement) < 0))
				i++;
			while ((j > left) && (compareElements(nodes.elementAt(j), pivotelement) > 0))
				j--;
			if (i <= j) {
				swapElements(nodes, i, j);
				i++;
				j--;
			}
		}
		
		if (left < j) sortData(nodes, left, j);
		if (i < right) sortData(nodes, i, right);			
	}

	/**
	 * Directories, meaning non-leaves or nodes holding an ObjectIcon, come before files, so
	 * directory "src" precedes file "a.txt". Within a group names compare case-insensitively; a
	 * file node's Vector prints as "[" followed by the name, so files order by name first.
	 */
	public int compareElements(Object o1, Object o2){	
		boolean isLeaf1 = ((TreeNode) o1).isLeaf() && !(((TreeNode) o1).getNodeData() instanceof ObjectIcon);
		boolean isLeaf2 = ((TreeNode) o2).isLeaf() && !(((TreeNode) o2).getNodeData() instanceof ObjectIcon);
		
		int comp = -1;

		if(isLeaf1 && !isLeaf2){
			comp = 1;
		}else if(isLeaf2 && !isLeaf1){
			comp = -1;
		}else{
			comp = ((TreeNode)o1).getNodeData().toString().toLowerCase().compareTo(((TreeNode)o2).getNodeData().toString().toLowerCase());
		}
		
		return comp;
	}
	
	/**
	 * Applies the same swap to the parent's children, so the sorted order shows in the tree and
	 * not only in the vector.
	 */
	public void swapElements(Vector vector, int i, int j){
		TreeNode parent = ((TreeNode)vector.elementAt(i)).getParent();
		TreeNode tmp = (TreeNode)vector.elementAt(i);
		
		parent.insert((TreeNode)vector.elementAt(j), i);
		parent.insert(tmp, j);
		
	    Object o = vector.elementAt(i);
	    vector.setElementAt(vector.elementAt(j), i);
	    vector.setElementAt(o, j);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so it can sit inside the
	 * caching expression used by the reflective lookups.
	 */
	static Class classForName(String name) {
        try{
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }    
   
	/**
	 * Renders both the zip tree column and the folder tree. Only leaves get a new icon: an
	 * ObjectIcon leaf, an empty zip directory, gets the open or closed folder icon, a directory
	 * FileObject the closed folder icon, and anything else the leaf icon.
	 */
	protected static class ZipTreeRenderer extends TreeCellRendererImpl {		
		private UserPanelImpl owner;
		
		public ZipTreeRenderer(UserPanelImpl owner){
			this.owner = owner;
		}
		
		public Component getTreeCellRendererComponent(PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus){
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				
			TreeNode node = null;
				
			if(leaf){
				if(value instanceof TreeNode){
					node = (TreeNode)value;
				}
			
				if (node != null)	{
					Object nodeData = node.getNodeData();
					if (nodeData instanceof ObjectIcon)	{
						setIcon(expanded ? (ImageIcon) getDefaultOpenIcon() : (ImageIcon) getDefaultClosedIcon());
					}else{					
						setIcon((nodeData instanceof FileObject && ((FileObject)nodeData).isDirectory()) ? 
									(ImageIcon) getDefaultClosedIcon() : (ImageIcon) getDefaultLeafIcon());
					}
				}	
			}	
						
			return this;
		}
		
	}
	
	/**
	 * Renders columns 1 to 3 of the archive table, with horizontal alignment 0 set once in the
	 * constructor.
	 */
	protected static class ZipArchiveRenderer extends TreeTableCellRendererImpl{	
		private UserPanelImpl owner;
				
		public ZipArchiveRenderer(UserPanelImpl owner){
			this.owner = owner;
			setHorizontalAlignment(0);
		}
	}
	
}
