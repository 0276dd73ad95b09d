/*
 * Prints the frame's document through the java.awt.print API, scaled so the document width fills
 * the imageable width of the page. printDoc runs the page and print dialogs, sets up the paging
 * state inherited from DocumentFrame and starts the job. The job then calls print for each page
 * index, which cuts the document into slices using doc.findPageBreak. Paging stops once the next
 * slice would start below the scaled document height, and the document is then laid out again
 * whether or not printing failed.
 */
package com.zalnoren.gui.browser.jdk12;

import com.zalnoren.gui.browser.DocumentFrame;
import com.zalnoren.gui.browser.FrameInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class DocumentFrame2 extends DocumentFrame implements Printable {
    
  public DocumentFrame2(FrameInfo info, int preferences) {
    super(info, preferences);
  }
  
  /**
   * Prints the document.
   * @param text whether or not to print images
   */
  public void printDoc(boolean text) {
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    printImage = text;
    printPageIdx = -1;
    PageFormat pageFormat = printerJob.validatePage(printerJob.pageDialog(printerJob.defaultPage()));
    printerJob.setPrintable(this, pageFormat);
	printDocSize = getDocumentSize();
	// The scale maps document pixels to page units: a document 936 wide on an imageable width of
	// 468 gives 0.5. PRINT_SCALE is static, so every frame shares it.
	DocumentFrame.PRINT_SCALE = pageFormat.getImageableWidth()/printDocSize.width;
    printPageSize.width = (int)pageFormat.getImageableWidth();
    printPageSize.height = (int)pageFormat.getImageableHeight();
	// Cancelling the print dialog returns before isPrinting is set and before any page is printed.
	if(!printerJob.printDialog()) return;	
	printerJob.setPrintable(this, pageFormat);
	printerJob.setJobName(doc.getDocumentBase().getFile());
	isPrinting = true;
    try {
       	printPageIdx = -1;
       	printEndY = 0;
        printPosY = 0;
		printDocSize = getDocumentSize();
		printScrollPos = doc.getScrollPosition();
        printerJob.print();
   	} catch (PrinterException pre) {
   		frame.firePropertyChange("statusString", null, new StringBuffer("Printing failed: ").append(pre.getMessage()).toString());
   	}
   	isPrinting = false;
   	setLayoutDone(false);
   	doc.doLayout();
  }
  
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
       	Graphics2D g2d = (Graphics2D)g;
		g.setFont(doc.getFont());
       	// The printing system may call print more than once for the same page index, so the page
       	// break moves only when the index changes, and repeated calls redraw the same slice;
       	// printEndY is compared against the scaled document height.
       	if(printPageIdx != pageIndex) {
           	if(printEndY >= printDocSize.height*DocumentFrame.PRINT_SCALE) return NO_SUCH_PAGE;
	        printPosY = printEndY;
			printEndY = doc.findPageBreak(printEndY, printPageSize.height);
           	frame.firePropertyChange("statusString", null, new StringBuffer("Printing Page").append(pageIndex+1).toString());
           	printPageIdx = pageIndex;
        }
        // The clip is one slice high, and the translate moves the slice up by printPosY so that it
        // starts at the top of the imageable area: a slice from 700 to 1400 is clipped to 700 high
        // and drawn shifted by -700.
        g2d.setClip((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY(),
                                			printPageSize.width, printEndY-printPosY);
    	g2d.translate(pageFormat.getImageableX(), -printPosY+pageFormat.getImageableY());
        g2d.scale(DocumentFrame.PRINT_SCALE, DocumentFrame.PRINT_SCALE);
        g2d.translate(printScrollPos.x, printScrollPos.y);
        doc.paintCompon(g);
        return Printable.PAGE_EXISTS;
  }

}
