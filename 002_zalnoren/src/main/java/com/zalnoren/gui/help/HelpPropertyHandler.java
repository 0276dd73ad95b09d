package com.zalnoren.gui.help;

import com.zalnoren.pgui.PPanel;

import java.awt.Color;

/**
 * Property handler for help settings.
 */
public class HelpPropertyHandler {
    
    /**
     * These are the defaults, used whenever a stored option is missing or cannot be parsed.
     */
    private int fontSize = 12;
    /**
     * The default background follows the toolkit's panel color instead of a fixed value.
     */
    private int backgroundRGB = new PPanel().getBackground().getRGB();
    /**
     * Colors are kept as signed ARGB ints. For example, opaque black is -16777216, and it is saved
     * and parsed back in that decimal form.
     */
    private int textRGB = Color.black.getRGB();
    private int linkRGB = new Color(35, 41, 197).getRGB();
    private boolean isColorFixed = false;
    private boolean useProxy = false;
    private boolean bypassProxy = false;
    private String proxyServerAddress = "";
    private String proxyServerPort = "";
    private int serverPort = 10000;    
    private String dbDir = "db";
    
    /**
     * Create new <code>HelpPropertyHandler</code> object.
     */
    public HelpPropertyHandler() {
        // Exceptions are swallowed. If loading stops partway, fields read before the failure keep
        // their loaded values and the rest keep the defaults above.
        try {
            extractProperties();
        } catch (Exception e) {}
    }
    
    /**
     * Extracts all <code>HelpPropertyHandler</code> preferences from the options.
     */
    protected void extractProperties() throws Exception {
        backgroundRGB = getInteger(IniManager.getOptionsValue("help.color.background"), backgroundRGB);
        textRGB = getInteger(IniManager.getOptionsValue("help.color.text"), textRGB);
        linkRGB = getInteger(IniManager.getOptionsValue("help.color.link"), linkRGB);
        isColorFixed = getBoolean(IniManager.getOptionsValue("help.color.fixed"), isColorFixed);
        fontSize = getInteger(IniManager.getOptionsValue("help.font.size"), fontSize);
        useProxy = getBoolean(IniManager.getOptionsValue("proxy.enabled"), useProxy);
        bypassProxy = getBoolean(IniManager.getOptionsValue("proxy.bypass"), bypassProxy);
        // The proxy address and port are taken as stored, with no fallback to the defaults.
        proxyServerAddress = IniManager.getOptionsValue("proxy.address");
        proxyServerPort = IniManager.getOptionsValue("proxy.port");
        String loadedDir = IniManager.getOptionsValue("dbDirectory");
        // An empty dbDirectory keeps the previous directory, "db" by default.
        if (!loadedDir.equals("")) {
            dbDir = loadedDir; 
        }
        int port = getInteger(IniManager.getOptionsValue("server.port"), serverPort);
        // A stored port of 0 is ignored and 10000 is kept, so setServerPort(0) does not survive a
        // save and reload.
        if (port != 0) {
            serverPort = port;
        }
    }
    
    /**
    * Convert string to int. Return default value if the string cannot be converted
    * 
    * @param property property
    * @param defaultValue default value of property value
    * @return property value or defaultValue
    */
    protected int getInteger(String property, int defaultValue) {
        int result;
        try {
            // Any parse failure falls back to the default, including null, "abc" and " 12", since
            // no trimming is done.
            result = new Integer(property).intValue();
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }
    
    /**
    * Convert string to boolean. Return default value if the string cannot be converted
    * 
    * @param property property
    * @param defaultValue default value of property value
    * @return property value or defaultValue
    */
    protected boolean getBoolean(String property, boolean defaultValue) {
        boolean result;
        try {
            // Boolean(String) is true only for "true" in any letter case. Every other value, null
            // included, gives false rather than defaultValue.
            result = new Boolean(property).booleanValue();
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }
    
    /**
     * Save property file
     */
    public void saveFile() {
        // This writes every field back under the same keys that extractProperties reads.
        IniManager.putOptionsValue("help.color.background", (new Integer(backgroundRGB)).toString());
        IniManager.putOptionsValue("help.color.text", (new Integer(textRGB)).toString());
        IniManager.putOptionsValue("help.color.link", (new Integer(linkRGB)).toString());
        IniManager.putOptionsValue("help.color.fixed", (new Boolean(isColorFixed)).toString());
        IniManager.putOptionsValue("help.font.size", (new Integer(fontSize)).toString());
        IniManager.putOptionsValue("dbDirectory", dbDir);
        IniManager.putOptionsValue("server.port", (new Integer(serverPort)).toString());        
        IniManager.putOptionsValue("proxy.enabled", (new Boolean(useProxy)).toString());
        IniManager.putOptionsValue("proxy.bypass", (new Boolean(bypassProxy)).toString());
        IniManager.putOptionsValue("proxy.address", proxyServerAddress);
        IniManager.putOptionsValue("proxy.port", proxyServerPort);
    }
    
    /**
     * Sets new color and font size preferences.
     * 
     * @param bg new background preference.
     * @param text new text color preference.
     * @param link new link color preference.
     * @param fixed new color fixed preference.
     * @param size new font size preference.
     */
    public void setNewColors(int bg, int text, int link, boolean fixed, int size) {
        // No range or validity checks are made here.
        backgroundRGB = bg;
        textRGB = text;
        linkRGB = link;
        isColorFixed = fixed;
        fontSize = size;
    }
    
    /**
     * Sets proxy server use preference.
     */
    public void setProxyServerEnabled(boolean use) {
        useProxy = use;
    }
    
    /**
     * Gets proxy server use preference.
     */
    public boolean isProxyServerEnabled() {
        return useProxy;
    }
    
    /**
     * Sets proxy server bypass preference.
     */
    public void setProxyServerBypassed(boolean bypass) {
        bypassProxy = bypass;
    }
    
    /**
     * Gets proxy server bypass preference.
     */
    public boolean isProxyServerBypassed() {
        return bypassProxy;
    }
    
    /**
     * Sets proxy server address.
     */
    public void setProxyAddress(String address) {
        proxyServerAddress = address;
    }
    
    /**
     * Gets proxy server address.
     */
    public String getProxyAddress() {
        return proxyServerAddress;
    }
    
    /**
     * Sets proxy server port.
     */
    public void setProxyPort(String port) {
        proxyServerPort = port;
    }
        
    /**
     * Gets proxy server port.
     */
    public String getProxyPort() {
        return proxyServerPort;
    }
    
    /**
     * Sets new DB directory
     */
    public void setDBDir(String newDB) {
        dbDir = newDB;
    }
    
    /**
     * Sets new server port.
     */
    public void setServerPort(int newPort) {
        serverPort = newPort;
    }
    
    /**
     * Gets background RGB property.
     */
    public int getBackgroundRGB() {
        return backgroundRGB;
    }
    
    /**
     * Gets text RGB property.
     */
    public int getTextRGB() {
        return textRGB;
    }
    
    /**
     * Gets link RGB property.
     */
    public int getLinkRGB() {
        return linkRGB;
    }
    
    /**
     * Gets RGB fixed property.
     */
    public boolean isColorFixed() {
        return isColorFixed;
    }
    
    /**
     * Gets font size property.
     */
    public int getFontSize() {
        return fontSize;
    }
    
    /**
     * Returns DB directory
     */
    public String getDBDir() {
        return dbDir;
    }
    
    /**
     * Returns server port
     */
    public int getServerPort() {
        return serverPort;
    }
    
}
