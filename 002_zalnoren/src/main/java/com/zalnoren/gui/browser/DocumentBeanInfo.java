/*
 * Describes Document to JavaBeans tools: a bean descriptor with a display name, the twelve exposed
 * properties and which of them are bound, and an icon for each requested type. Both descriptor
 * methods look up Document by name and store it in a shared static field; getBeanDescriptor
 * ignores a failed lookup, while getPropertyDescriptors turns any failure into an Error.
 */
package com.zalnoren.gui.browser;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DocumentBeanInfo extends SimpleBeanInfo
{
    /**
     * Written by both descriptor methods, so whichever ran last holds the lookup result.
     */
    private static Class beanClass;
    
    public BeanDescriptor getBeanDescriptor()
    {
        try
        {
            beanClass = Class.forName("com.zalnoren.gui.browser.Document");
        }
        catch(Exception e){}
        
        BeanDescriptor bd = new BeanDescriptor(beanClass, null);
        bd.setDisplayName("HTML Document");
        return bd;
    }
    
    public int getDefaultPropertyIndex()
    {
        // Index into the array returned by getPropertyDescriptors, where slot 0 is currentFrame.
        return 0;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            beanClass = Class.forName("com.zalnoren.gui.browser.Document");

            PropertyDescriptor version =  new PropertyDescriptor("version", beanClass);
            PropertyDescriptor name =  new PropertyDescriptor("name", beanClass);
            PropertyDescriptor currentFrame =  new PropertyDescriptor("currentFrame", beanClass);
            PropertyDescriptor currentLocation =  new PropertyDescriptor("currentLocation", beanClass);
            // Accessor names are given explicitly so this property uses the String getter and
            // setter instead of getDocumentBase, which returns a URL.
            PropertyDescriptor documentBase = new PropertyDescriptor("documentBase", beanClass, "getDocumentBaseString", "setDocumentBaseString");
            PropertyDescriptor documentTitle =  new PropertyDescriptor("documentTitle", beanClass);
            PropertyDescriptor statusString =  new PropertyDescriptor("statusString", beanClass);
            PropertyDescriptor parsingProgress =  new PropertyDescriptor("parsingProgress", beanClass);
            PropertyDescriptor encoding =  new PropertyDescriptor("encoding", beanClass);
            PropertyDescriptor proportionalFont =  new PropertyDescriptor("proportionalFont", beanClass);
            PropertyDescriptor fixedFont =  new PropertyDescriptor("fixedFont", beanClass);
            PropertyDescriptor scrollMode =  new PropertyDescriptor("scrollMode", beanClass);

            currentFrame.setBound(true);
            currentLocation.setBound(true);
            documentBase.setBound(true);
            documentTitle.setBound(true);
            statusString.setBound(true);
            parsingProgress.setBound(true);
            proportionalFont.setBound(true);
            fixedFont.setBound(true);
            scrollMode.setBound(true);
            
            // Version is set to unbound explicitly; its setter in Document has no effect and fires
            // nothing.
            version.setBound(false);

            // Array order defines the property indices, so getDefaultPropertyIndex depends on
            // currentFrame staying first.
            PropertyDescriptor rv[] =
	        {currentFrame, currentLocation, documentBase,
	        			encoding, documentTitle, statusString, parsingProgress,
	                    proportionalFont, fixedFont, scrollMode, version, name};
            return rv;
         
        }
        catch (Exception e)
        {
            // Any failure, such as a named property without matching accessors, surfaces as an
            // Error carrying the exception's text.
            throw new Error(e.toString());
        }
    }
    
    public Image getIcon(int iconType)
    {
        if(iconType == BeanInfo.ICON_COLOR_16x16)
            return loadImage("ibicon16.gif");
        if(iconType == BeanInfo.ICON_MONO_16x16)
            return loadImage("ibicon16s.gif");
        if(iconType == BeanInfo.ICON_MONO_32x32)
            return loadImage("ibicon32s.gif");
        
        // Reached for ICON_COLOR_32x32 and for any other requested type.
        return loadImage("ibicon32.gif");
    }

}
