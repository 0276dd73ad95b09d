/*
 * JavaBeans metadata for CBrowser that extends the inherited property list with one bound
 * cacheSize property.
 */
package com.zalnoren.gui.browser;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class BrowserBeanInfo extends DocumentBeanInfo
{
        /**
         * Set only inside getPropertyDescriptors, so getBeanDescriptor needs that method to have
         * run first.
         */
        private static Class beanClass;
	 public BeanDescriptor getBeanDescriptor()
        {
            BeanDescriptor beandescriptor = new BeanDescriptor(beanClass, null);
            beandescriptor.setDisplayName("HTML CBrowser");
            return beandescriptor;
        }

	public int getDefaultPropertyIndex()
	{
		return 0;
	}
	public PropertyDescriptor[] getPropertyDescriptors()
	{
                try
                {
                     beanClass = Class.forName("com.zalnoren.gui.browser.CBrowser");
		     // Copies the superclass descriptors, then appends cacheSize in the last slot.
		     PropertyDescriptor dd[] = super.getPropertyDescriptors();
		     PropertyDescriptor[] common = new PropertyDescriptor[dd.length+1];
		     int i = 0;
		     while(i < dd.length)
		     {
			     common[i] = dd[i];
			     i++;
		     }
		     PropertyDescriptor arg = new PropertyDescriptor("cacheSize", beanClass);
		     arg.setBound(true);
		     common[i] = arg;
		     return common;
                }
		catch (Exception exception)
                {
                    throw new Error(exception.toString());
                }
	}
}
