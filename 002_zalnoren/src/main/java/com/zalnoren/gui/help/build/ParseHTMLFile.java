/*
 * Turns one HTML documentation page into nodes of a DmlFile, bracketed by doWithFile and
 * endsInfact, and returns the image byte a subclass may set. The page is split on angle brackets
 * into tag and text tokens. Anchors named after the static section names switch the fields,
 * constructors or methods flag. Later anchors are written under the open section as node types 2,
 * 4 or 6.
 */
package com.zalnoren.gui.help.build;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public abstract class ParseHTMLFile {

	protected static String variables;
	protected static String constructors;
	protected static String methods;
	
	protected boolean fieldsFlag;
	protected boolean constructorsFlag;
	protected boolean methodsFlag;
	
	private RandomAccessFile readFile;
	
	protected byte image;
	protected DmlFile dmlFile;
	
	public byte parse(DmlFile dmlFile, File htmlFile) throws Exception{
		this.dmlFile = dmlFile;
		// Reset on each call so one instance can parse many pages; -1 is returned unless setImage
		// changes it.
		image = -1;
		fieldsFlag = false;
		constructorsFlag = false;
		methodsFlag = false;		
		dmlFile.doWithFile();
		extractTags(htmlFile.getPath());
		dmlFile.endsInfact();
		return image;		
	}
	
	private String getFileContent(String filePath) throws Exception{
		try {
			readFile = new RandomAccessFile(filePath, "r");			
			long length = readFile.length();
			// The whole file is read into a single buffer, so its length is narrowed to int; the
			// bytes are decoded with the platform default charset.
			int count = (int) length;
			byte[] buffer = new byte[count];
			int bytes = readFile.read(buffer, 0, count);
			readFile.close();
			return new String(buffer, 0, bytes);			
		}
		catch (Exception ex) {
			try {
				readFile.close();
			}
			catch (Exception e) {}
			throw ex;
		}
	}
	
	protected abstract void setImage(StringTokenizer htmlTokens);
	
	private void extractTags(String filePath) throws Exception{
		String s = getFileContent(filePath);
		StringTokenizer htmlTokens = new StringTokenizer(s, "<>");		
		// setImage runs first and may consume leading tokens before the anchor scan begins.
		setImage(htmlTokens);
		while(htmlTokens.hasMoreTokens()){
			String str= htmlTokens.nextToken();
			if(str.toLowerCase().startsWith("a name")){
				// A malformed anchor, such as one without '=', throws here and is skipped, so the
				// rest of the page is still scanned.
				try{
					str = str.substring(str.indexOf("="));
					operateNameTag(str, htmlTokens);
				}
				catch(Exception e){}				
			}
		}		
	}
	
	private void operateNameTag(String tagValue,StringTokenizer htmlTokens){	
		try{
			// For ="length()" the text between the first and last quote gives length(); with no
			// quotes the substring throws and the value keeps its leading '='.
			int firstQ = tagValue.indexOf("\"");
			int lastQ = tagValue.lastIndexOf("\"");
			tagValue= tagValue.substring(firstQ+1,lastQ);
		}
		catch(IndexOutOfBoundsException e){}
		if(tagValue.equalsIgnoreCase(variables)){
			fieldsFlag = true;	
			addCommonFieldsNode();
		}		
		else if(tagValue.equalsIgnoreCase(constructors)){
			if(fieldsFlag){
				dmlFile.ends("fields");
				fieldsFlag = false;
			}
			constructorsFlag = true;
			addCommonConstructorsNode();
		}		
		else if(tagValue.equalsIgnoreCase(methods)){
			if(fieldsFlag){
				dmlFile.ends("fields");
				fieldsFlag = false;
			}
			if(constructorsFlag){
				dmlFile.ends("constructors");
				constructorsFlag = false;
			}
			methodsFlag = true;
			addCommonMethodsNode();
		}	
		else if(fieldsFlag){
			dmlFile.writeNode((byte) 2, tagValue);			
		}
		else if(constructorsFlag){
			if(hasBrackets(tagValue)){
				dmlFile.writeNode((byte) 4, tagValue);
			}
		}
		else if(methodsFlag){
			if(hasBrackets(tagValue)){
				dmlFile.writeNode((byte) 6, tagValue);
			}
		}
	}
	
	protected abstract void addCommonFieldsNode();
	
	protected abstract void addCommonConstructorsNode();
	
	protected abstract void addCommonMethodsNode();
	
	private boolean hasBrackets(String methodName){
		if(methodName.indexOf("(") != -1){
			return true;
		}
		return false;
	}
}
