/*
 * Security exception whose message comes from a system property named after its key.
 */
package com.zalnoren.gui.browser;

class BrowserSecurityException extends SecurityException
{
        public BrowserSecurityException(String key, String desc)
        {
                // Falls back to the property name itself when the property is unset; for example,
                // key "net" gives "security.net: " followed by desc.
                super(System.getProperty("security." + key, "security." + key) + ": " + desc);
        }

        public BrowserSecurityException(String key)
        {
                super(System.getProperty("security." + key, "security." + key));
        }
}
